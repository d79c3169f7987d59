package com.sina.ggt.domain.config;

/**
 * Paths of the H5 pages under a PageType's address (the part after its "#").
 * The tree does not hold the real paths: these are placeholders.
 */
public enum PagePath {
    /** followed by the encoded article url */
    INDIVIDUAL_NEWS("/news-detail?url="),
    /** followed by the announcement id */
    INDIVIDUAL_ANNOUCEMENT("/announcement-detail?id="),
    /** followed by "/" and the stock code */
    EXAMINE_STOCK("/examine"),
    MARKET_SALE("/market-sale");

    private final String path;

    PagePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
