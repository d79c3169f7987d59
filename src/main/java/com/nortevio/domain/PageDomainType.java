package com.nortevio.domain;

/**
 * Key of an H5 page address (the page types of the app).
 */
public interface PageDomainType {
    String name();
}
