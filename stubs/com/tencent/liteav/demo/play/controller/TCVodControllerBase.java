/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): the on-demand controls (time labels, seek bar, gesture overlays). */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.liteav.demo.play.gestureProgress.BaseGestureProgress;
import com.tencent.liteav.demo.play.view.CustomSeekBar;
import com.tencent.liteav.demo.play.view.TCVolumeBrightnessProgressLayout;

public class TCVodControllerBase extends BaseController implements SeekBar.OnSeekBarChangeListener {

    protected LayoutInflater mLayoutInflater;
    protected TextView mTvCurrent;
    protected TextView mTvDuration;
    protected CustomSeekBar mSeekBarProgress;
    protected BaseGestureProgress mGestureVideoProgressLayout;
    protected TCVolumeBrightnessProgressLayout mGestureVolumeBrightnessProgressLayout;
    /** 1 on demand, 2 live, 3 live time shift. */
    protected int mPlayType = 1;

    public TCVodControllerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onPlayTypeChanged(int playType) {
        mPlayType = playType;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setSeekbarTouching(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setSeekbarTouching(false);
    }
}
