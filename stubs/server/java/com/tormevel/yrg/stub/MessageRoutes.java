/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's message screens, on the
 * state seeded from stub/message.json.
 */
package com.tormevel.yrg.stub;

final class MessageRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
    }
}
