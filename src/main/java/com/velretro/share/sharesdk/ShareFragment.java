/*
 * Shows a full-screen dialog for sharing a Share to the Wechat chat or Moments platforms, or, when
 * the type argument is nonzero, previews a screenshot image. The static show methods pass the
 * Share, type and orientation through fragment arguments and attach at most one instance per
 * FragmentManager, found by class-name tag. onViewCreated reads the arguments back, wires the
 * buttons and schedules an automatic dismissal after 5000 ms. The share methods choose an image or
 * web-page share from the Share's fields, notify the optional ShareListener, then close the
 * dialog. onActivityCreated takes over the dialog content setup from the superclass.
 */
package com.velretro.share.sharesdk;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortevio.domain.DomainUtil;
import com.nortevio.support.core.utils.BitmapFileUtils;
import com.example.share.R;
import com.lorneza.data.Stock;
import com.mt.trader.app.provider.sharesdk.MiniProgramConfig;
import com.velretro.share.sharesdk.screenshot.ScreenShotListenManager;
import com.velretro.share.sharesdk.data.Share;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.widget.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import social.share.helper.ShareHelper;
import social.share.helper.SimplePlatformActionListener;

/**
 * A DialogFragment whose content view is put on the dialog by hand. Most lifecycle overrides also
 * forward to instrumentation helpers.
 */
@NBSInstrumented
public class ShareFragment extends DialogFragment {

    /**
     * Kept only in memory, not in the arguments, so a fragment recreated by the system has no
     * listener. Every use checks it for null.
     */
    private ShareListener listener;

    /**
     * Passed to every ShareHelper call; it reacts only to completion, by showing a toast.
     */
    private SimplePlatformActionListener shareCallback = new ToastShareListener();

    /**
     * Bound in onViewCreated. It shows an image only when shareType is nonzero and an image path
     * is set.
     */
    ImageView screenShotView;

    /**
     * Created in onViewCreated on the thread running it. Its only posted task is the delayed
     * dismissal, which dismiss and onDestroyView clear.
     */
    Handler handler;

    private Share share;
    private int shareType;//0是分享，1是显示截屏图
    /**
     * 0 scales the preview to fit inside its bounds; any other value stretches it to fill.
     */
    private int orientation;

    /**
     * Closes the dialog and, when a handler exists, also drops the pending auto-dismiss task.
     * Anything thrown in that second part is swallowed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                super.dismiss();
            } catch (Throwable ignore) {
            }

        }
    }


    /**
     * Builds a Share with empty title and content whose only payload is the image path, so both
     * share buttons take the image branch.
     */
    public static void showImage(FragmentManager manager, String image, int shareType, int orientation) {
        Share share = new Share("", "");
        share.imagePath = image;
        showShareWithOptions(manager, share, null, shareType, orientation);
    }


    /**
     * Uses type 0 and no listener.
     */
    public static void showShare(FragmentManager manager, Share share) {
        showShareWithListener(manager, share, null);
    }

    /**
     * Does nothing when manager or share is null, or when a fragment with this tag is already
     * attached; in that case the listener is not stored and onShow is not called. show() only
     * commits a fragment transaction, so onShow may run before the view exists.
     */
    public static void showShareWithListener(FragmentManager manager, Share share, ShareListener listener) {
        if (manager != null && share != null) {
            ShareFragment fragment = (ShareFragment) manager.findFragmentByTag(ShareFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new ShareFragment();
                fragment.setListener(listener);
                Bundle bundle = new Bundle();
                bundle.putParcelable("share", share);
                // No orientation is stored, so onViewCreated falls back to 0.
                bundle.putInt("type", 0);
                fragment.setArguments(bundle);
                fragment.show(manager, ShareFragment.class.getSimpleName());

                if (listener != null) {
                    listener.onShow();
                }
            }
        }
    }

