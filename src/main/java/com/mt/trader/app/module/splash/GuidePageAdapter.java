/*
 * Pages five fixed guide images for a ViewPager. Every page but the last is a bare image view; the
 * last page puts its image in a layout that has a go button. Tapping that button posts a
 * GuideFinishEvent on the default EventBus, so a subscriber decides where the guide leads. The
 * adapter keeps no state beyond the image list.
 */
package com.mt.trader.app.module.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.common.collect.Lists;
import com.mt.trader.app.R;
import com.mt.trader.app.events.guide.GuideFinishEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class GuidePageAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * The order of this list is the page order, and both getCount and the last-page check in
     * instantiateItem depend on its size.
     */
    private List<Integer> guideImages = Lists.newArrayList(
            R.mipmap.splash_guide_1,
            R.mipmap.splash_guide_2,
            R.mipmap.splash_guide_3,
            R.mipmap.splash_guide_4,
            R.mipmap.splash_guide_5);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return guideImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Only the final index gets the end layout and the click listener. With five images that
        // index is 4 (size 5 minus 1).
        if (position != getCount() - 1) {
            view = inflater.inflate(R.layout.layout_guide_image, container, false);
            ((ImageView) view).setImageResource(guideImages.get(position));
        } else {
            view = inflater.inflate(R.layout.layout_guide_end, container, false);
            ((ImageView) view.findViewById(R.id.iv_image)).setImageResource(guideImages.get(position));
            view.findViewById(R.id.bt_go).setOnClickListener(this);
        }
        // The same view is added to the container and returned as the page key. isViewFromObject
        // compares that key by identity, and destroyItem removes it by casting it back to a View.
        container.addView(view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the go button on the last page has this listener, so every click here means the
        // guide was finished.
        EventBus.getDefault().post(new GuideFinishEvent());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
