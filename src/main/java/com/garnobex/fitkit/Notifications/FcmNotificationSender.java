/*
 * Sends one push message through the FCM send endpoint to a single device token and reports the
 * outcome as a boolean through a callback. The constructor stores the target token, the activity
 * used to build the Volley queue and the server key. SendNotifications wraps the optional
 * notification and data objects in a JSON body addressed to that token, posts it with the key in
 * the authorization header, and reports true only when the response text contains message_id.
 */
package com.garnobex.fitkit.Notifications;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmNotificationSender {
    String userFcmToken;
    Context mContext;
    Activity mActivity;

    RequestQueue requestQueue;
    String postUrl = "https://fcm.googleapis.com/fcm/send";

    String fcmServerKey;

    public FcmNotificationSender(String userFcmToken, Context mContext, Activity mActivity, String fcmServerKey) {
        this.userFcmToken = userFcmToken;
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.fcmServerKey = fcmServerKey;
    }

    public void SendNotifications(JSONObject notif,JSONObject data,GPHistoryupdate callBack){
        //notif is for notification tray
        //data is for notification bundle

        requestQueue = Volley.newRequestQueue(mActivity);
        JSONObject mainObj = new JSONObject();
        try {
            // The body always has a to field; the notification and data keys are added only for
            // non-null objects, so either or both may be left out.
            mainObj.put("to",userFcmToken);

            if(notif!=null){
                mainObj.put("notification",notif);
            }

            if(data!=null){
                mainObj.put("data",data);
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, postUrl, mainObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String response1 = response.toString();
                    // A successful HTTP reply is not taken as success on its own; only a response
                    // whose text contains message_id reports true.
                    callBack.onCallback(response1.contains("message_id"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, network or HTTP, reports false; callBack is used unchecked
                    // in both listeners, so it must be non-null.
                    callBack.onCallback(false);
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> header = new HashMap<>();
                    header.put("content-type","application/json");
                    // The server key is sent in the form key=<fcmServerKey>.
                    header.put("authorization","key="+fcmServerKey);
                    return header;
                }
            };
            requestQueue.add(request);

        }
        catch (JSONException e){
            // On a JSON error the request is never queued and callBack is never called, so a
            // caller waiting on it gets no answer.
            e.printStackTrace();
        }
    }
}
