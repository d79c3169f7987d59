package com.nortevio.notification;

/**
 * Shows a message as a dialog instead of a notification, when it wants to.
 */
public interface NotificationDialogHandler<T extends NotificationMessage> {

    void showDialog(T notificationMessage);

    boolean shouldShowDialog(T notificationMessage);
}
