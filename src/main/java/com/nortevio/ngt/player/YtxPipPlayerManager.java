/*
 * Wraps one lazily built SimpleExoPlayer for a YtxPlayerView and forwards its events to a
 * PlayerCallback. setVideoUri stores the address and marks a prepare as needed. startPlayback then
 * builds the player, track selector and optional DRM manager on first use, picks a DASH,
 * SmoothStreaming, HLS, RTMP or progressive source from the content type, and prepares it. On a
 * mobile network with autoPlay on and an Activity-backed view, playback first waits for the
 * cellular warning dialog. release frees the player and the media DRM and detaches the view.
 */
package com.nortevio.ngt.player;

import com.nortevio.support.core.utils.NetworkType;
import com.nortevio.support.core.utils.NetworkUtils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.util.UUID;

public class YtxPipPlayerManager implements Player.EventListener, PlayerControl {
    /**
     * Sent as the user agent of every HTTP data source built here, including the DRM license
     * requests.
     */
    private String TAG = "ExoPlayerDemo";
    private Context context;
    private Handler handler = new Handler();
    // 主要用来暂时日志
    private EventLogger eventLogger = new EventLogger(null);

    private SimpleExoPlayer player;
    /**
     * The DRM manager built with the player; the media sources use it (null: the default).
     */
    private DrmSessionManager drmSessionManager;
    /**
     * The media DRM instance handed to drmSessionManager; released together with the player.
     */
    private ExoMediaDrm mediaDrm;
    /**
     * Parsed from uriParam.uri; while it is null startPlayback does nothing, so setVideoUri must
     * come first.
     */
    private Uri uri;
    /**
     * Set by setVideoUri and by behind-live-window errors; it makes the next startPlayback build
     * and prepare a fresh media source even on a player that is not idle.
     */
    private boolean prepareNeeded;
    /**
     * Shared by the player and the default data source factory, so the player's bandwidth estimate
     * sees the media downloads.
     */
    private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory dataSourceFactory;
    /**
     * 视频的播放地址
     */
    private UriParam uriParam;

    private YtxPlayerView playerView;
    /**
     * While true, a mobile network makes startPlayback show the cellular dialog instead of
     * playing; confirming the dialog sets it to false so the retried start goes through.
     */
    private boolean autoPlay = true;
    /**
     * When true, each reported error also shows errorMessage as a short toast.
     */
    private boolean showErrorToast = false;
    private String errorMessage = "视屏加载出错";

    private PlayerCallback playerListener;


    public YtxPipPlayerManager(Context context) {
        // The application context is kept here; the dialog instead uses the view's context, which
        // must be an Activity.
        this.context = context.getApplicationContext();

        dataSourceFactory = buildDataSourceFactory(bandwidthMeter);
    }


    /**
     * Built lazily for the current view and cleared by detachPlayerView, so a new view gets a
     * dialog on its own context.
     */
    private CellularWarningDialog cellularDialog;


    @Override
    public void onLoadingChanged(boolean isLoading) {


        if (playerListener != null) playerListener.onLoadingChanged(isLoading);
    }

