package com.nortevio.appframework;

/**
 * Marks a class whose names must survive code shrinking (for example, classes read by reflection
 * or serialised by field name).
 */
public interface INoproguard {
}
