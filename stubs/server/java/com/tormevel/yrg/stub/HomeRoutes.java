/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's home screens, on the
 * state seeded from stub/home.json.
 */
package com.tormevel.yrg.stub;

final class HomeRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
    }
}
