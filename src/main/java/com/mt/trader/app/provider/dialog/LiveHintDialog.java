/*
 * Two-button hint dialog built from string resources; each button action runs BaseDialog's own
 * handling first and then forwards to an optional LiveHintListener.
 */
package com.mt.trader.app.provider.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mt.trader.app.R;
import com.sina.ggt.widget.BaseDialog;

public class LiveHintDialog extends BaseDialog {
  private LiveHintListener listener;

  public LiveHintDialog(@NonNull Context context) {
    super(context);
    setTitleText(context.getResources().getString(R.string.dialog_hint_title));
    setContentText(context.getResources().getString(R.string.dialog_live_hint_content));
    setLeftText(context.getResources().getString(R.string.dialog_live_left_bottom));
    setRightText(context.getResources().getString(R.string.dialog_live_right_bottom));
  }

  public void setListener(LiveHintListener listener) {
    this.listener = listener;
  }

  @Override protected void onLeftAction() {
    super.onLeftAction();
    // Without a listener, the buttons do only what BaseDialog does.
    if (listener != null) {
      listener.onLeftClick();
    }
  }

  @Override protected void onRightAction() {
    super.onRightAction();
    if (listener != null) {
      listener.onRightClick();
    }
  }

  /**
   * Implemented by the caller to react to each button, after the base action has run.
   */
  public interface LiveHintListener {
    void onLeftClick();

    void onRightClick();
  }
}
