package com.mt.trader.app.module.me.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.login.event.FlagHolder;
import app.login.freelogin.FreeLoginManager;
import app.util.PhoneUtilsKt;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nortevio.domain.DomainUtil;
import com.nortevio.nbframework.extensions.ViewExtensions;
import com.nortevio.nbframework.permission.PermissionRequester;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.mt.trader.app.R;
import com.mt.trader.app.common.event.BindWechatEvent;
import com.mt.trader.app.events.BooleanHolder;
import com.mt.trader.app.common.events.KickOutEvent;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.banner.BannerHelper;
import com.mt.trader.app.module.home.adapter.BannerViewAdapter;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.message.MessageApi;
import com.mt.trader.app.module.me.message.MessageCenterActivity;
import com.mt.trader.app.module.me.reddot.RedDotUtil;
import com.mt.trader.app.module.me.setting.SettingActivity;
import com.mt.trader.app.module.me.userinfo.UserInfoActivity;
import com.mt.trader.app.module.stockreminder.StockReminderActivity;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.nortevio.nbframework.NBSubscriber;
import com.sina.ggt.widget.view.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.userprovider.UserInfoHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.data.AdviserInfo;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.data.me.message.PushMessageNotReadResult;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class MeFragment extends NBLazyFragment<HomePresenter> implements HomeView, BannerViewAdapter.OnBannerClickListener {

  // 消息API模型
  private MessageApi messageModel = new MessageApi();
  private Subscription notReadSubscription = null;

  // 顶部布局
  RelativeLayout topLayout;
  ImageView settingsIcon;
  ImageView messageIcon;

  // 用户信息区域
  ConstraintLayout userLayout;
  CircleImageView avatarImage;
  TextView nicknameText;
  TextView tipsText;
  CardView loginCard;
  ImageView userEnterIcon;

  // 在线客服区域
  RelativeLayout onlineConsultEntry;
  TextView onlineConsultTipsText;
  TextView onlineConsultText;

  // 开户指南入口
  RelativeLayout openAccountGuideLayout;

  // 轮播图区域
  RoundedImageView pageHolderImage;
  ConstraintLayout bannerLayout;
  ViewPager bannerPager;
  LinearLayout indicatorContainer;

  private int currentPage = 0;
  private BannerViewAdapter bannerAdapter;

  // 股票提醒入口
  RelativeLayout stockAwakeLayout;
  View stockUnreadRedDot;

  // 设置项区域
  RelativeLayout helpCenterLayout;
  RelativeLayout feedbackLayout;
  RelativeLayout complaintsHotlineLayout;

  ImageView onlineConsultIcon;
  RelativeLayout onlineConsultLayout;

  private PopupWindow hotlinePopup;
  private String[] requiredPermissions = new String[]{
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA
  };

  private GifDrawable vipAdvisorGif;

  @SensorsDataInstrumented
  private void callHotlineWithPermission(View view) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.with(getActivity())
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe(new NBSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                callHotline();
                            }
                        }
                    });
        } else {
            callHotline();
        }
        hotlinePopup.dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupBannerPageListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                MeFragment.this.selectIndicator(position, bannerAdapter.getCount());
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void bindFeedbackClick() {
        ViewExtensions.throttleClicks(feedbackLayout, 500L).subscribe((view -> MeFragment.this.onFeedbackClick(view)));
    }

    private void bindHelpCenterClick() {
        ViewExtensions.throttleClicks(helpCenterLayout, 500L).subscribe((view -> MeFragment.this.onHelpCenterClick(view)));
    }

    private void bindComplaintsClick() {
        ViewExtensions.throttleClicks(complaintsHotlineLayout, 500L).subscribe((view -> MeFragment.this.onComplaintsClick(view)));
    }

    private void bindUserLayoutClick() {
        ViewExtensions.throttleClicks(userLayout, 500L).subscribe((view -> MeFragment.this.onUserLayoutClick(view)));
    }

    private void bindMessageClick() {
        ViewExtensions.throttleClicks(messageIcon, 500L).subscribe((view -> MeFragment.this.onMessageClick(view)));
    }

    private void bindOnlineConsultClick() {
        ViewExtensions.throttleClicks(onlineConsultLayout, 500L).subscribe((view -> MeFragment.this.onCustomerServiceDialogClick(view)));
    }

    private void bindOpenAccountClick() {
        ViewExtensions.throttleClicks(openAccountGuideLayout, 500L).subscribe((view -> MeFragment.this.onOpenAccountGuideClick(view)));
    }

    private void bindSettingsClick() {
        ViewExtensions.throttleClicks(settingsIcon, 500L).subscribe((view -> MeFragment.this.onSettingsClick(view)));
    }

    private void bindStockReminderClick() {
        ViewExtensions.throttleClicks(stockAwakeLayout, 500L).subscribe((view -> MeFragment.this.onStockReminderClick(view)));
    }

    private void adjustTopMargin() {
        if (StatusBarUtil.isLollipopOrLater()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getActivity());
            topLayout.setLayoutParams(layoutParams);
        }
    }

    private void updateIndicator(boolean canCarousel) {
        if (canCarousel) {
            indicatorContainer.setVisibility(View.VISIBLE);
            indicatorContainer.removeAllViews();
            currentPage = 0;
            int index = 0;
            while (index < bannerAdapter.getCount()) {
                indicatorContainer.addView(index == 0 ?
                        createIndicatorDot(getActivity(), 14f, 2f, 0f, 0f, 0f, 0f, R.color.common_text_1) :
                        createIndicatorDot(getActivity(), 7f, 2f, 6f, 0f, 0f, 0f, R.color.common_text_3));
                index++;
            }
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }
    }

    private void showHotlinePopup() {
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.popupwindow_call_hotline, null);

        LinearLayout callLayout = contentView.findViewById(R.id.ll_call);
        TextView cancelButton = contentView.findViewById(R.id.btn_cancel);
        hotlinePopup = new PopupWindow(contentView, -1, -2);
        hotlinePopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        hotlinePopup.setOutsideTouchable(true);
        hotlinePopup.setFocusable(true);
        View rootView = getActivity().getWindow().getDecorView();
        hotlinePopup.showAtLocation(rootView, 80, 0, 0);

        final WindowManager.LayoutParams window = getActivity().getWindow().getAttributes();
        window.alpha = 0.5f;
        getActivity().getWindow().setAttributes(window);
        hotlinePopup.setOnDismissListener(() -> resetWindowAlpha(window));
        callLayout.setOnClickListener(MeFragment.this::callHotlineWithPermission);
        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hotlinePopup.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
          }

        });
    }

    private void loadAvatar(User user) {
        Glide.with(this)
                .asDrawable()
                .load(user == null ? "" : user.headImage)
                .apply(new RequestOptions()
                        .override((int) TypedValue.applyDimension(1, 60.0f, NBApplication.getInstance().getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(1, 60.0f, NBApplication.getInstance().getResources().getDisplayMetrics()))
                        .placeholder(R.drawable.ic_person_no_login)
                        .error(R.drawable.ic_person_no_login))
                .into(new ImageViewTarget<Drawable>(avatarImage) {
                    @Override
                    protected void setResource(Drawable drawable) {
                        avatarImage.setImageDrawable(drawable);
                    }
                });
    }

    private void trackClickEvent(String eventName) {
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName(eventName)
                .track();
    }

    private void resetWindowAlpha(WindowManager.LayoutParams window) {
        window.alpha = 1.0f;
        getActivity().getWindow().setAttributes(window);
    }

    private void callHotline() {
        PhoneUtilsKt.dialPhone(
                getResources().getString(R.string.phone_hotline), requireActivity());
    }

    private void selectIndicator(int currentIndex, int total) {
        if (total != 0) {
            View prevDot = indicatorContainer.getChildAt(currentPage);
            if (prevDot != null) {
                LinearLayout.LayoutParams prevParams = (LinearLayout.LayoutParams)
                        indicatorContainer.getChildAt(currentPage).getLayoutParams();
                prevParams.width = DisplayUtils.dip2px(getActivity(), 4.0f);
                indicatorContainer.getChildAt(currentPage).setLayoutParams(prevParams);
                indicatorContainer.getChildAt(currentPage).setBackgroundResource(R.color.common_text_3);
            }
            int realIndex = currentIndex % total;
            View currentDot = indicatorContainer.getChildAt(realIndex);
            if (currentDot != null) {
                LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams)
                        indicatorContainer.getChildAt(realIndex).getLayoutParams();
                currentParams.width = DisplayUtils.dip2px(getActivity(), 14.0f);
                indicatorContainer.getChildAt(realIndex).setLayoutParams(currentParams);
                indicatorContainer.getChildAt(realIndex).setBackgroundResource(R.color.common_text_1);
            }
            currentPage = realIndex;
        }
    }

    private void refreshUserInfo() {
        if (UserManager.getInstance().isLoggedIn()) {
            loadAvatar(UserManager.getInstance().getUser());
            nicknameText.setText(UserManager.getInstance().getUser().nickname);
            tipsText.setText("欢迎来到星河财富");
            loginCard.setVisibility(View.GONE);
            userEnterIcon.setVisibility(View.VISIBLE);
        } else {
            avatarImage.setImageResource(R.drawable.ic_person_no_login);
            nicknameText.setText("未登录");
            tipsText.setText("登录账号享专属投资服务");
            loginCard.setVisibility(View.VISIBLE);
            userEnterIcon.setVisibility(View.GONE);
        }
    }

    private boolean hasRequiredPermissions() {
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private View createIndicatorDot(Context context, float width, float height, float left, float top, float right, float bottom, int backgroundResId) {
        View dot = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (DisplayUtils.dip2px(getActivity(), width), DisplayUtils.dip2px(getActivity(), height));
        params.leftMargin = DisplayUtils.dip2px(context, left);
        params.topMargin = DisplayUtils.dip2px(context, top);
        params.rightMargin = DisplayUtils.dip2px(context, right);
        params.bottomMargin = DisplayUtils.dip2px(context, bottom);
        dot.setBackgroundResource(backgroundResId);
        dot.setLayoutParams(params);
        return dot;
    }

    private void openFeedback() {
        AppInitializer.getInstance().initFeedback();
        FeedbackAPI.openFeedbackActivity();
    }

    private void initClickListeners() {
        bindSettingsClick();
        bindMessageClick();
        bindUserLayoutClick();
        bindOpenAccountClick();
        setupBannerPageListener();
        bindStockReminderClick();
        bindHelpCenterClick();
        bindFeedbackClick();
        bindComplaintsClick();
        bindOnlineConsultClick();
    }

    private void initTopBar() {
        adjustTopMargin();
    }

    private void initBanner() {
        bannerAdapter = new BannerViewAdapter(bannerPager);
        bannerAdapter.setPageName("me");
        bannerAdapter.setPlaceholderRes(R.drawable.ic_banner_holder);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.setOnBannerClickListener(this);
    }

    private void onFeedbackClick(View view) {
        if (!hasRequiredPermissions()) {
            PermissionRequester.with(getActivity())
                    .request(requiredPermissions)
                    .subscribe(new NBSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                MeFragment.this.openFeedback();
                            } else {
                                new com.mt.trader.app.provider.permission.PermissionRequester(getActivity()).onPermissionsDenied(requiredPermissions, false);
                            }
                        }
                    });
        } else {
            openFeedback();
        }
    }

    private void findViews(View view) {
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        settingsIcon = (ImageView) view.findViewById(R.id.iv_me_settings);
        messageIcon = (ImageView) view.findViewById(R.id.iv_me_message);
        userLayout = (ConstraintLayout) view.findViewById(R.id.cl_user_layout);
        avatarImage = (CircleImageView) view.findViewById(R.id.iv_me_avatar);
        nicknameText = (TextView) view.findViewById(R.id.tv_me_nickname);
        tipsText = (TextView) view.findViewById(R.id.tv_me_tips);
        loginCard = (CardView) view.findViewById(R.id.cv_me_login);
        userEnterIcon = (ImageView) view.findViewById(R.id.iv_user_me_enter);
        onlineConsultEntry = (RelativeLayout) view.findViewById(R.id.rl_me_online_consult);
        onlineConsultTipsText = (TextView) view.findViewById(R.id.tv_online_consult_tips);
        onlineConsultText = (TextView) view.findViewById(R.id.tv_online_consult);
        openAccountGuideLayout = (RelativeLayout) view.findViewById(R.id.rl_me_open_account_guide);
        pageHolderImage = (RoundedImageView) view.findViewById(R.id.iv_page_holder);
        bannerLayout = (ConstraintLayout) view.findViewById(R.id.cl_me_banner);
        bannerPager = (ViewPager) view.findViewById(R.id.vp_me_banner);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.ll_indicator_container);
        stockAwakeLayout = (RelativeLayout) view.findViewById(R.id.rl_stock_awake);
        stockUnreadRedDot = view.findViewById(R.id.v_me_stock_unread_red);
        helpCenterLayout = (RelativeLayout) view.findViewById(R.id.rl_help_center);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        complaintsHotlineLayout = (RelativeLayout) view.findViewById(R.id.rl_complaints_hotline);
        onlineConsultIcon = (ImageView) view.findViewById(R.id.iv_me_online_consult);
        onlineConsultLayout = (RelativeLayout) view.findViewById(R.id.rl_online_consult);
    }

    private void onHelpCenterClick(View view) {
        trackClickEvent("click_mine_help");
        startActivity(WebViewActivityUtil.urlWithChangeIntent(getActivity(),
                DomainUtil.getPageUrl(PageType.HELP_CENTER), "帮助中心", false));
    }

    private void onComplaintsClick(View view) {
        trackClickEvent("click_mine_ts");
        showHotlinePopup();
    }

    private void onUserLayoutClick(View view) {
        if (!UserManager.getInstance().isLoggedIn()) {
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", "mine_login")
                    .track();
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", "mine_profile")
                    .track();
            FreeLoginManager.getInstance().startLoginFlow(getActivity(), "me_login");
        } else {
            startActivity(new Intent(getContext(), UserInfoActivity.class));
        }
    }

    private void onMessageClick(View view) {
        if (!UserManager.getInstance().isLoggedIn()) {
            FreeLoginManager.getInstance().startLoginFlow(getActivity(), "message");
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", "mine_message")
                    .track();
        } else {
            MessageCenterActivity.Companion.start(getActivity());
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("enter_message")
                    .withParam("source", "mine")
                    .track();
        }
    }

    private void onCustomerServiceDialogClick(View view) {
        BasePopupView dialog = new ContactSupportDialog(getActivity());
        new XPopup.Builder(getActivity()).asCustom(dialog);
        dialog.show();
        trackClickEvent("click_mine_tele");
    }

    private void onOpenAccountGuideClick(View v) {
        startActivity(WebViewActivityUtil.urlWithChangeIntent(getActivity(),
                DomainUtil.getPageUrl(PageType.OPEN_ACC_GUIDE), "开户指南", false));
        trackClickEvent("click_mine_guide");
    }

    private void onSettingsClick(View v) {
        getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
        trackClickEvent("click_mine_setup");
    }

    private void onStockReminderClick(View v) {
        if (UserManager.getInstance().isLoggedIn()) {
            startActivity(StockReminderActivity.createIntent(getContext()));
            stockUnreadRedDot.setVisibility(View.GONE);
        } else {
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", "stock_tx")
                    .track();
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", "mine_stock_tx")
                    .track();
            FreeLoginManager.getInstance().startLoginFlow(getActivity(), "stock_tx");
        }
        trackClickEvent("click_tx");
    }

    private void onAdviserClick(View view) {
        requireActivity().startActivity(WebViewActivityUtil.urlIntent(requireActivity(),
                String.format(DomainUtil.getPageUrl(PageType.ADVISER_INFO),
                        UserInfoHelper.getInstance(null).getUser().md5Phone)));
        trackClickEvent("click_mine_consultant");
    }

    private void onCustomerServiceTipClick(View view) {
        BasePopupView dialog = new ContactSupportDialog(getActivity());
        new XPopup.Builder(getActivity()).asCustom(dialog);
        dialog.show();
        trackClickEvent("click_mine_tele");
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        refreshUserInfo();
        presenter.loadBanner();
        notReadSubscription = messageModel
                .loadUnreadMessages(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<PushMessageNotReadResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(PushMessageNotReadResult result) {
                        if (result.isSuccess()) {
                            List<PushMessageNotReadResult.PushMessageBean> data = result.data;
                            if (data == null || data.size() <= 0) {
                                stockUnreadRedDot.setVisibility(View.GONE);
                            } else {
                                stockUnreadRedDot.setVisibility(View.VISIBLE);
                            }
                        } else {
                            stockUnreadRedDot.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        stockUnreadRedDot.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        vipAdvisorGif.stop();
        bannerAdapter.stopAutoPlay();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        bannerAdapter.startAutoPlay();
        vipAdvisorGif.start();
        RedDotUtil.refresh();
        setStatusBarColor(getResources().getColor(R.color.common_background));
        StatusBarUtil.setStatusBarDarkMode(false, getActivity());
    }

    @Override
    protected boolean needsStatusBarColor() {
        return false;
    }

    @Override
    public void onBannerClick(BannerData bannerData) {
        new SensorsDataHelper.SensorsDataBuilder().withEventName("me_banner").withParam("banner_name", bannerData.title).track();
        BannerHelper.onBannerClick(getActivity(), bannerData);
    }

    /**
     * 显示banner
     */
    @Override
    public void showBanners(List<BannerData> bannerData) {
        if (bannerData != null && bannerData.size() > 0) {
            pageHolderImage.setVisibility(View.INVISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
            bannerAdapter.setBanners(bannerData);
            updateIndicator(bannerData.size() != 1);
            return;
        }
        updateIndicator(false);
    }

    /**
     * 创建banner presenter
     */
    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(new BannerModel(), this);
    }

    /**
     * 生命周期onCreateView
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.mt.trader.app.module.me.home.MeFragment",viewGroup);
        View view = layoutInflater.inflate(R.layout.fragment_me_new, viewGroup, false);
        findViews(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTopBar();
        initClickListeners();
        vipAdvisorGif = GifDrawable.createFromResource(getResources(), R.drawable.ic_vip_advisor);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.mt.trader.app.module.me.home.MeFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notReadSubscription != null) {
            boolean isUnSub = notReadSubscription.isUnsubscribed();
            if (!isUnSub) {
                notReadSubscription.unsubscribe();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWechatEvent(BindWechatEvent bindWechatEvent) {
    }

    @Subscribe
    public void onKickEvent(KickOutEvent kickEvent) {
        refreshUserInfo();
    }

    @Subscribe
    public void onMeViewRefreshEvent(BooleanHolder holder) {
        refreshUserInfo();
        presenter.loadBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(FlagHolder holder) {
        messageIcon.setImageResource(holder.isTrueCondition() ? R.drawable.ic_title_bar_msg_with_dot : R.drawable.ic_title_bar_msg);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.initShare(getContext());
        initBanner();
        showAdviser(null);
    }

    @Override
    public void showAdviser(AdviserInfo adviserInfo) {
        if (adviserInfo != null) {
            onlineConsultIcon.setImageDrawable(vipAdvisorGif);
            onlineConsultTipsText.setText("1对1专属开户/交易答疑");
            onlineConsultText.setText("专属服务客服");
            ViewExtensions.throttleClicks(onlineConsultEntry, 500).subscribe(v -> onAdviserClick(v));
            onlineConsultLayout.setVisibility(View.VISIBLE);
        } else {
            onlineConsultIcon.setImageResource(R.drawable.ic_me_service);
            onlineConsultTipsText.setText(R.string.busy_information);
            onlineConsultText.setText("联系客服");
            ViewExtensions.throttleClicks(onlineConsultEntry, 500).subscribe(v -> onCustomerServiceTipClick(v));
            onlineConsultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.mt.trader.app.module.me.home.MeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.mt.trader.app.module.me.home.MeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.mt.trader.app.module.me.home.MeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.mt.trader.app.module.me.home.MeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
