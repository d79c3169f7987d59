package com.nortevio.mvp.framework.model;

/**
 * Marker for the data side of a presenter.
 */
public interface BaseModel {
}
