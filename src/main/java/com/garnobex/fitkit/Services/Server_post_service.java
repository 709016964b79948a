/*
 * Sends a form-encoded HTTP POST built from a JSONObject on a background thread and hands the
 * first response line, or a status string, to a Serverpostlistenerinterface on the main thread. If
 * args[0] contains a specific host marker it is used as the full URL. Otherwise it is appended to
 * the stored domain together with the version code. A stored API token is sent as a header.
 * Maintenance, timeouts, non-200 replies and exceptions each map to a "{status : N}" string.
 */
package com.garnobex.fitkit.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garnobex.fitkit.CustomFunctions.Constants;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Server_post_service extends AsyncTask<String, String, String> {
    public static String result = "";
    JSONObject postDataParams;
    private Serverpostlistenerinterface voollyobj;
    private SharedPreferences settings;
    Context ctx;


    public Server_post_service(Serverpostlistenerinterface mVoollyobj, Context ctx, JSONObject postDataParams) {

        this.voollyobj = mVoollyobj;
        this.ctx = ctx;
        this.postDataParams = postDataParams;
    }

    @Override
    protected String doInBackground(String... args) {


        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);

        // check if domain is under maintenance or not
        if (Custom_functions.isUnderMaintenance(settings, ctx)) {

            // under maintenance, return
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    Custom_functions custom_functions=new Custom_functions();
                    custom_functions.sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));

                }
            });

            // Maintenance returns the same status as a socket timeout.
            return "{status : 1006}";
        }

        try {

            URL url = args[0].contains("virtuallyfit")? new URL(args[0]): new URL(settings.getString("domain",Constants.GET_API_BASE_URL)+ args[0] +"&v="+settings.getString("version_code","999"));
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Both timeouts are 60 seconds.
            conn.setReadTimeout(1000 * 60);
            conn.setConnectTimeout(1000 * 60);
            conn.setRequestMethod("POST");

            // The token header is sent only when a non-empty token is stored.
            if(!settings.getString("postapitoken", "").equals("")){
                conn.setRequestProperty("token", settings.getString("postapitoken", ""));
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body is UTF-8 form encoding of postDataParams; closing the writer finishes the
            // request before the response code is read.
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();


            int responseCode = conn.getResponseCode();

            // Only HTTP 200 counts as success; redirects and errors all become status 1005.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer("");

                // only the first line of the response is used
                if ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                return sb.toString();

            } else {
                return "{status : 1005}";
            }

        } catch (SocketTimeoutException e) {
            // This catch must precede IOException because SocketTimeoutException is a subclass of
            // it.
            e.printStackTrace();
            return "{status : 1006}";

        } catch (final IOException e) {
            e.printStackTrace();
            return "{status : 1002}";

        } catch (final JSONException e) {
            e.printStackTrace();
            // Covers JSONException thrown while building the form body in getPostDataString.
            return "{status : 1003}";

        } catch (Exception e) {

            e.printStackTrace();
            // Anything else, such as a null postDataParams, ends here.
            return "{status : 1004}";
        }
    }



    @Override
    protected void onPostExecute(String result) {

        Log.d("results", result);
        voollyobj.onresponse(result);
    }


    @Override
    protected void onPreExecute() {
    }

    /**
     * Joins each key and value as key=value pairs separated by "&", URL-encoding both in UTF-8.
     * Pairs appear in the JSONObject's key order, and an empty object gives an empty string.
     * Example: {"a":"x y","b":1} becomes "a=x+y&b=1".
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Values are converted with toString, so numbers and nested objects are sent as text.
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }

        return result.toString();

    }

}
