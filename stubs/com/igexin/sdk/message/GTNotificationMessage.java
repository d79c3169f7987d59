/* Stand-in for Getui push (com.igexin.sdk.message): a notification shown by the push service. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
