/*
 * Turns resume and pause, hide and show, and the user-visible hint into one visible/invisible
 * stream per fragment. The visible and invisible callbacks run only on a real change, with the
 * first-time variant on the first one. Nested LazyFragments form a tree: each child registers a
 * listener with its LazyFragment parent, and the parent passes each change it makes down to its
 * children. A fragment counts as visible only when it and every ancestor are shown with a true
 * user-visible hint. The default callbacks set and clear the LazyPresenter's loaded flag.
 */
package com.nortevio.appframework;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyFragment<T extends LazyPresenter> extends BaseFragment<T> {
    /**
     * firstShow and firstHide each pick the first-time callback once per fragment instance and are
     * not reset when the view is created again.
     */
    private boolean firstShow = true;
    private boolean firstHide = true;

    /**
     * The last state sent out; it starts false, so the first accepted visible request always
     * counts as a change.
     */
    private boolean visible = false;
    /**
     * Child listeners; addVisibilityListener skips duplicates.
     */
    private List<VisibilityListener> visibilityListeners = new ArrayList();

    // Forwards the parent's visibility changes to this fragment.
    private VisibilityListener childVisibilityListener = new VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            LazyFragment.this.dispatchVisibility(visible);
        }
    };

    /**
     * Joins only a LazyFragment parent; with any other parent, or none, the fragment relies on its
     * own lifecycle signals. The same listener object is used to add and to remove, so removal
     * finds it.
     */
    private void registerWithParent() {
        Fragment parent = this.getParentFragment();
        if (parent != null && parent instanceof LazyFragment) {
            ((LazyFragment) parent).addVisibilityListener(this.childVisibilityListener);
        }
    }

    /**
     * Called only on a real change, so each child hears about each change once.
     */
    private void notifyListeners(boolean visible) {
        for (VisibilityListener listener : this.visibilityListeners) {
            listener.onVisibilityChanged(visible);
        }

    }

    private void unregisterFromParent() {
        Fragment parent = this.getParentFragment();
        if (parent != null && parent instanceof LazyFragment) {
            ((LazyFragment) parent).removeVisibilityListener(this.childVisibilityListener);
        }
    }

    /**
     * By default the first hide and the first show act like any later one; a subclass can override
     * them for one-time work.
     */
    protected void onFirstInvisible() {
        this.onInvisible();
    }

    protected void onFirstVisible() {
        this.onVisible();
    }

    /**
     * The default hide handling clears the presenter's loaded flag, and the show handling sets it.
     */
    protected void onInvisible() {
        if (this.presenter != null) {
            this.presenter.showProgress2();
        }
    }

    protected void onVisible() {
        if (this.presenter != null) {
            this.presenter.finishRefresh();
        }
    }

    public LazyFragment() {
    }

    public final void removeVisibilityListener(VisibilityListener listener) {
        this.visibilityListeners.remove(listener);
    }

    /**
     * Ignored while there is no view, so a hint that arrives before the view is created neither
     * fires a callback nor uses up firstShow. Showing needs the fragment to be not yet visible but
     * visible through all its ancestors; hiding needs it to be visible now. For example, a resume
     * under a hidden parent changes nothing, and showing that parent later passes true to this
     * child through its listener.
     */
    public void dispatchVisibility(boolean visible) {
        if (this.getView() != null) {
            if (visible) {
                if (!this.visible && this.isActuallyVisible()) {
                    if (this.firstShow) {
                        this.firstShow = false;
                        this.onFirstVisible();
                    } else {
                        this.onVisible();
                    }

                    this.visible = visible;
                    this.notifyListeners(visible);
                }
            } else {
                if (this.visible) {
                    if (this.firstHide) {
                        this.firstHide = false;
                        this.onFirstInvisible();
                    } else {
                        this.onInvisible();
                    }

                    this.notifyListeners(visible);
                }

                this.visible = visible;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the removal in onDestroyView.
        this.registerWithParent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unregisterFromParent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden true becomes an invisible request and false a visible one.
        this.dispatchVisibility(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause always asks for invisible and resume for visible; dispatchVisibility drops the
        // visible request when this fragment or an ancestor is hidden or has a false hint.
        this.dispatchVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dispatchVisibility(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is ignored there, and onResume later supplies
        // the state.
        this.dispatchVisibility(isVisibleToUser);
    }

    /**
     * Adding the same listener twice does nothing, so a child registered twice isn't notified
     * twice.
     */
    public final void addVisibilityListener(VisibilityListener listener) {
        if (!this.visibilityListeners.contains(listener)) {
            this.visibilityListeners.add(listener);
        }

    }

    // Visible only if this fragment and every ancestor is shown and visible to the user.
    public boolean isActuallyVisible() {
        for (Fragment parent = this.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent.isHidden() || !parent.getUserVisibleHint()) {
                return false;
            }
        }

        return !this.isHidden() && this.getUserVisibleHint();
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
