/*
 * Supplies page domain maps to the domain framework by handing the requested domain string to
 * PageConfig and returning its result.
 */
package com.sina.ggt.domain.config;

import android.content.Context;

import com.nortevio.domain.DomainFactory;
import com.nortevio.domain.PageDomainType;

import java.util.Map;

public class PageFactory extends DomainFactory<String>{

    @Override
    public Map<PageDomainType, String> getDomain(Context activity, String domain) {
        return PageConfig.getDomain(domain);
    }
}
