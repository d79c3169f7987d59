/* Stand-in for ShareSDK (cn.sharesdk): a platform's stored authorisation; the stand-in never holds one. */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return null;
    }

    public void removeAccount() {
    }
}
