/*
 * Keeps trade login token data in a private SharedPreferences file named "TradeHelper". It builds
 * an account object from the current user: getTradeAccount takes the first trade account's
 * openMarket and pairs the stored token from getFdToken with the user's broker code. getFdToken
 * parses the "fdToken" JSON entry with Gson. After clearCache empties the file, getFdToken returns
 * an empty string.
 */
package com.mt.trader.app.module.tradehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.AccountInfoList;
import com.sina.ggt.httpprovider.data.FdTokenBean;

@NBSInstrumented
public class TradeHelper {

    private static TradeHelper instance;

    public static TradeHelper getInstance() {
        // The class-level lock makes concurrent first calls create only one instance.
        synchronized (TradeHelper.class) {
            if (instance == null) {
                instance = new TradeHelper();
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        String filename = "TradeHelper";
        return NBApplication.getInstance().getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public void clearCache() {
        getPreferences().edit().clear().apply();
        new AccountInfoList.Account();
        new AccountInfoList();
    }

    public static void bindActivity(NBBaseActivity activity) {
    }

    public AccountInfoList.Account getTradeAccount() {
        AccountInfoList.Account account = new AccountInfoList.Account();
        // Returns an empty Account with no token bean when the user has no trade accounts (null or
        // empty list); otherwise only the first account's openMarket is used.
        if (UserManager.getInstance().getUser().tradeAccount != null && UserManager.getInstance().getUser().tradeAccount.size() > 0) {
            account.openMarket = UserManager.getInstance().getUser().tradeAccount.get(0).openMarket;
            FdTokenBean tokenBean = new FdTokenBean();
            tokenBean.loginToken = getFdToken();
            tokenBean.broker = UserManager.getInstance().getUser().brokerCode;
            account.mFdTokenBean = tokenBean;
        }
        return account;
    }

    public String getFdToken() {
        FdTokenBean bean = new FdTokenBean();
        String value = getPreferences().getString("fdToken", null);
        if (!TextUtils.isEmpty(value)) {
            bean = NBSGsonInstrumentation.fromJson(new Gson(), value, FdTokenBean.class);
        }
        // A missing or empty stored value leaves a fresh bean, and a null or empty loginToken
        // becomes "", so any returned value is non-null.
        return TextUtils.isEmpty(bean.loginToken) ? "" : bean.loginToken;
    }
}
