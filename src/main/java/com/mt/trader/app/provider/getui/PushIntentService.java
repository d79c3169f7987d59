/*
 * Receives Getui SDK callbacks and turns pass-through messages into local notifications. The
 * client id callback uploads the push token through UserManager, command results are only logged,
 * and the notification-type callbacks do nothing. For a pass-through message, onReceiveMessageData
 * acknowledges it to Getui and signals new-message red dots. It then parses the payload JSON into
 * a GetuiMessage, which buildNotificationMessage and buildNavigationMessage turn into a
 * notification with a route. Finally it increments the red-dot counter and records a
 * receive_push_message tracking event.
 */
package com.mt.trader.app.provider.getui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nortevio.logutil.LogUtil;
import com.nortevio.notification.NotificationCenter;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.reddot.RedDotUtil;
import com.mt.trader.app.provider.navigation.NuggetNavigationMessage;
import com.mt.trader.app.provider.navigation.RoutePath;
import com.mt.trader.app.provider.navigation.UrlNavigator;
import com.mt.trader.app.provider.notification.NuggetNotificationMessage;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.NewMessageEvent;
import com.sina.ggt.widget.RedDotEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.debug("GetuiPushIntentService", "onReceiveServicePid -> " + pid);
    }

    /**
     * 获取ClientID(SDK的移动标识)
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.info("GetuiPushIntentService", "onReceiveClientId -> clientid = " + clientid);

        // Null or empty ids are skipped, so no blank token is uploaded.
        if (!TextUtils.isEmpty(clientid)) {
            UserManager.uploadPushToken(context, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.debug("GetuiPushIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.debug("GetuiPushIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // The downcasts below rely on the action code identifying the message subtype; any other
        // action stops after the log line above.
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void logFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskid = cmdMessage.getTaskId();
        String actionid = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();

        LogUtil.debug(
                "GetuiPushIntentService",
                "onReceiveCommandResult -> "
                        + "appid = "
                        + appid
                        + "\ntaskid = "
                        + taskid
                        + "\nactionid = "
                        + actionid
                        + "\nresult = "
                        + result
                        + "\ncid = "
                        + cid
                        + "\ntimestamp = "
                        + timestamp);
    }

    private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // This starting text is kept for any code the switch does not list.
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登录成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        LogUtil.debug("GetuiPushIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }

    /**
     * 透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // Empty default so the tracking block still has an object when the payload is null; its
        // null title then leaves all three tracking values as empty strings.
        GetuiMessage getuiMessage = new GetuiMessage();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The acknowledgement above is sent before the payload is inspected, so it goes out for
        // every pass-through message, even one with no payload; its result is only logged.
        LogUtil.debug("GetuiPushIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        LogUtil.debug("GetuiPushIntentService", "onReceiveMessageData -> " +
                "appid = " + appid +
                "\ntaskid = " + taskid +
                "\nmessageid = " + messageid +
                "\npkg = " + pkg +
                "\ncid = " + cid);

        // A null payload skips the red-dot events and the notification, but not the counter
        // increment and tracking below.
        if (payload == null) {
            LogUtil.info("GetuiPushIntentService", "receiver payload = null");
        } else {
            // 通知小红点的更新
            EventBus.getDefault().postSticky(new RedDotEvent(true));
            // The red-dot event is posted sticky, so a subscriber that registers later still
            // receives the latest one; NewMessageEvent reaches only current subscribers.
            EventBus.getDefault().post(new NewMessageEvent());

            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            LogUtil.debug("GetuiPushIntentService", "receiver payload = " + data);

            Gson gson = new Gson();
            // Gson fills GetuiMessage fields by key name; an empty or literal null payload yields
            // null, which the check before tracking handles.
            getuiMessage = NBSGsonInstrumentation.fromJson(gson, data, GetuiMessage.class);

            // Any Throwable from building or showing the notification is printed and swallowed, so
            // the counter increment and tracking below still run.
            try {
                NuggetNotificationMessage message = buildNotificationMessage(getuiMessage);
                NotificationCenter.getInstance().show(message);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        //设置更新点
        RedDotUtil.increment();
        // Tracking values default to empty strings; push_id and type are filled only when the
        // message has both a title and customFields.
        String pushTitle = "";
        String pushId = "";
        String pushType = "";
        if (getuiMessage != null) {
            pushTitle = getuiMessage.title != null ? getuiMessage.title : "";
            // Example: title "Alert" with customFields whose id is null and dataType is 3 gives
            // title "Alert", push_id "" and type "3".
            if (getuiMessage.title != null && getuiMessage.customFields != null && getuiMessage.customFields.id != null) {
                pushId = getuiMessage.customFields.id;
            }
            if (getuiMessage.title != null && getuiMessage.customFields != null) {
                pushType = "" + getuiMessage.customFields.dataType;
            }
        }
        new SensorsDataHelper.SensorsDataBuilder().withEventName("receive_push_message").withParam("title", pushTitle).withParam("push_id", pushId).withParam("type", pushType).track();
    }

    /**
     * Copies title and body into the notification and runs PushProcessor.applyHandler on the
     * message. It then builds the route from customFields, copying its url into extraInfo and its
     * dataType into notificationType.
     */
    public static NuggetNotificationMessage buildNotificationMessage(GetuiMessage getuiMessage) {
        NuggetNotificationMessage message = new NuggetNotificationMessage();
        message.title = getuiMessage.title;
        message.content = getuiMessage.body;

        GetuiMessage.CustomFieldsBean customFields = getuiMessage.customFields;
        int courseType = customFields.courseType;
        String messageType = customFields.messageType;
        String roomId = customFields.roomId;
        String roomName = customFields.roomName;
        String periodNo = customFields.periodNo;

        if (getuiMessage.customFields != null) {
            com.mt.trader.app.provider.getui.PushProcessor.applyHandler(getuiMessage, true);

            message.navigationMessage = buildNavigationMessage(getuiMessage.customFields);
            message.extraInfo = getuiMessage.customFields.url;
            message.notificationType = getuiMessage.customFields.dataType;
        }

        return message;
    }

    /**
     * Splits the url into a RoutePath taken from its path and an extras map taken from its query
     * parameters. It then adds sensor_id and sensor_type so the open can be tracked; for dataType
     * 3, sensor_type is the string "3".
     */
    public static NuggetNavigationMessage buildNavigationMessage(GetuiMessage.CustomFieldsBean customFieldsBean) {
        Uri uri = UrlNavigator.parseUri(customFieldsBean.url);
        String path = uri.getPath();

        NuggetNavigationMessage navigationMessage = new NuggetNavigationMessage();
        navigationMessage.path = RoutePath.fromPath(path);
        navigationMessage.extras = UrlNavigator.parseQueryParams(uri);

        // A null map from parseQueryParams is replaced, so the puts below always have a target.
        if (navigationMessage.extras == null) {
            navigationMessage.extras = new HashMap<String, String>();
        }

        // These two keys replace any query parameter of the same name.
        navigationMessage.extras.put("sensor_id", customFieldsBean.id);
        navigationMessage.extras.put("sensor_type", "" + customFieldsBean.dataType);

        return navigationMessage;
    }
}
