/*
 * Answers the framework's server-domain request with the shared ServerConfig table chosen by the
 * domain string, ignoring the context argument.
 */
package com.sina.ggt.domain.config;

import android.content.Context;

import com.nortevio.domain.ServDomainType;
import com.nortevio.domain.ServDomainFactory;

import java.util.Map;

public class ServerFactory extends ServDomainFactory<String>{


    @Override
    public Map<ServDomainType, String> getDomain(Context activity, String domain) {
        return ServerConfig.getDomain(domain);
    }




}
