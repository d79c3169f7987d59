/*
 * Holds a tag and an interceptor object in public mutable fields, and reports the fixed name
 * "common" for every instance.
 */
package com.sina.ggt.domain.config;

import com.nortevio.domain.ServDomainType;

public class BaseServDomainType implements ServDomainType {
    public String tag;
    public Object interceptor;
   public BaseServDomainType(String tag, Object interceptor) {
        this.tag = tag;
        this.interceptor = interceptor;
    }

    @Override
    public String name() {
        return "common";
    }
}
