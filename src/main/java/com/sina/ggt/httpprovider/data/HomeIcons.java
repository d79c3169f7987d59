/*
 * Describes one home-screen icon through fields reached by getters and setters, which copy values
 * without checks. isNeedLogin and showState are plain ints that this class gives no meaning, and
 * the string fields stay null until set.
 */
package com.sina.ggt.httpprovider.data;

public class HomeIcons {
    /**
     * The fields are package-private, so other classes in this package can also write them
     * directly and bypass the setters.
     */
    long id;
    int isNeedLogin;
    String name;
    String content;
    String iconUrl;
    int showState;

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public int getIsNeedLogin() {
        return isNeedLogin;
    }

    public String getName() {
        return name;
    }

    public int getShowState() {
        return showState;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsNeedLogin(int isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }
}
