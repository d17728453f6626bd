package com.qualeza.latte.delegates;

/**
 * The app's stack fragments.
 */
public abstract class LatteDelegate extends BaseDelegate {
}
