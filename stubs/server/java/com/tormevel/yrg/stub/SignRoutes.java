/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's sign screens, on the
 * state seeded from stub/sign.json.
 */
package com.tormevel.yrg.stub;

final class SignRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
    }
}
