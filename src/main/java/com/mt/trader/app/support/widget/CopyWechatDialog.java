/*
 * A dialog that copies wechatAccount to the clipboard whenever it is shown and offers a jump
 * button and a close icon. type picks both the layout and the jump action. A type of 1 uses the
 * add-assistant layout and launches a mini program with adviser and source, while any other value
 * uses the copy layout and opens WeChat. The jump path then dismisses the dialog and records an
 * analytics event.
 */
package com.mt.trader.app.support.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.mt.trader.app.R;
import com.mt.trader.app.util.WechatShareHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.AdviserWechat;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

public class CopyWechatDialog extends  AppCompatDialog  {
    private LinearLayout jumpContainer;
    private ImageView closeButton;
    private String wechatAccount;
    private int type;
    private String source;
    private Context context;
    private AdviserWechat adviser;
    private void bindViews(){

        jumpContainer = findViewById(R.id.container_jump);
        // Both layouts must contain container_jump and iv_close for these lookups to succeed.
        jumpContainer.setOnClickListener(this::onJumpClick);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
    }


    protected CopyWechatDialog(Context context) {
        super(context);
    }

    @SensorsDataInstrumented
    private void onJumpClick(View v) {
        copyWechatAndTrack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void copyWechatAndTrack(){
        // Returns without dismissing or tracking when there is no context.
        if(getContext()==null){
            return;
        }
        if(type!=1) {
            WechatShareHelper.openWechat(getContext());
        }else{
            WechatShareHelper.launchMiniProgram(getContext(),adviser, 19,source);
        }
        dismiss();
        // Tracking runs after dismiss, with a fixed title and event name.
        new SensorsDataHelper.SensorsDataBuilder()
                .withTitle("复制微信")
                .withEventName("前往微信，领取金股")
                .track();
    }

    private void setDialogLayout(){
        if(type != 1){
            setContentView(R.layout.dialog_cp_wc);
        }else {
            setContentView(R.layout.dialog_wc_add_assistant);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before bindViews because the view lookups need it inflated.
        setDialogLayout();
        bindViews();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // The copy happens after super.show() on every show, under the clip label wechatAccount.
        if (getContext() != null) {
            ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("wechatAccount", wechatAccount));
        }
    }
}
