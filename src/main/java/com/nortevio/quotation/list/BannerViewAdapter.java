/*
 * Pages a list of BannerData through a ViewPager, loading each image with Glide and reporting
 * clicks to a listener and to a SensorsData event. Page views are cached per position and reused
 * once detached, and getItemPosition forces every page to be rebuilt after setBanners. A
 * Handler-posted task advances one page every five seconds while auto play is on, and touching a
 * page restarts that timer.
 */
package com.nortevio.quotation.list;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.quotation.R;
import com.nortevio.quotation.widget.SwipeLoopViewPager;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BannerViewAdapter extends PagerAdapter {
    /**
     * Per-position lists of inflated views; a view stays here after destroyItem detaches it, so
     * obtainView can reuse it for the same position.
     */
    private SparseArray<LinkedList<View>> viewCache = new SparseArray<>();
    private Map<View, Integer> positionByView = new HashMap<>(); // View => position
    private List<BannerData> banners;
    private ViewPager viewPager;

    private boolean autoPlaying;
    /**
     * The no-argument constructor binds to the current thread's Looper, so the adapter must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * -1 is the sentinel for using the default banner logo.
     */
    private int placeholderRes = -1;

    private BannerClickListener bannerClickListener;

    public interface BannerClickListener {
        void onBannerClick(BannerData banner);
    }


    public BannerViewAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    public BannerData getBanner(int position) {
        // Returns null when no list is set or position is past its end; instantiateItem then skips
        // the image load.
        return banners != null && banners.size() > position ? banners.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = obtainView(container, position);
        ImageView imageView = view.findViewById(R.id.iv_image);

        BannerData banner = getBanner(position);
        // trackBannerClick checks this tag, so a page with a null banner neither notifies the
        // listener nor sends the tracking event.
        view.setTag(banner);
        int placeholder = placeholderRes == -1 ? R.mipmap.home_default_banner_logo : placeholderRes;
        if (banner != null) {
            // The updateTime signature makes Glide treat a changed updateTime as a new image even
            // when the URL is unchanged; the same placeholder covers both loading and failure.
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(banner.image)
                    .error(placeholder)
                    .placeholder(placeholder)
                    .signature(new com.bumptech.glide.signature.ObjectKey(banner.updateTime))
                    .into(new com.bumptech.glide.request.target.ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imageView.setImageBitmap(resource);
                        }
                    });
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startAutoPlay();
                        break;

                    // A down event stops and then restarts auto play, so the five-second countdown
                    // begins again from the touch. Returning false lets the pager still swipe and
                    // the click listener still fire.
                    case MotionEvent.ACTION_DOWN:
                        stopAutoPlay();
                        startAutoPlay();
                        break;
                }
                return false;
            }
        });
        // The banner and position are captured at binding time and passed along with the clicked
        // view.
        view.setOnClickListener(v -> trackBannerClick(banner, position, v));
        container.addView(view);

        return view;
    }

    public View obtainView(ViewGroup parent, int position) {
        // Only views made for this position are searched. The first one without a parent is free
        // to reuse; otherwise a new view is inflated and appended to this list.
        LinkedList<View> list = viewCache.get(position);
        if (list != null) {
            // Reuse a cached view that is not attached to a parent
            for (View view : list) {
                if (view.getParent() == null) {
                    return view;
                }
            }
        } else {
            list = new LinkedList<>();
            viewCache.put(position, list);
        }
        return createBannerView(parent, position, list);
    }

    /**
     * 创建banner view
     */
    private View createBannerView(ViewGroup parent, int position, LinkedList<View> list) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false);
        list.add(view);

        positionByView.put(view, position);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in viewCache for the next instantiateItem at this
        // position.
        container.removeView((View) object);
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    public void setBanners(List<BannerData> newBanners) {
        banners = newBanners;
        // notifyDataSetChanged rebuilds every page because getItemPosition returns POSITION_NONE.
        // The pager then jumps back to the first banner, and a SwipeLoopViewPager allows swiping
        // only with more than one banner.
        notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        if (viewPager instanceof SwipeLoopViewPager) {
            ((SwipeLoopViewPager) viewPager).setSwipeEnable(newBanners != null && newBanners.size() > 1);
        }
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Fewer than two banners ends the cycle without rescheduling. Otherwise the task moves
            // to the current item plus one and reposts itself after five seconds, but only while
            // autoPlaying is true.
            if (viewPager != null && banners != null && banners.size() > 1) {
                int currentItem = viewPager.getCurrentItem();
                int nextItem = currentItem + 1;
                viewPager.setCurrentItem(nextItem);
                if (isAutoPlaying()) {
                    handler.postDelayed(this, 5 * 1000);
                }
            }
        }
    };

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    @SensorsDataInstrumented
    private void trackBannerClick(BannerData banner, int position, View v) {
        Object tag = v.getTag();
        // Only a page bound to a real banner notifies the listener and sends view_banner with its
        // title, id and position as rank; trackViewOnClick runs for every click.
        if (tag != null && tag instanceof BannerData) {
            if (this.bannerClickListener != null) {
                this.bannerClickListener.onBannerClick(banner);
            }
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_banner")
                    .withParam("title", ((BannerData) tag).title)
                    .withParam("banner_id", ((BannerData) tag).id)
                    .withParam("rank", position)
                    .withParam("source", "mine")
                    .track();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void startAutoPlay() {
        // The guard stops a second start from posting a duplicate task, which would double the
        // scroll rate.
        if (!autoPlaying) {
            autoPlaying = true;
            handler.postDelayed(autoScrollTask, 5 * 1000);
        }
    }

    public void stopAutoPlay() {
        // Removing the pending task stops the next scroll, and clearing the flag lets
        // startAutoPlay post again later.
        autoPlaying = false;
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so setBanners redraws all pages
        // instead of keeping the old ones.
        return POSITION_NONE;
    }
}
