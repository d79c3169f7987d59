/*
 * Abstract control overlay for an ExoPlayer Player. It inflates a layout supplied by the subclass
 * and wires a settings panel with volume and brightness seek bars. Button, key and scrub input
 * become seeks and play/pause requests, routed through a ControlDispatcher. Subclasses draw
 * play/pause, navigation, repeat mode and progress through abstract render hooks, which the update
 * methods call only while the view is visible and attached to a window. A private listener
 * registered by setPlayer refreshes those hooks on player events, and two runnables posted to the
 * view tick progress and auto-hide the controls after showTimeoutMs; hide and detach cancel both.
 */
package com.nortevio.ngt.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Formatter;
import java.util.Locale;

/**
 * The constructor inflates getLayoutId and runs initViews and initUi before any subclass
 * constructor body, so those hooks cannot rely on subclass fields. The layout must contain every
 * view id that initViews looks up, except the orientation button, which is optional.
 */
@NBSInstrumented
public abstract class BaseControlView extends FrameLayout implements View.OnClickListener {

    /**
     * Applies each request directly to the player, skips it when the player is null, and always
     * reports success, so dispatchSeek never falls back to updateProgress while this dispatcher is
     * in use.
     */
    public static final ControlDispatcher DEFAULT_CONTROL_DISPATCHER = new ControlDispatcher() {
        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
            if (player != null) {
                player.seekTo(windowIndex, positionMs);
            }

            return true;
        }

        @Override
        public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
            if (player != null) {
                player.setRepeatMode(repeatMode);
            }

