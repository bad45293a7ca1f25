package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK (its server can't be had): a notification's payload
 * with its additional data (may be null).
 */
public class OSNotificationPayload {
    public JSONObject additionalData;
}
