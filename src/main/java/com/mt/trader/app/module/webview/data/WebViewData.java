/*
 * Holds the settings for one web page screen. It implements IWebData with plain field getters,
 * except isCanShare and isShowSearchIcon, which are derived from rightAction. Instances come from
 * BaseBuilder, which creates the class reflectively through its (WebDataType, String) constructor
 * and sets fields with chained setters before build returns the object. writeToParcel and the
 * Parcel constructor copy every field in one fixed order, with enums stored as ordinals and -1 for
 * null, so the two must always change together.
 */
package com.mt.trader.app.module.webview.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velretro.share.sharesdk.data.Share;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class WebViewData implements IWebData {

    private static final String TAG = "WebViewData";
    /**
     * Also drives isCanShare and isShowSearchIcon. It is null when the builder was given a key
     * that fromValue does not recognise.
     */
    protected RightAction rightAction;
    protected WebDataType dataType;
    protected String title;
    protected String subTitle;
    protected String url;
    protected String newsId;
    protected String columnName;
    protected String columnID;
    protected String subjectName;
    protected String subjectID;
    protected String source;
    protected String injectData;
    /**
     * Unlike the other flags, change, isNeedWithToken and usePageHistory start as true.
     */
    protected boolean change = true;
    protected boolean reloadEnable = false;
    protected boolean reloadCurrent = false;
    protected boolean isShowH5Title = false;
    protected boolean isNeedWithToken =true;
    protected boolean isVerify = false;
    protected boolean hasTheme = false;
    protected boolean usePageHistory = true;
    protected boolean isDark = false;
    protected boolean hasClose = false;
    protected boolean enableNestedScroll = false;
    protected boolean isLightBackground = false;
    protected boolean hasRefresh = false;
    //分享数据
    protected Share share;
    /**
     * Kept as a HashMap so it can go through writeSerializable and the matching cast on read.
     */
    protected HashMap<String, Object> sensorsData;

    /**
     * BaseBuilder's reflection finds only a constructor with exactly this (WebDataType, String)
     * signature, so each subclass built through it needs one.
     */
    protected WebViewData(WebDataType dataType, String url) {
        this.dataType = dataType;
        this.url = url;
    }

    public boolean canReload() {
        return reloadEnable;
    }

    public boolean canUsePageHistory() {
        return usePageHistory;
    }

    public void setUsePageHistory(boolean usePageHistory) {
        this.usePageHistory = usePageHistory;
    }

    public String getColumnId() {
        return columnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public WebDataType getDataType() {
        return dataType;
    }

    public String getInjectData() {
        return injectData;
    }

    public String getNewId() {
        return newsId;
    }

    public RightAction getRightAction() {
        return rightAction;
    }

    public Share getShare() {
        return share;
    }

    public String getSource() {
        return source;
    }

    public String getSubJectId() {
        return subjectID;
    }

    public String getSubJectName() {
        return subjectName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Both conditions must hold, so rightAction SHARE with no share object gives false. The
     * builder's rightAction("share") fills in a default share, so that path gives true.
     */
    public boolean isCanShare() {
        return (rightAction == RightAction.SHARE) && (share != null);
    }

    public boolean isChange() {
        return change;
    }

    public boolean isDark() {
        return isDark;
    }

    public boolean isEnableNestedScroll() {
        return enableNestedScroll;
    }

    public boolean isLightBackground() {
        return isLightBackground;
    }

    public boolean isNeedWithToken() {
         return isNeedWithToken;
    }

    public boolean isReloadCurrent() {
        return reloadCurrent;
    }

    public boolean isShowH5Title() {
        return isShowH5Title;
    }

    public boolean isShowSearchIcon() {
        // True only for SEARCH; a null rightAction shows no icon.
        return rightAction == RightAction.SEARCH;
    }


    public boolean hasTheme() {
        return hasTheme;
    }


    public boolean hasClose() {
        return hasClose;
    }

    public boolean hasRefresh() {
        return hasRefresh;
    }

    public boolean isVerify() {
        return isVerify;
    }


    /**
     * Generic so that subclasses can reuse the setters. Each setter writes straight into the
     * single instance created in the constructor and returns the builder typed as BaseBuilder<T>,
     * so any subclass-only setter has to be called before the inherited ones in a chain.
     */
    public abstract static class BaseBuilder<T extends WebViewData> {
        private T data;

        public BaseBuilder(Class<T> t, WebDataType dataType, String url) {
            try {
                // getDeclaredConstructor also finds non-public constructors, and setAccessible
                // lets the protected one be called.
                Constructor<T> c = t.getDeclaredConstructor(WebDataType.class, String.class);
                c.setAccessible(true);
                this.data = c.newInstance(dataType, url);
            } catch (NoSuchMethodException e) {
                // Each reflection failure is only logged. data then stays null, so build returns
                // null and any setter dereferences null.
                com.nortevio.logutil.LogUtil.e(e.toString()) ;
            } catch (IllegalAccessException e) {
                com.nortevio.logutil.LogUtil.e(e.toString()) ;
            } catch (InstantiationException e) {
                com.nortevio.logutil.LogUtil.e(e.toString()) ;
            } catch (InvocationTargetException e) {
                com.nortevio.logutil.LogUtil.e(e.toString()) ;
            }
        }

        public BaseBuilder<T> canReload(boolean canReload) {
            data.reloadEnable = canReload;
            return this;
        }

        /**
         * Stores the argument as it is: noChange(true) makes isChange() return true.
         */
        public BaseBuilder<T> noChange(boolean change) {
            data.change = change;
            return this;
        }

        public BaseBuilder<T> usePageHistory(boolean usePageHistory) {
            data.usePageHistory = usePageHistory;
            return this;
        }

        /**
         * Order matters here, because the default share is built from title and url as they are at
         * this call. For example, title("T").url("u").rightAction("share") gives Share("T", "T",
         * "u"), while calling rightAction first gives a share with a null title and url. A
         * share(...) set earlier is kept, and one set later replaces the default.
         */
        public BaseBuilder<T> rightAction(String rightAction) {
            this.data.rightAction = RightAction.fromValue(rightAction);
            if (data.rightAction == RightAction. SHARE  && data.share == null) {
                data.share = new Share(data.title, data.title, data.url);
            }
            return this;
        }

        public BaseBuilder<T> newId(String newId) {
            data.newsId = newId;
            return this;
        }

        public BaseBuilder<T> setColumnId(String columnId) {
            data.columnID = columnId;
            return this;
        }

        public BaseBuilder<T> setColumnName(String columnName) {
            data.columnName = columnName;
            return this;
        }

        public BaseBuilder<T> setSubjectId(String subId) {
            data.subjectID = subId;
            return this;
        }

        public BaseBuilder<T> setSubjectName(String subName) {
            data.subjectName = subName;
            return this;
        }

        public BaseBuilder<T> setSource(String source) {
            data.source = source;
            return this;
        }

        public BaseBuilder<T> reloadCurrent(boolean reload) {
            data.reloadCurrent = reload;
            return this;
        }

        public BaseBuilder<T> injectData(String injectData) {
            data.injectData = injectData;
            return this;
        }

        public BaseBuilder<T> share(Share share) {
            data.share = share;
            return this;
        }

        public BaseBuilder<T> subTitle(String subTitle) {
            data.subTitle = subTitle;
            return this;
        }

        public BaseBuilder<T> title(String title) {
            data.title = title;
            return this;
        }

        public BaseBuilder<T> url(String url) {
            data.url = url;
            return this;
        }

        public BaseBuilder<T> canShowH5Title(boolean isShowH5Title) {
            data.isShowH5Title = isShowH5Title;
            return this;
        }

        public BaseBuilder<T> darkTheme(boolean isDark) {
            data.isDark = isDark;
            return this;
        }

        public BaseBuilder<T> hasClose(boolean hasClose) {
            data.hasClose = hasClose;
            return this;
        }

        /**
         * 是否开启嵌套滑动
         *
         * @param enableNestedScroll true则开启嵌套滑动
         * @return builder
         */
        public BaseBuilder<T> enableNestedScroll(boolean enableNestedScroll) {
            data.enableNestedScroll = enableNestedScroll;
            return this;
        }

        public BaseBuilder<T> isLightBackground(boolean isLightBackground) {
            data.isLightBackground = isLightBackground;
            return this;
        }

        public BaseBuilder<T> isNeedWithToken(boolean isNeedWithToken) {
            data.isNeedWithToken = isNeedWithToken;
            return this;
        }

        public BaseBuilder<T> isVerify(boolean isVerify) {
            data.isVerify = isVerify;
            return this;
        }

        public BaseBuilder<T> hasTheme(boolean hasTheme) {
            data.hasTheme = hasTheme;
            return this;
        }

        public BaseBuilder<T> hasRefresh(boolean hasRefresh) {
            data.hasRefresh = hasRefresh;
            return this;
        }

        /**
         * Changes only an existing share, so it has no effect unless share(...) or
         * rightAction("share") ran earlier in the chain.
         */
        public BaseBuilder<T> immediatelyShowShare(boolean immediate) {
            if (data.share != null) {
                data.share.immediately = immediate;
            }
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so later setter calls on the same
         * builder still change it.
         */
        public T build() {
            return data;
        }

        public BaseBuilder<T> withSensorsData(HashMap<String, Object> sensorsData) {
            data.sensorsData = sensorsData;
            return this;
        }
    }

    /**
     * Builder for the base class. It passes WebViewData.class so the reflective lookup finds the
     * protected constructor.
     */
    public static class Builder extends BaseBuilder<WebViewData> {
        public Builder(WebDataType dataType, String url) {
            super(WebViewData.class, dataType, url);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals, with -1 for null. A parcel can only be read back
        // correctly by code with the same constant order in RightAction and WebDataType.
        dest.writeInt(this.rightAction == null ? -1 : this.rightAction.ordinal());
        dest.writeInt(this.dataType == null ? -1 : this.dataType.ordinal());
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.url);
        dest.writeString(this.newsId);
        dest.writeString(this.subjectName);
        dest.writeString(this.subjectID);
        dest.writeString(this.columnName);
        dest.writeString(this.columnID);
        dest.writeString(this.source);
        dest.writeString(this.injectData);
        dest.writeParcelable(this.share, flags); //Share继承自Parcelable的可以直接用writeParcelable
        dest.writeByte(this.reloadEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.change ? (byte) 1 : (byte) 0);
        dest.writeByte(this.usePageHistory ? (byte) 1 : (byte) 0);
        // The map sits between the byte flags, so the reading constructor must read it at this
        // same position. Every other field follows the same order.
        dest.writeSerializable(this.sensorsData);
        dest.writeByte(this.isShowH5Title ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedWithToken ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVerify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTheme ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDark ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reloadCurrent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableNestedScroll ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLightBackground ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasRefresh? (byte) 1 : (byte) 0);
    }

    public HashMap<String, Object> getSensorData() {
        return sensorsData;

    }

    /**
     * Mirrors writeToParcel step for step. Reading any field out of order shifts every value after
     * it.
     */
    protected WebViewData(Parcel in) {
        int tmpRightAction = in.readInt();
        // values()[i] turns a stored ordinal back into its constant, and -1 gives back null.
        this.rightAction = tmpRightAction == -1 ? null : RightAction.values()[tmpRightAction];
        int tmpDataType = in.readInt();
        this.dataType = tmpDataType == -1 ? null : WebDataType.values()[tmpDataType];
        this.title = in.readString();
        this.subTitle = in.readString();
        this.url = in.readString();
        this.newsId = in.readString();
        this.subjectName = in.readString();
        this.subjectID = in.readString();
        this.columnName = in.readString();
        this.columnID = in.readString();
        this.source = in.readString();
        this.injectData = in.readString();
        // Share's class loader is passed so the stored Share class can be resolved on read.
        this.share = in.readParcelable(Share.class.getClassLoader());  //同理，可以直接用readParcelable
        this.reloadEnable = in.readByte() != 0;
        this.change = in.readByte() != 0;
        this.usePageHistory = in.readByte() != 0;
        // Unchecked cast. It gives null when a null map was written.
        this.sensorsData = (HashMap<String, Object>) in.readSerializable();
        this.isShowH5Title = in.readByte() != 0;
        this.isNeedWithToken = in.readByte() != 0;
        this.isVerify = in.readByte() != 0;
        this.hasTheme = in.readByte() != 0;
        this.isDark = in.readByte() != 0;
        this.hasClose = in.readByte() != 0;
        this.reloadCurrent = in.readByte() != 0;
        this.enableNestedScroll = in.readByte() != 0;
        this.isLightBackground = in.readByte() != 0;
        this.hasRefresh = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; every instance is rebuilt through the Parcel constructor above.
     */
    public static final Parcelable.Creator<WebViewData> CREATOR = new Parcelable.Creator<WebViewData>() {
        @Override
        public WebViewData createFromParcel(Parcel source) {
            return new WebViewData(source);
        }

        @Override
        public WebViewData[] newArray(int size) {
            return new WebViewData[size];
        }
    };
}
