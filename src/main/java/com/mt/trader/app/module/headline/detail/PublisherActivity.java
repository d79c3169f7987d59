/*
 * Shows a publisher's profile: introduction, attributes, name and avatar, a live-room card, a
 * horizontal list of paid courses, and a tabbed pager of posts. onCreate reads the author id from
 * the intent, binds views, and asks the presenter for the publisher and its courses. The presenter
 * answers through the HeadlineView callbacks. showPublisher then requests the live room, fills the
 * header and builds the pager; showCourses fills the course list; showLiveRoom fills the card;
 * showError switches to the error state, whose retry reloads what is missing. A scroll listener
 * turns the title bar solid once the header is half scrolled away, and the NBS and Sensors calls
 * report lifecycle, key and click events.
 */
package com.mt.trader.app.module.headline.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.mt.trader.app.R;
import com.mt.trader.app.common.events.LandscapeBackEvent;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.headline.detail.adapter.CourseAdapter;
import com.mt.trader.app.module.headline.detail.adapter.PublisherPagerAdapter;
import com.mt.trader.app.module.model.NewStockModel;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.PublisherAttribute;
import com.sina.ggt.httpprovider.data.PublisherCourseData;
import com.sina.ggt.httpprovider.data.PublisherData;
import com.sina.ggt.httpprovider.data.PublisherLiveroomData;
import com.sina.ggt.httpprovider.data.course.CourseBean;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.sina.ggt.widget.NBLoadMoreView;
import com.sina.ggt.widget.ProgressContent;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *  发布者详情页
 */
