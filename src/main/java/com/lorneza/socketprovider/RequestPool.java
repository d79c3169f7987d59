package com.lorneza.socketprovider;

import com.lorneza.data.Stock;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stock types (Stock.getType(): 0 HS, 1 HK, 2 US, ...) whose real-time quotes the account
 * may receive. Other stocks are requested with the "DELAY_" market. Empty until the first
 * isAllowed call, so every stock starts as delayed.
 */
public class RequestPool {
    private volatile Set<Integer> allowedTypes = Collections.emptySet();

    /**
     * Takes the types the account permits now. Returns false when a type permitted before is no
     * longer among them, i.e. the account lost access.
     */
    public synchronized boolean isAllowed(List<Integer> types) {
        Set<Integer> next = new HashSet<>();
        if (types != null) {
            next.addAll(types);
        }
        boolean keepsAll = next.containsAll(allowedTypes);
        allowedTypes = Collections.unmodifiableSet(next);
        return keepsAll;
    }

    public boolean isPooled(Stock stock) {
        return stock != null && allowedTypes.contains(stock.getType());
    }
}
