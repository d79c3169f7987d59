/*
 * Creates a fresh RTMP data source for each request, each registered with the same optional
 * transfer listener; a null listener registers none.
 */
package com.nortevio.ngt.player;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class RtmpDataSourceFactory implements DataSource.Factory {

  @Nullable
  private final TransferListener listener;

  public RtmpDataSourceFactory(@Nullable TransferListener listener) {
    this.listener = listener;
  }

  @Override
  public DataSource createDataSource() {
    return new RtmpDataSource(listener);
  }
}