@NBSInstrumented
public class PublisherActivity extends NBBaseActivity<HeadlinePresenter> implements HeadlineView {

    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.iv_info_more)
    ImageView ivInfoMore;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_page_container)
    RelativeLayout viewPageContainerView;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_name_top)
    TextView tvNameTop;
    @BindView(R.id.ll_avatar_container)
    RelativeLayout llAvatarContainer;
    @BindView(R.id.civ_avatar_top)
    CircleImageView avatarTop;
    @BindView(R.id.top_divider)
    View topDivider;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.scroll_view)
    FixedNestedScrollView nestedScrollView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.pc_dynamic)
    ProgressContent dynamicPc;
    @BindView(R.id.tv_teacher_num)
    TextView tvTeacherNum;
    @BindView(R.id.tv_teacher_position)
    TextView tvTeacherPosition;
    @BindView(R.id.ll_live_layout)
    LinearLayout rlLiveLayout;
    @BindView(R.id.iv_liveroom_bg)
    ImageView ivLiveroomBg;
    @BindView(R.id.tv_live_title)
    TextView tvLiveTitle;
    @BindView(R.id.iv_mask)
    ImageView ivMask;
    @BindView(R.id.iv_play_signal)
    ImageView ivPlaySignal;
    @BindView(R.id.tv_course_title)
    TextView tvCourseTitle;
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.tv_certification)
    TextView tvtCertification;
    @BindView(R.id.tv_single_title)
    TextView tvSingleTitle;

    private PublisherData publisherData;
    public static final String INTENT_AUTHOR = "intent_author";
    public static final String INTENT_AUTHOR_NAME = "INTENT_AUTHOR_NAME";
    private String authorId = "";
    private PublisherPagerAdapter pagerAdapter;
    private PublisherLiveroomData liveroomData;
    /**
     * Created up front so that bindPublisherInfo can attach it as soon as the publisher arrives,
     * and showCourses can add to it whenever the courses arrive.
     */
    private CourseAdapter courseAdapter = new CourseAdapter();
    private HeadlinePresenter presenter2;
    /**
     * Set by showCourses and read by the error retry, so a retry does not request courses that
     * already came back.
     */
    private boolean coursesLoaded = false;

    /**
     * start puts the author id as a String under INTENT_AUTHOR, and that String becomes authorId.
     * publisherData is replaced later by showPublisher.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            publisherData = getIntent().getParcelableExtra(INTENT_AUTHOR);
            authorId = getIntent().getStringExtra(INTENT_AUTHOR);
            getIntent().getStringExtra(INTENT_AUTHOR_NAME);
        }
    }

    private void setupProgressListener() {
        // Returns without a listener when the view was not bound.
        if (dynamicPc == null) {
            return;
        }
        dynamicPc.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {

            }

            // A retry reloads the publisher, and the courses only if they have not loaded yet.
            @Override
            public void onErrorClick() {
                presenter.loadPublisher(authorId);
                if (!coursesLoaded) {
                    presenter.loadSuperstarCourses(authorId);
                }
            }
        });
    }

    private void setupScrollListener() {
        // Before the first layout the heights are 0, so this waits for a layout where the
        // difference is nonzero. It then sizes the pager container to the scroll view height minus
        // the title bar, so the pager fills the space under the pinned title, and removes itself
        // so it runs once. Example: scroll view 1800 and title 150 give 1650.
        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int tvBalanceValueHeight = nestedScrollView.getHeight() - llTitle.getHeight();
                if (tvBalanceValueHeight != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tvBalanceValueHeight);
                    viewPageContainerView.setLayoutParams(params);
                    // removeOnGlobalLayoutListener exists only from API 16; older versions have
                    // only the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        nestedScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateTitleBar(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void setupViewPager() {
        pagerAdapter = new PublisherPagerAdapter(getSupportFragmentManager(), publisherData);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * The threshold is half the header height minus the title bar height. Example: header 600 and
     * title 150 give 150, so from scrollY 150 on the bar is white with dark status-bar icons, a
     * divider, and the small avatar and name; below that these are hidden and the bar is
     * transparent.
     */
    private void updateTitleBar(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY >= rlContainer.getHeight() / 2 - llTitle.getHeight()) {
            llTitle.setBackgroundColor(getResources().getColor(R.color.color_white));
            topDivider.setVisibility(View.VISIBLE);
            ivBack.setImageResource(R.mipmap.ic_back_black);
            avatarTop.setVisibility(View.VISIBLE);
            tvNameTop.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusBarDarkMode(true, this);
        } else {
            llTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
            topDivider.setVisibility(View.GONE);
            avatarTop.setVisibility(View.GONE);
            tvNameTop.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarDarkMode(false, this);
        }

    }

    /**
     * The current visibility of the introduction decides the direction. If it is visible, the
     * header collapses: short background, down arrow, and the introduction, qualification and
     * short introduction are hidden. Otherwise it expands, showing the qualification and short
     * introduction only when they have text, so empty rows stay hidden.
     */
    @SensorsDataInstrumented
    private void onInfoMoreClick(View view) {
        boolean bHide = tvTitle.getVisibility() == View.VISIBLE;
        rlContainer.setBackgroundResource(bHide ? R.mipmap.bg_publish_header_short : R.mipmap.bg_publish_header);
        ivInfoMore.setImageResource(bHide ? R.mipmap.ic_publish_arrow_dwon : R.mipmap.ic_publish_arrow_up);
        tvTitle.setVisibility(bHide ? View.GONE : View.VISIBLE);
        if (bHide) {
            tvTeacherNum.setVisibility(View.GONE);
            tvTeacherPosition.setVisibility(View.GONE);
        } else {
            tvTeacherNum.setVisibility(TextUtils.isEmpty(tvTeacherNum.getText()) ? View.GONE : View.VISIBLE);
            tvTeacherPosition.setVisibility(TextUtils.isEmpty(tvTeacherPosition.getText()) ? View.GONE : View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only the id and the name go into the intent, and the screen loads its data from the id
     * alone.
     */
    public static void start(Context context, String authorId, String authorName, String businessType) {
        Intent intent = new Intent(context, PublisherActivity.class);
        intent.putExtra(INTENT_AUTHOR, authorId);
        intent.putExtra(INTENT_AUTHOR_NAME, authorName);
        context.startActivity(intent);
    }

    /**
     * Runs from showPublisher once publisherData holds the loaded publisher. The qualification and
     * short introduction are only filled here; whether they show is decided later by
     * onInfoMoreClick.
     */
    private void bindPublisherInfo() {
        // 简介
        tvTitle.setText(!TextUtils.isEmpty(publisherData.getIntroduction()) ? publisherData.getIntroduction() : "");
        ivInfoMore.setOnClickListener(this::onInfoMoreClick);

        // 资质、简短介绍
        PublisherAttribute mPublisherAttribute = publisherData.getAttribute();
        // All attribute fields are optional; certification appears only when it has text.
        if (mPublisherAttribute != null) {
            if (!TextUtils.isEmpty(mPublisherAttribute.getQualification())) {
                tvTeacherNum.setText(mPublisherAttribute.getQualification());
            }
            if (!TextUtils.isEmpty(mPublisherAttribute.getShortIntroduction())) {
                tvTeacherPosition.setText(mPublisherAttribute.getShortIntroduction());
            }

            // 认证信息
            if (!TextUtils.isEmpty(mPublisherAttribute.getCertification())) {
                tvtCertification.setVisibility(View.VISIBLE);
                tvtCertification.setText(mPublisherAttribute.getCertification());
            }
        }


        // 姓名、头像
        tvName.setText(!TextUtils.isEmpty(publisherData.getRealName()) ? publisherData.getRealName() : "- -");
        // Both name views fall back to "- -" when the real name is empty.
        tvNameTop.setText(!TextUtils.isEmpty(publisherData.getRealName()) ? publisherData.getRealName() : "- -");
        // Both avatars show the default image while loading and the error image if loading fails.
        Glide.with(PublisherActivity.this)
                .asDrawable()
                .load(TextUtils.isEmpty(publisherData.getLogo()) ? "" : publisherData.getLogo())
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ic_login_avatar_default).error(R.mipmap.ic_login_avatar_error))
                .into(civAvatar);
        Glide.with(PublisherActivity.this)
                .asDrawable()
                .load(!TextUtils.isEmpty(publisherData.getLogo()) ? publisherData.getLogo() : "")
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ic_login_avatar_default).error(R.mipmap.ic_login_avatar_error))
                .into(avatarTop);

        // 老师课程
        rvCourse.setLayoutManager(new LinearLayoutManager(PublisherActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvCourse.setAdapter(courseAdapter);
        courseAdapter.setLoadMoreView(new NBLoadMoreView(20));
        // Copies the clicked course's type, image, number, name and payment into a CourseBean. The
        // listener returns null as its Unit result.
        courseAdapter.setOnItemClickListener(new Function2<PublisherCourseData, Integer, Unit>() {
            @Override
            public Unit invoke(PublisherCourseData publisherCourseData, Integer integer) {
                CourseBean course = new CourseBean();
                course.setCourseType(publisherCourseData.getCourseType());
                course.setIntroductionImage(publisherCourseData.getIntroductionImage());
                course.setCourseNo(publisherCourseData.getCourseNo());
                course.setName(publisherCourseData.getName());
                course.setPayment(publisherCourseData.getPayment());
                return null;
            }
        });
    }

    @Override
    protected HeadlinePresenter createPresenter() {
        // Passes authorId to the presenter, so the id must already be read when this runs;
        // presenter2 keeps a second reference to the same instance.
        presenter2 = new HeadlinePresenter(this, authorId, "", new NewStockModel(), this);
        return presenter2;
    }

    @Override
    public void goBack() {
        // In landscape, back is posted as a LandscapeBackEvent for subscribers to handle instead
        // of leaving the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(new LandscapeBackEvent());
        } else {
            super.goBack();
        }
    }

    @Override
    public void showLiveRoom(PublisherLiveroomData data) {
        // Kept so the live card click can check the room number.
        liveroomData = data;
        // The animated play signal shows only when the room has a video whose active flag is 1.
        if (data.getRoomVideoBean() != null &&
                data.getRoomVideoBean().getVideoActive() == 1) {
            Glide.with(NBApplication.getInstance()).asGif()
                    .load(R.mipmap.video_play_logo)
                    .into(ivPlaySignal);
            ivPlaySignal.setVisibility(View.VISIBLE);
        } else {
            ivPlaySignal.setVisibility(View.GONE);
        }

        if (rlLiveLayout != null) {
            rlLiveLayout.setVisibility(View.VISIBLE);
            // The room name is shown only when the data has a period; otherwise the title is
            // empty.
            tvLiveTitle.setText(data.getPeriodBean() != null ? data.getRoomName() : "");
            Glide.with(PublisherActivity.this)
                    .asDrawable()
                    .load(data.getHeadImage())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.home_default_video_live).error(R.mipmap.home_default_video_live))
                    .into(ivLiveroomBg);
        }
    }

    @Override
    public void showError() {
        // The retry on this error view is handled in setupProgressListener.
        dynamicPc.showError();
    }

    @Override
    public void showCourses(List<PublisherCourseData> courses) {
        // Set before filtering, so a retry will not request courses again even when none of them
        // are shown.
        coursesLoaded = true;

        List<PublisherCourseData> data = new ArrayList<>();
        // Only courses with payment 1 are kept. Example: payments 1, null, 0, 1 keep two courses.
        for (PublisherCourseData course : courses) {
            if (course.getPayment() != null && course.getPayment().intValue() == 1) {
                data.add(course);
            }
        }

        // The section title appears only when something is kept. addData appends, so each call
        // adds to the list rather than replacing it.
        if (data.size() > 0) {
            tvCourseTitle.setVisibility(View.VISIBLE);
            courseAdapter.addData(data);
        }
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        // Closes the screen directly, without the landscape handling in goBack.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Runs before super.onCreate, so authorId is set before createPresenter hands it to
        // HeadlinePresenter.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publisher);

        // Views must be bound before the listener setups below, which use them.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTransparent(this);
        presenter.loadPublisher(authorId);

        // 加载老师课程
        presenter.loadSuperstarCourses(authorId);
        setupScrollListener();
        setupProgressListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @OnClick(2131298654)
    void onLiveCardClick() {
        // Acts only when a room has loaded and it has a non-empty room number.
        if (liveroomData != null && !TextUtils.isEmpty(liveroomData.getRoomNo())) {
            liveroomData.getPeriodBean();
        }
    }

    @Override
    protected void onResume() {
        // The NBS begin and end calls wrap the super call, so the library measures the lifecycle
        // step between them.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void showPublisher(PublisherData publisher) {
        // The loaded content is shown first, then the field is replaced, because the live-room
        // request and the pager adapter both read the new publisherData.
        dynamicPc.showContent();
        this.publisherData = publisher;
        // The live room is fetched by the publisher's id and business type; its answer comes back
        // through showLiveRoom.
        presenter.loadLiveRoom(publisherData.getId(), publisherData.getBusinessType());

        bindPublisherInfo();

        // 动态
        setupViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is only recorded; the default handling decides the result.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the NBS state monitor before the super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