    /**
     * Same null guard and single-instance rule as showShareWithListener, but it also stores the
     * given type and orientation.
     */
    public static void showShareWithOptions(FragmentManager manager, Share share, ShareListener listener, int shareType, int orientation) {
        if (manager != null && share != null) {
            ShareFragment fragment = (ShareFragment) manager.findFragmentByTag(ShareFragment.class.getSimpleName());

            if (fragment == null) {
                fragment = new ShareFragment();
                fragment.setListener(listener);
                Bundle bundle = new Bundle();
                bundle.putInt("type", shareType);
                bundle.putInt("orientation", orientation);
                bundle.putParcelable("share", share);
                fragment.setArguments(bundle);
                fragment.show(manager, ShareFragment.class.getSimpleName());

                if (listener != null) {
                    listener.onShow();
                }
            }
        }
    }

    /**
     * Renders the view into a bitmap, saves it to a file, and shares it together with a
     * mini-program path built from the stock. Nothing happens when manager or rootView is null.
     */
    public static void shareScreenShot(FragmentManager manager, Stock stock, View rootView) {

        if (manager != null && rootView != null) {
            // Sized from the view's current size, so the view must already be laid out; a zero
            // width or height makes createBitmap throw. RGB_565 takes 2 bytes per pixel, so
            // 1080×1920 needs about 4.1 MB.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.RGB_565);
            rootView.draw(new Canvas(bitmap));
            File imageFile = null;
            try {
                // A failed save is only logged. The share then has no image path and takes the
                // web-page branch.
                imageFile = BitmapFileUtils.saveBitmap(rootView.getContext(), bitmap, "quote_detail_screen_shot");
            } catch (Exception e) {
                e.printStackTrace();
            }


            Share share = new Share("", "");
            if (imageFile != null) {
                share.imagePath = imageFile.getAbsolutePath();
            }
            // The page URL is a format template, filled in order with symbol, ei, exchange, market
            // and name. The stock must be non-null here.
            share.path = String.format(DomainUtil.getPageUrl(PageType.MINI_STOCK_DETAIL), stock.symbol, stock.ei, stock.exchange, stock.market, stock.name);
            share.url = MiniProgramConfig.TEST.getUrl();
            share.imageWithDowloadCode = true;
            ShareFragment.showShare(manager, share);
        }
    }

    @Override
    public int getTheme() {
        return R.style.LoginDialog;
    }

    /**
     * Called from the close icon. It reports onCancel and then closes the dialog.
     */
    public void cancelShare() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    /**
     * An image path takes priority over a web page. The listener is told before the share starts,
     * and the dialog closes once the share is handed to ShareHelper; the result arrives later
     * through shareCallback.
     */
    public void shareToMoments() {
        if (listener != null) {
            listener.onMomentsShare();
        }
        if (!TextUtils.isEmpty(share.imagePath)) {
            ShareHelper.shareImage(WechatMoments.NAME, getActivity(), share.imagePath, shareCallback);
        } else {
            // For this one title, the content is sent as the Moments title instead. The
            // description argument is always empty in this method.
            if (share.title != null && !TextUtils.isEmpty(share.title) && share.title.equals("AI诊股")) {
                ShareHelper.shareWebPage(WechatMoments.NAME, getActivity(), share.content, "", share.imageUrl, share.url, shareCallback);
            } else {
                ShareHelper.shareWebPage(WechatMoments.NAME, getActivity(), share.title, "", share.imageUrl, share.url, shareCallback);
            }
        }
        dismiss();
    }

    /**
     * Unlike the Moments branch, the web-page branch here sends the title and the content as title
     * and description.
     */
    public void shareToWechat() {
        if (listener != null) {
            listener.onWechatShare();
        }
        if (!TextUtils.isEmpty(share.imagePath)) {
            ShareHelper.shareImage(Wechat.NAME, getActivity(), share.imagePath, shareCallback);
        } else {
            ShareHelper.shareWebPage(Wechat.NAME, getActivity(), share.title, share.content, share.imageUrl, share.url, shareCallback);
        }
        dismiss();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Turning showsDialog off around the superclass call makes it skip its own dialog setup,
        // which would set the content view and restore the dialog state. The steps below redo that
        // setup by hand.
        setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);

