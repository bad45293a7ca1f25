package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK (its server can't be had): the result of opening a
 * notification: the opened notification.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
