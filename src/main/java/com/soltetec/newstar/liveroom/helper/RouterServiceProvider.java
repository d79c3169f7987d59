/*
 * Looks up two app-level services through ARouter by their registered paths and casts the result
 * to the service interface, so the provider registered under each path must implement that
 * interface.
 */
package com.soltetec.newstar.liveroom.helper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltetec.superstar.routerService.AppFreeLoginRouterService;
import com.soltetec.superstar.routerService.AppRouterService;

public class RouterServiceProvider {

    public static AppFreeLoginRouterService getFreeLoginService() {
        return (AppFreeLoginRouterService) ARouter.getInstance().build("/appModule/service/appFreeLoginService").navigation();
    }

    public static AppRouterService getAppService() {
        return (AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation();
    }

}
