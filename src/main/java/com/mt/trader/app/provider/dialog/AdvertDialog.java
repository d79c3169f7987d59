/*
 * Shows an advert image loaded from a URL with Glide and reports load, click and dismiss events to
 * an optional listener. show() opens the dialog only when a URL was set and loads into one
 * reusable target. That target hides the image and close button behind a progress view until the
 * image arrives, or dismisses the dialog if the load fails. dismiss() cancels a pending delayed
 * image-click close and any running load, then notifies the listener before the base dismiss.
 * Because it extends QueuedDialog, that base dismiss can also show the next queued dialog.
 */
package com.mt.trader.app.provider.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.ProgressContent;

import org.jetbrains.annotations.NotNull;

@NBSInstrumented
public class AdvertDialog extends QueuedDialog implements View.OnClickListener{

    /**
     * Must be set before show(); while it is null, show() does nothing at all.
     */
    protected String imageUrl;
    ImageView closeView;
    ImageView imageView;
    ProgressContent progressContent;
    RelativeLayout container;
    RelativeLayout imageContainer;

    /**
     * Callbacks fired by the dialog; onDismiss fires on every dismiss, including the one after a
     * failed load and the one after an image tap.
     */
    public interface  AdvertDialogListener{
        void onImageClick();
        void onImageLoaded();
        void onImageLoadFailed();
        void onDismiss();
        void onImageContainerClick();
    }

    AdvertDialogListener listener;

    /**
     * Main-looper handler used only for the delayed image-click close; dismiss() removes
     * everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One target reused for every load; it also keeps the current drawable's animation in step
     * with the Glide request lifecycle.
     */
    private final SimpleTarget<Drawable> imageTarget = new SimpleTarget<Drawable>() {
        // Holds the loaded drawable only when it is Animatable, such as an animated GIF; otherwise
        // null.
        private Animatable animatable;

        @Override
        public void onLoadCleared(
                @Nullable @org.jetbrains.annotations.Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            if (animatable != null) {
                animatable.stop();
            }
        }

        @Override
        public void onLoadStarted(
                @Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            // The image and close button stay hidden while loading, so neither can be tapped until
            // a resource arrives.
            progressContent.showProgress();
            imageView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
        }

        @Override
        public void onResourceReady(@NotNull Drawable resource,
                Transition<? super Drawable> transition) {
            progressContent.showContent();
            closeView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(resource);
            // A plain SimpleTarget does not start animations itself, so an Animatable resource is
            // started here and kept for onStart/onStop.
            if (resource instanceof Animatable) {
                animatable = (Animatable) resource;
                animatable.start();
            } else {
                animatable = null;
            }

            if (listener != null) {
                listener.onImageLoaded();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Resumes the kept animation when the request lifecycle starts again; onStop pauses
            // it.
            if (animatable != null) {
                animatable.start();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (animatable != null) {
                animatable.stop();
            }
        }

        @Override
        public void onLoadFailed(
                @Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (listener != null) {
                listener.onImageLoadFailed();
            }
            // The failure is reported before dismissing, so the listener receives
            // onImageLoadFailed and then onDismiss.
            dismiss();
        }
    };

    public AdvertDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    private void initViews() {
        closeView  = findViewById(R.id.close);
        imageView = findViewById(R.id.iv_image);
        progressContent = findViewById(R.id.progressContent);
        container = findViewById(com.nortevio.quotation.R.id.rl_container);
        imageContainer = findViewById(R.id.rl_img);
        closeView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
    }

    /**
     * Runs 500 ms after an image tap: dismiss() first, which fires onDismiss, and only then
     * onImageClick.
     */
    private void closeDialog(){
        dismiss();
        if (listener != null) {
            listener.onImageClick();
        }
    }

    private void onDismissCleanup() {
        if (listener != null) {
            listener.onDismiss();
        }
        // Eight-digit hex with alpha 00, so the container background becomes fully transparent.
        container.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void dismiss() {
        // Removing pending callbacks cancels an image-click close that has not run yet, for
        // example when close is tapped within 500 ms of tapping the image.
        handler.removeCallbacksAndMessages(null);
        Request request = imageTarget.getRequest();
        // Only an in-flight load is cleared; a request that has already finished or failed is left
        // alone.
        if (request != null && request.isRunning()) {
            Glide.with(getContext()).clear(imageTarget);
        }
        onDismissCleanup();
        // The base dismiss runs last, so a queued dialog moves the queue on only after the cleanup
        // above.
        super.dismiss();
    }

    public void setListener(AdvertDialogListener listener) {
        this.listener = listener;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.close) {
            dismiss();

        } else if (id == R.id.iv_image) {
            // Each tap posts its own callback, but the first one to run calls dismiss(), which
            // removes the others; several quick taps therefore close the dialog once.
            handler.postDelayed(() -> closeDialog(), 500L);

        } else if (id == R.id.rl_img) {

            if (listener != null) {
                listener.onImageContainerClick();
            }
        }
        // Click tracking runs after the branch for every click, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advertisement);
        Window window = getWindow();
        if (window != null) {
            // Transparent window background, so only the layout's own views are visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // View lookup happens only after the content view is set; until onCreate, every view field
        // is null.
        initViews();
    }

    @Override
    public void show() {
        if (imageUrl != null) {
            // The dialog is shown first so that onCreate has run and the views exist when the
            // target's onLoadStarted touches them.
            super.show();

            Glide.with(getContext())
                    .load(imageUrl)
                    .into(imageTarget);
        }
    }
}
