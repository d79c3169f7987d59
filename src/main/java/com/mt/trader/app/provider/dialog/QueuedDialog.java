package com.mt.trader.app.provider.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class QueuedDialog extends Dialog{

    private Boolean queued;

    public QueuedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        queued = false;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    @Override
    public void dismiss() {
        // The queue resumes only after this dialog is gone, so showNext can show the next one.
        super.dismiss();
        if (queued) {
            DialogQueue.getInstance().setPaused(false);
            DialogQueue.getInstance().showNext();
        }
    }

    @Override
    public void show() {
        // Pausing after showing keeps showNext from opening another dialog over this one.
        super.show();
        if (queued) {
            DialogQueue.getInstance().setPaused(true);
        }
    }
}
