/*
 * Lets a caller add production and test address entries through ServerConfig.register.
 */
package com.sina.ggt.domain.config;

import com.nortevio.domain.ServDomainType;

import java.util.Map;

public interface ServConfigProvider {
    Map<ServDomainType,String > getProConfig();
    Map<ServDomainType,String > getTestConfig();
}
