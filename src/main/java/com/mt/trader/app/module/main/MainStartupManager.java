/*
 * Runs the app's startup steps one after another, either for the splash screen (privacy consent,
 * permission notice, runtime permission request) or for the main screen (network check, update,
 * notification guide, pop-up ad, quote float window). The constructor picks the step list and
 * builds an InterceptorRunner from it. start() runs the steps in the order they were added, and
 * stop() cancels them. Each step moves the run forward by calling chain.proceed(), often only
 * after a dialog closes or an async result arrives. The last step calls the FinishCallback, so
 * setFinishListener must be called before that step runs.
 */
package com.mt.trader.app.module.main;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import common.data.cache.CacheStore;

import com.nortevio.nbframework.ApiException;
import com.nortevio.nbframework.interceptor.InterceptorChain;
import com.nortevio.nbframework.interceptor.InterceptorRunner;
import com.nortevio.nbframework.interceptor.Interceptor;
import com.nortevio.nbframework.interceptor.SimpleInterceptor;
import com.nortevio.nbframework.permission.PermissionRequester;
import com.nortevio.support.core.utils.NetworkUtils;
import com.nortevio.updateapp.UpdateAppResult;
import com.google.common.base.Strings;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mt.trader.app.R;
import com.mt.trader.app.util.AdvertiseUtil;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.checkUpdate.UpdateManager;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.dialog.AdvertDialog;
import com.mt.trader.app.provider.dialog.NetworkErrorDialog;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.provider.navigation.UrlNavigator;
import com.mt.trader.app.provider.permission.NotificationGuide;
import com.mt.trader.app.support.widget.QuoteFloatWindow;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.httpprovider.data.BannerMananger;
import com.sina.ggt.httpprovider.data.BannerResult;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.BaseClickSpan;
import com.sina.ggt.widget.CommonBigAlertDialog;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.ScrollBottomScrollView;
import com.sina.ggt.widget.StandardDialog;
import com.sina.ggt.widget.ToastUtils;
import com.sina.ggt.widget.floatview.FloatWindowManager;
import com.soltetec.userprovider.UserInfoHelper;
import fc.multi.channel.library.ChannelUtil;

import java.util.ArrayList;
import java.util.List;

public class MainStartupManager {
  private FragmentActivity activity;
  /**
   * Built once in the constructor by initSteps; start() and stop() act on it, so it is never null
   * after construction.
   */
  private InterceptorRunner stepChain;
  /**
   * The runtime permissions the splash flow asks for as a single group in permissionStep.
   */
  private final String[] permissions =
      new String[] {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      };
  /**
   * Read only when finishStep runs, not when the chain is built, so a listener set after start()
   * still fires if the chain has not yet reached its end.
   */
  private FinishCallback finishListener;

  public MainStartupManager(FragmentActivity activity, StartupType startupType) {
    this.activity = activity;
    initSteps(startupType);
  }

  public enum StartupType {
    TYPE_SPLASH,
    TYPE_MAIN
  }

  /**
   * Returns false at the first permission that is not granted. Below API 23 no check runs and the
   * result is true, and a null or empty array also gives true.
   */
  private boolean hasPermissions(String[] permissions) {
    if (permissions != null && permissions.length > 0) {
      for (String perm : permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
      }
    }
    return true;
  }

