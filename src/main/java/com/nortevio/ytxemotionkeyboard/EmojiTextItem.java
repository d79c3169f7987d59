/*
 * Plain mutable holder grouping an int kind, a text string and an int count.
 */
package com.nortevio.ytxemotionkeyboard;

public class EmojiTextItem {
  public int kind;
  public String text;
  public int count;

  public EmojiTextItem(int kind, String text, int count) {
    this.kind = kind;
    this.text = text;
    this.count = count;
  }
}
