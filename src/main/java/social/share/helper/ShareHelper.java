/*
 * Builds ShareSDK share parameters for an image or a web page and hands them to the platform
 * looked up by name, attaching the caller's listener just before sharing. A web page's picture
 * comes from the image URL, otherwise from the default asset set with setDefaultShareIcon. The
 * other overload instead takes the picture from a drawable resource saved to a file.
 */
package social.share.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.mt.trader.app.util.AssetFileCopier;
import com.nortevio.support.core.utils.BitmapFileUtils;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares an image or a web page to the named ShareSDK platform (Wechat.NAME, WechatMoments.NAME,
 * SinaWeibo.NAME); the listener hears the outcome.
 */
public final class ShareHelper {

    /** Asset shown as the web page's picture when the page has no image of its own. */
    private static String defaultShareIcon;

    private ShareHelper() {
    }

    public static void setDefaultShareIcon(String assetName) {
        defaultShareIcon = assetName;
    }

    public static void shareImage(String platformName, Context context, String imagePath,
                                  PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        params.setImagePath(imagePath);
        share(platformName, params, listener);
    }

    public static void shareWebPage(String platformName, Context context, String title, String content,
                                    String imageUrl, String url, PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(content);
        params.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        } else if (!TextUtils.isEmpty(defaultShareIcon)) {
            // Only reached when imageUrl is empty. The asset is copied to storage because the
            // share needs a file path; with no default icon the page goes out without a picture.
            params.setImagePath(AssetFileCopier.copyAssetToStorage(context, defaultShareIcon));
        }
        share(platformName, params, listener);
    }

    /** The web-page share with its picture taken from a drawable resource. */
    public static void shareWebPage(String platformName, Context context, String title, String content,
                                    @DrawableRes int iconRes, String url, PlatformActionListener listener) {
        // The file name carries the resource id, so each drawable gets its own file. If saving
        // fails, the share still goes ahead without a picture.
        File icon = BitmapFileUtils.saveBitmap(context,
                BitmapFactory.decodeResource(context.getResources(), iconRes), "share_icon_" + iconRes + ".png");
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(content);
        params.setUrl(url);
        if (icon != null) {
            params.setImagePath(icon.getAbsolutePath());
        }
        share(platformName, params, listener);
    }

    private static void share(String platformName, Platform.ShareParams params, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            // An unknown platform name ends here silently: nothing is shared and the listener is
            // never called.
            return;
        }
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
