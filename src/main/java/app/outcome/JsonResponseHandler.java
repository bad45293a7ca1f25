/*
 * Contract for code that takes a parsed JSON object together with a y1_2 callback.
 */
package app.outcome;

import com.onesignal.y1_2;

import org.json.JSONObject;

public interface JsonResponseHandler {
   void onResponse(JSONObject json, y1_2 callback);
}
