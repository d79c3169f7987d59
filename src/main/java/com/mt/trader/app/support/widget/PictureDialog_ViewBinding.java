/*
 * Fills a PictureDialog's save, picture, close and loading view fields from the given source view
 * by ID. unbind sets those fields back to null and breaks the link to the dialog.
 */
package com.mt.trader.app.support.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.LoadingView;

public class PictureDialog_ViewBinding implements Unbinder {
    private PictureDialog target;

    @UiThread
    public PictureDialog_ViewBinding(PictureDialog target, View source) {
        this.target = target;

        // Each lookup is required and type-checked, so a missing ID or a view of the wrong class
        // fails during binding with a message naming the field.
        target.saveVew = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'saveVew'", TextView.class);
        target.pictureView = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'pictureView'", ImageView.class);
        target.closeView = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'closeView'", ImageView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.lv_loading, "field 'loadingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PictureDialog target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.saveVew = null;
        target.pictureView = null;
        target.closeView = null;
        target.loadingView = null;
    }
}
