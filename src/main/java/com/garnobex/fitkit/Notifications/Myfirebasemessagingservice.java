package com.garnobex.fitkit.Notifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Login.splash;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class Myfirebasemessagingservice extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        SharedPreferences settings =getSharedPreferences("PREFS_NAME",0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("new_fcmtoken", s);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences settings =getSharedPreferences("PREFS_NAME",0);
        SharedPreferences.Editor editor = settings.edit();

        PendingIntent pendingIntent = null;
        Random r = new Random();
        int num = r.nextInt(1000);
        String title = null;
        String body = null;
        String imageuri = null;
        String color = null;
        String tag = null;
        int time_to_show = 0;

        //If the app is in background, firebase itself handles the notification
        //If the app is in foreground, onmessagereceived () will be called.
        //So the messages received here are those received by the app in foreground.

        if(remoteMessage.getData().get("subtext")!=null){
            tag = remoteMessage.getData().get("subtext");
        }

        try{
            if(remoteMessage.getData().get("ncolor")!=null){
                color = remoteMessage.getData().get("ncolor");
            }

            if(remoteMessage.getData().get("timer_mins")!=null){
                time_to_show = Integer.parseInt(remoteMessage.getData().get("timer_mins"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if((remoteMessage.getNotification()!=null) && (remoteMessage.getNotification().getTitle()!=null)){
            title = remoteMessage.getNotification().getTitle();
        }else if(remoteMessage.getData().get("title")!=null){
            title = remoteMessage.getData().get("title");
        }

        if((remoteMessage.getNotification()!=null) && (remoteMessage.getNotification().getBody()!=null)){
            body = remoteMessage.getNotification().getBody();
        }else if(remoteMessage.getData().get("body")!=null){
            body = remoteMessage.getData().get("body");
        }

        if((remoteMessage.getNotification()!=null) && (remoteMessage.getNotification().getImageUrl()!=null)){
            imageuri = remoteMessage.getNotification().getImageUrl().toString();
        }else if(remoteMessage.getData().get("image")!=null){
            imageuri = remoteMessage.getData().get("image");
        }

        Bundle data = new Bundle();

        if((!settings.getBoolean("is_activity_ongoing",false))){

            //for notification
            if(remoteMessage.getData().size()>0) {
                //Show notification like foreground..
                for(Map.Entry<String,String> data1:remoteMessage.getData().entrySet()){
                    data.putString(data1.getKey(),data1.getValue());
                }

                Intent intent=new Intent(this, splash.class);
                intent.putExtras(data);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this,0 , intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }else{
                    pendingIntent = PendingIntent.getActivity(this,0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
        }

        if((title!=null) && (!(settings.getString("firstname","").equals(""))) && (title.contains("username"))){
            title = title.replace("username",settings.getString("firstname",""));
        }

        if((tag!=null) && (!(settings.getString("firstname","").equals(""))) && (tag.contains("username"))){
            tag = tag.replace("username",settings.getString("firstname",""));
        }

        if((body!=null) && (!(settings.getString("firstname","").equals(""))) && (body.contains("username"))){
            body = body.replace("username",settings.getString("firstname",""));
        }

        Gson gson = new Gson();
        Type userType = new TypeToken<ArrayList<String[]>>() {}.getType();
        if(remoteMessage.getData().get("chid")!=null) {

            //it is a message to be shown on live chat, so the format is different
            //The notification is shown without adding to bell icon notifications array in shared pref
            //But the user might not see a notification that was there before the live chat window was opened
            //since we are just showing it over the live chat window
            //So adding to live chat window array in shared pref too, when the app opens next time, it will show it

            String subject_c = remoteMessage.getData().get("chid")+"_all";
            if((remoteMessage.getData().get("g")).equals("1")){//changes only if it is a group...
                subject_c = remoteMessage.getData().get("chid")+"_grp";
            }

            ArrayList<String[]> allChats = null;
            allChats = gson.fromJson(settings.getString(subject_c,""),userType);

            if(allChats==null){
                allChats = new ArrayList<>();
            }

            String[] newChat = new String[]{
                    remoteMessage.getData().get("s"),//name
                    remoteMessage.getData().get("body"),//message
                    String.valueOf(Calendar.getInstance().getTimeInMillis()),//timestamp in millis
                    remoteMessage.getData().get("m"),//msg id
                    null,//whether to show date or not
            };

            if(allChats.size()==0){//no earlier chat present, so show date
                newChat[4] = "1";
            }else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                String lastchatDate = simpleDateFormat.format(new Date(Long.parseLong(newChat[2])));

                //This is the timestamp of the newest message in array, so it will be the last message,
                //because while we add messages into array, we go from oldest to latest (reverse)...

                String nextChatDate = simpleDateFormat.format(new Date(Long.parseLong(allChats.get(allChats.size() - 1)[2])));

                //Show the date again if the last message was not sent on the same date
                if (!lastchatDate.equals(nextChatDate)) {//not equal, so show date...
                    newChat[4] = "1";
                } else {//equal, so dont show date...
                    newChat[4] = "0";
                }
            }

            allChats.add(newChat);
            editor.putString(subject_c, gson.toJson(allChats));
            editor.apply();

            //the notification to be shown - if it is not the lite id's message
            if(!newChat[3].equals(settings.getString("lite_id",""))) {
                new Custom_functions().buildFBNotification(color,time_to_show,title, body,
                        tag, imageuri, this, num, pendingIntent);
            }
        }else{
                //Not a chat message: route by the key present in the payload

                String type_of_notif = "t";
                String additional_data = null;

                if(data.getString("t")!=null){
                    editor.putBoolean("open_ticket_chat",true);
                    editor.apply();
                }else if(data.getString("reward")!=null){
                    type_of_notif = "rw";
                    additional_data = data.getString("reward");
                }else if(data.getString("challenge")!=null){
                    type_of_notif = "fc";
                    additional_data = data.getString("challenge");
                }else if(data.getString("activity")!=null){
                    type_of_notif = "a";
                }else if(data.getString("profile")!=null){
                    type_of_notif = "p";
                }else if(data.getString("url")!=null){
                    type_of_notif = "w";
                }else if(data.getString("spin")!=null){
                    type_of_notif = "sw";
                }else if(data.getString("subscription")!=null){
                    type_of_notif = "s";
                    additional_data = data.getString("subscription");
                }else if(data.getString("gphistory")!=null){
                    type_of_notif = "gh";
                    additional_data = data.getString("gphistory");
                }else if(data.getString("gpreward")!=null){
                    type_of_notif = "gr";
                    additional_data = data.getString("gpreward");
                }else if(data.getString("multispin")!=null){
                    type_of_notif = "ms";
                    additional_data = data.getString("multispin");
                }else if(data.getString("ticket_closed")!=null){
                    type_of_notif = "t";
                }else if(data.getString("friends")!=null){
                    type_of_notif = "fr";
                    additional_data = data.getString("friends");
                }else if(data.getString("fcleaderboard")!=null){
                    type_of_notif = "fc";
                }else if(data.getString("orderid")!=null){
                    type_of_notif = "mo";
                    additional_data = data.getString("orderid");
                }else if(data.getString("rewarded_ad")!=null){
                    type_of_notif = "rewAd";
                    additional_data = data.getString("rewarded_ad");
                }else if(data.getString("web3")!=null){
                    type_of_notif = "web3";
                    additional_data = data.getString("web3");
                }else if(data.getString("custom_act")!=null){
                    type_of_notif = "act";
                    additional_data = data.getString("custom_act");
                }else{//default routing
                    type_of_notif = "def";
                    additional_data = null;
                }

                Custom_functions functions = new Custom_functions();
                functions.addToBell(settings,title,body,type_of_notif,additional_data);
                functions.buildFBNotification(color,time_to_show,title,body,tag,imageuri,this,num,pendingIntent);
        }
    }
}
