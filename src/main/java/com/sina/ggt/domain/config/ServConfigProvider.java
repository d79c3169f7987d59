package com.sina.ggt.domain.config;

import com.nortevio.domain.BankSelectEvent;

import java.util.Map;

/**
 * Registered entries overwrite same-key entries in ServerConfig, and the production map feeds both
 * PRODUCT and UAT.
 */
public interface ServConfigProvider {
    /**
     * Called twice per registration, once for PRODUCT and once for UAT. Returning null makes
     * registration throw.
     */
    Map<BankSelectEvent,String > getProConfig();
    Map<BankSelectEvent,String > getTestConfig();
}
