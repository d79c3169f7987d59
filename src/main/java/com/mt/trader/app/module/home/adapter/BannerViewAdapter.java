/*
 * Supplies the pages of a ViewPager banner carousel from a list of BannerData. Each page inflates
 * a layout chosen by the page name, loads its image through Glide at screen width, and reports
 * clicks to a listener. Page views are cached per position and reused once they are detached.
 * While auto-play is on, a Handler-posted runnable advances the pager every four seconds. Call
 * setPageName before the pager creates any page, then setBanners; a touch on a page restarts the
 * auto-play timer.
 */
package com.mt.trader.app.module.home.adapter;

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

import com.nortevio.quotation.widget.SwipeLoopViewPager;
import com.nortevio.support.core.utils.ScreenUtils;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.mt.trader.app.R;
import com.mt.trader.app.module.GlideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.BannerData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 横幅视图适配器
 * 负责管理ViewPager中显示的横幅广告或图片轮播
 * 支持自动播放、视图复用和点击事件处理
 */
public class BannerViewAdapter extends PagerAdapter {

    /**
     * 横幅点击事件监听器接口
     */
    public interface OnBannerClickListener {
        /**
         * 横幅点击回调
         *
         * @param bannerData 被点击的横幅数据
         */
        void onBannerClick(BannerData bannerData);
    }

    // 自动播放的时间间隔（毫秒）
    private static final int INTERNAL = 4000;

    // 横幅数据列表
    private List<BannerData> banners;
    // ViewPager实例引用
    private ViewPager viewPager;
    // 视图缓存（用于复用视图）
    private SparseArray<LinkedList<View>> viewCache = new SparseArray<>();
    // 视图位置映射
    private Map<View, Integer> viewPositions = new HashMap<>();

    // 自动播放是否启用
    private boolean autoPlaying;
    // 页面名称（用于确定布局样式）
    private String pageName;
    // 用于自动播放的Handler
    private Handler handler = new Handler();
    // 自定义占位图资源ID
    private int placeholderRes = -1;
    // 横幅点击监听器
    private OnBannerClickListener bannerClickListener;

    /**
     * 自动播放任务
     */
    private Runnable autoPlayRunnable = new Runnable() {
        // Advances one page and reposts itself while auto-play is on. With one banner or none it
        // neither moves nor reposts, so the chain stays ended until stopAutoPlay followed by
        // startAutoPlay schedules it again.
        @Override
        public void run() {
            if (viewPager != null && banners != null && banners.size() > 1) {
                // 获取当前页索引
                int index = viewPager.getCurrentItem();
                // 切换到下一页
                viewPager.setCurrentItem(index + 1);
                // 如果自动播放状态，继续循环
                if (isAutoPlaying()) {
                    handler.postDelayed(this, INTERNAL);
                }

            }
        }
    };

    /**
     * 构造函数
     *
     * @param viewPager 关联的ViewPager
     */
    public BannerViewAdapter(ViewPager viewPager) {
        // The pager is held for the adapter's lifetime; setBanners uses it without a null check,
        // so it must not be null.
        this.viewPager = viewPager;
    }

