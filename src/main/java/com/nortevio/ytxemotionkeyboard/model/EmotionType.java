package com.nortevio.ytxemotionkeyboard.model;

/**
 * Kind of key picked on the emotion panel: an emoji to insert, or the delete key.
 */
public enum EmotionType {
    EMOJI,
    DELATE
}
