/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's detail screens, on the
 * state seeded from stub/detail.json.
 */
package com.tormevel.yrg.stub;

final class DetailRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
    }
}
