/*
 * Starts the stand-in servers on this machine and points the app at them through the system
 * properties LatteTask reads (APP_HOST, APP_LIVE_HOST, ...). Tests call startOnce(); run alone,
 * main() starts them and prints their addresses.
 */
package com.tormevel.yrg.stub;

import java.io.IOException;

public final class StubServers {

    private static StubServers sInstance;

    public final ShopState state = new ShopState();
    public final ApiServer api;
    /** The live API (APP_LIVE_HOST), a host of its own on the same state. */
    public final ApiServer live;
    private final String chat;

    private StubServers(int port) throws IOException {
        api = new ApiServer(port, state);
        CoreRoutes.register(api);
        SignRoutes.register(api);
        HomeRoutes.register(api);
        SearchRoutes.register(api);
        DetailRoutes.register(api);
        CartRoutes.register(api);
        MineRoutes.register(api);
        MessageRoutes.register(api);
        ShareRoutes.register(api);
        api.start();
        live = new ApiServer(port == 0 ? 0 : port + 1, state);
        LiveRoutes.register(live);
        live.start();
        chat = ChatSocketServer.start(port == 0 ? 0 : port + 2, state).url();
        pointTheAppHere();
    }

    /**
     * Sets the system properties, which every Robolectric sandbox of the JVM shares while each
     * sandbox has servers of its own.
     */
    private void pointTheAppHere() {
        System.setProperty("APP_HOST", api.url());
        System.setProperty("APP_LIVE_HOST", live.url());
        // the customer-service chat socket, which the chat screen opens at C_APP_IM_WS
        System.setProperty("C_APP_IM_WS", chat);
        // the withdrawal contract service and the pay-method list the withdrawal page asks for
        System.setProperty("APP_WWX_PAY", api.url());
        System.setProperty("APP_MOCK_HOST", api.url());
    }

    /** The servers of this sandbox, started on free ports the first time, and the app pointed at them. */
    public static synchronized StubServers startOnce() {
        if (sInstance == null) {
            try {
                sInstance = new StubServers(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        sInstance.pointTheAppHere();
        return sInstance;
    }

    public static void main(String[] args) throws IOException {
        final StubServers servers = new StubServers(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("shop API stand-in on " + servers.api.url());
        System.out.println("live API stand-in on " + servers.live.url());
    }
}
