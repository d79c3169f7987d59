/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone binding and WeChat
 * binding. On each resume it copies the cached user from UserManager into the views. Taps then
 * lead to a dialog, to the avatar chooser popup, or to the WeChat login helper. An avatar change
 * goes through a permission request, then a camera or gallery activity result, then an upload
 * whose response is passed to LoginHelper and shown again. WeChat bind and unbind are server calls
 * kept in per-operation Subscription fields, and each one is cancelled before a new one starts.
 */
package com.mt.trader.app.module.me.userinfo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import common.data.cache.CacheStore;

import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortevio.nbframework.ApiException;
import com.nortevio.support.core.utils.AppUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.bind.BindPhoneActivity;
import com.mt.trader.app.module.me.head.util.CacheSizeUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.velretro.share.sharesdk.SocialLoginHelper;
import com.velretro.share.sharesdk.WechatUserInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.userprovider.account.AccountHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.gson.ApiRetrofit;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.CommonDialog;
import com.sina.ggt.widget.CommonDialogBuilder;
import com.sina.ggt.widget.LoadingDialog;
import com.sina.ggt.widget.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.PhoneUtilsKt;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@NBSInstrumented
public class UserInfoActivity extends NBBaseActivity implements SocialLoginHelper.LoginCallback {
  /**
   * Created in initViews with the application instance and pointed back at this activity as its
   * callback.
   */
  private SocialLoginHelper shareHelper;
  private LoadingDialog loadingDialog4;
  /**
   * Target file the camera app writes into. It is saved in onSaveInstanceState and rebuilt in
   * onCreate, so a camera result that arrives after the activity is recreated can still find the
   * photo.
   */
  private File photoFile;
  /**
   * A new window is created each time showImageChooser runs. The field stays null until the
   * chooser is first opened, and dispatchTouchEvent checks for that.
   */
  private PopupWindow popupWindow;
  /**
   * Set to true when the chooser opens and cleared 100 ms after it closes. While it is true,
   * dispatchTouchEvent drops every touch aimed at the activity.
   */
  private boolean isPopupShowing = false; // popupwindow是否正在显示
  /**
   * Single slot shared by the three dialog builders. Each builder dismisses and clears the
   * previous dialog before creating its own, so at most one dialog is held at a time.
   */
  private CommonDialog commonDialog = null;