  /**
   * Continues at once when all permissions are granted or the device is below API 23. Otherwise it
   * asks for the permissions and continues on the emitted result whether it is granted or not, so
   * a denial does not stop startup.
   */
  private Interceptor permissionStep() {
    return new SimpleInterceptor() {
      @Override
      public void intercept(final InterceptorChain chain) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (hasPermissions(permissions)) {
            chain.proceed();
          } else {
            PermissionRequester.with(activity)
                .request(permissions)
                .subscribe(
                    new SessionEventHandler<Boolean>() {

                      @Override
                      public void onNext(Boolean aBoolean) {
                        chain.proceed();
                      }
                    });
          }
        } else {
          chain.proceed();
        }
      }
    };
  }

  /**
   * Holds startup until the update check is done, but only if the UpdateManager state LiveData
   * already has a value.
   */
  private Interceptor updateStep() {
    return new SimpleInterceptor() {
      private Observer<UpdateAppResult> updateObserver;
      private Observer<UpdateManager.UpdateState> stateObserver;
      // Ensures the update screen opens only for the first emitted result, even if updateLiveData
      // emits again or replays its value to a new observer.
      private boolean firstRun = true;

      private void handleUpdateResult(UpdateAppResult result) {
        if (firstRun) {
          firstRun = false;
          UpdateManager.getInstance().openUpdateActivity(result);
        }
      }

      @Override
      public void intercept(final InterceptorChain chain) {
        super.intercept(chain);
        // No state value means no update check is running, so there is nothing to wait for.
        if (UpdateManager.getInstance().stateLiveData.getValue() == null) {
          chain.proceed();
        } else {
          // Both observers are tied to the activity lifecycle, and the chain continues only when
          // the state reaches FINISH; any other state keeps the step waiting.
          updateObserver = result -> handleUpdateResult(result);
          UpdateManager.getInstance().updateLiveData.observe(activity, updateObserver);
          stateObserver =
              state -> {
                if (state == UpdateManager.UpdateState.FINISH) {
                  chain.proceed();
                }
              };
          UpdateManager.getInstance().stateLiveData.observe(activity, stateObserver);
        }
      }

      // Removes the observers before cancelling, so a later FINISH cannot advance a cancelled
      // chain.
      @Override
      public void cancel() {
        if (updateObserver != null) {
          UpdateManager.getInstance().updateLiveData.removeObserver(updateObserver);
        }
        if (stateObserver != null) {
          UpdateManager.getInstance().stateLiveData.removeObserver(stateObserver);
        }
        super.cancel();
      }
    };
  }

  /**
   * Placed last in both flows, so the callback fires only after every earlier step has proceeded.
   */
  private Interceptor finishStep() {
    return new SimpleInterceptor() {
      @Override
      public void intercept(final InterceptorChain chain) {
        if (finishListener != null) {
          finishListener.onFinish();
        }
        chain.proceed();
      }
    };
  }

  /**
   * Fetches the pop-up banners, stores or clears the cached home ad, then shows that ad in a
   * dialog and continues when the dialog closes.
   */
  private Interceptor adStep() {
    return new SimpleInterceptor() {
      private rx.Subscription subscription;

      private void showAdvertDialog(InterceptorChain chain) {
        // Reads the ad that the doOnNext block saved, so it must run after that block; when the
        // request failed, this is the ad cached earlier.
        final BannerData banner = AdvertiseUtil.getHomeAd();
        // An ad with no image is skipped and the chain continues at once.
        if (banner != null && !TextUtils.isEmpty(banner.image)) {
          AdvertDialog advertDialog = new AdvertDialog(activity);
          advertDialog.setListener(
              new AdvertDialog.AdvertDialogListener() {
                @Override
                public void onImageLoaded() {}

                @Override
                public void onImageLoadFailed() {}

                @Override
                public void onImageClick() {
                  new SensorsDataHelper.SensorsDataBuilder()
                      .withEventName("click_popup")
                      .withParam("popup_title", banner.title)
                      .withParam("popup_url", banner.link)
                      .withParam("app_channelid", ChannelUtil.getChannel(activity))
                      .track();
                  UrlNavigator.navigateWithTitle(activity, banner.guideContent, banner.title);
                }

                @Override
                public void onImageContainerClick() {
                  // A tap outside the image closes the dialog only when the banner has no guide
                  // content.
                  if (Strings.isNullOrEmpty(banner.guideContent)) {
                    advertDialog.dismiss();
                  }
                }

                @Override
                public void onDismiss() {
                  chain.proceed();
                }
              });
          advertDialog.setImageUrl(banner.image);
          advertDialog.show();
          // Continues on cancel or dismiss, in addition to the listener's onDismiss.
          DialogCallbackBinder.bind(advertDialog, chain);
        } else {
          chain.proceed();
        }
      }

      @Override
      public void intercept(final InterceptorChain chain) {
        // Kept so cancel() can unsubscribe and stop a late response from showing a dialog on a
        // cancelled chain.
        subscription =
            HttpApiFactory.getBannerApi()
                .getBannerList(
                    "NOW", "POPUP", BannerMananger.getApplicationCode(), "SHOWN", "xggsy", 0,
                    "DESC", "sort")
                .doOnNext(
                    new rx.functions.Action1<BannerResult>() {
                      @Override
                      public void call(BannerResult bannerResult) {
                        // Runs before observeOn, so the cache is written before the main-thread
                        // handlers read it. An empty or missing list clears the stored home ad, so
                        // an old ad is not shown.
                        if ((bannerResult.data != null)
                            && ((bannerResult.data).list != null)
                            && ((bannerResult.data).list.size() > 0)) {
                          AdvertiseUtil.saveHomeAdList(bannerResult.data.list);
                        } else {
                          AdvertiseUtil.clearAdByKey("home_ad_key");
                        }
                      }
                    })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    new SessionEventHandler<BannerResult>() {
                      @Override
                      public void onNext(BannerResult bannerResult) {
                        showAdvertDialog(chain);
                      }

                      @Override
                      public void onError(ApiException apiException) {
                        super.onError(apiException);
                        showAdvertDialog(chain);
                      }
                    });
      }

      @Override
      public void cancel() {
        super.cancel();
        if (subscription != null) {
          subscription.unsubscribe();
        }
      }
    };
  }

  /**
   * Each case sets a fixed order: a step runs only after the one before it calls proceed().
   */
  private void initSteps(StartupType type) {
    switch (type) {
      case TYPE_SPLASH:
        InterceptorRunner.Builder builder1 = new InterceptorRunner.Builder();
        builder1.add(new PrivacyStep());
        builder1.add(permissionInfoStep());
        builder1.add(permissionStep());
        builder1.add(finishStep());
        stepChain = builder1.build();
        break;
      case TYPE_MAIN:
        InterceptorRunner.Builder builder2 = new InterceptorRunner.Builder();
        builder2.add(guideStep());
        builder2.add(updateStep());
        builder2.add(permissionDialogStep());
        builder2.add(adStep());
        builder2.add(floatWindowStep());
        builder2.add(finishStep());
        stepChain = builder2.build();
        break;
    }
  }

  /**
   * Shows a network error dialog when there is no connection and continues after it closes. With a
   * connection it continues at once.
   */
  private Interceptor guideStep() {
    return new SimpleInterceptor() {
      @Override
      public void intercept(InterceptorChain chain) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
          Dialog dialog = new NetworkErrorDialog(activity);
          dialog.show();
          DialogCallbackBinder.bind(dialog, chain);
        } else {
          chain.proceed();
        }
      }
    };
  }

  /**
   * showNotificationDialog returns null when it shows nothing. In that case the chain continues at
   * once; otherwise it continues when the dialog closes.
   */
  private Interceptor permissionDialogStep() {
    return new SimpleInterceptor() {
      @Override
      public void intercept(InterceptorChain chain) {
        Dialog dialog = new NotificationGuide().showNotificationDialog(activity);
        if (dialog != null) {
          DialogCallbackBinder.bind(dialog, chain);
        } else {
          chain.proceed();
        }
      }
    };
  }

  /**
   * Shows the permission notice only while the stored flag is false. Closing it sets the flag, so
   * it appears once.
   */
  private Interceptor permissionInfoStep() {
    return new SimpleInterceptor() {
      @Override
      public void intercept(final InterceptorChain chain) {
        boolean isFirstShowPermissionInfo =
            UserInfoHelper.getInstance(NBApplication.instance).isFirstShowPermissionInfo();
        if (!isFirstShowPermissionInfo) {
          final StandardDialog dialog = new StandardDialog(activity);
          dialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "温馨提示");
          dialog.setCustomView(R.layout.layout_permission_info);
          View tv =
              dialog
                  .getViewByType(StandardDialog.StandardDialogInterfaceType.TYPE_FL_CUSTOM)
                  .findViewById(R.id.tv_know_it);
          tv.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                }
              });
          // The dialog cannot be cancelled by touch or back, so the "know it" view is the normal
          // way to close it.
          dialog.setCanceledOnTouchOutside(false);
          dialog.setCancelable(false);
          dialog.setOnDismissListener(
              new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  chain.proceed();
                  UserInfoHelper.getInstance(NBApplication.instance)
                      .setFirstShowPermissionInfo(true);
                }
              });
          dialog.setOnCancelListener(
              new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                  chain.proceed();
                  UserInfoHelper.getInstance(NBApplication.instance)
                      .setFirstShowPermissionInfo(true);
                }
              });
          dialog.show();
        } else {
          chain.proceed();
        }
      }
    };
  }

  /**
   * Opens the quote float window when it is not already visible and at least one symbol is cached;
   * it continues in every case.
   */
  private Interceptor floatWindowStep() {
    return new SimpleInterceptor() {
      @Override
      public void intercept(InterceptorChain chain) {
        if (!QuoteFloatWindow.visible) {
          String data = (String) CacheStore.get("QuoteFloatData", "cacheQuote", "");
          // Symbols are joined with '@'. For example "A@@B" splits into "A", "", "B"; the empty
          // part is dropped, leaving 2 symbols. An empty cache gives one empty part, so no window
          // is shown.
          String[] symbols = data.split("@");
          List<String> listSymbols = new ArrayList<String>();
          for (int i = 0; i < (symbols.length); i++) {
            if (!TextUtils.isEmpty(symbols[i])) {
              listSymbols.add(symbols[i]);
            }
          }
          if (listSymbols.size() > 0) {
            QuoteFloatWindow quoteWindow = new QuoteFloatWindow();
            FloatWindowManager.getInstance().applyOrShowFloatWindow(activity, quoteWindow, false);
          }
        }
        chain.proceed();
      }
    };
  }

  /**
   * Shows the privacy consent dialog when the stored value for the given key is "0". The chain
   * continues only after the user accepts.
   */
  private class PrivacyStep extends SimpleInterceptor {
    @Override
    public void intercept(final InterceptorChain chain) {
      boolean isFirstShowPersonal =
          "0".equals(
              UserInfoHelper.getInstance(NBApplication.instance).getFirstShowPersonal("3.3.10"));
      if (isFirstShowPersonal) {
        showPrivacyDialog(chain);
      } else {
        chain.proceed();
      }
    }

    private void showPrivacyDialog(InterceptorChain chain) {
      // The dialog can be closed neither by back nor by an outside touch, so only acceptance can
      // close it.
      final Dialog privacyDialog = new Dialog(activity, R.style.StandardDialog);
      privacyDialog.setCancelable(false);
      privacyDialog.setCanceledOnTouchOutside(false);
      final View view =
          LayoutInflater.from(activity).inflate(R.layout.layout_personal_privacy, null, false);
      privacyDialog.setContentView(view);
      // The width is fixed at 295 dp, converted to pixels, and the height wraps the content.
      privacyDialog.getWindow().setLayout(DisplayUtils.dip2px(activity, 295.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
      final TextView textView1 = view.findViewById(R.id.tv_text_1);
      final TextView textView2 = view.findViewById(R.id.tv_text_2);
      final TextView textView3 = view.findViewById(R.id.tv_text_3);
      final TextView primaryView = view.findViewById(R.id.tv_primary);
      final TextView primaryView2 = view.findViewById(R.id.tv_primary_2);
      final SpannableString contentSpan1 = new SpannableString(activity.getString(R.string.person_info_guide_1));
      final SpannableString contentSpan2 = new SpannableString(activity.getString(R.string.person_info_guide_2));
      final SpannableString contentSpan3 = new SpannableString(activity.getString(R.string.person_info_guide_3));
      ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.common_text_5));
      ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.common_text_5));
      ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(activity.getResources().getColor(R.color.common_text_5));
      ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(activity.getResources().getColor(R.color.common_text_5));
      BaseClickSpan clickSpan1 =
          new BaseClickSpan((v) -> openAgreementLink(v), null);
      BaseClickSpan clickSpan2 = new BaseClickSpan((v) -> openPolicyLink(v), null);
      BaseClickSpan clickSpan3 = new BaseClickSpan((v) -> openTermsLink(v), null);
      BaseClickSpan clickSpan4 = new BaseClickSpan((v) -> openDisclaimerLink(v), null);

      // The offsets are character ranges within the string resources. If those strings change,
      // these ranges must change too, or the links and colours fall on the wrong text.
      contentSpan1.setSpan(clickSpan1, 51, 61, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan1.setSpan(colorSpan1, 51, 61, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(clickSpan1, 10, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(colorSpan1, 10, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(clickSpan2, 21, 29, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(colorSpan2, 21, 29, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(clickSpan3, 159, 169, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(colorSpan3, 159, 169, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(clickSpan4, 255, 265, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      contentSpan2.setSpan(colorSpan4, 255, 265, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      textView1.setText(contentSpan1);
      // Without a movement method, the click spans would not react to taps.
      textView1.setMovementMethod(CommonBigAlertDialog.CustomMovementMethod.getInstance());
      textView2.setText(contentSpan2);
      textView2.setMovementMethod(CommonBigAlertDialog.CustomMovementMethod.getInstance());
      textView3.setText(contentSpan3);
      textView3.setMovementMethod(CommonBigAlertDialog.CustomMovementMethod.getInstance());
      view.findViewById(R.id.tv_secondary)
          .setOnClickListener(
              (v) -> {
                // Declining only shows a toast and reports a refusal. The dialog stays open and
                // the chain does not continue.
                ToastUtils.show("请阅读并同意协议，否则无法使用示例APP");
                submitPolicyResult(false);
              });
      // accepting only works after the text was scrolled to the bottom
      view.findViewById(R.id.cl_primary)
          .setOnClickListener(
              (v) -> {
                // Stores "1" under the same key as the check in intercept, so the dialog is not
                // shown again, then reports consent and continues.
                if (primaryView2.getVisibility() == View.GONE) {
                  UserInfoHelper.getInstance(NBApplication.instance)
                      .setFirstShowPersonal("1", "3.3.10");
                  submitPolicyResult(true);
                  privacyDialog.dismiss();
                  chain.proceed();
                }
              });
      ScrollBottomScrollView scrollView = view.findViewById(com.velretro.trade.R.id.scrollView);
      scrollView.registerOnScrollViewScrollToBottom(
          new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
              primaryView.setTextColor(activity.getResources().getColor(R.color.common_text_5));
              // Hiding this view is what unlocks the accept handler above.
              primaryView2.setVisibility(View.GONE);
            }
          });
      privacyDialog.show();
    }

    /**
     * Sends the consent result to MobSDK; the outcome is only logged and does not affect the
     * chain.
     */
    private void submitPolicyResult(boolean isAgree) {
      MobSDK.submitPolicyGrantResult(isAgree, new OperationCallback<Void>() {
        @Override
        public void onComplete(Void data) {
          com.nortevio.logutil.LogUtil.log("隐私协议授权结果提交：成功");
        }

        @Override
        public void onFailure(Throwable t) {
          com.nortevio.logutil.LogUtil.log("隐私协议授权结果提交：失败");
        }
      });
    }

    private void openTermsLink(View view) {
      activity.startActivity(WebViewActivityUtil.personalPolicyIntent(activity));
    }

    private void openDisclaimerLink(View view) {
      activity.startActivity(WebViewActivityUtil.personalPolicyIntent(activity));
    }

    private void openPolicyLink(View view) {
      activity.startActivity(WebViewActivityUtil.userAgreementIntent(activity));
    }

    private void openAgreementLink(View view) {
      activity.startActivity(WebViewActivityUtil.personalPolicyIntent(activity));
    }
  }

  /**
   * Cancels the chain, and steps that override cancel release their observers or subscriptions.
   */
  public void stop() {
    stepChain.cancel();
  }

  public void start() {
    // Starts the steps from the first one in the order initSteps added them.
    stepChain.start(null);
  }

  public void setFinishListener(FinishCallback l) {
    finishListener = l;
  }

  public interface FinishCallback {
    void onFinish();
  }

  /**
   * Joins a dialog's close events to a chain. Android calls both the cancel and dismiss listeners
   * when a dialog is cancelled, and proceedOnce keeps the chain from advancing twice.
   */
  private static class DialogCallbackBinder
      implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private InterceptorChain callback;
    private boolean proceeded;

    DialogCallbackBinder(InterceptorChain callback) {
      this.callback = callback;
    }

    /**
     * Replaces any dismiss and cancel listeners already set on the dialog.
     */
    public static DialogCallbackBinder bind(Dialog dialog, InterceptorChain callback) {
      DialogCallbackBinder listener = new DialogCallbackBinder(callback);
      dialog.setOnDismissListener(listener);
      dialog.setOnCancelListener(listener);
      return listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      proceedOnce();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      proceedOnce();
    }

    /**
     * The flag makes the first close event the only one that counts.
     */
    private void proceedOnce() {
      if (!proceeded) {
        proceeded = true;
        callback.proceed();
      }
    }
  }
}
