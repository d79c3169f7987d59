package com.nortevio.mvp.framework.model;

/**
 * Model of the NB screens.
 */
public interface Model extends BaseModel {
}
