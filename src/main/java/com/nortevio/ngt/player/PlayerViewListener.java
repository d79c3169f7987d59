/*
 * Listener for a player view's brightness, controls-visibility and full-screen changes.
 */
package com.nortevio.ngt.player;

public interface PlayerViewListener {
  void onBrightnessChanged(int brightness);

  void onControlsVisibilityChanged(boolean isVisible);

  void onFullScreenChanged(boolean fullScreen);
}
