/*
 * Builds one AlertDialog in the constructor with a message and two buttons, each of which forwards
 * to whatever ConfirmCallback is set when it is tapped, so the callback can be set after
 * construction. The dialog can't be closed with back or by touching outside it, so the user leaves
 * it only through one of the buttons.
 */
package com.nortevio.ngt.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a video plays over the mobile network.
 */
public class CellularWarningDialog {
    private final AlertDialog dialog;
    private ConfirmCallback confirmCallback;

    public CellularWarningDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.player_cellular_warning)
                .setPositiveButton(R.string.player_cellular_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no callback set, the button just closes the dialog and nothing else
                        // happens.
                        if (confirmCallback != null) {
                            confirmCallback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.player_cellular_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (confirmCallback != null) {
                            confirmCallback.onCancel();
                        }
                    }
                })
                .setCancelable(false)
                .create();
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void show() {
        // Calling show while the dialog is already open does nothing, so it is never shown twice
        // over.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * onConfirm answers the continue button and onCancel the cancel button; each tap fires one of
     * them.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
