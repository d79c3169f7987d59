/*
 * Lets the user crop the image whose Uri comes in as the launching intent's data, and returns the
 * crop as a JPEG file Uri. onCreate inflates the layout and wires the back and OK buttons through
 * initViews. onResume hands the image Uri to the ClipViewLayout. OK runs cropAndReturn, which
 * clips the image, writes it to the app cache directory and finishes with RESULT_OK; back finishes
 * without setting a result. Each lifecycle, key and click method is wrapped in instrumentation
 * calls around the framework work.
 */
package com.mt.trader.app.module.me.head;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.trader.app.R;
import com.mt.trader.app.module.me.head.view.ClipViewLayout;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片截取ACT，返回裁剪后图片的 Uri
 */
@NBSInstrumented
public class ClipImageActivity extends NBBaseActivity implements View.OnClickListener {

    /**
     * Assigned in initViews, which onCreate calls, so it is set before onResume and the click
     * handlers use it.
     */
    private ClipViewLayout clipViewLayout;
    private ImageView backButton;
    private TextView okButton;

    /**
     * If clip returns null, the method returns before any result is set, so the screen stays open
     * and the user can try again.
     */
    private void cropAndReturn() {
        Bitmap croppedBitmap = clipViewLayout.clip();
        if (croppedBitmap == null) return;

        // The millisecond timestamp gives each crop its own file name, such as
        // cropped_<millis>.jpg, so an earlier result file is not overwritten.
        Uri outUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        if (outUri == null) return;

        OutputStream os = null;
        try {
            os = getContentResolver().openOutputStream(outUri);
            if (os != null) {
                // Quality 90 on the 0 to 100 JPEG scale trades a little fidelity for a smaller
                // file.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        } catch (IOException e) {
            // 写入失败时不返回结果，页面保持打开
            e.printStackTrace();
            return;
        } finally {
            // Closing in finally runs after a successful write and also after the early return on
            // IOException, so the stream is never left open.
            if (os != null) try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The caller gets the file Uri as intent data with RESULT_OK whenever a bitmap was
        // clipped and writing did not fail.
        Intent result = new Intent();
        result.setData(outUri);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The Uri is read from the launching intent on every resume, so the image is set again
        // when the user comes back to the screen.
        clipViewLayout.setImageSrc(getIntent().getData());

        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void initViews() {
        clipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout1);
        backButton = (ImageView) findViewById(R.id.iv_back);
        okButton = (TextView) findViewById(R.id.bt_ok);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Ids other than the two buttons do nothing here, but the tracking calls below still run
        // for them.
        switch (v.getId()) {
            case R.id.iv_back:
                // No setResult call comes first, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
                break;

            case R.id.bt_ok:
                cropAndReturn();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
