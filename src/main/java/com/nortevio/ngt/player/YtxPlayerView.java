/*
 * Hosts an ExoPlayer video surface inside an aspect-ratio frame, together with an overlay (cover,
 * error and loading views), a playback controller and a guide panel. The constructor reads XML
 * attributes, builds the surface and overlay children, and picks or creates the controller.
 * setPlayer then wires a player to the surface, the controller and an inner listener, and
 * releasePlayer undoes that wiring. Player events flow through the inner listener, which toggles
 * the loading, error and cover views, refreshes the controller and applies the video's aspect
 * ratio. Touch input goes to a gesture detector whose callbacks seek, change volume or screen
 * brightness, toggle playback and show or hide the controller.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.video.VideoListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 *1、通过 setController 方法修改控制器view
 *2、塞入可控制的控制器(塞播放暂停次屏砍价)
 *3、控制器行为封装
 */
public class YtxPlayerView extends FrameLayout {
    /**
     * Holds the video surface at child index 0 and sizes itself to the ratio set by setResizeMode,
     * setVideoAspectRatio or video size events. It is null in edit mode or when the layout lacks
     * the frame.
     */
    private final AspectRatioFrameLayout contentFrame;
    /**
     * A TextureView when the surface type attribute is 2, and a SurfaceView for any other nonzero
     * type. It is null for type 0 or when there is no content frame.
     */
    @Nullable
    private View videoSurface;
    /**
     * Shown, with a black overlay background, from setPlayer until the first frame renders, and
     * again when playback ends or the player is released.
     */
    private View coverView;
    private View errorView;
    private View loadingView;

    /**
     * Set only through setPlayerManager and cleared by detachPlayerManager. It is passed to every
     * controller this view binds.
     */
    private PlayerControl playerManager;          // 播放器管理对象
    private BaseControlView controller;        // 播放器控制
    private FrameLayout overlayFrame;       // 展示当前对象的view容器
    private boolean controllerAutoShow;     // 控制器默认展示
    private boolean controllerHideOnTouch;  // 控制器点击时隐藏
    private boolean gestureEnabled = true;  // 手势控制开关
    private boolean live;                   // 控制器类型， 回放／直播
    private boolean pip;                   // 是否画中画模式

    private SimpleExoPlayer player;         // 实际的内核播放器
    private float pixelAspectRatio;
    /**
     * When nonzero, this ratio overrides the one computed from video size events; zero means the
     * frame follows the video.
     */
    private float videoAspectRatio;

    //运营引导
    protected FrameLayout controllerGuideView;

    /**
     * A single object is registered with the player as video, text and event listener, so
     * setPlayer and releasePlayer add and remove the same instance.
     */
    private final ComponentListener componentListener;
    private PlayerBindListener bindListener;
    private GestureDetector gestureDetector;

