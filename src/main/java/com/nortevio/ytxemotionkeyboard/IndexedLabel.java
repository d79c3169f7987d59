package com.nortevio.ytxemotionkeyboard;

/**
 * Mutable holder pairing a public int index with a string label.
 */
public class IndexedLabel {
  public int index;
  public String label;

  public IndexedLabel(int index, String label) {
    this.index = index;
    this.label = label;
  }
}
