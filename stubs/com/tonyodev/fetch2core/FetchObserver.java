/* Stand-in for Fetch 2 (com.tonyodev.fetch2core): receives a download's changes. */
package com.tonyodev.fetch2core;

public interface FetchObserver<T> {
    void onChanged(T data, Reason reason);
}
