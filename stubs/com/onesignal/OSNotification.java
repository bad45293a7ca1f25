package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK (its server can't be had): a notification; d is its
 * payload.
 */
public class OSNotification {
    public OSNotificationPayload d;
}