  @BindView(R.id.tv_unbind_we_chat) TextView tvUnBindWeChat;
  @BindView(R.id.iv_bind_phone) ImageView ivBindPhone;
  @BindView(R.id.civ_head_portrait) CircleImageView circleImageView;
  @BindView(R.id.tv_phone) TextView tvPhone;
  @BindView(com.mt.trade.ib.R.id.tv_name) TextView tvName;
  @BindView(R.id.iv_back) ImageView ivBack;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(this.getClass().getName());
    super.onCreate(savedInstanceState);
    // Restores the camera target path written by onSaveInstanceState. It is only present if a
    // camera capture was started before the activity was recreated.
    if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
      photoFile = new File(savedInstanceState.getString("photoFile"));
    }
    setContentView(R.layout.activity_user_info);
    applyStatusBar(false, getResources().getColor(R.color.common_background));
    // Must follow setContentView, because ButterKnife looks up the bound views in the inflated
    // layout.
    ButterKnife.bind(this);
    initViews();
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    // Refreshing on every resume means edits made in ChangeNickNameActivity or BindPhoneActivity
    // appear as soon as the user comes back.
    refreshUserInfo();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  private void refreshUserInfo() {
    showUserInfo();
  }

  /**
   * Shown when a phone number is already bound. The right action dials a fixed number, and any
   * exception from dialing is printed and swallowed so the callback still returns Unit.
   */
  void showChangePhoneDialog() {
    // Drops any dialog still open before this one replaces it in the shared slot.
    if (commonDialog != null) {
      commonDialog.dismiss();
      commonDialog = null;
    }
    CommonDialogBuilder builder = new CommonDialogBuilder();
    builder.setLayoutId(R.layout.custom_common_dialog_layout);
    builder.setTitle(getResources().getString(R.string.change_phone));
    builder.setTitleGravity(Gravity.CENTER);
    builder.setShowClose(false);
    builder.setContentText(getResources().getString(R.string.change_phone_content));
    builder.setShowAction(true);
    builder.setLeftColor(getResources().getColor(R.color.common_text_2));
    builder.setLeftAction(getResources().getString(R.string.cancel), new Function0<Unit>() {
      @Override public Unit invoke() {
        return Unit.INSTANCE;
      }
    }, true);
    builder.setRightAction(getResources().getString(R.string.level2_contact_customer), new Function0<Unit>() {
      @Override public Unit invoke() {

        try {
          PhoneUtilsKt.dialPhone("4000000000", UserInfoActivity.this);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return Unit.INSTANCE;
      }
    }, true);

    commonDialog = new CommonDialog(this, builder);
    commonDialog.show();
  }
  /**
   * 展示图片选择的popupwindow
   */
  private void showImageChooser() {
    // Set before the popup is built, so touches on the activity are already ignored while it
    // appears.
    isPopupShowing = true; // popupwindow显示的时候把属性设置成true
    // 获取窗口布局文件
    View pickImageLayout = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.popupwindow_chooese_image, null);

    TextView takePhotoTv = (TextView) pickImageLayout.findViewById(R.id.btn_camera);
    TextView photoTv = (TextView) pickImageLayout.findViewById(R.id.btn_photo);
    TextView cancelTv = (TextView) pickImageLayout.findViewById(R.id.btn_cancel);

    int width = ViewGroup.LayoutParams.MATCH_PARENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    popupWindow = new PopupWindow(pickImageLayout, width, height);
    // A non-null background together with setOutsideTouchable lets a tap outside the popup dismiss
    // it, which fires the dismiss listener below.
    popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
    popupWindow.setOutsideTouchable(true);

    // 设置窗口显示的位置
    View rootview = LayoutInflater.from(this).inflate(R.layout.activity_user_info, null);
    popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    //设置屏幕透明度
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.alpha = 0.5f;
    getWindow().setAttributes(params);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        restoreWindowAlpha(params);
      }
    });
    // All three options dismiss the popup themselves, so the dismiss listener restores the dim and
    // the touch flag in every path.
    takePhotoTv.setOnClickListener(v -> takePhotoWithPermission(v));

    photoTv.setOnClickListener(v -> pickPhotoWithPermission(v));

    cancelTv.setOnClickListener(v -> cancelImageChooser(v));
  }

  /**
   * 打开相机
   */
  private void openCamera() {
    String tmpPath = CacheSizeUtil.ensureDir(Environment.getExternalStorageDirectory().getPath() + "/image/");
    // Assigned before the intent starts, because onActivityResult reads this field rather than the
    // returned intent.
    photoFile = new File(tmpPath, System.currentTimeMillis() + ".jpg");
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      if (Build.VERSION.SDK_INT >= 24) {
          intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Uri uriForFile = FileProvider.getUriForFile(this, "com.mt.trader.app.fileprovider", photoFile);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
      }
      else {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
      }
    startActivityForResult(intent, 100);
  }

  /**
   * 打开相册
   */
  private void openGallery() {
    // Picks from external images through a system chooser. Request code 101 brings the selected
    // URI back to onActivityResult.
    Intent sIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    Intent intent = Intent.createChooser(sIntent, "请选择图片");
    startActivityForResult(intent, 101);
  }


  /**
   * Called once from onCreate after binding. Sets up the loading dialog, the WeChat helper with
   * this activity as callback, the nickname font, and the back button.
   */
  private void initViews() {
    loadingDialog4 = new LoadingDialog(this);
    shareHelper = SocialLoginHelper.create(NBApplication.getInstance());
    shareHelper.setCallback(this);
    tvName.setTypeface(AutoFontTextView.Companion.createTypeface(this, AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)));
    ivBack.setOnClickListener(this::closeActivity);
  }

  /**
   * 关闭页面
   */

  @SensorsDataInstrumented private void closeActivity(View v) {
    finish();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 恢复透明度
   */

  private void restoreWindowAlpha(WindowManager.LayoutParams params) {
    new Handler()
            .postDelayed(new Runnable() {
              @Override
              public void run() {
                isPopupShowing = false;
              }
            }, 100);

    params.alpha = 1;
    getWindow().setAttributes(params);
  }

  /**
   * 拍照权限申请
   */

  @SensorsDataInstrumented private void takePhotoWithPermission(View v){
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
              android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
    }
    popupWindow.dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 选择权限请求
   */

  @SensorsDataInstrumented private void pickPhotoWithPermission(View v){
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
    } else {
      openGallery();
    }
    popupWindow.dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented private void cancelImageChooser(View v) {
    popupWindow.dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Runs after WeChat authorization succeeds. It cancels any earlier merge and sends the WeChat
   * ids, nickname and sex together with the session token and server id. On success the returned
   * user becomes the session through LoginHelper.login, and the WeChat id is cached under the key
   * the unbind dialog reads. Error codes -2116 and -2118 get fixed messages; any other failure
   * shows the server's msg.
   */
  private void mergeWeChatAccount(WechatUserInfo wechatUserInfo) {
    unsubscribeQuietly(mergeSubscription);
    mergeSubscription = HttpApiFactory.getGGTUserInfoApi()
        .phoneMergeWeChat(UserManager.getInstance().getToken(), wechatUserInfo.unionId, wechatUserInfo.openId,
        wechatUserInfo.nickname, wechatUserInfo.sex, AccountHelper.getServerId())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SessionEventHandler<GGTLoginResult>() {
      @Override public void onNext(GGTLoginResult result) {
        loadingDialog4.hide();
        // Fails when the result is null, when isNewSuccess is false, or when data is missing. A
        // null result returns early because it has no code or msg to read.
        if (result == null || !result.isNewSuccess() || result.data == null) {
          if (result == null) {
            ToastUtils.show("绑定失败");
            return;
          }
          int code = result.code;
          String message;
          if (code == -2116) {
            message = "该微信已被绑定，请更换";
          }
          else if (code == -2118) {
            message = "该微信已存在账号，请更换";
          }
          else {
            message = result.msg;
          }
          ToastUtils.show(message);
        }
        else {
          LoginHelper.login(result.data, UserInfoActivity.this);
          // Read later by showUnbindWeChatDialog as the name to highlight; it falls back to the
          // user's nickname when absent.
          CacheStore.putString("userWechatFile", "nickName", result.data.wechatId);
          // The nickname is read back from UserManager after login, not taken from the response
          // directly.
          tvName.setText(UserManager.getInstance().getUser().nickname);
          tvUnBindWeChat.setText("解除绑定");
          loadHeadImage(wechatUserInfo.headImgUrl);
          ToastUtils.show("已绑定");
        }
      }

      // Network or API failure: the base handler runs first, then the dialog is hidden and a
      // generic failure toast is shown.
      @Override public void onError(ApiException exc) {
        super.onError(exc);
        loadingDialog4.hide();
        ToastUtils.show("绑定失败");
      }
    });
  }

  /**
   * First callback of the WeChat flow; the dialog stays visible until merge, unbind or auth
   * failure hides it.
   */
  @Override public void onAuthorizing(Platform platform) {
    loadingDialog4.show();
  }

  @Override public void onLoginSucceeded(WechatUserInfo wechatUserInfo) {
    mergeWeChatAccount(wechatUserInfo);
  }

  /**
   * Authorization was refused or failed, so no merge request is sent; only the dialog is hidden
   * and a toast shown.
   */
  @Override public void onAuthFailed(String errorMsg) {
    loadingDialog4.hide();
    ToastUtils.show("绑定失败，请重试");
  }

  /**
   * With no phone, it opens the bind-phone screen. With a phone already set, it offers the
   * change-phone dialog instead.
   */
  @OnClick(2131298594) public void bindPhone(View view) {
    User user = UserManager.getInstance().getUser();
    if (TextUtils.isEmpty(user.phone)) {
      startBindPhoneActivity();
    }
    else {
      showChangePhoneDialog();
    }
  }

  /**
   * With no unionid, it starts WeChat login to bind. With a unionid and a phone, it asks to
   * confirm unbinding. With a unionid but no phone, it shows showBindPhoneDialog instead of
   * unbinding.
   */
  @OnClick(2131298595) public void bindWechat(View view) {
    if (TextUtils.isEmpty(UserManager.getInstance().getUser().unionid)) {
      loginWithWeChat();
    }
    else {
      if (!TextUtils.isEmpty(UserManager.getInstance().getUser().phone)) {
        showUnbindWeChatDialog();
      }
      else {
        showBindPhoneDialog();
      }
    }
  }

  /**
   * A null URL is turned into an empty string before loading. The placeholder and error image are
   * both the no-login icon. The request size is 50 dp in pixels, so on a density of 3.0 it decodes
   * at 150 by 150.
   */
  private void loadHeadImage(String url) {
    if (url == null) {
      url = "";
    }
    Glide.with(this).asDrawable().load(url)
        .apply(new RequestOptions()
            .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    NBApplication.getInstance().getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                        NBApplication.getInstance().getResources().getDisplayMetrics()))
            .placeholder(R.mipmap.icon_person_no_login)
            .error(R.mipmap.icon_person_no_login)).into(new com.bumptech.glide.request.target.ImageViewTarget<Drawable>(circleImageView) {
      // Sets the decoded drawable straight onto the circular avatar view.
      @Override protected void setResource(Drawable resource) {
        circleImageView.setImageDrawable(resource);
      }
    });
  }

  /**
   * Copies the cached user into the views. A non-empty phone is shown through maskPhone; otherwise
   * a prompt to bind is shown. The WeChat label is set only when unionid is non-null and is
   * otherwise left as it is.
   */
  private void showUserInfo() {
    User user = UserManager.getInstance().getUser();
    loadHeadImage(user.headImage);
    if (!TextUtils.isEmpty(user.phone)) {
      tvPhone.setText(PhoneUtilsKt.maskPhone(user.phone));
    }
    else if (user.phone == null || user.phone.isEmpty()) {
      tvPhone.setText("点击绑定");
    }
    else {
      tvPhone.setText(user.phone);
    }

    tvName.setText(user.nickname);
    if (user.unionid != null) {
      tvUnBindWeChat.setText("解除绑定");
    }
  }

  /**
   * Returns false without dispatching while the chooser flag is set. The activity's views get no
   * touches while the popup is open or during the 100 ms after it closes.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    if (popupWindow != null && isPopupShowing) {
      return false;
    }
    else {
      return super.dispatchTouchEvent(event);
    }
  }

  /**
   * Confirms unbinding. The name comes from the cache written after a merge, falling back to the
   * user's nickname. The colour span starts at 11, the length of the fixed prefix, and covers the
   * name; with the nickname Tom it spans characters 11 to 14. The left action calls unbindWeChat
   * and the right one only closes.
   */
  private void showUnbindWeChatDialog() {
    if (commonDialog != null) {
      commonDialog.dismiss();
      commonDialog = null;
    }
    User user = UserManager.getInstance().getUser();
    CommonDialogBuilder builder = new CommonDialogBuilder();
    builder.setLayoutId(R.layout.custom_common_dialog_layout);
    builder.setTitle(getResources().getString(R.string.unbind_wechat));
    builder.setTitleGravity(Gravity.CENTER);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_label_15));
    String nickName = CacheStore.getString("userWechatFile", "nickName", null);
    if (nickName == null) {
      nickName = user.nickname;
    }
    String content = "确定要解除绑定该微信号" + nickName + "吗？";
    SpannableString spannableString = new SpannableString(content);
    spannableString.setSpan(foregroundColorSpan, 11, 11 + nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setContentText(spannableString);
    builder.setShowClose(false);
    builder.setShowAction(true);
    builder.setLeftColor(getResources().getColor(R.color.common_text_2));
    builder.setLeftAction("解绑", new Function0<Unit>() {
      @Override public Unit invoke() {
        unbindWeChat();
        return Unit.INSTANCE;
      }
    }, true);
    builder.setRightColor(getResources().getColor(R.color.common_text_5));
    builder.setRightAction("再想一想", new Function0<Unit>() {
      @Override public Unit invoke() {
        return Unit.INSTANCE;
      }
    }, true);
    commonDialog = new CommonDialog(this, builder);
    commonDialog.show();
  }

  /**
   * Shown when unbinding is tried with no phone bound. The right action opens BindPhoneActivity
   * with the token, unionid and broker code the user had when the dialog was built.
   */
  private void showBindPhoneDialog() {
    if (commonDialog != null) {
      commonDialog.dismiss();
      commonDialog = null;
    }
    User user = UserManager.getInstance().getUser();
    CommonDialogBuilder builder = new CommonDialogBuilder();
    builder.setLayoutId(R.layout.custom_common_dialog_layout);
    builder.setTitle(getResources().getString(R.string.unbind_wechat_failed));
    builder.setTitleGravity(Gravity.CENTER);
    builder.setContentText(getResources().getString(R.string.please_bind_phone));
    builder.setShowClose(false);
    builder.setShowAction(true);
    builder.setLeftColor(getResources().getColor(R.color.common_text_2));
    builder.setLeftAction(getResources().getString(R.string.cancel), new Function0<Unit>() {
      @Override public Unit invoke() {
        return Unit.INSTANCE;
      }
    }, true);
    builder.setRightColor(getResources().getColor(R.color.common_text_5));
    builder.setRightAction("绑定手机号", new Function0<Unit>() {
      @Override public Unit invoke() {
        try {
          BindPhoneActivity.start(UserInfoActivity.this, user.token, user.unionid, user.brokerCode);
        } catch (Exception e) {
          e.printStackTrace();
        }

        return Unit.INSTANCE;
      }
    }, true);

    commonDialog = new CommonDialog(this, builder);
    commonDialog.show();
  }

  /**
   * Avatar row: opens the image chooser, wrapped between the two instrumentation hooks.
   */
  @OnClick(R.id.rl_user_photo_info) @SensorsDataInstrumented
  public void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    showImageChooser();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    NBSActionInstrumentation.onClickEventExit();
  }

  @OnClick(R.id.ci_nick_name_info) public void chaneNickName(View view) {
    startActivity(new Intent(this, ChangeNickNameActivity.class));
  }

  /**
   * Checks for the WeChat package first and stops with a toast if it is missing. Otherwise the
   * outcome comes back through the LoginCallback methods.
   */
  public void loginWithWeChat() {
    if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
      ToastUtils.show("绑定失败，请先安装微信");
      return;
    }
    shareHelper.loginWechat();
  }

  /**
   * A null URI is ignored. The URI is turned into a file path and sent as a multipart form with
   * the token, the server id as text, and the image as the attachment part. On success the
   * response becomes the session, and the avatar is reloaded from UserManager.
   */
  private void uploadHeadImage(Uri uri) {
    if (uri == null) {
      return;
    }
    String path = CacheSizeUtil.getRealPath(getApplicationContext(), uri);
    unsubscribeQuietly(uploadSubscription);
    uploadSubscription = HttpApiFactory.getGGTUserInfoApi()
        .uploadHeadImageToServer(ApiRetrofit.fromString("token", UserManager.getInstance().getToken()),
            ApiRetrofit.fromString("serverId", "" + AccountHelper.getServerId()),
            ApiRetrofit.fromImage("attachment", path))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SessionEventHandler<GGTLoginResult>() {
      @Override public void onNext(GGTLoginResult result) {
        if (result == null || !result.isNewSuccess() || result.data == null) {
          ToastUtils.show("头像修改失败");
        }
        else {
          ToastUtils.show("头像修改成功");
          LoginHelper.login(result.data, UserInfoActivity.this);
          loadHeadImage(UserManager.getInstance().getUser().headImage);
        }
      }

      @Override public void onError(ApiException exc) {
        super.onError(exc);
        ToastUtils.show("头像修改失败");
      }
    });
  }

  /**
   * For code 100 the returned intent is not used, because the camera wrote into photoFile through
   * EXTRA_OUTPUT. For code 101 the picked URI comes from data. Both pass through toImageUri before
   * upload, and any result other than RESULT_OK does nothing.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 100:// 拍照

        if (resultCode == RESULT_OK) {
          uploadHeadImage(CacheSizeUtil.toImageUri(getApplicationContext(), Uri.fromFile(photoFile)));
        }
        break;

      case 101:// 相册
        if (resultCode == RESULT_OK) {
          uploadHeadImage(CacheSizeUtil.toImageUri(getApplicationContext(), data.getData()));
        }
    }
  }


  /**
   * One field per kind of request. Each is passed to unsubscribeQuietly before being reassigned,
   * so each keeps at most one request running.
   */
  private Subscription uploadSubscription;
  private Subscription mergeSubscription;
  private Subscription unbindSubscription;

  /**
   * grantResults[0] matches the first permission requested: CAMERA for 104 and
   * READ_EXTERNAL_STORAGE for 103. A denied or empty result leaves the page unchanged.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 104) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openCamera();
      }
    }
    else if (requestCode == 103) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openGallery();
      }
    }
  }

  /**
   * Passes the current user's token, unionid and broker code into the bind-phone screen.
   */
  private void startBindPhoneActivity() {
    User user = UserManager.getInstance().getUser();
    BindPhoneActivity.start(this, user.token, user.unionid, user.brokerCode);
  }

  /**
   * A null or already-finished subscription is a no-op, so this can be called on fields that have
   * never been assigned.
   */
  private void unsubscribeQuietly(Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  /**
   * Sends the current user's unionid with the token and server id. On success the label is
   * switched, the user is updated through LoginHelper.updateUserFromResult, and the avatar is
   * reloaded from the response. Failures use the same code-to-message mapping as the merge.
   */
  public void unbindWeChat() {
    unsubscribeQuietly(unbindSubscription);
    unbindSubscription = HttpApiFactory.getGGTUserInfoApi()
        .unBindWeChat(UserManager.getInstance().getToken(), UserManager.getInstance().getUser().unionid, AccountHelper.getServerId())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SessionEventHandler<GGTLoginResult>() {
      @Override public void onNext(GGTLoginResult ggtLoginResult) {
        loadingDialog4.hide();
        if (ggtLoginResult == null || !ggtLoginResult.isNewSuccess() || ggtLoginResult.data == null) {
          if (ggtLoginResult == null) {
            ToastUtils.show("微信解绑失败");
            return;
          }
          int code = ggtLoginResult.code;
          String message;
          if (code == -2116) {
            message = "该微信已被绑定，请更换";
          }
          else if (code == -2118) {
            message = "该微信已存在账号，请更换";
          }
          else {
            message = ggtLoginResult.msg;
          }
          ToastUtils.show(message);
        }
        else {
          ToastUtils.show("微信解绑成功");
          tvUnBindWeChat.setText("未绑定");
          LoginHelper.updateUserFromResult(ggtLoginResult);
          loadHeadImage(ggtLoginResult.data.headImage);
        }
      }

      // Hides the loading dialog before the base handler runs, then shows a failure toast.
      @Override public void onError(ApiException exc) {
        loadingDialog4.hide();
        super.onError(exc);
        ToastUtils.show("微信解绑失败");
      }
    });
  }

  /**
   * The remaining lifecycle and key overrides only wrap the framework calls with monitoring hooks
   * and add no page logic.
   */
  @Override protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    super.onStop();
  }

  /**
   * Writes the camera target path only when a capture has been set up; onCreate reads it back
   * under the same key.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (photoFile != null) {
      outState.putString("photoFile", photoFile.getPath());
    }
  }
}