    /**
     * 创建横幅项视图
     *
     * @param container 父容器
     * @param position  项位置
     * @param views     视图缓存列表
     * @return 创建的视图
     */
    private View createItemView(ViewGroup container, int position, LinkedList<View> views) {
        // pageName is dereferenced here, so it must already be set. The listed page names get the
        // home banner layout, and any other name gets item_me_banner.
        int resId = R.layout.item_me_banner;
        // 根据页面类型选择不同的布局
        if (pageName.equals("home") || pageName.equals("god_eye")
                || pageName.equals("new_stock_center") || pageName.equals("new_stock_video") || pageName.equals("newcomer_teach")) {
            resId = R.layout.item_home_banner;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(resId, container, false);
        // 添加到缓存
        views.add(view);
        // 记录视图位置
        viewPositions.put(view, position);
        // The view was just added to the position's list, so obtainView can return it later once
        // it has no parent.
        return view;
    }

    /**
     * 销毁项视图
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view. It stays in viewCache and can be reused for the same
        // position because its parent is now null.
        container.removeView((View) object);
    }

    /**
     * 获取项总数
     */
    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    /**
     * 根据位置获取横幅数据
     */
    public BannerData getBanner(int position) {
        // Returns null when the list is unset or the position is past its end, for example
        // position 3 with three banners.
        return banners != null && banners.size() > position ? banners.get(position) : null;
    }

    /**
     * 实例化项视图
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A reused view goes through the same setup again, so its tag and its touch and click
        // listeners are replaced for the current banner.
        View v = obtainView(container, position);
        final ImageView banner = (ImageView) v.findViewById(R.id.iv_image);
        BannerData bannerData = getBanner(position);
        v.setTag(bannerData);
        // 使用自定义占位图或默认占位图
        int placeholderRes = (this.placeholderRes == -1) ? R.drawable.ic_banner_holder : this.placeholderRes;
        // Images are requested at screen width and a height of width / 1.79. For example, 1080 px
        // gives (1080 + 0.1) / 1.79 ≈ 603.4, truncated to 603. The ObjectKey on updateTime makes a
        // changed updateTime miss Glide's cached copy. With no banner at this position, the load
        // is skipped and the image view is left as it is.
        if (bannerData != null) {
            // 使用Glide加载图片
            GlideUtils.getGlideRequests(banner.getContext())
                    .asBitmap()
                    .load(bannerData.image)
                    .override(ScreenUtils.getScreenWidth(banner.getContext()), (int) ((ScreenUtils.getScreenWidth(banner.getContext()) + 0.1f) / 1.79))
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .signature(new ObjectKey(bannerData.updateTime))
                    .into(new BitmapImageViewTarget(banner) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Sets the decoded bitmap directly on the captured ImageView.
                            banner.setImageBitmap(resource);
                        }
                    });
        }
        // 设置触摸事件，按下时停止并重新开始自动播放计时
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // ACTION_DOWN falls through. stopAutoPlay clears the flag and the pending
                    // post, so startAutoPlay then schedules a fresh full four-second delay, and
                    // the page does not turn right after the finger lands.
                    case MotionEvent.ACTION_DOWN:
                        stopAutoPlay();
                        // 继续执行，重新开始计时
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startAutoPlay();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // runs and its click listener still fires.
                return false;
            }
        });

        // bannerData is captured when the page is set up, so a click reports the banner bound at
        // the last instantiation of this view.
        v.setOnClickListener(v1 -> handleItemClick(bannerData, v1));
        container.addView(v);
        return v;
    }

    /**
     * 获取当前页索引
     */
    public int getCurrentPosition() {
        // Falls back to 0 when no pager is held.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * 从缓存中获取或创建视图
     */
    public View obtainView(ViewGroup container, int position) {
        // Looks in this position's list for a view whose parent is null, which means destroyItem
        // removed it. If every cached view is still attached, or no list exists yet, a new view is
        // inflated and added to the list. A view is only ever reused for the same index.
        if (viewCache.get(position) != null) {
            LinkedList<View> viewPairs = viewCache.get(position);
            if (viewPairs == null) {
                viewPairs = new LinkedList<>();
                viewCache.put(position, viewPairs);
            }
            // 查找可复用的视图
            for (View view : viewPairs) {
                if (view.getParent() == null) {
                    return view;
                }
            }
            return createItemView(container, position, viewPairs);
        } else {
            LinkedList<View> viewPairs = new LinkedList<>();
            viewCache.put(position, viewPairs);
            return createItemView(container, position, viewPairs);
        }
    }

    /**
     * 处理项点击事件
     */
    @SensorsDataInstrumented
    private void handleItemClick(BannerData bannerData, View v1) {
        // Forwards the click only when the view's tag is a BannerData; the tag is null when
        // getBanner returned null. The tracking call runs either way.
        Object tag = v1.getTag();
        if (tag != null && tag instanceof BannerData && bannerClickListener != null) {
            bannerClickListener.onBannerClick(bannerData);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
    }

    /**
     * 检查视图是否来自对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 获取项位置（固定返回POSITION_NONE，强制刷新）
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so a new banner list always redraws.
        return POSITION_NONE;
    }

    /**
     * 检查自动播放状态
     */
    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    /**
     * 设置横幅数据列表
     */
    public void setBanners(List<BannerData> banners) {
        // The list is kept by reference, not copied. After notifying, the pager jumps to the first
        // page, and a SwipeLoopViewPager allows swiping only when there is more than one banner.
        this.banners = banners;
        notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        // 根据横幅数量启用或禁用滑动
        if (viewPager instanceof SwipeLoopViewPager) {
            ((SwipeLoopViewPager) viewPager).setSwipeEnable(banners != null && banners.size() > 1);
        }
    }

    /**
     * 设置页面名称
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 设置占位图资源ID
     */
    public void setPlaceholderRes(int placeholderRes) {
        // Passing -1 restores the default placeholder, because instantiateItem treats -1 as unset.
        this.placeholderRes = placeholderRes;
    }

    /**
     * 设置横幅点击监听器
     */
    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.bannerClickListener = onBannerClickListener;
    }

    /**
     * 开始自动播放
     */
    public void startAutoPlay() {
        // The flag check keeps repeated calls from posting the runnable twice, which would advance
        // two pages per interval.
        if (!autoPlaying) {
            autoPlaying = true;
            handler.postDelayed(autoPlayRunnable, INTERNAL);
        }
    }

    /**
     * 停止自动播放
     */
    public void stopAutoPlay() {
        // Can be called when already stopped; removeCallbacks does nothing if no post is pending.
        autoPlaying = false;
        handler.removeCallbacks(autoPlayRunnable);
    }
}
