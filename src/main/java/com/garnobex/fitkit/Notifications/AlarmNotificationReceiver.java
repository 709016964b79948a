/*
 * Turns an incoming broadcast into a local notification built from its title and body extras. When
 * a redirect extra is present, tapping the notification opens the splash screen with one extra
 * chosen by that redirect value; otherwise no tap intent is attached.
 */
package com.garnobex.fitkit.Notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Login.splash;

import java.util.Random;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PendingIntent pendingIntent = null;
        Random r = new Random();
        // Number from 0 to 999 handed to buildFBNotification as its num argument.
        int num = r.nextInt(1000);

        // Without a redirect extra, pendingIntent stays null and that null is what
        // buildFBNotification receives.
        if(intent.getStringExtra("redirect")!=null){
            Bundle data = new Bundle();

            // Any redirect other than these two values still builds the tap intent, just with an
            // empty bundle.
            if(intent.getStringExtra("redirect").equals("fcmy")){
                data.putString("challenge","-1");
            }else if(intent.getStringExtra("redirect").equals("act")){
                data.putString("activity","0");
            }

            Intent intent1=new Intent(context, splash.class);
            intent1.putExtras(data);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later require an explicit mutability flag; with request code 0
                // and FLAG_UPDATE_CURRENT every alarm reuses one PendingIntent and replaces its
                // extras.
                pendingIntent = PendingIntent.getActivity(context,0 , intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                pendingIntent = PendingIntent.getActivity(context,0 , intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        new Custom_functions().buildFBNotification(null,0,intent.getStringExtra("title"),
                intent.getStringExtra("body"),null,null,
                context,num,pendingIntent);


    }
}
