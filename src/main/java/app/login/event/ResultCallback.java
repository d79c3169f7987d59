/*
 * Callback contract that hands a single Result object to the implementer.
 */
package app.login.event;

import com.sina.ggt.httpprovider.data.Result;

public interface ResultCallback {
    void onResult(Result result);
}
