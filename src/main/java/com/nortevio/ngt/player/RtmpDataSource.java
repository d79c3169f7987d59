/*
 * Feeds an RTMP stream to ExoPlayer as a data source. open connects a new RTMP client and reports
 * the transfer start, read copies bytes and reports each count to transfer listeners, and close
 * reports the end and disconnects. read needs a prior successful open.
 */
package com.nortevio.ngt.player;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

import net.butterflytv.rtmp_client.RtmpClient;

public final class RtmpDataSource extends BaseDataSource {
  static {
    ExoPlayerLibraryInfo.registerModule("goog.exo.rtmp");
  }

  private RtmpClient rtmpClient;
  private Uri uri;

  public RtmpDataSource() {
    // true marks this as a network source for transfer listeners.
    super(true);
  }

  @Deprecated
  public RtmpDataSource(@Nullable TransferListener listener) {
    this();
    if (listener != null) {
      addTransferListener(listener);
    }
  }

  @Override
  public long open(DataSpec dataSpec) throws RtmpClient.RtmpIOException {
    transferInitializing(dataSpec);
    rtmpClient = new RtmpClient();
    rtmpClient.open(dataSpec.uri.toString(), false);
    uri = dataSpec.uri;
    transferStarted(dataSpec);
    // The stream length is unknown, so the loader reads until end of input.
    return C.LENGTH_UNSET;
  }

  @Override
  public void close() {
    // uri is set only after the connection opens, so transferEnded fires only for a transfer that
    // started; the client is closed either way.
    if (uri != null) {
      uri = null;
      transferEnded();
    }
    if (rtmpClient != null) {
      rtmpClient.close();
      rtmpClient = null;
    }
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    int read = rtmpClient.read(buffer, offset, readLength);
    if (read == C.RESULT_END_OF_INPUT) {
      return C.RESULT_END_OF_INPUT;
    }
    bytesTransferred(read);
    return read;
  }
}
