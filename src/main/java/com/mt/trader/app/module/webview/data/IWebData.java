/*
 * A read-only view of the settings a web page screen is opened with: the URL and data type, titles
 * and ids, share data, toolbar and display flags, and a string-to-object map from getSensorData.
 * It extends Parcelable so it can be passed in a Bundle or Intent; WebViewData implements it.
 */
package com.mt.trader.app.module.webview.data;

import android.os.Parcelable;

import com.velretro.share.sharesdk.data.Share;

import java.util.Map;

public interface IWebData extends Parcelable {
    boolean canReload();

    boolean canUsePageHistory();

    String getColumnId();

    String getColumnName();

    WebDataType getDataType();

    String getInjectData();

    String getNewId();

    RightAction getRightAction();

    Share getShare();

    String getSource();

    String getSubJectId();

    String getSubJectName();

    String getSubTitle();

    String getTitle();

    String getUrl();

    boolean hasClose();

    boolean hasRefresh();

    boolean hasTheme();

    boolean isCanShare();

    boolean isChange();

    boolean isDark();

    boolean isEnableNestedScroll();

    boolean isLightBackground();

    boolean isNeedWithToken();

    boolean isReloadCurrent();

    boolean isShowH5Title();

    boolean isShowSearchIcon();

    boolean isVerify();

    Map<String, Object> getSensorData();
}
