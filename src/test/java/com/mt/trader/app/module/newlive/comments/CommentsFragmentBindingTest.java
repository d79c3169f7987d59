/*
 * Inflates the live comments layout in a bare Robolectric activity, binds it to a new
 * CommentsFragment, and checks that both bound view fields are filled.
 */
package com.mt.trader.app.module.newlive.comments;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mt.trader.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comments binding finds its refresh and progress views by the literal ids it was generated with. */
@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentBindingTest {

    @Test
    public void bindingFindsTheRefreshAndProgressViewsOfTheCommentsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null parent inflates the layout unattached, so no container is needed.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_live_comments, null);
        CommentsFragment fragment = new CommentsFragment();

        // The binding's constructor sets the fragment's fields itself, so its instance need not be
        // kept.
        new CommentsFragment_ViewBinding(fragment, view);

        assertNotNull(fragment.refreshLayout);
        assertNotNull(fragment.progressContent);
    }
}
