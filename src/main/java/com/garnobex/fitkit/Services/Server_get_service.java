/*
 * Runs an HTTP GET on a background thread and delivers the response text, or a status string, to a
 * Servergetlistenerinterface on the main thread. The URL is the stored domain (or the default base
 * URL) plus the path in params[0] plus the stored version code. If the domain is under
 * maintenance, it shows a dialog on the main thread and returns the timeout status without any
 * request. A second parameter, when given, is appended after "!" so the caller can tell responses
 * apart.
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Server_get_service extends AsyncTask<String, Void, String> {

    private Servergetlistenerinterface voollyobj;
    private SharedPreferences settings;
    Context ctx;
    int timeout;


    public Server_get_service(Servergetlistenerinterface mVoollyobj, Context ctx,int timeout) {

        this.timeout=timeout;
        this.voollyobj = mVoollyobj;
        this.ctx = ctx;

    }


    @Override
    protected String doInBackground(String... params) {

        // Preferences are loaded here rather than in the constructor, so they are read on the
        // background thread.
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
            return "{status : 10024}";
        }

        StringBuilder temp = new StringBuilder();

        try {

            // Appends "&v=" directly, so params[0] is expected to already carry a query part.
            String url=settings.getString("domain", Constants.GET_API_BASE_URL)+params[0] +"&v="+settings.getString("version_code","999");
            URL mUrl = new URL(url);


            HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(mUrl.openConnection());

            Log.d("url",mUrl.toString());

            // The timeout is in milliseconds for both connect and read; 0 means wait indefinitely.
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);

            // For error HTTP codes getInputStream throws, which ends up as status 10023 below.
            BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));

            String tempc;
            // Lines are joined without separators, so the body's line breaks are lost.
            while ((tempc = br.readLine()) != null) {


                Log.d("tempoo",tempc.toString());
                temp.append(tempc);
            }
            br.close();
            if(params.length==2){

                // Example: params ("path?x=1", "tag") yields the body followed by "!tag".
                temp.append("!"+ params[1]);
            }

            return temp.toString();


        } catch (MalformedURLException e) {
            return "{status : 10022}";

        } catch (SocketTimeoutException e) {

            return "{status : 10024}";

        }

        catch (Exception e)
        {
            return "{status : 10023}";
        }



    }

    @Override
    protected void onPostExecute(String result) {

        try {

            Log.d("responsefromasynservice",result);
            // Exceptions thrown by the listener are caught and only printed.
            voollyobj.onresponse(result);

        } catch (Exception e) {e.printStackTrace();}

    }


}
