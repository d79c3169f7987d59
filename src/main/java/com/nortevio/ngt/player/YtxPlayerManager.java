/*
 * Process-wide singleton that owns one ExoPlayer, shows it in the current YtxPlayerView and
 * forwards player events to a PlayerCallback when one is set. Callers set a media parameter, bind
 * a view with setPlayerView, then call play or start. On first use, play builds the player and DRM
 * manager, may first show a mobile-data warning dialog, and prepares a media source chosen by
 * content type whenever the source changed or the player is idle. Binding a new view releases the
 * player; release tears down the view, player, media parameter and media DRM.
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

public class YtxPlayerManager implements Player.EventListener, PlayerControl, PlayerActivityBinder.ActivityStateListener {
  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built instance.
   */
  private static volatile YtxPlayerManager instance;

  /**
   * Application context, so the long-lived singleton does not keep an activity alive; the dialog
   * uses the player view's context instead.
   */
  private Context appContext;
  // For user agent.
  private String userAgent = "ExoPlayerDemo";

  private EventLogger eventListener;
  private Handler handler = new Handler();

  private DefaultBandwidthMeter bandwidthMeter;
  /**
   * Built once with the bandwidth meter, so segment and progressive loads feed its bandwidth
   * estimate.
   */
  private DataSource.Factory dataSourceFactory;
  private SimpleExoPlayer player;
  /**
   * The DRM manager built with the player; the media sources use it (null: the default).
   */
  private DrmSessionManager drmSessionManager;
  /**
   * The media DRM instance handed to drmSessionManager; released together with the player.
   */
  private ExoMediaDrm mediaDrm;
  private YtxPlayerView playerView;
  private PlayerCallback playerCallback;
  private UriParam mediaParam;
  private CellularWarningDialog cellularDialog;
  private Uri uri;
  private int index = -1;//当前播放视图对应的位置
  /**
   * Set by setMediaParam and by behind-live-window errors; play then prepares a new media source
   * even when the player is not idle.
   */
  private boolean sourceChanged;
  private boolean showErrorToast = false;//默认不显示错误提示
  private String errorMessage = "视屏加载出错";
  /**
   * While this is true and the device is on mobile data, play shows the warning dialog instead of
   * playing. Confirming the dialog clears the flag, so the dialog is not shown again.
   */
  private boolean autoPlay = true;//是否自动播放

  private YtxPlayerManager(Context context) {
    appContext = context.getApplicationContext();
    eventListener = new EventLogger(null);
    bandwidthMeter = new DefaultBandwidthMeter();
    dataSourceFactory = buildDataSourceFactory(bandwidthMeter);
  }

  /**
   * Segments load through the metered dataSourceFactory; the manifest loads through a new factory
   * without a bandwidth meter.
   */
  private DashMediaSource buildDashSource() {
    return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
        buildDataSourceFactory(null)).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
  }

  /**
   * Returns a new DataSource factory.
   *
   * @param bandwidthMeter
   *     the bandwidth mete
   * @return a new DataSource factory
   */
  private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
    // The HTTP factory serves network URIs, while the default factory also handles local file,
    // asset and content URIs.
    return new DefaultDataSourceFactory(appContext, bandwidthMeter,
        buildHttpDataSourceFactory(bandwidthMeter));
  }

  /**
   * Returns null when the media parameter has no uuid, when the SDK is below 18, or when the DRM
   * scheme cannot be set up. Only the cases that have a uuid are logged, with the error string
   * chosen below.
   */
  private DrmSessionManager buildDrmManager() {
    DrmSessionManager drmSessionManager = null;
    // Without a uuid no DRM manager is built, and the media sources use their default.
    if (mediaParam.uuid != null) {
      String drmLicenseUrl = mediaParam.name;
      String[] keyRequestPropertiesArray = mediaParam.tags;
      int errorStringId = R.string.error_drm_unknown;
      if (Util.SDK_INT < 18) {
        errorStringId = R.string.error_drm_not_supported;
      } else {
        try {
          drmSessionManager = createDrmManager(mediaParam.uuid, drmLicenseUrl, keyRequestPropertiesArray);
        } catch (UnsupportedDrmException e) {
          errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme
              : R.string.error_drm_unknown;
        }
      }
      if (drmSessionManager == null) {
        Log.d("YtxPlayerManager", appContext.getString(errorStringId));
      }
    }
    return drmSessionManager;
  }

  private DrmSessionManager createDrmManager(UUID uuid, String licenseUrl,
                                                                   String[] keyRequestPropertiesArray)
      throws UnsupportedDrmException {
    HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
        buildHttpDataSourceFactory(null));
    if (keyRequestPropertiesArray != null) {
      // Tags are read as header name/value pairs. With an odd length the last name is dropped,
      // e.g. [A, 1, B] sets only A=1 because the loop stops at i < 2.
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
      }
    }
    // Kept in a field so release() can free it after the player.
    mediaDrm = FrameworkMediaDrm.newInstance(uuid);
    return new DefaultDrmSessionManager.Builder()
        .setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.AppManagedProvider(mediaDrm))
        .build(drmCallback);
  }

  private ProgressiveMediaSource buildExtractorSource() {
    return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
        .setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
  }

  private HlsMediaSource buildHlsSource() {
    return new HlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager)
        .createMediaSource(MediaItem.fromUri(uri));
  }

  /**
   * Returns a new HttpDataSource factory.
   *
   * @param bandwidthMeter
   *     the bandwidth meter
   * @return a new HttpDataSource factory
   */
  private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
    return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
  }

  /**
   * overrideExtension comes from mediaParam.sourceUrl. A dot is prepended so inferContentType
   * treats it as a file extension, e.g. "m3u8" becomes ".m3u8" and selects HLS. The source
   * builders read the uri field, not this parameter.
   */
  private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
    int type;
    if (TextUtils.isEmpty(overrideExtension)) {
      type = Util.inferContentType(uri);
    } else {
      overrideExtension = "." + overrideExtension;
      type = Util.inferContentType(overrideExtension);
    }
    switch (type) {
      case C.TYPE_DASH:
        return buildDashSource();
      case C.TYPE_SS:
        return buildSsSource();
      case C.TYPE_HLS:
        return buildHlsSource();
      case C.TYPE_OTHER:
        // RTMP URIs also infer as TYPE_OTHER, so the scheme decides between the RTMP source and
        // the default progressive source.
        if ("rtmp".equalsIgnoreCase(uri.getScheme())) {
          return buildRtmpSource();
        }
        return buildExtractorSource();
      default: {
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
  }

  /**
   * The bandwidth meter acts as the RTMP sources' transfer listener; no DRM manager is set on this
   * source.
   */
  private ProgressiveMediaSource buildRtmpSource() {
    return new ProgressiveMediaSource.Factory(new RtmpDataSourceFactory(
        bandwidthMeter), new DefaultExtractorsFactory())
        .createMediaSource(MediaItem.fromUri(uri));
  }

  private SsMediaSource buildSsSource() {
    return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory),
        buildDataSourceFactory(null)).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
  }

  /**
   * Only the first call's context is used; later contexts are ignored.
   */
  public static YtxPlayerManager getInstance(Context context) {
    if (instance == null) {
      synchronized (YtxPlayerManager.class) {
        if (instance == null) {
          instance = new YtxPlayerManager(context);
        }
      }
    }

    return instance;
  }

  /**
   * Only source errors qualify. The whole cause chain is searched because the
   * BehindLiveWindowException may be wrapped.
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

  /**
   * All four conditions must hold: autoPlay on, a view bound, a mobile network, and a view context
   * that is an Activity the dialog can attach to.
   */
  private boolean shouldShowCellularDialog() {
    return autoPlay && playerView != null && NetworkUtils.getNetworkType(appContext) == NetworkType.TYPE_MOBILE && playerView
        .getContext() instanceof Activity;
  }

  /**
   * The dialog is built once and reused until releaseView clears it. Confirming turns autoPlay off
   * before start, so the nested play passes the cellular check and plays.
   */
  private void showCellularDialog() {
    if (cellularDialog == null) {
      Context context = playerView.getContext();
      if (context instanceof Activity) {
        cellularDialog = new CellularWarningDialog(context);
        cellularDialog.setConfirmCallback(new CellularWarningDialog.ConfirmCallback() {
          @Override
          public void onConfirm() {
            //手动确定流量播放，之后继续播放不再弹出流量提示
            setAutoPlay(false);
            start();
          }

          @Override
          public void onCancel() {
            pause();
          }
        });
      }
    }
    if (cellularDialog != null) {
      cellularDialog.show();
    }
  }

  /**
   * Releases the current view's player before handing the player and index to
   * PlayerActivityBinder, which then reports activity changes back to this manager.
   */
  private void bindActivity(Activity activity) {
    if (playerView != null) {
      playerView.releasePlayer();
    }
    PlayerActivityBinder.getInstance().bindPlayer(activity, getPlayer(), index);
    PlayerActivityBinder.getInstance().setActivityStateListener(this);
  }

  /**
   * The dialog is cleared together with the view because it was created on that view's context.
   */
  public void releaseView() {
    if (playerView != null) {
      playerView.detachPlayerManager();
      playerView.releasePlayer();
      playerView = null;
      cellularDialog = null;
    }
  }

  @Override
  public void attachPlayerToView() {
    if (playerView != null) {
      playerView.setPlayer(player);
    }
  }

  /**
   * Only screen type 0 rebinds the player to the new activity; other types are ignored.
   */
  @Override
  public void onActivityChanged(Activity activity, int screenType) {
    if (screenType == 0) {
      bindActivity(activity);
    }
  }

  /**
   * Rebinding the same view at the same index is ignored. Otherwise the old view and the player
   * are released, so the next play builds a fresh player and attaches it to this view.
   */
  public void setPlayerView(YtxPlayerView playerView, int index) {
    if (this.index == index && this.playerView == playerView) {//防止重复播放的情况
      return;
    }
    this.index = index;

    //请注意，设置一个新的视图，会把当前的播放释放掉
    releaseView();//释放上一个视图的player
    this.playerView = playerView;
    this.playerView.setPlayerManager(this);
    if (player != null) {
      player.release();
      player = null;
    }
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    if (playerCallback != null) {
      playerCallback.onLoadingChanged(isLoading);
    }
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    // A behind-live-window error marks the source as changed, so start re-prepares it, but only
    // while playWhenReady is set. Otherwise the error is reported through the callback and the
    // optional toast, the same as for any other error.
    if (isBehindLiveWindow(e)) {
      sourceChanged = true;
      if (player.getPlayWhenReady()) {
        start();//自动重启播放
      } else {
        if (playerCallback != null) {
          playerCallback.onError();
        }
        if (showErrorToast) {
          Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
        }
      }
    } else {
      if (playerCallback != null) {
        playerCallback.onError();
      }
      if (showErrorToast) {
        Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if (playerCallback != null) {
      playerCallback.onBufferingChanged(playbackState == Player.STATE_BUFFERING);
      if (isPlaying()) {
        playerCallback.onPlaying();
      } else {
        playerCallback.onStop();
      }
      if (playbackState == Player.STATE_ENDED) {
        playerCallback.onComplete();
      }
    }
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

  }

  @Override
  public void onTimelineChanged(Timeline timeline, int reason) {
    if (playerCallback != null) {
      playerCallback
          .onDurationChanged(player == null ? 0 : player.getDuration());
    }
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

  }

  /**
   * Buffering counts as playing: the result is true only when playWhenReady is set and the state
   * is BUFFERING or READY.
   */
  public boolean isPlaying() {
    return player != null && player
        .getPlayWhenReady() && player
        .getPlaybackState() != Player.STATE_ENDED && player
        .getPlaybackState() != Player.STATE_IDLE;
  }

  /**
   * hasPlayWhenReady decides whether playback starts once ready; false prepares or resumes in a
   * paused state. Without a media parameter nothing happens.
   */
  public synchronized void play(boolean hasPlayWhenReady) {
    if (mediaParam == null) {
      return;
    }

    //如果应该弹出流量提示，则弹出
    if (shouldShowCellularDialog()) {
      showCellularDialog();
      return;
    }

    if (player == null) {
      AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
          new AdaptiveTrackSelection.Factory();

      DefaultTrackSelector trackSelector = new DefaultTrackSelector(appContext, videoTrackSelectionFactory);

      // The DRM manager must exist before buildMediaSource, since the source builders read this
      // field.
      drmSessionManager = buildDrmManager();
      player = new SimpleExoPlayer.Builder(appContext,
          new DefaultRenderersFactory(appContext)
              .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON))
          .setTrackSelector(trackSelector)
          .setBandwidthMeter(bandwidthMeter)
          .build();
      player.addListener(this);
      player.addAnalyticsListener(eventListener);

      if (playerView != null) {
        playerView.setPlayer(player);
      }
    }

    // Prepares when the media changed or the player is idle, which covers the first play and a
    // player stopped by an error. playWhenReady is set before prepare, so playback can start as
    // soon as the player is ready.
    if (sourceChanged || player.getPlaybackState() == Player.STATE_IDLE) {
      sourceChanged = false;

      MediaSource mediaSource = buildMediaSource(uri, mediaParam.sourceUrl);
      player.setPlayWhenReady(hasPlayWhenReady);
      player.prepare(mediaSource);
      if (playerCallback != null) {
        playerCallback.onPrepared();
      }
    } else if (player.getPlaybackState() == Player.STATE_ENDED) {
      player.seekTo(0);//重新播放的时候要跳到头部
      if (playerView != null) {
        playerView.updateControllerVisibility(true);
      }
      player.setPlayWhenReady(hasPlayWhenReady);
    } else {
      player.setPlayWhenReady(hasPlayWhenReady);
    }
  }

  /**
   * Releases in this order: the view, then the player with its listeners removed, then the media
   * DRM. mediaParam is cleared, so play does nothing until a new one is set.
   */
  public void release() {
    index = -1;
    mediaParam = null;
    releaseView();
    if (player != null) {
      player.removeListener(this);
      player.removeAnalyticsListener(eventListener);
      player.release();
      player = null;
    }
    if (null != mediaDrm) {
      mediaDrm.release();
      mediaDrm = null;
    }
  }

  @Override
  public synchronized void start() {
    play(true);
  }

  /**
   * Lets a list item release the shared player only when that item's index is the bound one; other
   * indexes leave it untouched.
   */
  public void releaseIfIndex(int index) {
    if (this.index != index) {
      return;
    }
    release();
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  /**
   * The same URI string as the current parameter is ignored and leaves sourceChanged unchanged; a
   * new URI marks the source as changed for the next play.
   */
  public synchronized void setMediaParam(UriParam mediaParam) {
    if (this.mediaParam != null && this.mediaParam.uri
        .equals(mediaParam.uri)) {
      Log.i("YtxPlayerManager", "----uri is same");
      return;
    }
    this.mediaParam = mediaParam;
    this.uri = Uri.parse(mediaParam.uri);
    this.sourceChanged = true;
  }

  public synchronized void setUri(String uri) {
    setMediaParam(UriParam.fromUri(uri));
  }

  @Override
  public void onSeekProcessed() {

  }

  /**
   * Keeps the player and its position and clears only playWhenReady, so start resumes where
   * playback stopped.
   */
  public void pause() {
    if (player != null) {
      player.setPlayWhenReady(false);
    }
  }
}
