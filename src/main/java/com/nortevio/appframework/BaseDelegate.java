/*
 * Lifecycle hooks for activity-level extensions that do nothing by default; a subclass overrides
 * only the callbacks it needs.
 */
package com.nortevio.appframework;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class BaseDelegate {
    protected void onCreate(@Nullable Bundle savedInstanceState) {
    }

    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    protected void onDestroy() {
    }

    protected void onDestroyView() {
    }

    protected void onPause() {
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onResume() {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }
}
