/*
 * Receives playback events from the player manager: preparation, buffering, loading, duration,
 * playing, completion, errors and stops.
 */
package com.nortevio.ngt.player;

public interface PlayerCallback {
  void onPrepared();
  void onBufferingChanged(boolean isBuffering);

  void onLoadingChanged(boolean isLoading);

  void onDurationChanged(long duration);

  void onPlaying();

  void onComplete();

  void onError();

  void onStop();
}
