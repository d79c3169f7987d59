package com.mt.trader.app.module.webview;

import com.nortevio.domain.DomainUtil;
import com.sina.ggt.domain.config.PagePath;
import com.sina.ggt.domain.config.PageType;

/**
 * Address of an H5 page: its PageType's address in the current environment (ending in "#") followed by the
 * page's path.
 */
public final class PageUrlHelper {

    private PageUrlHelper() {
    }

    public static String getUrl(PageType type, PagePath path) {
        return DomainUtil.getPageUrl(type) + path.getPath();
    }
}
