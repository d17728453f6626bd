package com.tormevel.yrg.task;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.qualeza.latte.launch.Task;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts ARouter and registers the routes the classes declare with @Route (listed in RouteIndex),
 * a group for each first path segment.
 */
public class ArouterTask extends Task {

    @Override
    public void run() {
        ARouter.init((Application) mContext);
        final Map<String, Map<String, RouteMeta>> groups = new HashMap<>();
        for (String[] route : RouteIndex.ROUTES) {
            final Class<?> destination;
            try {
                destination = Class.forName(route[1]);
            } catch (ClassNotFoundException e) {
                // left out of this build
                continue;
            }
            final String group = route[0].split("/")[1];
            final RouteType type = Activity.class.isAssignableFrom(destination) ? RouteType.ACTIVITY
                    : IProvider.class.isAssignableFrom(destination) ? RouteType.PROVIDER : RouteType.FRAGMENT;
            if (!groups.containsKey(group)) {
                groups.put(group, new HashMap<>());
            }
            groups.get(group).put(route[0], RouteMeta.build(type, destination, route[0], group, -1, Integer.MIN_VALUE));
        }
        for (final Map<String, RouteMeta> routes : groups.values()) {
            ARouter.getInstance().addRouteGroup(atlas -> atlas.putAll(routes));
        }
        // ARouter's own services (@Autowired injection, the interceptor chain every navigation goes
        // through) are arouter-api's "arouter" group. init() looked the interceptor service up
        // before any group was known, so that lookup (_ARouter.afterInit) runs again now.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        try {
            final Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
