/*
 * Overrides BaseControlView's hooks to give on-demand video a play/pause button, a seek bar with
 * current and total time, and a playback-speed selector. initUi binds the views and wires user
 * input back to the inherited startScrubbing, stopScrubbing, play, pause and seekTo. While the
 * user drags the seek bar, renderProgress leaves the thumb and time label alone so the drag is not
 * overwritten. Speed is picked in a popup created on first use and offered only in landscape.
 */
package com.nortevio.ngt.player;

import app.util.DensityUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackParameters;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class YtxControlView extends BaseControlView {
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView speedView;
    private SpeedPopupWindow speedPopup;

    public YtxControlView(@NonNull Context context) {
        this(context, null);
    }

    public YtxControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YtxControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initUi() {
        playPauseButton = (ImageView) findViewById(R.id.media_controller_play_pause);
        seekBar = (SeekBar) findViewById(R.id.media_controller_seek_bar);
        currentTimeView = (TextView) findViewById(R.id.media_controller_current_time);
        totalTimeView = (TextView) findViewById(R.id.media_controller_total_time);
        speedView = (TextView) findViewById(R.id.media_controller_speed);
        // 1000 is only a starting max; renderProgress replaces it with the duration, so progress
        // values share units with the positions given to stopScrubbing.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; renderProgress sets it itself for
                // playback updates.
                if (!fromUser) {
                    return;
                }
                currentTimeView.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startScrubbing();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                stopScrubbing(seekBar.getProgress());
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isPlaying()) {
                    pause();
                } else {
                    // After the end, play starts again from the beginning.
                    if (isEnded()) {
                        seekTo(0);
                    }
                    play();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        speedView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showSpeedPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_ytx_media_controller;
    }

    @Override
    protected boolean isControlsShowing() {
        // An open speed popup makes the controls report as not showing.
        return super.isControlsShowing() && (speedPopup == null || !speedPopup.isShowing());
    }

    @Override
    protected void showPlayButton() {
        playPauseButton.setImageResource(R.drawable.icon_publisher_home_video_play_small);
    }

    @Override
    protected void showPauseButton() {
        playPauseButton.setImageResource(R.drawable.icon_publisher_home_video_pause_small);
    }

    @Override
    protected void onPlaybackEnded() {
        currentTimeView.setText(formatTime(0));
    }

    @Override
    protected void onPlaybackError() {

    }

    @Override
    protected void renderNavigation() {
        seekBar.setEnabled(isSeekable());

    }

    @Override
    protected void renderRepeatMode(int repeatMode) {

    }

    @Override
    protected void renderProgress(long position, long bufferedPosition, long duration) {
        // During a drag only the thumb and current time are held; buffered progress and total time
        // still update. Positions are cast to int for the SeekBar.
        if (!isScrubbing()) {
            seekBar.setMax((int) duration);
            // When ended, the thumb and time go back to zero, matching the replay from 0 in the
            // play button.
            if (isEnded()) {
                seekBar.setProgress(0);
                currentTimeView.setText(formatTime(0));
            } else {
                seekBar.setProgress((int) position);
                currentTimeView.setText(formatTime(position));
            }
        }
        seekBar.setSecondaryProgress((int) bufferedPosition);
        totalTimeView.setText(formatTime(duration));
    }

    @Override
    public void reset() {
        super.reset();
        resetSpeed();
    }

    /**
     * Changes only the label and the popup's selection; the player's playback parameters are not
     * touched here.
     */
    private void resetSpeed() {
        speedView.setText("1.0X");
        if (speedPopup != null) {
            speedPopup.setSpeed(1.0f);
        }
    }

    private void showSpeedPopup() {
        if (speedPopup == null) {
            speedPopup = new SpeedPopupWindow(getContext());
            speedPopup.setSpeedSelectListener(new SpeedPopupWindow.SpeedSelectListener() {
                @Override
                public void onSpeedSelected(String text, float speed) {
                    // Pitch stays 1.0 while speed changes; the label shows the float as is, e.g.
                    // 1.5f gives "1.5X" and 2.0f gives "2.0X".
                    PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1.0f);
                    getPlayer().setPlaybackParameters(playbackParameters);
                    speedView.setText(String.valueOf(speed) + "X");
                }
            });
            speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        // The y offset lifts the popup by the anchor's height plus 125 dp, so it opens above the
        // speed label instead of below it, shifted 5 dp left.
        speedPopup.showAsDropDown(speedView, -DensityUtils.dp2px(getContext(), 5.0F), -speedView.getHeight() - DensityUtils.dp2px(getContext(), 125.0F));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Speed is offered only in landscape; turning to portrait hides the label and closes an
        // open popup.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                speedView.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                speedView.setVisibility(View.GONE);
                if (speedPopup != null && speedPopup.isShowing()) {
                    speedPopup.dismiss();
                }
                break;
        }
    }
}
