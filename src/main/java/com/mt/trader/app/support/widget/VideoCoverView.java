/*
 * Overlay on a video player that shows a play/pause button, an optional full-screen title, and an
 * error panel used both for load failures and for the mobile-data warning. A separately supplied
 * control view does the actual play and pause, and the cover registers itself as that view's
 * listener. An ExoPlayer listener is added when a player is bound and removed on release. Play
 * requests go through `checkNetworkState`, which shows the load error when offline, may show the
 * warning off Wi-Fi, and otherwise plays directly or hands off to a CoverPlayListener. While the
 * cover is attached, EventBus network events can pause playback and raise the warning.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevio.ngt.player.BaseControlView;
import com.nortevio.ngt.player.PlayerViewListener;
import com.nortevio.ngt.player.YtxPlayerView;
import com.nortevio.support.core.utils.NetworkType;
import com.nortevio.support.core.utils.NetworkUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mt.trader.app.R;
import com.mt.trader.app.events.EmptyEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class VideoCoverView extends FrameLayout implements View.OnClickListener, PlayerViewListener, YtxPlayerView.PlayerBindListener {
    private ImageView playPauseButton;
    private TextView fullScreenTitle;
    private ViewGroup errorLayout;
    private TextView messageText;
    private TextView actionText;
    private TextView continueText;
    /**
     * Set through `setControlView`. `onClick` and the player listener call it without a null
     * check, so it must be set before clicks or player events arrive.
     */
    private BaseControlView controlView;
    private SimpleExoPlayer player;
    /**
     * Created once in `initView`, so the same instance is added on bind and removed on release.
     */
    private PlayerEventAdapter playerEventListener;
    /**
     * When true, the play button stays hidden, the title is shown, and touches the cover does not
     * consume are forwarded to playerView.
     */
    private boolean fullScreen;
    private CoverPlayListener coverPlayListener;
    /**
     * Cleared on detach, so touch forwarding stops until `setPlayerView` is called again.
     */
    private YtxPlayerView playerView;

    public VideoCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * `fullScreen` is set before `initView` so the inflated button and title get the right initial
     * visibility.
     */
    public VideoCoverView(@NonNull Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
        initView(context);
    }

    private void initPlayerListener() {
        playerEventListener = new PlayerEventAdapter() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                showLoadError();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The icon follows the control view's playing state, not `playWhenReady`.
                setPlayBtnState(controlView.isPlaying());
                switch (playbackState) {
                    // Ended hides the control view. Buffering or ready means playback is under
                    // way, so the play button and any error panel are hidden.
                    case Player.STATE_ENDED:
                        controlView.setVisibility(View.GONE);
                        break;
                    case Player.STATE_BUFFERING:
                    case Player.STATE_READY:
                        setPlayOrPauseBtnVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        // The callback's flag drives visibility: true shows the play button and false hides it,
        // though a full-screen cover keeps the button hidden regardless. Only a full-screen cover
        // shows or hides its title here.
        int visibility = fullscreen ? View.VISIBLE : View.GONE;
        setPlayOrPauseBtnVisibility(visibility);
        if (this.fullScreen) {
            fullScreenTitle.setVisibility(visibility);
        }
        if (coverPlayListener != null) {
            coverPlayListener.onCoverVisibilityChanged(fullscreen);
        }
    }

    @Override
    public void onBrightnessChanged(int percent) {

    }

    @Override
    public void onPlayerBound(SimpleExoPlayer player) {
        this.player = player;
        // Pairs with the removal in `onPlayerReleased`.
        player.addListener(playerEventListener);
        setPlayBtnState(controlView.isPlaying());
        setPlayOrPauseBtnVisibility(View.GONE);
    }

    @Override
    public void onPlayerReleased() {
        hideErrorLayout();
        // The icon goes back to play. The null check covers a release that had no prior bind.
        playPauseButton.setImageResource(R.drawable.icon_publisher_home_video_play_big);
        if (player != null) {
            player.removeListener(playerEventListener);
            player = null;
        }
    }

    /**
     * In full screen, touches the cover does not consume are passed on to the player view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!fullScreen) {
            return super.dispatchTouchEvent(event);
        }
        if (!super.dispatchTouchEvent(event) && playerView != null) {
            playerView.dispatchTouchEvent(event);
        }
        // Returning true claims the whole gesture, so later events keep reaching this cover.
        // Events that the cover's children do not consume are forwarded to playerView when it is set.
        return true;
    }

    /**
     * The shared flag changes only while the panel shows the Wi-Fi warning text, so the retry on
     * the load-error panel leaves it alone. `tv_action` passes false and `tv_continue` passes
     * true.
     */
    private void applyWifiWarningChoice(boolean playingWhenWarning) {
        String wifiWarningMessage = getContext().getString(R.string.live_without_wifi);
        if (messageText.getText().toString().equals(wifiWarningMessage)) {
            MobilePlayPermission.setMobilePlayAllowed(playingWhenWarning);
        }
    }

    private void resetControls() {
        controlView.hide();
        setPlayOrPauseBtnVisibility(View.GONE);
    }

    private void initView(@NonNull Context context) {
        // Inflates into this view; every field looked up below comes from this layout, so this
        // must run first.
        LayoutInflater.from(context).inflate(R.layout.layout_chief_video_cover, this, true);
        playPauseButton = findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);
        if (fullScreen) {
            playPauseButton.setVisibility(View.GONE);
        }
        fullScreenTitle = findViewById(R.id.tv_full_screen_title);
        fullScreenTitle.setOnClickListener(this);
        errorLayout = findViewById(R.id.rl_error_layout);
        messageText = findViewById(R.id.tv_message);
        actionText = findViewById(R.id.tv_action);
        continueText = findViewById(R.id.tv_continue);
        actionText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        // Only the full-screen cover shows the title.
        if (fullScreen) {
            fullScreenTitle.setVisibility(VISIBLE);
        } else {
            fullScreenTitle.setVisibility(GONE);
        }
        // Created here so the listener exists before `onPlayerBound` adds it.
        initPlayerListener();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // No branch returns early, so the matching exit call always runs.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Hides the panel, clears the flag if the warning was showing, then rechecks the
            // network. With the flag false, a non-Wi-Fi network now plays directly; on the
            // load-error panel this acts as a retry.
            case R.id.tv_action:
                hideErrorLayout();
                applyWifiWarningChoice(false);
                checkNetworkState();
                break;
            // Pauses if playing, hides the panel, and sets the flag if the warning was showing, so
            // the next play off Wi-Fi shows the warning again.
            case R.id.tv_continue:
                if (controlView.isPlaying()) {
                    controlView.pause();
                }
                hideErrorLayout();
                applyWifiWarningChoice(true);
                break;
            case R.id.btn_play_pause:
            case R.id.rl_video_cover:
                // Toggles: pauses when playing, otherwise goes through the network check before
                // playing.
                if (controlView.isPlaying()) {
                    controlView.pause();
                } else {
                    checkNetworkState();
                }
                break;
            case R.id.tv_full_screen_title:
                if (coverPlayListener != null) {
                    coverPlayListener.onFullScreenClicked();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Without a CoverPlayListener the control view plays directly; with one, the listener decides
     * how playback starts.
     */
    private void requestPlay() {
        if (coverPlayListener == null) {
            controlView.play();
        } else {
            coverPlayListener.onPlayRequested();
        }
    }

    /**
     * Any error panel also hides the controls and the play button; `hideErrorLayout` brings the
     * button back.
     */
    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        resetControls();
    }

    private void showLoadError() {
        messageText.setText(R.string.live_load_error);
        actionText.setText(R.string.click_to_retry);
        continueText.setVisibility(View.GONE);
        showErrorLayout();
    }

    private void showWifiWarning() {
        // `applyWifiWarningChoice` compares against this text to recognise the warning panel. The
        // continue button appears only here.
        messageText.setText(R.string.live_without_wifi);
        actionText.setText(R.string.live_continue_watch);
        continueText.setVisibility(View.VISIBLE);
        showErrorLayout();
    }

    private void setPlayOrPauseBtnVisibility(int visibility) {
        if (playPauseButton == null) {
            return;
        }
        // On a full-screen cover the requested visibility is ignored and the button stays hidden.
        if (fullScreen) {
            playPauseButton.setVisibility(View.GONE);
        } else {
            playPauseButton.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so `networkChangeEvent` only runs for attached covers.
        // EventBus rejects registering the same subscriber twice, so the two calls must stay
        // matched.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        hideErrorLayout();
        playerView = null;
    }

    public void setControlView(BaseControlView controlView) {
        this.controlView = controlView;
        // The cover listens to the control view, which starts hidden.
        this.controlView.setYtxControlViewListener(this);
        this.controlView.setVisibility(View.GONE);
        hideErrorLayout();
    }

    public void setPlayerView(YtxPlayerView playerView) {
        this.playerView = playerView;
    }

    public void hideErrorLayout() {
        if (errorLayout == null) {
            return;
        }
        errorLayout.setVisibility(GONE);
        setPlayOrPauseBtnVisibility(View.VISIBLE);
    }

    /**
     * Returns early until a control view is set. Offline shows the load error, and Wi-Fi plays.
     * Any other network plays when the flag is false and shows the warning when it is true, which
     * is its initial value.
     */
    public void checkNetworkState() {
        if (controlView == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showLoadError();
            return;
        }
        if (NetworkUtils.getNetworkType(getContext()) != NetworkType.TYPE_WIFI) {
            if (!MobilePlayPermission.isMobilePlayAllowed()) {
                requestPlay();
            } else {
                showWifiWarning();
            }
        } else {
            requestPlay();
        }
    }

    @Subscribe
    public void networkChangeEvent(EmptyEvent event) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (NetworkUtils.getNetworkType(getContext()) != NetworkType.TYPE_WIFI && MobilePlayPermission.isMobilePlayAllowed()) {
            if (controlView != null) {
                controlView.pause();
                showWifiWarning();
            }
        }
    }

    public void setCoverPlayListener(CoverPlayListener listener) {
        coverPlayListener = listener;
    }

    public void setFullScreenTitle(String title) {
        fullScreenTitle.setText(title);
    }

    public void setFullScreenCover(boolean playerFullScreen) {
        // Turning full screen on hides the button at once. Turning it off does not show the button
        // again; the next visibility change does.
        fullScreen = playerFullScreen;
        if (playPauseButton != null && fullScreen) {
            playPauseButton.setVisibility(View.GONE);
        }
    }

    public static class MobilePlayPermission {
        /**
         * Static, so every cover in the process shares it. It starts as true, so the first play
         * off Wi-Fi shows the warning.
         */
        private static boolean mobilePlayAllowed = true;


        public static boolean isMobilePlayAllowed() {
            return mobilePlayAllowed;
        }

        public static void setMobilePlayAllowed(boolean allowed) {
            mobilePlayAllowed = allowed;
        }
    }

    /**
     * Changes only the icon; visibility is handled by `setPlayOrPauseBtnVisibility`.
     */
    public void setPlayBtnState(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.icon_publisher_home_video_pause_big);
        } else {
            playPauseButton.setImageResource(R.drawable.icon_publisher_home_video_play_big);
        }
    }

    /**
     * When set, it takes over play requests and hears title clicks and cover visibility changes.
     */
    public interface CoverPlayListener {

        void onPlayRequested();

        void onFullScreenClicked();

        void onCoverVisibilityChanged(boolean showing);
    }

}
