/*
 * Integer member-type codes 1, 2, 3 and 5; no code 4 is defined here.
 */
package com.qualeza.latte.ec;

public class MemberType {

    public static final int TYPE_MEMBER = 1;

    public static final int TYPE_SHOP = 2;

    public static final int TYPE_MANAGER = 3;

    public static final int TYPE_DIRECTOR = 5;
}
