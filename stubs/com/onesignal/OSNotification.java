package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK (its server can't be had): a notification and its
 * payload.
 */
public class OSNotification {
    public OSNotificationPayload payload;
}
