/*
 * A size-capped map that evicts keys in the order they were first stored. put records each new key
 * in a deque and, once the map is full, removes the oldest recorded keys before inserting. get
 * does not change that order.
 */
package com.nortevio.stock.chart.util;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class BoundedCache<K, V> {
    private int capacity;
    private ConcurrentMap<K, V> cache;
    private ArrayDeque<K> order;

    public BoundedCache(int capacity) {
        this.capacity = capacity;
        cache = new ConcurrentHashMap<K, V>();
        order = new ArrayDeque<K>();
    }

    public void clear() {
        cache.clear();
        order.clear();
    }

    public V get(K k) {
        return cache.get(k);
    }

    public V put(K k, V v) {
        V existing = this.cache.get(k);
        if (existing != null) {
            return existing;
        }
        // Evicts until there is room; for example, with capacity 2 holding a and b, putting c
        // first removes a.
        while (this.cache.size() >= capacity) {
            K key = this.order.pollFirst();
            if (key != null) {
                this.cache.remove(key);
            }
        }
        this.order.offerLast(k);
        // An existing key keeps its old value, and that value is returned.
        V res = this.cache.putIfAbsent(k, v);
        if (res != null) {
            return res;
        }
        return v;
    }

}
