/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's mine screens, on the
 * state seeded from stub/mine.json. Two helpers write here: the part above the line
 * "---- mine2 ----" (personal centre, check-in, points mall, orders, after-sale) and the part
 * below it (settings, profile, balance, team, points history, footprints, comments).
 */
package com.tormevel.yrg.stub;

final class MineRoutes {

    static void register(ApiServer api) {
        registerCentre(api);
        registerMine2(api);
    }

    static void registerCentre(ApiServer api) {
        final ShopState state = api.state;
    }

    // ---- mine2 ----

    static void registerMine2(ApiServer api) {
        final ShopState state = api.state;
    }
}
