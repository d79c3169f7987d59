/*
 * Connects UserInfoActivity to its layout. The constructor looks up six views by id, assigns them
 * to the activity's fields, and wires four rows to activity click handlers through debouncing
 * listeners. It keeps the activity and the four clickable rows so unbind can later null the fields
 * and detach every listener. Every lookup here is required, so the view passed in must contain all
 * ten ids.
 */
package com.mt.trader.app.module.me.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind sets it to null and uses that to
     * refuse a second call.
     */
    private UserInfoActivity target;
    /**
     * The four clickable rows are held only so unbind can remove their listeners; the activity has
     * no fields for them.
     */
    private View viewBindWeChat;
    private View viewBindPhone;
    private View viewChangeHead;
    private View viewNickName;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity userInfoActivity, View view) {
        this.target = userInfoActivity;
        // Required lookup: if the id is missing or the view has another type, ButterKnife throws,
        // naming the field from the quoted text, e.g. "field 'ivBack'".
        userInfoActivity.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        userInfoActivity.circleImageView = Utils.findRequiredViewAsType(view, R.id.civ_head_portrait, "field 'circleImageView'", CircleImageView.class);
        // This id comes from the com.mt.trade.ib R class rather than the app's own R, so that
        // resource must be present in the bound layout.
        userInfoActivity.tvName = Utils.findRequiredViewAsType(view, com.mt.trade.ib.R.id.tv_name, "field 'tvName'", TextView.class);
        userInfoActivity.tvPhone = Utils.findRequiredViewAsType(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        userInfoActivity.ivBindPhone = Utils.findRequiredViewAsType(view, R.id.iv_bind_phone, "field 'ivBindPhone'", ImageView.class);
        userInfoActivity.tvUnBindWeChat = Utils.findRequiredViewAsType(view, R.id.tv_unbind_we_chat, "field 'tvUnBindWeChat'", TextView.class);
        // The quoted text names the handler method in the error ButterKnife raises if this row is
        // missing.
        View findRequiredView = Utils.findRequiredView(view, R.id.rl_bind_we_chat, "method 'bindWechat'");
        this.viewBindWeChat = findRequiredView;
        // DebouncingOnClickListener drops clicks that arrive before its previous click has been
        // released on the main thread, so a double tap calls bindWechat once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                // The enter and exit instrumentation calls bracket the handler so the click is
                // recorded around the activity's own work.
                NBSActionInstrumentation.onClickEventEnter(view2, this);
                userInfoActivity.bindWechat(view2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.rl_bind_phone, "method 'bindPhone'");
        this.viewBindPhone = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                NBSActionInstrumentation.onClickEventEnter(view2, this);
                userInfoActivity.bindPhone(view2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The head-portrait row routes to the activity's generic onClick, which receives this row
        // as its argument.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.rl_change_head, "method 'onClick'");
        this.viewChangeHead = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                NBSActionInstrumentation.onClickEventEnter(view2, this);
                userInfoActivity.onClick(view2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The handler name chaneNickName must match the activity's method exactly.
        View findRequiredView4 = Utils.findRequiredView(view, R.id.rl_userinfo_nickename, "method 'chaneNickName'");
        this.viewNickName = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                NBSActionInstrumentation.onClickEventEnter(view2, this);
                userInfoActivity.chaneNickName(view2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Nulls the activity's view fields and removes all four click listeners, so the views stop
     * holding the anonymous listeners that reference the activity.
     */
    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        UserInfoActivity userInfoActivity = this.target;
        if (userInfoActivity != null) {
            this.target = null;
            userInfoActivity.ivBack = null;
            userInfoActivity.circleImageView = null;
            userInfoActivity.tvName = null;
            userInfoActivity.tvPhone = null;
            userInfoActivity.ivBindPhone = null;
            userInfoActivity.tvUnBindWeChat = null;
            this.viewBindWeChat.setOnClickListener(null);
            this.viewBindWeChat = null;
            this.viewBindPhone.setOnClickListener(null);
            this.viewBindPhone = null;
            this.viewChangeHead.setOnClickListener(null);
            this.viewChangeHead = null;
            this.viewNickName.setOnClickListener(null);
            this.viewNickName = null;
            return;
        }
        // Reached when target is already null, so a second unbind throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
