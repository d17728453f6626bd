/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's live screens, on the
 * state seeded from stub/live.json.
 */
package com.tormevel.yrg.stub;

final class LiveRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
    }
}