    /**
     * "真正开始播放" 包括了 playWhenReady 和 playbackState 两个纬度
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Every state change reports buffering, then onPlaying or onStop depending on isPlaying;
        // at STATE_ENDED isPlaying is false, so the callback gets onStop followed by onComplete.
        if (playerListener != null) {
            playerListener.onBufferingChanged(playbackState == Player.STATE_BUFFERING);
            if (!isPlaying()) {
                playerListener.onStop();
            } else {
                playerListener.onPlaying();
            }

            if (playbackState == Player.STATE_ENDED) {
                playerListener.onComplete();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // ExoPlayer reports C.TIME_UNSET as the duration while it is unknown; 0 is sent only when
        // there is no player.
        if (playerListener != null) playerListener.onDurationChanged(player == null ? 0 : player.getDuration());

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (isBehindLiveWindow(error)) {
            // Forces the next startPlayback to prepare the source again instead of only resuming
            // the failed player.
            prepareNeeded = true;

            // A player that was meant to play is restarted at once; otherwise the error goes to
            // the callback and the optional toast like any other error.
            if (player.getPlayWhenReady()) {

                start();
            } else {
                if (playerListener != null) playerListener.onError();
                if (showErrorToast) Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (playerListener != null) playerListener.onError();
            if (showErrorToast) Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }


    private void showOrientationDialog() {
        if (cellularDialog == null) {
            Context context = playerView.getContext();
            if (context instanceof Activity) {
                cellularDialog = new CellularWarningDialog(context);
                // Confirm turns autoPlay off before start(), otherwise canShowOrientationDialog
                // would still be true and start would only reopen this dialog; cancel leaves
                // playback paused.
                cellularDialog.setConfirmCallback(new CellularWarningDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        setAutoPlay(false);
                        start();
                    }

                    @Override
                    public void onCancel() {
                        pausePlayback();
                    }
                });

            }
        }
        if (null != cellularDialog) {
            cellularDialog.show();
        }
    }

    @Override
    public void onActivityChanged(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public boolean isPlaying() {
        // Counts only BUFFERING or READY with playWhenReady set, so a stall while buffering still
        // reports as playing.
        return player != null
            && player.getPlayWhenReady() && player.getPlaybackState() !=
            Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED;
    }


    public void setPlayerView(YtxPlayerView playerView) {
        // Switching to a different view first unbinds the old one, which also drops the dialog;
        // passing the same view skips that. The player is attached only if it already exists, and
        // startPlayback calls this again once it creates one.
        if (this.playerView != playerView) detachPlayerView();
        this.playerView = playerView;
        playerView.setPlayerManager(this);

        if (null != player) {
            playerView.setPlayer(player);
        }
    }

    /**
     * Walks the whole cause chain of a source error, since the BehindLiveWindowException may be
     * wrapped inside other exceptions.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }




    public synchronized void startPlayback(boolean playWhenReady) {

        if (uri == null) {
            return;
        }

        // In this branch nothing is built or prepared; playback starts only if the user confirms
        // the dialog.
        if (canShowOrientationDialog()) {
            showOrientationDialog();
        } else {
            if (player == null) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();

                DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);

                // Built only when the player is created, from the uriParam set at that time; null
                // leaves the media sources on their default DRM manager.
                drmSessionManager = buildDrmSessionManager();
                player = new SimpleExoPlayer.Builder(context,
                    new DefaultRenderersFactory(context)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON))
                    .setTrackSelector(trackSelector)
                    .setBandwidthMeter(bandwidthMeter)
                    .build();

                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);


                player.addListener(this);
                player.addAnalyticsListener(eventLogger);


                if (null != playerView) {
                    playerView.setResizeMode(3);
                    setPlayerView(playerView);
                }
            }

            // A new player is idle, and so is one after an error, so both get prepared; otherwise
            // only playWhenReady changes, which resumes or pauses the loaded media.
            if (prepareNeeded
                || player.getPlaybackState() == Player.STATE_IDLE) {
                prepareNeeded = false;

                // uriParam.sourceUrl is passed as the override extension that buildMediaSource
                // uses in place of the URI's own.
                MediaSource videoSource = buildMediaSource(uri, uriParam.sourceUrl);

                // Set before prepare so that, when playWhenReady is true, the player starts as
                // soon as it is ready.
                player.setPlayWhenReady(playWhenReady);

                player.prepare(videoSource);

                if (playerListener != null) playerListener.onPrepared();
            } else {

                player.setPlayWhenReady(playWhenReady);
            }
        }
    }

    public void release() {
        // The view is unbound first, then the listeners are removed so no more callbacks reach
        // this manager; mediaDrm is released only after the player that used it.
        detachPlayerView();
        if (null != player) {
            player.removeListener(this);
            player.removeAnalyticsListener(eventLogger);
            player.release();
            // With player null the next startPlayback builds a new player, which is idle and
            // therefore gets prepared again.
            player = null;
        }
        if (null != mediaDrm) {
            mediaDrm.release();
            mediaDrm = null;
        }
    }


    public void seekTo(long seek) {
        if (player != null) {
            // Seeks within the current window; the position is in milliseconds.
            player.seekTo(player.getCurrentWindowIndex(), seek);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public synchronized void start() {
        startPlayback(true/* playWhenReady */);
    }

    public synchronized void setVideoUri(UriParam uriParam) {


        // An unchanged address string is ignored, so prepareNeeded stays as it was and the current
        // source keeps playing.
        if (this.uriParam != null && this.uriParam.uri.equals(uriParam.uri)) {
            android.util.Log.i("YtxPlayerManager", "----uri is same");
            return;
        }

        this.uriParam = uriParam;
        this.uri = Uri.parse(uriParam.uri);

        // Nothing is loaded here; the new source is built on the next startPlayback.
        prepareNeeded = true;
    }




    public void pausePlayback() {
        if (null != player) {
            // The player keeps its source and state, so a later start() only resumes it without
            // preparing again.
            player.setPlayWhenReady(false);
        }
    }


    public void detachPlayerView() {
        if (null != playerView) {
            // Unbinds the view from this manager and from its player; clearing cellularDialog ties
            // the dialog's lifetime to this view.
            playerView.detachPlayerManager();
            playerView.releasePlayer();

            playerView = null;


            cellularDialog = null;
        }
    }


    private boolean canShowOrientationDialog() {
        // All four must hold: autoPlay on, a view attached, a mobile network, and a view context
        // that is an Activity, since the dialog needs one.
        return autoPlay && playerView != null
            && NetworkUtils.getNetworkType(context) == NetworkType.TYPE_MOBILE && playerView.getContext() instanceof Activity;
    }



    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        // An override of "m3u8" is tested as ".m3u8" and gives C.TYPE_HLS; with no override the
        // URI itself decides.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util
            .inferContentType(".".concat(overrideExtension));
        switch (type) {
            case C.TYPE_SS:
                return buildSsMediaSource();
            case C.TYPE_DASH:
                return buildDashMediaSource();
            case C.TYPE_HLS:
                return buildHlsMediaSource();
            // TYPE_OTHER covers plain files and rtmp streams; the rtmp source reads through
            // RtmpDataSourceFactory with the shared bandwidth meter and is given no DRM manager.
            case C.TYPE_OTHER:
                // rtmp 流使用自定义的数据源
                if ("rtmp".equalsIgnoreCase(uri.getScheme())) {
                    return buildRtmpMediaSource();
                } else {
                    return buildExtractorMediaSource();
                }
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }


    }

    private DrmSessionManager buildDrmSessionManager() {
        // Without a scheme UUID no DRM is used. Otherwise uriParam.name is the license URL and
        // uriParam.tags the key request properties, and any failure leaves null and logs the
        // string resource for the reason.
        if (uriParam.uuid == null) {
            return null;
        }

        int errorStringId = R.string.error_drm_unknown;

        DrmSessionManager drmSessionManager = null;

        // Framework MediaDrm needs API 18 or higher; below that only the not-supported message is
        // logged.
        if (Util.SDK_INT >= 18) {
            try {
                drmSessionManager = createDrmSessionManager(
                /* drmSchemeUuid */ uriParam.uuid,

                /* drmLicenseUrl */ uriParam.name,

                /* drmKeyRequestProperties */ uriParam.tags);
            } catch (UnsupportedDrmException e) {
                errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme
                    : R.string.error_drm_unknown;
            }
        } else {
            errorStringId = R.string.error_drm_not_supported;
        }

        if (null == drmSessionManager) {

            Log.d("YtxPlayerManager", context.getString(errorStringId));
        }

        return drmSessionManager;
    }

    private DrmSessionManager createDrmSessionManager(UUID uuid,
                            String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
            buildHttpDataSourceFactory(null /* bandwidthMeter */));

        if (keyRequestPropertiesArray != null) {
            // Entries are taken as name/value pairs and an odd last entry is skipped, so
            // ["A","1","B"] sets only A to 1.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                    keyRequestPropertiesArray[i + 1]);
            }
        }

        // Kept in the field so that release() can free it after the player.
        mediaDrm = FrameworkMediaDrm.newInstance(uuid);
        return new DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.AppManagedProvider(mediaDrm))
            .build(drmCallback);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves file, asset and content URIs itself and hands http(s) to
        // the HTTP factory; a null meter means those transfers are not reported.
        return new DefaultDataSourceFactory(context, bandwidthMeter,
            buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(TAG, bandwidthMeter);
    }

    private DashMediaSource buildDashMediaSource() {
        // Manifests load through a factory with no bandwidth meter, so only segment downloads
        // reach the estimate.
        return new DashMediaSource.Factory(
            /* DashChunkSource.Factory */ new DefaultDashChunkSource.Factory(dataSourceFactory),

            /* manifestDataSourceFactory */ buildDataSourceFactory(null
            /* bandwidthMeter */))
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(MediaItem.fromUri(uri));
    }

    private SsMediaSource buildSsMediaSource() {
        return new SsMediaSource.Factory(
            /* ChunkSourceFactory chunkSourceFactory */
            new DefaultSsChunkSource.Factory(dataSourceFactory),

            /* manifestDataSourceFactory */ buildDataSourceFactory(null
            /* bandwidthMeter */))
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * HLS loads both playlists and segments through the shared factory, so both reach the
     * bandwidth meter.
     */
    private HlsMediaSource buildHlsMediaSource() {
        return new HlsMediaSource.Factory(
            /* dataSourceFactory */ dataSourceFactory)
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(MediaItem.fromUri(uri));
    }

    private ProgressiveMediaSource buildRtmpMediaSource() {
        return new ProgressiveMediaSource.Factory(
            /* dataSourceFactory */ new RtmpDataSourceFactory(
            bandwidthMeter),

            /* extractorsFactory */ new DefaultExtractorsFactory())
            .createMediaSource(MediaItem.fromUri(uri));
    }

    private ProgressiveMediaSource buildExtractorMediaSource() {
        return new ProgressiveMediaSource.Factory(
            /* dataSourceFactory */ dataSourceFactory,

            /* extractorsFactory */new DefaultExtractorsFactory())
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(MediaItem.fromUri(uri));
    }


}
