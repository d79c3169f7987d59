/*
 * Binds the fragment's progress container, web view, progress bar and video container from its
 * inflated view, and clears them again on unbind. Each lookup fails if the id is absent or the
 * view has a different type.
 */
package com.mt.trader.app.module.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.FixedJSWebView;
import com.sina.ggt.widget.ProgressContent;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        target.progressContent = Utils.findRequiredViewAsType(source, R.id.pc_content, "field 'progressContent'", ProgressContent.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", FixedJSWebView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'mVideoContainer'", FrameLayout.class);
    }

    /**
     * Can run only once per binding, because a second call finds target null and throws.
     * Afterwards the fragment's four view fields are null and must not be used.
     */
    @Override
    @CallSuper
    public void unbind() {
        WebViewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressContent = null;
        target.webView = null;
        target.pb = null;
        target.mVideoContainer = null;
    }
}
