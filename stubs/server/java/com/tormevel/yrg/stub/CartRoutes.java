/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's cart screens, on the
 * state seeded from stub/cart.json.
 */
package com.tormevel.yrg.stub;

final class CartRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
    }
}
