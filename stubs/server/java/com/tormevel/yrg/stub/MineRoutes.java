/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's mine screens, on the
 * state seeded from stub/mine.json.
 */
package com.tormevel.yrg.stub;

final class MineRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
    }
}
