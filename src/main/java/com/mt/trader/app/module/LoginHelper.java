/*
 * Static helpers for session changes. logout clears the optional-stock cache, user, red dots and
 * all notifications, then posts a sticky false. login saves the user and uploads the client id,
 * syncs optional stocks, posts a sticky true and a LoginEvent, and binds analytics to the user id.
 */
package com.mt.trader.app.module;

import android.app.NotificationManager;
import android.content.Context;

import com.mt.trader.app.events.BooleanHolder;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.reddot.RedDotUtil;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.live.event.LoginEvent;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {
    public static void logout(Context context) {
        OptionalStockStore.resetCache();
        UserManager.getInstance().logout();
        RedDotUtil.reset();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The event is sticky, so subscribers that register later still receive the logged-out
        // state.
        EventBus.getDefault().postSticky(new BooleanHolder(false));
    }

    public static void login(User user, Context context) {
        UserManager.getInstance().saveUser(user, false);
        UserManager.uploadClientId();
        // The user is saved first so the stock sync and analytics login see the new user.
        OptionalStockStore.pushRemote(true);
        EventBus.getDefault().postSticky(new BooleanHolder(true));
        EventBus.getDefault().post(new LoginEvent(true));
        SensorsDataHelper.login(context, UserManager.getInstance().getUserId());
    }

    /**
     * A user must already be saved, since getUser's result is changed without a null check; the
     * two linked-account ids are cleared and the head image is taken from the result.
     */
    public static void updateUserFromResult(GGTLoginResult result) {
        User user = UserManager.getInstance().getUser();
        user.unionid = null;
        user.wechatId = null;
        user.headImage = result.data.headImage;
        UserManager.getInstance().saveUser(user, false);
    }
}
