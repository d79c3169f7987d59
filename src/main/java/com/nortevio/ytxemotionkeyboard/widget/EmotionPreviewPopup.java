/*
 * Shows a small non-focusable popup built from the preview layout, and turns a tap on its
 * container into a preview callback followed by dismissal. The constructor sizes the window to its
 * content, gives it a transparent background and wires the click handler through initViews, so the
 * window is ready to show once constructed. onClick notifies the PreviewClickListener, if one is
 * present, then closes the popup, with the instrumentation enter and exit calls wrapping the whole
 * handler.
 */
package com.nortevio.ytxemotionkeyboard.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.ytxemotionkeyboard.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class EmotionPreviewPopup extends PopupWindow implements View.OnClickListener{

    private PreviewClickListener previewClickListener;
    private FrameLayout container;

    public EmotionPreviewPopup(Context context) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的视图内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_preview_emotion_messages, null);
        this.setContentView(contentView);

        // 设置PopupWindow弹出窗体可点击
        setOutsideTouchable(false);
        // Not focusable, so showing the popup does not take focus or key input away from the
        // window behind it.
        setFocusable(false);
        setTouchable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // initViews reads getContentView(), so it must run after setContentView above.
        initViews();
    }

    private void initViews() {
        container = (FrameLayout) getContentView().findViewById(R.id.fl_pop_container);
        TextView emojiTextView = (TextView) getContentView().findViewById(R.id.tv_emoji);
        container.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (previewClickListener != null) {
            previewClickListener.onPreviewClick();
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface PreviewClickListener{
        void onPreviewClick();
    }
}
