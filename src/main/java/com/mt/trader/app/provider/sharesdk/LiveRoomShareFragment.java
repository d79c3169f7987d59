/*
 * Shows a share dialog for a live room, placed on the right edge at full height, and sends the
 * share to Weibo, WeChat Moments or WeChat through a share helper. showShareDialog puts the share
 * data and an event flag in the fragment arguments, and onViewCreated reads them back into fields.
 * The click handlers and the listener use those fields. For Weibo and Moments, a screenshot path
 * from the provider is first merged with a watermark bitmap into a file, and that file is shared
 * as an image. With no image path, a web page is shared built from the title, content, image URL
 * and link. Each completed share shows a toast and may post one comment event.
 */
package com.mt.trader.app.provider.sharesdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import social.share.helper.ShareHelper;
import social.share.helper.SimplePlatformActionListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mt.trader.app.R;
import com.mt.trader.app.util.BitmapUtils;
import com.mt.trader.app.util.WechatShareHelper;
import com.mt.trader.app.provider.framework.SimpleSubscriber;
import com.velretro.share.sharesdk.data.Share;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.newstar.liveroom.message.CommentModel;
import com.soltetec.newstar.liveroom.helper.ToastUtils2;
import com.sina.ggt.widget.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class LiveRoomShareFragment extends DialogFragment {

  /**
   * The provider is asked for a path on each Weibo or Moments click. It is null for dialogs opened
   * through showShareDialogForEvent, which then share whatever shareData holds.
   */
  private ImagePathProvider imagePathProvider;
  /**
   * The share steps rewrite imagePath in place, so a merged file path replaces the earlier one and
   * is what the platform share receives.
   */
  private Share shareData;
  //是否在此页面执行分享完成成功后的逻辑
  private static boolean shouldPostShareEvent = false;
  /**
   * This is a per-dialog copy of the static flag, taken from the arguments. It is cleared after
   * the first completed share.
   */
  private boolean postShareEvent;
  /**
   * Set to true only after prepareShareImage has written the merged file path into shareData.
   */
  private boolean imageReady;
  /**
   * The loading dialog is created on the first showLoading and reused after that.
   */
  private LoadingDialog loadingDialog;

  private void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getActivity());
    }
    loadingDialog.show();
  }

  /**
   * Runs from onViewCreated for shares flagged imageWithDowloadCode. It merges the image at
   * shareData.imagePath with the watermark and writes the result path back. A later Weibo or
   * Moments share without a provider path then sends the merged image. On error the original path
   * stays.
   */
  private void prepareShareImage() {
    showLoading();
    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(shareData.imagePath);
    Bitmap watermark = ((BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.ggt_picture_screenshotshare))
            .getBitmap();
    // The loading dialog stays up until the merge emits a path or fails, and both outcomes hide
    // it.
    BitmapUtils.mergeBitmapsToFile(getContext(), bitmap, watermark).subscribe(new SimpleSubscriber<String>() {
      @Override
      public void onNext(String path) {
        shareData.imagePath = path;
        imageReady = true;
        hideLoading();
      }

      @Override
      public void onError(Throwable e) {
        hideLoading();
      }
    });
  }

  private void shareToSinaWeibo() {
    String platformName = SinaWeibo.NAME;
    // A non-empty image path wins and an image share is sent. Only an empty path falls back to the
    // web-page share.
    if (!TextUtils.isEmpty(shareData.imagePath)) {
      ShareHelper.shareImage(platformName, getActivity(), shareData.imagePath, shareListener);
    } else {
      ShareHelper.shareWebPage(platformName, getActivity(), shareData.title, shareData.content, shareData.imageUrl, shareData.url,
              shareListener);
    }
  }

  private void shareToWechatMoments() {
    String platformName = WechatMoments.NAME;
    if (!TextUtils.isEmpty(shareData.imagePath)) {
      ShareHelper.shareImage(platformName, getActivity(), shareData.imagePath, shareListener);
    } else {
      ShareHelper.shareWebPage(platformName, getActivity(), shareData.title, shareData.content, shareData.imageUrl, shareData.url,
              shareListener);
    }
  }

  private void shareToWechat() {
    String platformName = Wechat.NAME;
    // Mini-program shares go through the WeChat helper without shareListener. Neither the success
    // toast nor the comment event comes from this path.
    if (shareData.isMiniProgrameShare()) {
      WechatShareHelper.shareMiniProgram(getContext(), shareData);
    } else {
      if (!TextUtils.isEmpty(shareData.imagePath)) {
        ShareHelper.shareImage(platformName, getActivity(),
                shareData.imagePath, shareListener);
      } else {
        ShareHelper.shareWebPage(platformName, getActivity(),
                shareData.title, shareData.content, shareData.imageUrl, shareData.url, shareListener);
      }
    }

  }

  public static void showShareDialog(FragmentManager manager, Share shareData, ImagePathProvider provider) {
    // Returns early on a null manager or null data, or when a dialog with this tag is already
    // attached, so repeated calls do not stack dialogs.
    if (manager == null || shareData == null || (LiveRoomShareFragment) manager.findFragmentByTag(LiveRoomShareFragment.class.getSimpleName()) != null) {
      return;
    }
    LiveRoomShareFragment targetFragment = new LiveRoomShareFragment();
    // The provider is kept on the instance, not in the arguments. A fragment rebuilt by the system
    // from its arguments therefore has no provider.
    targetFragment.setImagePathProvider(provider);
    Bundle args = new Bundle();
    args.putParcelable("share", shareData);
    // The static flag is read here, when the dialog is created. That is why
    // showShareDialogForEvent can reset it right after this call returns.
    args.putBoolean("postShareEvent", shouldPostShareEvent);
    targetFragment.setArguments(args);
    targetFragment.show(manager, LiveRoomShareFragment.class.getSimpleName());
  }

  public static void showShareDialogForEvent(FragmentManager manager, Share shareData, boolean shouldPostShareEvent) {
    // The flag is handed only to a dialog that showShareDialog creates for this call.
    LiveRoomShareFragment.shouldPostShareEvent = shouldPostShareEvent;
    showShareDialog(manager, shareData, null);
    LiveRoomShareFragment.shouldPostShareEvent = false;
  }

  private void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  public void setImagePathProvider(ImagePathProvider imagePathProvider) {
    this.imagePathProvider = imagePathProvider;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
            "com.mt.trader.app.provider.sharesdk.LiveRoomShareFragment", container);
    View view = inflater.inflate(R.layout.fragment_live_room_share, container, false);
    // The title, fullscreen and animation settings are applied only when the dialog has a window.
    Window window = getDialog().getWindow();
    if (window != null) {
      view.setSystemUiVisibility(768);
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      window.getAttributes().windowAnimations = R.style.LiveRoomShareDialogAnimation;
    }
    // Attaches the three share buttons' click handlers through the generated binding class.
    ButterKnife.bind(this, view);
    NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
            "com.mt.trader.app.provider.sharesdk.LiveRoomShareFragment");
    return view;
  }

  @OnClick({R.id.tv_sina})
  public void onSinaShare(View view) {
    // With no provider path, the current shareData is shared at once and the dialog closes. With a
    // path, the screenshot is watermarked first, and sharing and dismissal wait for the merged
    // file.
    if (imagePathProvider == null || TextUtils.isEmpty(imagePathProvider.getImagePath())) {
      shareToSinaWeibo();
      dismiss();
    } else {
      // The provider path replaces any path set earlier, including one written by
      // prepareShareImage.
      shareData.imagePath = imagePathProvider.getImagePath();
      showLoading();
      Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(shareData.imagePath);
      Bitmap watermark = ((BitmapDrawable) getContext().getResources()
              .getDrawable(R.mipmap.ggt_picture_screenshotshare)).getBitmap();
      BitmapUtils.mergeBitmapsToFile(getContext(), bitmap, watermark).subscribe(new SimpleSubscriber<String>() {
        @Override
        public void onNext(String path) {
          shareData.imagePath = path;
          hideLoading();
          shareToSinaWeibo();
          dismiss();
        }

        @Override
        public void onError(Throwable e) {
          // On failure only the loading dialog is hidden. Nothing is shared and this dialog stays
          // open.
          hideLoading();
        }
      });
    }
  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance()
            .fragmentSessionStarted(getClass().getName(),
                    "com.mt.trader.app.provider.sharesdk.LiveRoomShareFragment");
    super.onStart();
    // Gravity and size are set after super.onStart, once the dialog window is showing, which pins
    // it to the right edge at full screen height.
    if (getDialog() != null) {
      getDialog().getWindow().
              setGravity(Gravity.RIGHT);
      getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
    NBSFragmentSession.fragmentStartEnd(getClass().getName(),
            "com.mt.trader.app.provider.sharesdk.LiveRoomShareFragment");
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    // showShareDialog always sets both arguments, and its null check means shareData arrives
    // non-null from that path.
    shareData = arguments.getParcelable("share");
    postShareEvent = arguments.getBoolean("postShareEvent");
    // The watermark step runs up front only for shares flagged to carry an image with download
    // code.
    if (shareData.imageWithDowloadCode) {
      prepareShareImage();
    }
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @OnClick({R.id.tv_wechat_moment})
  public void onWechatFriendsShare(View view) {
    if (imagePathProvider == null || TextUtils.isEmpty(imagePathProvider.getImagePath())) {
      shareToWechatMoments();
      dismiss();
    } else {
      shareData.imagePath = imagePathProvider.getImagePath();
      showLoading();
      Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(shareData.imagePath);
      Bitmap watermark = ((BitmapDrawable) getContext().getResources()
              .getDrawable(R.mipmap.ggt_picture_screenshotshare)).getBitmap();
      BitmapUtils.mergeBitmapsToFile(getContext(), bitmap, watermark).subscribe(new SimpleSubscriber<String>() {
        @Override
        public void onNext(String path) {
          shareData.imagePath = path;
          hideLoading();
          shareToWechatMoments();
          dismiss();
        }

        @Override
        public void onError(Throwable e) {
          hideLoading();
        }
      });
    }
  }

  @OnClick({R.id.tv_wechat})
  public void onWechatShare(View view) {
    // WeChat skips the watermark merge: the provider path is used as is, and the share and dismiss
    // happen at once.
    if (imagePathProvider != null && !TextUtils.isEmpty(imagePathProvider.getImagePath())) {
      shareData.imagePath = imagePathProvider.getImagePath();
    }
    shareToWechat();
    dismiss();
  }

  /**
   * The listener is built with the fragment but reads postShareEvent only when a share completes,
   * after onViewCreated has set it.
   */
  private SimplePlatformActionListener shareListener = new SimplePlatformActionListener() {
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
      ToastUtils2.showToast("分享成功");
      // Clearing the flag means a second completed share from the same dialog still shows the
      // toast but posts no event.
      if (postShareEvent) {
        EventBus.getDefault().post(new CommentModel());
        postShareEvent = false;
      }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
      super.onError(platform, i, throwable);

    }

    @Override
    public void onCancel(Platform platform, int i) {
      super.onCancel(platform, i);
    }
  };

  @Override
  public int getTheme() {
    // Supplies the dialog style used when DialogFragment builds the dialog.
    return R.style.ShareDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracingInFragment(getClass().getName());
    super.onCreate(savedInstanceState);
    NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  public void onPause() {
    NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
    super.onPause();
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
            "com.mt.trader.app.provider.sharesdk.LiveRoomShareFragment");
    super.onResume();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
    NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
            "com.mt.trader.app.provider.sharesdk.LiveRoomShareFragment");
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }

  /**
   * getImagePath is called twice per Weibo or Moments click, once to test and once to use. Both
   * calls must return the same path.
   */
  public interface ImagePathProvider {
    String getImagePath();
  }
}
