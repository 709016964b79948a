package com.garnobex.fitkit.Lite.Activities;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener {
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String activity = "";
    long startTime;
    long endTime;
    boolean dp_flag = false;
    int curr_activity = -1;
    long totalsecs = 0;
    long diff_secs = 0;
    long act_last_dpst = 0;
    long last_dpst = 0;
    long speed_last_st = 0;
    long dist_last_dpst = 0;
    long cal_last_dpst = 0;

    float cal_total = 0;
    float dist_total = 0;
    float curr_speed = 0;
    float total_speed = 0;
    TextView speed_text;
    ImageView speed_tick;
    Map<Long, Float> speedlist = new HashMap<>();
    int[] last_dp_index = new int[9];
    String show_steps = "0";
    String blocklist = "com.nauman.fakesync|com.binarygraft.pokewalk|io.github.felixzheng98.sitsync|nl.appyhapps.healthsync|pl.bubson.stepme|com.sma.smartv3|com.fitness.debugger|com.fitsim.testfit|com.getpebble.android.basalt|com.hypearth.flibble.app|com.moftware.fitzer";

private void showDataSet(DataSet dataSet,int idx) {
    List<DataPoint> dataPoints = dataSet.getDataPoints();

    if(dataPoints.size()>0){

    if(last_dp_index[idx]==0)last_dp_index[idx]=dataPoints.size()-1;
    if(idx==3) {
        last_dp_index[idx] = 0;
        totalsecs = 0;
        diff_secs = 0;
    }
    else if(idx==5) {
        last_dp_index[idx] = 0;
        show_steps="0";
    }
    else if(idx==4) {
        last_dp_index[idx] = 0;
        dist_total = 0;
    }
    else if(idx==2) {
        last_dp_index[idx] = 0;
    }
    else if(idx==6) {
        last_dp_index[idx]  = 0;
        cal_total = 0;
    }

    for(;last_dp_index[idx]<dataPoints.size();) {
        DataPoint dp = dataPoints.get(last_dp_index[idx]);
        for (Field field : dp.getDataType().getFields()) {
            DataSource ds = dp.getOriginalDataSource();
            if (ds.getStreamName().equals("user_input")){
                if (!settings.getBoolean("mock_activity",false))
                {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String contime = formatter.format(date);
                    DatabaseReference literef = FirebaseDatabase.getInstance().getReference().child("lite");
                    literef.child(settings.getString("countrycode","")).child("MockActivity").child(settings.getString("lite_id","")).child(contime.split(" ")[0]).setValue(contime.split(" ")[1]);
                    editor.putBoolean("mock_activity",true);
                    editor.apply();
                }

            }
            else if(ds.getAppPackageName() != null && !ds.getAppPackageName().contains("com.google") && blocklist.contains(ds.getAppPackageName())){

                if (ds.getAppPackageName() != null && !ds.getAppPackageName().contains("com.google"))
                {
                    if (!settings.getBoolean("wearable_from_activity",false))
                    {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        String contime = formatter.format(date);
                        DatabaseReference literef = FirebaseDatabase.getInstance().getReference().child("lite");
                        literef.child(settings.getString("countrycode","")).child("Wearables").child(settings.getString("lite_id","")).child(contime.split(" ")[0]).setValue(contime.split(" ")[1]+" | "+ds.getAppPackageName()+" | "+"act");
                        editor.putBoolean("wearable_from_activity",true);
                        editor.apply();
                    }
                }

            }
            else {


                switch (field.getName()) {
                    case "activity":
                        long act_dpst = dp.getStartTime(TimeUnit.MILLISECONDS);
                        long act_dpet = dp.getEndTime(TimeUnit.MILLISECONDS);
                        if (act_dpet >= endTime) {
                            dp_flag = true;
                        }
                        curr_activity = dp.getValue(field).asInt();
                        boolean cond_flag = false;
                        switch (activity) {
                            case "1":
                                if (curr_activity == 1 || curr_activity == 15 || curr_activity == 16) {
                                    cond_flag = true;
                                }
                                break;
                            case "7":
                                if (curr_activity == 7 || curr_activity == 93 || curr_activity == 8 || curr_activity == 56) {
                                    cond_flag = true;
                                }
                                break;
                            case "8":
                                if (curr_activity == 8 || curr_activity == 56 || curr_activity == 7) {
                                    int k = 0;
                                    float sumspeed = 0;
                                    if (curr_activity == 7) {
                                        for (Map.Entry<Long, Float> en : speedlist.entrySet()) {
                                            if (en.getKey() >= act_dpst && en.getKey() <= act_dpet) {
                                                k += 1;
                                                sumspeed += en.getValue();
                                            }
                                        }
                                    } else {
                                        sumspeed = 0;
                                    }
                                    sumspeed = sumspeed / k;
                                    // walking time only counts above an average speed of 1.5
                                    if (startTime >= act_dpst && startTime < act_dpet) {
                                        if (curr_activity != 7 || sumspeed > 1.5) {
                                            totalsecs = (act_dpet - startTime) / (1000);
                                        }
                                        act_last_dpst = act_dpst;
                                    } else if (act_dpst >= startTime && act_dpst < endTime) {

                                        // same activity non zero start and end dp
                                        if (act_last_dpst != 0 && (act_dpst > act_last_dpst)) {
                                            totalsecs = totalsecs + diff_secs;
                                            diff_secs = 0;
                                        }

                                        if (curr_activity != 7 || sumspeed > 1.5) {
                                            diff_secs = (dp.getEndTime(TimeUnit.MILLISECONDS) - dp.getStartTime(TimeUnit.MILLISECONDS)) / (1000);
                                        }
                                        act_last_dpst = act_dpst;
                                    }
                                }
                                break;
                        }
                        if (cond_flag) {
                            if (startTime >= act_dpst && startTime < act_dpet) {
                                totalsecs = (act_dpet - startTime) / (1000);
                                act_last_dpst = act_dpst;
                            } else if (act_dpst >= startTime && act_dpst < endTime) {

                                // same activity non zero start and end dp
                                if (act_last_dpst != 0 && (act_dpst > act_last_dpst)) {
                                    totalsecs = totalsecs + diff_secs;
                                }

                                diff_secs = (dp.getEndTime(TimeUnit.MILLISECONDS) - dp.getStartTime(TimeUnit.MILLISECONDS)) / (1000);
                                act_last_dpst = act_dpst;
                            }
                        }

                        break;
                    case "calories":
                        long cal_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        if (cal_st >= startTime && cal_st < endTime) {
                            if (cal_st != cal_last_dpst) {
                                cal_total = cal_total + dp.getValue(field).asFloat();
                                cal_last_dpst = cal_st;
                            }
                        }
                        break;

                    case "speed":
                        long speed_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        if (speed_st >= startTime && speed_st < endTime && speed_st != speed_last_st) {
                                curr_speed = dp.getValue(field).asFloat();
                                speed_last_st = speed_st;
                                if (!speedlist.containsKey(speed_last_st)) {
                                    total_speed = total_speed + curr_speed;
                                }
                                speedlist.put(speed_last_st, curr_speed);
                                float upper_limit = 0;
                                switch (activity) {
                                    case "1":
                                        upper_limit = 10 * 3.6f;
                                        break;
                                    case "7":
                                        upper_limit = 7.5f;
                                        break;
                                    case "8":
                                        upper_limit = 15f;
                                        break;
                                }
                                float finalSpeed = (float) (((Math.min(upper_limit,total_speed*3.6 / speedlist.size())) * 180 )/ upper_limit);
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DecimalFormat df = new DecimalFormat("0.0");
                                        df.setRoundingMode(RoundingMode.DOWN);
                                        speed_text.setText(df.format(total_speed*3.6 / speedlist.size())+" Km/hr");
                                        speed_tick.setRotation(finalSpeed);
                                    }
                                });
                        }
                        else if(curr_activity == 3) {
                            // still activity: speed is reset to zero
                            curr_speed = 0f;
                        }
                        break;
                    case "steps":
                        long steps_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        if (steps_st >= startTime && steps_st < endTime) {
                            if (steps_st != last_dpst) {
                                show_steps = String.valueOf(Integer.parseInt(show_steps) + dp.getValue(field).asInt());
                                last_dpst = steps_st;
                            }
                        }
                        break;
                    case "distance":
                        long dist_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        if (dist_st >= startTime && dist_st < endTime) {
                            if (dist_st != dist_last_dpst) {
                                dist_total = dist_total + dp.getValue(field).asFloat();
                                dist_last_dpst = dist_st;
                            }
                        }
                        break;
                }
            }
        }
        if(last_dp_index[idx]==dataPoints.size()-1){
            return;
        }
        last_dp_index[idx]++;
    }
}
    }


}
