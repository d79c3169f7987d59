/*
 * Popup that offers four playback speeds (1.0, 1.25, 1.5 and 2.0), highlights the current one in
 * red, and reports a tap to a listener before closing. The current speed lives in one field that
 * both setSpeed and taps change. updateSpeedColors repaints all four labels from that field.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class SpeedPopupWindow extends PopupWindow implements View.OnClickListener {
  private TextView speed1View;
  private TextView speed2View;
  private TextView speed3View;
  private TextView speed4View;
  private SpeedSelectListener selectListener;
  /**
   * Starts at 1.0. Only the four exact values highlight a label, so a speed such as 1.3 leaves all
   * four in the default colour.
   */
  private float speed = 1.0f;

  public SpeedPopupWindow(Context context) {
    this(context, 0);
  }

  public SpeedPopupWindow(Context context, int minWidth) {
    super(context);
    // Width is at least 55dp in pixels: at density 2.0 that is 110 px, so minWidth 80 gives 110
    // and minWidth 200 gives 200.
    int dips =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources()
            .getDisplayMetrics());
    setWidth(minWidth < dips ? dips : minWidth);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

    LayoutInflater inflater = LayoutInflater.from(context);
    setContentView(inflater.inflate(R.layout.pop_window_speed_container, null));
    // Focusable and outside-touchable, so a tap outside the popup dismisses it; the transparent
    // background leaves only the inflated layout visible.
    setOutsideTouchable(true);
    setFocusable(true);
    setTouchable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    initViews();
  }

  private void initViews() {
    LinearLayout tabContainerView = (LinearLayout) getContentView().findViewById(R.id.ll_tab_container_view);
    speed1View = (TextView) getContentView().findViewById(R.id.tv_speed1);
    speed2View = (TextView) getContentView().findViewById(R.id.tv_speed2);
    speed3View = (TextView) getContentView().findViewById(R.id.tv_speed3);
    speed4View = (TextView) getContentView().findViewById(R.id.tv_speed4);
    speed1View.setOnClickListener(this);
    speed2View.setOnClickListener(this);
    speed3View.setOnClickListener(this);
    speed4View.setOnClickListener(this);
    updateSpeedColors();
  }

  private void updateSpeedColors() {
    // Guards against repainting before the labels are looked up; after the constructor runs
    // initViews, all four are set.
    if (null == speed1View) {
      return;
    }
    int textDefaultColor = Color.parseColor("#162641");
    int textSelectColor = Color.parseColor("#F44849");
    // Exact float comparison works here because 1.0, 1.25, 1.5 and 2.0 are exactly representable.
    speed1View.setTextColor(speed == 1.0f ? textSelectColor : textDefaultColor);
    speed2View.setTextColor(speed == 1.25f ? textSelectColor : textDefaultColor);
    speed3View.setTextColor(speed == 1.5f ? textSelectColor : textDefaultColor);
    speed4View.setTextColor(speed == 2.0f ? textSelectColor : textDefaultColor);
  }

  /**
   * Changes the highlight without notifying the listener or dismissing the popup.
   */
  public void setSpeed(float speed) {
    this.speed = speed;
    updateSpeedColors();
  }

  public void setSpeedSelectListener(SpeedSelectListener selectListener) {
    this.selectListener = selectListener;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // The instrumentation enter and exit calls bracket the whole handler, so the exit call must
    // stay the last statement.
    NBSActionInstrumentation.onClickEventEnter(v, this);
    if (v.getId() == R.id.tv_speed1) {
      speed = 1.0f;
    } else if (v.getId() == R.id.tv_speed2) {
      speed = 1.25f;
    } else if (v.getId() == R.id.tv_speed3) {
      speed = 1.5f;
    } else if (v.getId() == R.id.tv_speed4) {
      speed = 2.0f;
    }

    updateSpeedColors();
    if (selectListener != null) {
      // The listener gets the tapped label's text along with the numeric speed, so the caller can
      // show the same wording.
      selectListener.onSpeedSelected(((TextView) v).getText().toString(), speed);
    }
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    NBSActionInstrumentation.onClickEventExit();
  }

  public interface SpeedSelectListener {
    void onSpeedSelected(String text, float speed);
  }

  @Override
  public void showAsDropDown(View anchor) {
    super.showAsDropDown(anchor);
  }
}
