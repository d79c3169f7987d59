/*
 * Links the fragment's recyclerView and progressContent fields to the views with ids recycler_view
 * and progress_content, and sets both back to null on unbind. findRequiredViewAsType throws if a
 * view is missing or has the wrong type, naming the field in its message. unbind may run once: a
 * second call finds target null and throws IllegalStateException.
 */
package com.mt.trader.app.module.quote.detail.individual;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class ConceptAnalysisFragment_ViewBinding implements Unbinder {
    private ConceptAnalysisFragment target;

    @UiThread
    public ConceptAnalysisFragment_ViewBinding(ConceptAnalysisFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConceptAnalysisFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressContent = null;
    }
}
