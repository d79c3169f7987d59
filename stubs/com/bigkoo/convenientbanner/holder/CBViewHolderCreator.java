/*
 * Stands in for ConvenientBanner (com.bigkoo.convenientbanner.holder.CBViewHolderCreator): makes a Holder per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