            return true;
        }

        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
            if (player != null) {
                player.setPlayWhenReady(playWhenReady);
            }
            return true;
        }
    };
    /**
     * Used by play() when there is no player or it is idle, and told about orientation requests by
     * toggleFullscreen.
     */
    private PlayerControl ytxPlayerManager;
    protected PlayerViewListener controlViewListener;

    private Player player;
    protected View statusBarView;
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;
    protected ImageView settingsButton;
    protected ConstraintLayout settingsLayout;
    protected LinearLayout volumeLayout;
    protected LinearLayout lightLayout;
    protected SeekBar volumeSeekBar;
    protected SeekBar lightSeekBar;
    protected ImageView orientationButton;
    /**
     * True between startScrubbing and stopScrubbing; read only through isScrubbing.
     */
    private boolean scrubbing;

    /**
     * Last value given to setRepeatToggleModes, passed unchanged to renderRepeatMode.
     */
    private int repeatToggleMode;

    /**
     * Mirrors window attachment; every update method and scheduleHide check it, so no callbacks
     * are posted while detached.
     */
    private boolean attached;
    /**
     * When set, onAttachedToWindow hides the orientation button.
     */
    private boolean pip;
    AudioManager audioManager;

    /**
     * updateProgress posts this again itself, giving a self-rescheduling tick that stops once the
     * player is idle or ended, or the view hides or detaches.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Posted by scheduleHide; hide does nothing while the settings panel is open, so an open panel
     * outlives the timeout.
     */
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * formatTime reuses this builder and its formatter on every call instead of allocating new
     * ones.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    private ControlDispatcher controlDispatcher;
    private final PlayerEventListener playerEventListener;

    /**
     * Scratch window filled by getWindow in previous, next, isSeekable and isLive; its contents
     * reflect only the most recent fill.
     */
    private final Timeline.Window window;
    private int rewindIncrementMs;
    private int fastForwardIncrementMs;
    private int showTimeoutMs;

    public BaseControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controlDispatcher = DEFAULT_CONTROL_DISPATCHER;
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // The defaults are a 5 s rewind, a 15 s fast-forward and a 5 s auto-hide. When the view is
        // inflated with attributes, the styled values replace them.
        rewindIncrementMs = 5000;
        fastForwardIncrementMs = 15000;
        showTimeoutMs = 5000;
        if (attrs != null) {
            // Attributes resolve against the theme with defStyleAttr and no default style
            // resource; the finally block recycles the array even if a read throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BaseControlView, defStyleAttr, 0);

            try {
                this.rewindIncrementMs = a.getInt(R.styleable.BaseControlView_ytx_rewind_increment, this.rewindIncrementMs);
                this.fastForwardIncrementMs = a.getInt(R.styleable.BaseControlView_ytx_fastforward_increment, this.fastForwardIncrementMs);
                this.showTimeoutMs = a.getInt(R.styleable.BaseControlView_ytx_show_timeout, this.showTimeoutMs);
            } finally {
                a.recycle();
            }
        }

        // One listener instance serves every player, so setPlayer can remove it from the old
        // player by identity.
        playerEventListener = new PlayerEventListener();


        // attachToRoot true makes the layout's views children of this FrameLayout, so initViews
        // can find them with findViewById.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        this.initViews();
        this.initUi();
    }

    /**
     * Opens the settings panel, first syncing the volume bar with the music stream's range and
     * level and the brightness bar with BrightnessUtil on a 0 to 255 scale. An already visible
     * panel is left untouched. The AudioManager is fetched lazily and kept; the volume bar
     * listener writes volume only once it is set.
     */
    private void showSettings() {
        if (settingsLayout.getVisibility() == VISIBLE) {
            return;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(max);
        volumeSeekBar.setProgress(progress);
        lightSeekBar.setMax(255);
        lightSeekBar.setProgress(BrightnessUtil.getBrightness(getContext()));
        settingsLayout.setVisibility(VISIBLE);
    }

    /**
     * Each step returns early unless the controls are visible and attached, so calling this while
     * hidden does nothing.
     */
    private void updateAll() {
        this.updatePlayPause();
        this.updateNavigation();
        this.updateRepeatModeUi();
        this.updateProgress();
    }

    private void updateNavigation() {
        if (this.isVisible() && this.attached) {
            this.renderNavigation();
        }

    }

    private void updatePlayPause() {
        if (this.isVisible() && this.attached) {
            if (this.isPlaying()) {
                this.showPauseButton();
            } else {
                this.showPlayButton();
            }
        }

    }

    /**
     * Renders position, buffer and duration, all zero with no player and forced to zero for a live
     * window, then schedules the next tick.
     */
    private void updateProgress() {
        if (this.isVisible() && this.attached) {
            long duration = 0L;
            long position = 0L;
            long bufferedPosition = 0L;
            if (this.player != null) {
                duration = player.getDuration();
                position = player.getCurrentPosition();
                bufferedPosition = player.getBufferedPosition();
            }

            if (this.isLive()) {
                this.renderProgress(0L, 0L, 0L);
            } else {
                this.renderProgress(position, bufferedPosition, duration);
            }

            // Removing the pending tick first keeps at most one updateProgressAction queued,
            // however often this runs.
            this.removeCallbacks(this.updateProgressAction);
            // States 1 and 4 are Player.STATE_IDLE and STATE_ENDED; with no player the state
            // counts as idle, so no tick is posted.
            int playbackState = this.player == null ? 1 : this.player.getPlaybackState();
            if (playbackState != 1 && playbackState != 4) {
                // State 3 is STATE_READY; while buffering or paused the tick stays at 1000 ms.
                boolean playing = this.player.getPlayWhenReady() && playbackState == 3;
                long delayMs =1000L;
                if (playing) {
                    // Align the next update with the next whole second of playback.
                    long timeUntilNextSecond = 1000L - position % 1000L;
                    // A gap under 200 ms is pushed a second later to avoid an almost immediate
                    // redraw. At position 12,850 the gap is 150 ms, so the delay becomes 1,150 ms;
                    // at 12,300 it is 700 ms.
                    if (timeUntilNextSecond < 200L) {
                        timeUntilNextSecond += 1000L;
                    }

                    delayMs = timeUntilNextSecond;
                }

                this.postDelayed(this.updateProgressAction, delayMs);
            }
        }

    }

    private void updateRepeatModeUi() {
        if (this.isVisible() && this.attached) {
            this.renderRepeatMode(this.repeatToggleMode);
        }

    }

    /**
     * Restarts the auto-hide countdown. Any pending hide is cancelled first; a timeout of zero or
     * less disables auto-hide, and nothing is posted while detached.
     */
    private void scheduleHide() {
        this.removeCallbacks(this.hideAction);
        if (this.showTimeoutMs > 0) {
            SystemClock.uptimeMillis();
            int showTimeoutMs = this.showTimeoutMs;
            if (this.attached) {
                this.postDelayed(this.hideAction, (long) showTimeoutMs);
            }
        }

    }

    /**
     * Showing the controls is reported as onFullScreenChanged(true), and notifyHidden sends false.
     */
    protected void notifyShown() {
        if (controlViewListener != null) {
            controlViewListener.onFullScreenChanged(true);
        }
    }

    protected void notifyHidden() {
        if (controlViewListener != null) {
            controlViewListener.onFullScreenChanged(false);
        }
    }

    /**
     * Only these seven keys are consumed by handleKeyEvent; all other keys fall through to normal
     * dispatch.
     */
    @SuppressLint("InlinedApi")
    private static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }

    /**
     * Called from updatePlayPause when isPlaying is false; showPauseButton covers the true case.
     */
    protected abstract void showPlayButton();

    protected abstract void showPauseButton();

    protected abstract void renderRepeatMode(int repeatToggleMode);

    protected abstract void renderNavigation();

    /**
     * Receives zeros for live windows and when there is no player, otherwise raw milliseconds from
     * the player, where duration may be C.TIME_UNSET.
     */
    protected abstract void renderProgress(long position, long bufferedPosition, long duration);

    protected abstract int getLayoutId();

    protected abstract void initUi();

    public void reset(){

    }

    /**
     * Invoked from the player listener each time the state changes to STATE_ENDED.
     */
    protected abstract void onPlaybackEnded();

    /**
     * Invoked for every player error, after its stack trace is printed.
     */
    protected abstract void onPlaybackError();

    /**
     * Resumes through the dispatcher when a player exists and is not idle; otherwise asks
     * ytxPlayerManager to start. Either way the listener then gets
     * onControlsVisibilityChanged(true).
     */
    public void play() {
        if (player != null && player.getPlaybackState() != Player.STATE_IDLE) {
            controlDispatcher.dispatchSetPlayWhenReady(player, true);
        } else if (ytxPlayerManager != null) {
            ytxPlayerManager.start();
        }
        if (controlViewListener != null) {
            controlViewListener.onControlsVisibilityChanged(true);
        }
    }

    /**
     * Jumps to the previous window only within the first 3 s of the current one, or when the
     * current window is dynamic and not seekable. Otherwise, or when no previous window exists, it
     * restarts the current window at 0. With a previous window, 2,500 ms jumps back while 4,000 ms
     * seeks to 0.
     */
    public void previous() {
        @SuppressWarnings("deprecation")
        Timeline timeline = this.player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int windowIndex = this.player.getCurrentWindowIndex();
            timeline.getWindow(windowIndex, this.window);
            int previousWindowIndex = timeline.getPreviousWindowIndex(windowIndex, this.player.getRepeatMode(), this.player.getShuffleModeEnabled());
            if (previousWindowIndex != -1) {
                if (this.player.getCurrentPosition() <= 3000L) {
                    // C.TIME_UNSET asks the player to start the target window at its default
                    // position.
                    this.dispatchSeek(previousWindowIndex, -9223372036854775807L);
                    return;
                }

                if (this.window.isDynamic && !this.window.isSeekable) {
                    this.dispatchSeek(previousWindowIndex, -9223372036854775807L);
                    return;
                }
            }

            this.seekTo(0);
        }
    }

    /**
     * Flips the requested orientation between landscape and portrait; any requested value other
     * than landscape leads to landscape. The chosen constant goes to the listener's
     * onBrightnessChanged and to ytxPlayerManager.onActivityChanged; this method does not set the
     * orientation itself.
     */
    protected void toggleFullscreen() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            int orientation = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (controlViewListener != null) {
                controlViewListener.onBrightnessChanged(orientation);
            }
            if (ytxPlayerManager != null) {
                ytxPlayerManager.onActivityChanged(activity, orientation);
            }
        }
    }

    /**
     * Adds the increment and caps the result at the duration when it is known: at 50,000 ms of a
     * 60,000 ms item, the 65,000 target becomes 60,000. A zero or negative increment disables it.
     */
    public void fastForward() {
        if (fastForwardIncrementMs <= 0) {
            return;
        }

        long duration = player.getDuration();
        long seekPosition = player.getCurrentPosition() + fastForwardIncrementMs;
        if (duration != -9223372036854775807L) {
            seekPosition = Math.min(seekPosition, duration);
        }
        seekTo(seekPosition);
    }

    /**
     * Floors at zero: at 3,000 ms, a 5,000 ms rewind seeks to 0.
     */
    public void rewind() {
        if (rewindIncrementMs <= 0) {
            return;
        }

        seekTo(Math.max(player.getCurrentPosition() - rewindIncrementMs, 0));
    }

    /**
     * Moves to the next window according to the player's repeat and shuffle modes. At the last
     * window it acts only if that window is dynamic, re-seeking it to its default position.
     */
    public void next() {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        int nextWindowIndex = timeline.getNextWindowIndex(windowIndex, player.getRepeatMode(), player.getShuffleModeEnabled());
        if (nextWindowIndex != -1) {
            dispatchSeek(nextWindowIndex, -9223372036854775807L);
        } else {
            @SuppressWarnings("deprecation")
            Timeline.Window currentWindow = timeline.getWindow(windowIndex, window);
            if (currentWindow.isDynamic) {
                dispatchSeek(windowIndex, -9223372036854775807L);
            }
        }
    }

    /**
     * Cancels auto-hide so the controls stay up during the drag; stopScrubbing restarts it.
     */
    public void startScrubbing() {
        removeCallbacks(hideAction);
        scrubbing = true;
    }

    /**
     * Seeks only when a player is set, but restarts the hide countdown either way.
     */
    public void stopScrubbing(long seekValue) {
        scrubbing = false;
        if (player != null) {
            seekTo(seekValue);
        }
        scheduleHide();
    }

    /**
     * A dispatcher that returns false has rejected the seek; refreshing progress then snaps the
     * drawn position back to the player's real one.
     */
    public void dispatchSeek(int windowIndex, long positionMs) {
        if (!controlDispatcher.dispatchSeekTo(player, windowIndex, positionMs)) {
            // The seek was rejected.
            updateProgress();
        }
    }

    public void seekTo(long positionMs) {
        // Clamps the target into [0, duration], or only floors it at 0 while the duration is
        // unknown, and always seeks within the current window.
        long duration = getPlayer().getDuration();
        // With a 60,000 ms duration, 75,000 becomes 60,000 and -500 becomes 0; with an unset
        // duration, 75,000 passes through unchanged.
        long positionMs2 = Math.max(0, duration == -9223372036854775807L ? positionMs : Math.min(duration, positionMs));
        dispatchSeek(player.getCurrentWindowIndex(), positionMs2);
    }

    /**
     * The overlay counts as showing only while the settings panel is closed, so hide and the
     * auto-hide tick leave an open panel on screen.
     */
    protected boolean isControlsShowing() {
        return isVisible() && settingsLayout.getVisibility() != VISIBLE;
    }

    /**
     * Visibility is set before updateAll because every update method returns early while the view
     * is not visible. Already visible controls skip these steps but still restart the timer, so
     * repeated calls extend the timeout.
     */
    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            showBars();
            notifyShown();
            updateAll();
        }

        scheduleHide();
    }

    /**
     * Cancelling both runnables stops progress ticks and any pending auto-hide once the controls
     * are gone.
     */
    public void hide() {
        if (isControlsShowing()) {
            setVisibility(GONE);
            hideBars();
            notifyHidden();
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
        }

    }

    /**
     * Skipped while the view has no height yet, so no slide animation runs on bars that were never
     * laid out.
     */
    protected void hideBars() {
        if (getHeight() == 0) return;
        ViewSlideAnimator.slideFromTop(topLayout, false);
        ViewSlideAnimator.slideFromBottom(bottomLayout, false);
    }

    protected void showBars() {
        if (getHeight() == 0) return;
        ViewSlideAnimator.slideFromTop(topLayout, true);
        ViewSlideAnimator.slideFromBottom(bottomLayout, true);
    }

    /**
     * Unlike play, always goes through the dispatcher, even with no player, and reports
     * onControlsVisibilityChanged(false).
     */
    public void pause() {
        controlDispatcher.dispatchSetPlayWhenReady(player, false);
        if (controlViewListener != null) {
            controlViewListener.onControlsVisibilityChanged(false);
        }
    }

    /**
     * Media keys handled by handleKeyEvent stop here; everything else goes through normal view
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Steps the music stream by percent of its maximum, truncated to an int. With max 15, percent
     * 0.1 gives a step of 1, while 0.05 truncates to 0 and returns false without touching the
     * volume.
     */
    public boolean adjustVolume(float percent) {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = volume + (int) (max * percent);
        if (newVolume == volume) {
            return false;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
        return true;
    }

    /**
     * With a player set, claims every media key event, ACTION_UP included, so neither half reaches
     * other handlers; commands run only on ACTION_DOWN.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if ((this.player == null) || !isMediaKey(keyCode)) {
            return false;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                        fastForward();
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_REWIND: {
                        rewind();
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        // Toggles the requested play-when-ready flag rather than isPlaying, so an
                        // idle or ended player is toggled as well.
                        controlDispatcher.dispatchSetPlayWhenReady(player, !player.getPlayWhenReady());
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PLAY: {
                        controlDispatcher.dispatchSetPlayWhenReady(player, true);
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                        controlDispatcher.dispatchSetPlayWhenReady(player, false);
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        next();
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        previous();
                        break;
                    }
                }
            }
            return true;
        }
    }

    public Player getPlayer() {
        return this.player;
    }

    public int getShowTimeoutMs() {
        return this.showTimeoutMs;
    }

    /**
     * The builder and formatter are shared across calls, so calls must not overlap across threads.
     */
    protected String formatTime(long time) {
        return Util.getStringForTime(formatBuilder, formatter, time);
    }

    /**
     * Binds the shared views and their listeners. Tapping the settings panel closes it, both seek
     * bars act only on user drags, and the orientation button may be absent. The status bar spacer
     * is sized to the system status bar height.
     */
    protected final void initViews() {
        statusBarView = findViewById(R.id.v_status_bar);
        topLayout = findViewById(R.id.ll_top);
        bottomLayout = findViewById(R.id.ll_bottom);
        settingsLayout = findViewById(R.id.cl_settings);
        volumeLayout = findViewById(R.id.ll_volumn);
        lightLayout = findViewById(R.id.ll_light);
        lightSeekBar = findViewById(R.id.light_seek_bar);
        volumeSeekBar = findViewById(R.id.volumn_seek_bar);
        settingsButton = findViewById(R.id.iv_settings);
        // The panel starts hidden; showSettings opens it, and a configuration change closes it
        // again.
        settingsLayout.setVisibility(GONE);
        settingsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsLayout.setVisibility(GONE);
            }
        });
        lightLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    BrightnessUtil.setBrightness(getContext(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // audioManager is set only after showSettings or adjustVolume has run; drags
                // before that are ignored.
                if (audioManager != null && fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        settingsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSettings();
            }
        });
        orientationButton = findViewById(R.id.media_controller_change_orientation);
        if (orientationButton != null) {
            orientationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullscreen();
                }
            });
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(getContext());
        statusBarView.setLayoutParams(params);
    }

    public boolean isEnded() {
        return this.player != null && this.player.getPlaybackState() == Player.STATE_ENDED;
    }

    /**
     * Buffering while play is requested counts as playing, so the pause button stays shown.
     */
    public boolean isPlaying() {
        return this.player != null && this.player.getPlayWhenReady() && this.player.getPlaybackState() != Player.STATE_IDLE && this.player.getPlaybackState() != Player.STATE_ENDED;
    }

    /**
     * Attachment enables the update methods, so everything is redrawn here once.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        this.updateAll();
        if (orientationButton != null) {
            orientationButton.setVisibility(isPip() ? GONE : VISIBLE);
        }
    }

    /**
     * Cancelling both runnables here keeps ticks and auto-hide from running on a detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        this.removeCallbacks(this.updateProgressAction);
        this.removeCallbacks(this.hideAction);
    }

    /**
     * False with no player or an empty timeline; otherwise the current window's seekable flag.
     */
    protected final boolean isSeekable() {
        Timeline timeline = this.player != null ? this.player.getCurrentTimeline() : null;
        if (timeline != null && !timeline.isEmpty()) {
            timeline.getWindow(this.player.getCurrentWindowIndex(), this.window);
            return this.window.isSeekable;
        } else {
            return false;
        }
    }

    final boolean isPip() {
        return this.pip;
    }

    /**
     * Null restores the default dispatcher, so controlDispatcher is never null.
     */
    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = (ControlDispatcher) (controlDispatcher == null ? DEFAULT_CONTROL_DISPATCHER : controlDispatcher);
    }

    final void setPip(boolean pip) {
        this.pip = pip;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Moves the shared listener from the old player to the new one and redraws. Passing the
     * current player again does nothing, and null just unregisters.
     */
    public void setPlayer(Player player) {
        if (this.player != player) {
            if (this.player != null) {
                this.player.removeListener(this.playerEventListener);
            }

            this.player = player;
            if (player != null) {
                player.addListener(this.playerEventListener);
            }

            this.updateAll();
        }
    }

    /**
     * Stores the mode and changes the player's repeat mode only where it conflicts. Mode 0 turns
     * any repeat off, mode 1 turns repeat-all into repeat-one, and mode 2 turns repeat-one into
     * repeat-all; other combinations leave the player unchanged.
     */
    public void setRepeatToggleModes(int repeatToggleModes) {
        this.repeatToggleMode = repeatToggleModes;
        if (this.player != null) {
            int currentMode = this.player.getRepeatMode();
            // Toggle modes: 0 = none, 1 = repeat one, 2 = repeat all.
            if (repeatToggleModes == 0 && currentMode != Player.REPEAT_MODE_OFF) {
                this.controlDispatcher.dispatchSetRepeatMode(this.player, Player.REPEAT_MODE_OFF);
            } else if (repeatToggleModes == 1 && currentMode == Player.REPEAT_MODE_ALL) {
                this.controlDispatcher.dispatchSetRepeatMode(this.player, Player.REPEAT_MODE_ONE);
            } else if (repeatToggleModes == 2 && currentMode == Player.REPEAT_MODE_ONE) {
                this.controlDispatcher.dispatchSetRepeatMode(this.player, Player.REPEAT_MODE_ALL);
            }
        }

    }

    /**
     * Takes effect at the next scheduleHide; zero or less disables auto-hide.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    /**
     * Returns early when the layout has no orientation button. Otherwise settings are offered only
     * in landscape, and the status bar spacer follows the display rotation from ScreenUtils rather
     * than newConfig.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (orientationButton == null) {
            return;
        }
        settingsLayout.setVisibility(GONE);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationButton.setImageResource(R.drawable.icon_publisher_home_video_exit_fullscreen);
            settingsButton.setVisibility(VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationButton.setImageResource(R.drawable.icon_publisher_home_video_fullscreen);
            settingsButton.setVisibility(GONE);
        }
        int rotation = ScreenUtils.getRotation(getContext());
        if (ScreenUtils.isLandscape(rotation)) {
            statusBarView.setVisibility(VISIBLE);
        } else {
            statusBarView.setVisibility(GONE);
        }
    }

    public void setYtxControlViewListener(PlayerViewListener controlViewListener) {
        this.controlViewListener = controlViewListener;
    }

    final void setYtxPlayerManager(PlayerControl ytxPlayerManager) {
        this.ytxPlayerManager = ytxPlayerManager;
    }

    public boolean isScrubbing() {
        return this.scrubbing;
    }

    /**
     * Live here means the current window is dynamic; false with no player or an empty timeline.
     */
    public boolean isLive() {
        Timeline timeline = this.player != null ? this.player.getCurrentTimeline() : null;
        return timeline != null && !timeline.isEmpty() ? timeline.getWindow(this.player.getCurrentWindowIndex(), this.window).isDynamic : false;
    }

    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * Forwards player events to the update methods, which themselves skip work while the view is
     * hidden or detached.
     */
    private final class PlayerEventListener implements Player.EventListener {
        private PlayerEventListener() {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (error != null) {
                error.printStackTrace();
            }

            onPlaybackError();
        }

        /**
         * Every state change refreshes play/pause and progress, which also restarts or stops the
         * progress tick.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPause();
            updateProgress();
            if (playbackState == Player.STATE_ENDED) {
                onPlaybackEnded();
            }

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateNavigation();
            updateProgress();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            updateRepeatModeUi();
            updateNavigation();
        }

        /**
         * A new timeline can change both the available windows and the duration, so navigation and
         * progress are both redrawn.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateNavigation();
            updateProgress();
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
    }

    /**
     * Lets callers intercept player commands. Only dispatchSeekTo's result is read here: false
     * makes dispatchSeek refresh progress.
     */
    public interface ControlDispatcher {

        boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

        boolean dispatchSetRepeatMode(Player player, int repeatMode);

        boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);
    }
}
