/* Stand-in for ShareSDK (cn.sharesdk): a share/sign-in platform. ShareSDK is a share service: a share reports complete with
   what it was given (and is kept as the last share); with no platform client here, every sign-in reports an error. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** Reports an error to the listener: there is no platform client to sign in with. */
    public void showUser(String account) {
        reportUnavailable(ACTION_USER_INFOR);
    }

    private static HashMap<String, Object> lastShare;

    /** Reports the share complete to the listener, with what it was given (its params and "platform"). */
    public void share(ShareParams params) {
        final HashMap<String, Object> given = new HashMap<>(params.params);
        given.put("platform", getName());
        synchronized (Platform.class) {
            lastShare = given;
        }
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onComplete(Platform.this, ACTION_SHARE, new HashMap<>(given)));
    }

    /** What the last share was given (its params and "platform"), or null before any share. */
    public static synchronized HashMap<String, Object> lastShare() {
        return lastShare == null ? null : new HashMap<>(lastShare);
    }

    private void reportUnavailable(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onError(Platform.this, action,
                new IllegalStateException(getName() + " is not available in this build")));
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setWxUserName(String wxUserName) {
            params.put("wxUserName", wxUserName);
        }

        public void setWxPath(String wxPath) {
            params.put("wxPath", wxPath);
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            params.put("wxMiniProgramType", wxMiniProgramType);
        }
    }
}
