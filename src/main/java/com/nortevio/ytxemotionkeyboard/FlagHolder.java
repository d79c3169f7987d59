package com.nortevio.ytxemotionkeyboard;

/**
 * Mutable holder wrapping one public boolean, set by its constructor.
 */
public class FlagHolder {
  public boolean enabled;

  public FlagHolder(boolean enabled) {
    this.enabled = enabled;
  }
}
