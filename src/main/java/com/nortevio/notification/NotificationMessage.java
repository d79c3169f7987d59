package com.nortevio.notification;

/**
 * A message shown as a notification (or a dialog). Subclasses that are Parcelable travel with the
 * notification's click intent, under their simple class name.
 */
public abstract class NotificationMessage {

    public String title;

    public String content;

    /**
     * The id the notification is posted under.
     */
    public abstract int getNotificationId();
}