        //手动把内容视图设置到dialog上
        Dialog dialog = getDialog();
        View view = getView();
        // The fragment library has already made the view the dialog's content when it has a parent
        // (and refuses a container view itself).
        if (view != null && view.getParent() == null) {
            dialog.setContentView(view);
        }
        // The owner activity is set only while the fragment is attached.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            dialog.setOwnerActivity(activity);
        }
        dialog.setCancelable(isCancelable());
        if (savedInstanceState != null) {
            // Restores the dialog state the superclass would have restored if showsDialog had been
            // on.
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velretro.share.sharesdk.ShareFragment", container);
        // attachToRoot is false because the view ends up on the dialog, not inside the container.
        View root = inflater.inflate(R.layout.fragment_share, container, false);
        ButterKnife.bind(this, root);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velretro.share.sharesdk.ShareFragment");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the delayed dismissal so it cannot run after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // Any pause, such as leaving the screen, closes the dialog.
        dismiss();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velretro.share.sharesdk.ShareFragment");
        super.onStart();
        if (getDialog() != null) {
            // Stretches the dialog window to match its parent in both directions after
            // super.onStart.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velretro.share.sharesdk.ShareFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws if the fragment was created without arguments, which only the static show methods
        // supply.
        share = getArguments().getParcelable("share");

        // Removes every whitespace character from the title unless it contains "APP AI"; for
        // example, "Hello World" becomes "HelloWorld". A null title throws here.
        if (share != null && !share.title.contains("APP AI")) {
            share.title = share.title.replaceAll("\\s", "").trim();
        }

        shareType = getArguments().getInt("type", 0);
        orientation = getArguments().getInt("orientation", 0);
        screenShotView = view.findViewById(R.id.iv_scree_shot);

        // The preview is set up only for a nonzero type with an image path. Otherwise the image
        // view keeps its layout defaults.
        if (shareType != 0) {

            if (share.imagePath != null) {
                screenShotView.setImageBitmap(ScreenShotListenManager.loadSampledBitmap(share.imagePath));

                if (orientation == 0) {
                    screenShotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    screenShotView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // Tapping the preview closes the dialog.
                screenShotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        // Tapping the outer container closes the dialog without calling onCancel; only the close
        // icon reports cancellation.
        view.findViewById(R.id.out_container).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This button shares to Moments.
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shareToMoments();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancelShare();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This button shares to the Wechat chat platform.
        view.findViewById(R.id.tv_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shareToWechat();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        handler = new Handler();
        // The dialog closes by itself 5000 ms (5 s) after the view is created unless it closes
        // first. The task holds the fragment only weakly.
        handler.postDelayed(new DismissTask(this), 5000);

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Callbacks for one show of the dialog. The Share passed in is stored for subclasses and is
     * never read by this fragment.
     */
    public abstract static class ShareListener {
        protected Share share;

        public ShareListener(Share share) {
            this.share = share;
        }

        public abstract void onWechatShare();

        public abstract void onMomentsShare();

        public abstract void onCancel();

        public abstract void onShow();

    }

    // 延时关闭弹窗，fragment已回收则不处理
    private static class DismissTask implements Runnable {

        private WeakReference<ShareFragment> fragmentRef;

        public DismissTask(ShareFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            DialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Allows state loss because the timer can fire after the activity has saved its
                // state, where a plain dismiss would throw.
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Only success is handled; cancel and error fall through to the base class.
     */
    private static class ToastShareListener extends SimplePlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastUtils.show("分享成功");
        }


    }

    /**
     * This and the remaining overrides only forward to instrumentation helpers around the
     * superclass call.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velretro.share.sharesdk.ShareFragment");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velretro.share.sharesdk.ShareFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
