package com.nortevio.notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's notification builders, dialog handlers and click handler, and shows messages
 * through them: the first dialog handler that wants the message shows it as a dialog, otherwise
 * every builder posts it as a notification.
 */
public class NotificationCenter {

    private static volatile NotificationCenter instance;

    private final List<BaseNotificationBuilder<? extends NotificationMessage>> builders = new ArrayList<>();
    private final List<NotificationDialogHandler<? extends NotificationMessage>> dialogHandlers = new ArrayList<>();
    private NotificationClickListener clickHandler;

    public static NotificationCenter getInstance() {
        if (instance == null) {
            synchronized (NotificationCenter.class) {
                if (instance == null) {
                    instance = new NotificationCenter();
                }
            }
        }
        return instance;
    }

    public synchronized void clear() {
        builders.clear();
        dialogHandlers.clear();
        clickHandler = null;
    }

    public synchronized void addHandler(BaseNotificationBuilder<? extends NotificationMessage> builder) {
        builders.add(builder);
    }

    public synchronized void addHandler(NotificationDialogHandler<? extends NotificationMessage> handler) {
        dialogHandlers.add(handler);
    }

    public synchronized void setClickHandler(NotificationClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    public synchronized NotificationClickListener getClickHandler() {
        return clickHandler;
    }

    /**
     * Handlers are given the message as the type they were registered for.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void show(NotificationMessage message) {
        List<NotificationDialogHandler<? extends NotificationMessage>> dialogs;
        List<BaseNotificationBuilder<? extends NotificationMessage>> notifiers;
        synchronized (this) {
            dialogs = new ArrayList<>(dialogHandlers);
            notifiers = new ArrayList<>(builders);
        }
        for (NotificationDialogHandler handler : dialogs) {
            if (handler.shouldShowDialog(message)) {
                handler.showDialog(message);
                return;
            }
        }
        for (BaseNotificationBuilder builder : notifiers) {
            builder.show(message);
        }
    }
}
