package com.nortevio.mvp.framework.view;

/**
 * Marker for the view side of a presenter (an Activity, a Fragment or any view holder).
 */
public interface BaseView {
}
