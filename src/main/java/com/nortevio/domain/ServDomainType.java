package com.nortevio.domain;

/**
 * Key of a server address (the server types of the app).
 */
public interface ServDomainType {
    String name();
}