    public YtxPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public YtxPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor it only adds a launcher icon and leaves the final fields null; nothing
     * after that return runs.
     */
    public YtxPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            contentFrame = null;
            videoSurface = null;
            controller = null;
            componentListener = null;
            ImageView logo = new ImageView(context, attrs);
            logo.setImageResource(R.mipmap.ic_launcher);
            addView(logo);
            return;
        }

        // Defaults apply when there are no attributes or one is absent: controller on,
        // SurfaceView, fit resize, hide on touch and auto show on, and no custom cover, error or
        // loading layout.
        boolean useController = true;
        // 0: none, 1: SurfaceView, 2: TextureView
        int surfaceType = 1;
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        boolean controllerHideOnTouch = true;
        boolean controllerAutoShow = true;
         int loadingLayoutId = 0;
         int errorLayoutId = 0;
         int coverLayoutId = 0;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.YtxPlayerView, defStyleAttr, 0);
            try {
                useController = a.getBoolean(R.styleable.YtxPlayerView_ytx_use_controller, useController);
                surfaceType = a.getInt(R.styleable.YtxPlayerView_ytx_surface_type, surfaceType);
                resizeMode = a.getInt(R.styleable.YtxPlayerView_ytx_resize_mode, resizeMode);
                controllerHideOnTouch = a.getBoolean(R.styleable.YtxPlayerView_ytx_hide_on_touch, controllerHideOnTouch);
                controllerAutoShow = a.getBoolean(R.styleable.YtxPlayerView_ytx_auto_show, controllerAutoShow);
                loadingLayoutId = a.getResourceId(R.styleable.YtxPlayerView_ytx_loading_view, loadingLayoutId);
                errorLayoutId = a.getResourceId(R.styleable.YtxPlayerView_ytx_error_view, errorLayoutId);
                coverLayoutId = a.getResourceId(R.styleable.YtxPlayerView_ytx_cover_view, coverLayoutId);
                live = a.getBoolean(R.styleable.YtxPlayerView_ytx_is_live, live);
                pip = a.getBoolean(R.styleable.YtxPlayerView_ytx_is_pip, pip);
            } finally {
                // Recycling in finally returns the typed array even if reading an attribute
                // throws.
                a.recycle();
            }
        }

        // Inflating into this view makes the layout's children direct children, so the
        // findViewById calls below can find the content frame, overlay, placeholder and guide
        // panel.
        LayoutInflater.from(context).inflate(R.layout.widget_ytx_simple_player_view, this);
        componentListener = new ComponentListener();
        // Content frame
        contentFrame = findViewById(R.id.ytx_player_content_frame);
        // setResizeMode asserts that a content frame exists, so it is called only when one was
        // found.
        if (contentFrame != null) {
            setResizeMode(resizeMode);
        }

        // Create a surface view and insert it into the content frame, if there is one.
        if (contentFrame != null && surfaceType != 0) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            videoSurface =
                    surfaceType == 2 ? new TextureView(context) : new SurfaceView(context);
            videoSurface.setLayoutParams(params);
            if (videoSurface instanceof SurfaceView) {
                SurfaceView surface = (SurfaceView) videoSurface;
                surface.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
            // Index 0 puts the surface beneath every other child of the content frame.
            contentFrame.addView(videoSurface, 0);
        } else {
            videoSurface = null;
        }

        // 播放器容器
        overlayFrame = findViewById(R.id.ytx_player_overlay);
        if (overlayFrame != null) {
            //封面
            if (coverLayoutId > 0) {
                // A layout id of 0 means the attribute was unset. Without a cover layout, the else
                // branch makes a full-size ImageView stretched with FIT_XY as the cover.
                coverView = LayoutInflater.from(context).inflate(coverLayoutId, overlayFrame, false);
                overlayFrame.addView(coverView);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                coverView = new ImageView(context, attrs);
                coverView.setLayoutParams(params);
                ((ImageView) coverView).setScaleType(ImageView.ScaleType.FIT_XY);
                overlayFrame.addView(coverView);
            }
            //error view
            if (errorLayoutId > 0) {
                errorView = LayoutInflater.from(context).inflate(errorLayoutId, overlayFrame, false);
                // Error and loading views exist only when a layout is supplied, and they start
                // hidden; the visibility setters skip them while they are null.
                errorView.setVisibility(View.GONE);
                overlayFrame.addView(errorView);
            }
            //loading view
            if (loadingLayoutId > 0) {
                loadingView = LayoutInflater.from(context).inflate(loadingLayoutId, overlayFrame, false);
                loadingView.setVisibility(View.GONE);
                overlayFrame.addView(loadingView);
            }
        }

        //查找播放器控制器
        YtxControlView customController = findViewById(R.id.ytx_controller);
        // A controller already declared in the layout under the controller id wins. Otherwise, if
        // the controller is enabled, one is created for live or replay and placed where the
        // placeholder sits.
        View controllerPlaceholder = findViewById(R.id.ytx_player_controller_placeholder);
        if (customController != null) {
            this.controller = customController;
        } else if (controllerPlaceholder != null && useController) {
            if (live) {
                this.controller = new YtxLiveControlView(context, attrs);
            } else {
                this.controller = new YtxControlView(context, attrs);
            }
            this.controller.setPip(pip);
            // The new controller copies the placeholder's layout params and is inserted at its
            // index. It takes the placeholder's slot in drawing order, while the placeholder moves
            // one position after it.
            this.controller.setLayoutParams(controllerPlaceholder.getLayoutParams());
            ViewGroup parent = ((ViewGroup) controllerPlaceholder.getParent());
            int controllerIndex = parent.indexOfChild(controllerPlaceholder);
            parent.addView(this.controller, controllerIndex);
        } else {
            this.controller = null;
        }
        // Attribute values reach the fields only here. The gesture callbacks read the fields, so
        // later setter calls take effect on the next gesture.
        this.controllerHideOnTouch = controllerHideOnTouch;
        this.controllerAutoShow = controllerAutoShow;
        // Every callback returns false except adjustVolume, which returns the controller's result,
        // or true when gestures are off or there is no controller.
        gestureDetector = new GestureDetector(getContext(), new PlayerGestureListener(this, new PlayerGestureListener.GestureCallback() {
            @Override
            public boolean adjustProgress(float xRate) {
                if (!gestureEnabled || controller == null || getPlayer() == null) {
                    return false;
                }

                // Seek offset is a fraction of the total duration, e.g. duration 600000 ms, xRate
                // 0.1, position 120000 ms gives delta 60000 and a seek to 180000. A negative xRate
                // seeks back. controller.seekTo keeps the sum within 0..duration.
                long duration = getPlayer().getDuration();
                // An unknown duration leaves nothing to scale xRate against, so no seek happens.
                if (duration == C.TIME_UNSET) {
                    return false;
                }
                long progress = getPlayer().getCurrentPosition();
                long delta = (long) (duration * xRate);
                long currentPosition = progress + delta;
                controller.seekTo(currentPosition);
                return false;
            }

            @Override
            public boolean adjustVolume(float xRate) {
                // Volume changes go to the controller, which reports whether it handled them.
                if (!gestureEnabled || controller == null) {
                    return true;
                }

                return controller.adjustVolume(xRate);
            }

            // Unlike the seek, volume and brightness callbacks, this one ignores the gesture
            // switch.
            @Override
            public boolean togglePlayback() {
                if (controller == null) {
                    return false;
                }
                if (controller.isPlaying()) {
                    controller.pause();
                } else {
                    // After playback has ended it first rewinds to 0, so a tap restarts from the
                    // beginning instead of resuming at the end.
                    if (controller.isEnded()) {
                        controller.seekTo(0);
                    }
                    controller.play();
                }
                return false;
            }

            @Override
            public boolean adjustBrightness(float yRate) {
                if (!gestureEnabled) {
                    return false;
                }

                // yRate is scaled by 255. For example, a current value of 100 and a yRate of 0.2
                // give a delta of 51 and a new value of 151, which is passed on as computed. This
                // callback does not need a controller or player.
                int brightness = BrightnessUtil.getBrightness(getContext());
                float delta = yRate * 255;
                BrightnessUtil.setBrightness(getContext(), (int) (brightness + delta));
                return false;
            }

            @Override
            public boolean toggleControls() {
                if (controller == null || player == null) {
                    return false;
                }

                // A hidden controller is forced visible. A visible one is hidden only when
                // hide-on-touch is enabled; otherwise the tap leaves it shown.
                if (!controller.isVisible()) {
                    updateControllerVisibility(true);
                } else {
                    if (getControllerHideOnTouch()) {
                        controller.hide();
                    }
                }
                return false;
            }
        }));


        // The layout must contain the guide panel, because it is cast and given a listener without
        // a null check.
        controllerGuideView = (FrameLayout) findViewById(R.id.fl_controller_guide);
        controllerGuideView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Instrumentation enter and exit calls bracket the handler body.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Records the guide as seen before hiding it. The READY handler consults the same
                // helper to decide whether to show the guide.
                ControllerGuideHelper.getInstance().markGuideShown(getContext());
                controllerGuideView.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The listener is notified at the end of setPlayer and of releasePlayer.
     */
    public void setOnBindPlayerListener(PlayerBindListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * 设置播放器控制
     */
    public void setController(BaseControlView controller) {
        // Reassigning the same controller does nothing. The old controller loses its player and
        // manager and is hidden. Only references change here, so putting a new controller into the
        // view hierarchy is left to the caller.
        if (this.controller == controller) {
            return;
        }

        //删除原有的
        if (this.controller != null) {
            this.controller.setPlayer(null);
            this.controller.setYtxPlayerManager(null);
            hideController();
        }

        //设置到最新的
        this.controller = controller;
        if (this.controller != null) {
            this.controller.setPlayer(this.player);
            this.controller.setYtxPlayerManager(this.playerManager);
            // The update is forced, so the new controller is shown right away.
            updateControllerVisibility(true);
        }
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    /**
     * Only the reference changes. The view is not added to the overlay, and setCoverVisibility
     * then toggles this view instead of the one built in the constructor.
     */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /**
     * As with setCoverView, the reference is replaced and the view is not attached here.
     */
    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    /**
     * Gates the seek, volume and brightness gestures, but not playback toggling or showing the
     * controller.
     */
    public void setGestureEnable(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public void setLive(boolean live) {
        // Switching between live and replay rebuilds the controller. The current one leaves its
        // parent, and a new one of the other kind is inserted at the placeholder's slot and bound
        // to the current player and manager.
        if (this.live == live) {
            return;
        }

        this.live = live;

        if (controller != null && controller.getParent() != null) {
            ViewGroup parent = ((ViewGroup) controller.getParent());
            parent.removeView(controller);
        }
        View customController = findViewById(R.id.ytx_player_controller_placeholder);
        if (customController == null) {
            return;
        }

        if (controller != null) {
            controller.setPlayer(null);
            controller.setYtxPlayerManager(null);
        }
        // Built from the context alone, so the XML attributes read in the constructor do not reach
        // it; only pip and the placeholder's layout params are copied.
        if (live) {
            controller = new YtxLiveControlView(getContext());
        } else {
            controller = new YtxControlView(getContext());
        }
        this.controller.setPip(this.pip);
        this.controller.setLayoutParams(customController.getLayoutParams());
        ViewGroup parent = ((ViewGroup) customController.getParent());
        int controllerIndex = parent.indexOfChild(customController);
        parent.addView(this.controller, controllerIndex);
        this.controller.setPlayer(this.player);
        this.controller.setYtxPlayerManager(this.playerManager);
    }

    /**
     * As with setCoverView, the reference is replaced and the view is not attached here.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setResizeMode(@AspectRatioFrameLayout.ResizeMode int resizeMode) {
        // checkState throws IllegalStateException when the layout has no content frame.
        Assertions.checkState(contentFrame != null);
        contentFrame.setResizeMode(resizeMode);
    }

    public void setVideoAspectRatio(float aspectRatio) {
        Assertions.checkState(contentFrame != null);
        // A nonzero ratio set here wins over later video size events; zero hands control back to
        // them.
        this.videoAspectRatio = aspectRatio;
        contentFrame.setAspectRatio(aspectRatio);
    }

    public void setPlayer(@NonNull SimpleExoPlayer player) {
        // A null or already-bound player is ignored. The previous player's listeners and surface
        // are detached first, so it no longer renders into this view or reports events here.
        if (player == null || this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            this.player.removeTextOutput(componentListener);
            this.player.removeVideoListener(componentListener);
            View surface = videoSurface;
            if (surface instanceof TextureView) {
                this.player.clearVideoTextureView((TextureView) surface);
            } else if (surface instanceof SurfaceView) {
                this.player.clearVideoSurfaceView((SurfaceView) surface);
            }
        }
        // The cover goes up with a black overlay until the new player renders its first frame.
        setCoverVisibility(true);
        this.player = player;
        if (this.controller != null) {
            this.controller.setPlayer(player);
            this.controller.setYtxPlayerManager(this.playerManager);
        }

        View surface = videoSurface;
        if (surface instanceof TextureView) {
            player.setVideoTextureView((TextureView) surface);
        } else if (surface instanceof SurfaceView) {
            player.setVideoSurfaceView((SurfaceView) surface);
        }
        player.addVideoListener(componentListener);
        player.addTextOutput(componentListener);
        player.addListener(componentListener);

        // This refresh is not forced: the controller is shown only if it was pinned visible or if
        // shouldShowController holds for the new player's state.
        updateControllerVisibility(false);

        // Listeners hear about the new player only after the surface, controller and callbacks are
        // wired.
        if (bindListener != null) {
            bindListener.onPlayerBound(this.player);
        }
    }

    public BaseControlView getController() {
        return controller;
    }

    public boolean getControllerAutoShow() {
        return controllerAutoShow;
    }

    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    public View getCoverView() {
        return coverView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    void setBindToManager(boolean bindToManager) {
        // no-op
    }

    /**
     * Package-private entry point for the manager. Each new manager is passed on to the
     * controller, and detachPlayerManager clears both.
     */
    final void setPlayerManager(PlayerControl control) {
        this.playerManager = control;
        if (this.controller != null) {
            this.controller.setYtxPlayerManager(this.playerManager);
        }
    }

    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    /**
     * instanceof is already false for null, so this is true only for a live controller.
     */
    public boolean isLiveController() {
        return controller != null && controller instanceof YtxLiveControlView;
    }

    /**
     * Shows the controller when the update is forced, when it is visible with no auto-hide timeout
     * (0 or less), or when shouldShowController holds. In every other case nothing is changed.
     */
    public void updateControllerVisibility(boolean force) {
        if (controller == null) {
            return;
        }

        //控制器是否在展示状态
        boolean wasShowing = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
        boolean shouldShowController = shouldShowController();
        if (force || wasShowing || shouldShowController) {
            setControllerVisibility(shouldShowController);
        }
    }

    /**
     * The cover is made VISIBLE or GONE, and the overlay background turns black under it and
     * transparent without it. Once the player has ENDED, the background is left as it is, though
     * the cover itself still changes.
     */
    void setCoverVisibility(boolean isVisible) {
        if (coverView != null) {
            coverView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (overlayFrame != null) {
            if (player != null && player.getPlaybackState() == Player.STATE_ENDED) {
                return;
            }

            int cColor = Color.parseColor("#000000");
            int tColor = getContext().getResources().getColor(android.R.color.transparent);
            overlayFrame.setBackgroundColor(isVisible ? cColor : tColor);
        }
    }

    /**
     * Loading and error views stay null when no layout was given, and then these setters do
     * nothing.
     */
    void setLoadingVisibility(boolean isVisible) {
        if (loadingView != null) {
            loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    void setErrorVisibility(boolean isVisible) {
        if (errorView != null) {
            errorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * --------privates---------------
     */
    private boolean shouldShowController() {
        // With no player the controller should be shown. Otherwise it is shown only when auto-show
        // is on and playback is idle, ended or paused (playWhenReady false).
        if (player == null) {
            return true;
        }

        int state = player.getPlaybackState();
        return (controllerAutoShow
                && (state == Player.STATE_IDLE || state == Player.STATE_ENDED || !player.getPlayWhenReady()));
    }

    private void setControllerVisibility(boolean isVisible) {
        if (controller == null) {
            return;
        }

        controller.show();
    }

    /**
     * Most callbacks only log. Errors, state changes, the first rendered frame and size changes
     * are what drive the view.
     */
    private final class ComponentListener implements VideoListener, TextOutput, Player.EventListener {
        @Override
        public void onCues(List<Cue> cues) {
            Log.i("YtxPlayerView", "----onCues");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i("YtxPlayerView", "----onLoadingChanged: isLoading " + isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.i("YtxPlayerView", "----onPlaybackParametersChanged");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i("YtxPlayerView", "----onPlayerError: " + (error != null ? error.getMessage() : ""));
            setErrorVisibility(true);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // BUFFERING shows the loading view. READY hides it, refreshes the controller and may
            // show the guide. ENDED hides it, refreshes the controller and raises the cover. IDLE
            // only hides the loading view.
            Log.i("YtxPlayerView", "----onPlayerStateChanged: playWhenReady " + playWhenReady + ", playbackState " + playbackState);
            //判断当前状态，看是否需要显示loading view
            setLoadingVisibility(playbackState == Player.STATE_BUFFERING);

            if (playbackState != Player.STATE_IDLE) {
                updateControllerVisibility(false);
            }

            if (playbackState == Player.STATE_ENDED) {
                //缓存中的数据已经结束了
                setCoverVisibility(true);
            }

            // Checked on every READY report, so the guide can reappear until the helper records it
            // as seen.
            if (playbackState == Player.STATE_READY) {
                if (controllerGuideView != null) {
                    if (ControllerGuideHelper.getInstance().shouldShowGuide(getContext())) {
                        controllerGuideView.setVisibility(View.VISIBLE);
                    } else {
                        controllerGuideView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Hiding the cover here, rather than on READY, keeps it up until actual video is on the
         * surface.
         */
        @Override
        public void onRenderedFirstFrame() {
            //新的一帧渲染好了，隐藏cover
            setCoverVisibility(false);
            Log.i("YtxPlayerView", "----onRenderedFirstFrame");
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.i("YtxPlayerView", "----onPositionDiscontinuity");
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.i("YtxPlayerView", "----onRepeatModeChanged: " + repeatMode);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Log.i("YtxPlayerView", "----onTimelineChanged, duration: " + (player != null ? player.getDuration() : -1));
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i("YtxPlayerView", "----onTracksChanged");
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (contentFrame != null) {
                // Display ratio is width times pixel ratio over height. For example, 1920 by 1080
                // with square pixels gives 1.78, and 720 by 576 with pixel ratio 1.42 gives about
                // 1.78. A height of 0 falls back to 1.
                float aspectRatio = height == 0
                        ? 1 : (width * pixelWidthHeightRatio) / height;
                if (pixelAspectRatio != aspectRatio) {
                    pixelAspectRatio = aspectRatio;
                }

                if (videoAspectRatio != 0) {
                    contentFrame.setAspectRatio(videoAspectRatio);
                } else {
                    contentFrame.setAspectRatio(aspectRatio);
                }
            }
            Log.i("YtxPlayerView", "----onVideoSizeChanged");
        }

    }

    /**
     * onPlayerBound fires at the end of each setPlayer that binds a player. onPlayerReleased fires
     * at the end of releasePlayer when a player was bound.
     */
    public interface PlayerBindListener {
        void onPlayerBound(SimpleExoPlayer exoPlayer);
        void onPlayerReleased();
    }

    /**
     * The detector's result is returned as-is for every touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * A trackball event forces a controller refresh while a player is bound, and it is never
     * consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (controller != null && player != null) {
            updateControllerVisibility(true);
        }
        return false;
    }

    public void releasePlayer() {
        // Nothing happens without a bound player.
        if (this.player == null) {
            return;
        }

        this.player.removeListener(componentListener);
        this.player.removeTextOutput(componentListener);
        this.player.removeVideoListener(componentListener);
        View surface = videoSurface;
        if (surface instanceof TextureView) {
            this.player.clearVideoTextureView((TextureView) surface);
        } else if (surface instanceof SurfaceView) {
            this.player.clearVideoSurfaceView((SurfaceView) surface);
        }
        // The cover is raised before the player is cleared. setCoverVisibility therefore still
        // sees the old player's ENDED state and, in that case, leaves the overlay background
        // alone.
        setCoverVisibility(true);
        this.player = null;
        if (this.controller != null) {
            this.controller.setPlayer(null);
            this.controller.setYtxPlayerManager(null);
            // The controller is unbound, reset and hidden before the listener hears of the
            // release.
            this.controller.reset();
        }
        hideController();

        if (this.bindListener != null) {
            bindListener.onPlayerReleased();
        }
    }

    /**
     * Clears the manager here and on the controller; the player stays bound.
     */
    final void detachPlayerManager() {
        //从管理器中移除
        this.playerManager = null;
        if (this.controller != null) {
            this.controller.setYtxPlayerManager(null);
        }
    }
}
