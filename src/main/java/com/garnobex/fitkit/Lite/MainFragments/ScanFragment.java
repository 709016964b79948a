/*
 * Runs the screen that lists the walk, run, cycle, quiz and nearby-activity cards, and decides
 * from stored SharedPreferences timestamps whether tapping a card starts a session, shows an error
 * screen or shows a toast. onViewCreated binds the views, may play a one-time tutorial video, and
 * observes a shared view model to fill up to five logo slots. Each onResume picks checksession or
 * showAppointment to recompute the start, two and day flags and attach the click listeners.
 * indoorClicked and outdoorClicked then read those flags, so listeners must be attached before the
 * performClick calls at the end of onResume.
 */
package com.garnobex.fitkit.Lite.MainFragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Activities.sess_act;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.Health_quiz.health_quiz;
import com.garnobex.fitkit.Lite.Health_quiz.quizhistory;
import com.garnobex.fitkit.Lite.NearbyActivities.centernearby;
import com.garnobex.fitkit.Lite.ScanQr.SucessScreen_lite;
import com.garnobex.fitkit.Lite.Sessions.sessions_lite;
import com.garnobex.fitkit.Lite.VideoActivity;
import com.garnobex.fitkit.Lite.celfit.CelfitActivity;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Welcome_slider.PrefManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScanFragment extends Fragment {
    PrefManager prefManager;
    /**
     * The start, two and day fields hold "0", "1" or "2". checksession and showAppointment reset
     * all three to "0" on every resume and then set exactly one of them away from "0". The click
     * handlers branch on that one value.
     */
    String start;
    String two;
    String day;

    Dialog carousaldialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Context ctx;
    ConstraintLayout constraintLayout;
    MaterialCardView walk;
    MaterialCardView run;
    MaterialCardView cycle;
    MaterialCardView startact;
    MaterialCardView quiz_act;
    ImageView session_history;
    TextView nb_label;
    /**
     * Holds the date as year-month-day in the default time zone. It is computed once per view
     * creation and compared with the stored "carousal_date" to decide whether carousaldialog is
     * used.
     */
    String todays_date;
    RelativeLayout pby1,pby2,pby3,pby4,pby5;
    ImageView logo1,logo2,logo3,logo4,logo5;
    private static final int REQUEST = 112;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ctx = getContext();
        prefManager = new PrefManager(ctx);
        settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        // Cleared on every view creation, so any code reading "on_home" sees false while this
        // screen is showing.
        editor.putBoolean("on_home",false);
        editor.apply();
        carousaldialog = new Dialog(ctx);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. It is OR-ed into the current
        // flags so that other system UI flags already set on the decor view are kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(ctx,R.color.white));
        }
        constraintLayout = view.findViewById(R.id.scanmain);
        walk = view.findViewById(R.id.walking);
        run = view.findViewById(R.id.running);
        cycle = view.findViewById(R.id.cycling);
        quiz_act = view.findViewById(R.id.quiz_act);
        nb_label = view.findViewById(R.id.nb_label);
        startact = view.findViewById(R.id.nearby_activity);
        session_history = view.findViewById(R.id.sess_history);
        pby1 = view.findViewById(R.id.powered_by1);
        pby2 = view.findViewById(R.id.powered_by2);
        pby3 = view.findViewById(R.id.powered_by3);
        pby4 = view.findViewById(R.id.powered_by4);
        pby5 = view.findViewById(R.id.powered_by5);
        logo1 = view.findViewById(R.id.pw_img1);
        logo2 = view.findViewById(R.id.pw_img2);
        logo3 = view.findViewById(R.id.pw_img3);
        logo4 = view.findViewById(R.id.pw_img4);
        logo5 = view.findViewById(R.id.pw_img5);
        todays_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // setUptutorial and loadPbData both dereference getActivity(), so they run here while the
        // fragment is attached.
        setUptutorial();
        loadPbData();
        session_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx,sessions_lite.class));
            }
        });
    }

    private void loadPbData() {
        Custom_functions custom_functions = new Custom_functions();
        // Scoping the provider to the activity returns the same newrewVM instance to every
        // fragment of that activity, so data already loaded survives this fragment being
        // recreated.
        ViewModelProvider mainActivityclass = new ViewModelProvider(getActivity());
        newrewVM viewModel = mainActivityclass.get(newrewVM.class);
        LiveData<DataSnapshot> data = viewModel.getPoweredBy();
        // Using the view lifecycle owner drops the observer when the view is destroyed. Without
        // it, a recreated view would add a second observer and the old one would write into
        // detached views.
        data.observe(getViewLifecycleOwner(), new Observer<DataSnapshot>() {
            @Override
            public void onChanged(@Nullable DataSnapshot snapshot) {
                // Children "1" to "5" each map to one pby/logo pair, checked independently. A
                // snapshot holding only "1" and "3" makes pby1 and pby3 visible and leaves the
                // others at their layout visibility. Nothing here hides a slot again once it has
                // been shown.
                if(snapshot != null && snapshot.exists()) {
                    if(snapshot.child("1").getValue() != null) {
                        pby1.setVisibility(View.VISIBLE);
                        custom_functions.imagedownloadlite(logo1,snapshot.child("1").getValue(String.class),"1","rp",ctx);
                    }
                    if(snapshot.child("2").getValue() != null) {
                        pby2.setVisibility(View.VISIBLE);
                        custom_functions.imagedownloadlite(logo2,snapshot.child("2").getValue(String.class),"1","rp",ctx);
                    }
                    if(snapshot.child("3").getValue() != null) {
                        pby3.setVisibility(View.VISIBLE);
                        custom_functions.imagedownloadlite(logo3,snapshot.child("3").getValue(String.class),"1","rp",ctx);
                    }
                    if(snapshot.child("4").getValue() != null) {
                        pby4.setVisibility(View.VISIBLE);
                        custom_functions.imagedownloadlite(logo4,snapshot.child("4").getValue(String.class),"1","rp",ctx);
                    }
                    if(snapshot.child("5").getValue() != null) {
                        pby5.setVisibility(View.VISIBLE);
                        custom_functions.imagedownloadlite(logo5,snapshot.child("5").getValue(String.class),"1","rp",ctx);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This flag is one-shot: it is cleared before navigating so that returning to this screen
        // does not redirect again. Execution then continues through the rest of onResume.
        if(settings.getBoolean("activity_done_today",false)) {
            editor.putBoolean("activity_done_today",false);
            editor.apply();
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_activity",true);
            Navigation.findNavController(((Activity)ctx), R.id.container).navigate(R.id.navigation_rewards,bundle);
        }
        // A missing or empty "ven_id_lite" selects checksession, which enables every card. Any
        // other value selects showAppointment, which leaves only the nearby card usable.
        if(settings.getString("ven_id_lite","").equals("")) {
            checksession();
        } else {
            showAppointment();
        }
        // Auto-taps the card named by the "activity_id" argument: "1" walk, "2" run, "3" cycle,
        // "4" quiz, "10" nearby. Any other id does nothing. Nothing in this file clears the
        // arguments, so the replay on later resumes is gated only by "show_screen". The else
        // branch sets that pref back to true for the next resume.
        if(getArguments() != null && !getArguments().getString("activity_id","").equals("") && settings.getBoolean("show_screen",true)) {
            switch (getArguments().getString("activity_id","")) {
                case "1":
                    walk.performClick();
                    break;
                case "2":
                    run.performClick();
                    break;
                case "3":
                    cycle.performClick();
                    break;
                case "4":
                    quiz_act.performClick();
                    break;
                case "10":
                    startact.performClick();
                    break;
            }
        } else {
            editor.putBoolean("show_screen",true);
            editor.apply();
        }
    }

    /**
     * Hides the walk, run, cycle and quiz cards and computes the flags. It always uses the
     * two-hour window (fromstart true), so the 30 minute case never applies here. A stored time
     * within two hours gives two "1" or "2" depending on "checkpoint_4". Otherwise, a time from
     * earlier today gives day "1" or "2". An older time is cleared and gives start "1".
     */
    private void showAppointment() {
        walk.setVisibility(View.GONE);
        run.setVisibility(View.GONE);
        cycle.setVisibility(View.GONE);
        quiz_act.setVisibility(View.GONE);
        nb_label.setText(ctx.getResources().getString(R.string.scan_now));
        nb_label.setVisibility(View.VISIBLE);
        start = "0";
        two = "0";
        day = "0";
        // The key is "updatetime" followed by "fit_history_id_copy". Both the default and the
        // comparison below use the same R.string.empty resource, so "no session recorded" means
        // the stored text equals that resource.
        String updateTime = settings.getString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)),ctx.getResources().getString(R.string.empty));
        if(!updateTime.equals(ctx.getResources().getString(R.string.empty))) {
            if(twohourchecker(updateTime,true)) {
                if(settings.getString("checkpoint_4","f").equals("t")) {
                    two = "1";
                } else {
                    two = "2";
                    long timeInMillis = Long.parseLong(updateTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeInMillis);
                }
            } else {
                if(donefordaychecker(updateTime)) {
                    if(settings.getString("checkpoint_4","f").equals("t")) {
                        day = "1";
                    } else {
                        day = "2";
                    }
                } else {
                    // Writing the empty resource back erases a stale update time from a previous
                    // day, so the next resume takes the no-time branch straight to start "1".
                    editor.putString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)),ctx.getResources().getString(R.string.empty));
                    editor.apply();
                    start = "1";
                }
            }
        } else {
            start = "1";
        }
        // Only the nearby card gets a listener in this mode, and it passes fromvendor true.
        startact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indoorClicked(true);
            }
        });
    }
    /**
     * Like showAppointment, but it passes fromstart false, so Fitkit users get the shorter window,
     * and a same-day time counts as finished for Fitkit users. Example: an update time 45 minutes
     * old, same day. With isFitkit true the 30 minute window has passed, so the time is cleared
     * and start becomes "1". Otherwise 45 minutes is within two hours, so two becomes "1" or "2".
     */
    private void checksession() {
        nb_label.setVisibility(View.VISIBLE);
        start = "0";
        two = "0";
        day = "0";
        Custom_functions custom_functions = new Custom_functions();
        String updateTime = settings.getString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)),ctx.getResources().getString(R.string.empty));
        if(!updateTime.equals(ctx.getResources().getString(R.string.empty))) {
            if(twohourchecker(updateTime,false)) {
                if(settings.getString("checkpoint_4","f").equals("t")) {
                    two = "1";
                } else {
                    two = "2";
                    long timeInMillis = Long.parseLong(updateTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeInMillis);
                }
            } else {
                if(donefordaychecker(updateTime)) {
                    // For Fitkit users a same-day time past the 30 minute window is cleared rather
                    // than blocking the day, allowing another start.
                    if(custom_functions.isFitkit(settings,false)) {
                        editor.putString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)),ctx.getResources().getString(R.string.empty));
                        editor.apply();
                        start = "1";
                    } else {
                        if(settings.getString("checkpoint_4","f").equals("t")) {
                            day = "1";
                        } else {
                            day = "2";
                        }
                    }
                } else {
                    editor.putString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)),ctx.getResources().getString(R.string.empty));
                    editor.apply();
                    start = "1";
                }
            }
        } else {
            start = "1";
        }
        walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walk uses id "1". Each message is a start string joined with a shared ending;
                // outdoorClicked shows the success one when that activity's "actchpt_4" flag is
                // "t".
                outdoorClicked("1",ctx.getResources().getString(R.string.outdoor_walk_success_start) + ctx.getResources().getString(R.string.outdoor_success_end),
                        ctx.getResources().getString(R.string.outdoor_walk_failure_start) + ctx.getResources().getString(R.string.outdoor_failure_end));
            }
        });
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outdoorClicked("2",ctx.getResources().getString(R.string.outdoor_run_success_start) + ctx.getResources().getString(R.string.outdoor_success_end),
                        ctx.getResources().getString(R.string.outdoor_run_failure_start) + ctx.getResources().getString(R.string.outdoor_failure_end));
            }
        });
        cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outdoorClicked("3",ctx.getResources().getString(R.string.outdoor_cycle_success_start) + ctx.getResources().getString(R.string.outdoor_success_end),
                        ctx.getResources().getString(R.string.outdoor_cycle_failure_start) + ctx.getResources().getString(R.string.outdoor_failure_end));
            }
        });
        startact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indoorClicked(false);
            }
        });
        quiz_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quiz passes empty messages because outdoorClicked sends id "4" to
                // quizhistory or health_quiz and never reads the messages for it.
                outdoorClicked("4","","");
            }
        });
    }

    /**
     * checkTime decides whether to continue: 1 proceeds, 2 shows the automatic-time error, and 3
     * shows the automatic-time-zone error. Any other result does nothing. Because exactly one of
     * start, two and day is non-"0", exactly one inner branch fires.
     */
    private void indoorClicked(boolean fromvendor) {
        int checktime = new Custom_functions().checkTime(ctx);
        if (checktime==1) {
            if (start.equals("1")) {
                // With no "grp" set and no carousel shown today, it goes through
                // carousaldialog("10"). That always opens centernearby with fromvendor true, even
                // when checksession passed false.
                if (settings.getString("grp", "").equals("")  && !settings.getString("carousal_date","").equals(todays_date)) {
                    carousaldialog("10");
                } else {
                    Intent intent = new Intent(ctx, centernearby.class);
                    intent.putExtra("fromvendor", fromvendor);
                    startActivity(intent);
                }
            } else {
                if (two.equals("1")) {
                    Intent intent = new Intent(ctx, Errorscreen.class);
                    intent.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    intent.putExtra("activity", "10");
                    ctx.startActivity(intent);

                } else if (two.equals("2")) {
                    // two "2" means the recorded session is still inside its window but its
                    // checkpoint is not yet reached, so the success screen opens instead of an
                    // error.
                    Intent intent = new Intent(ctx, SucessScreen_lite.class);
                    ctx.startActivity(intent);
                } else if (day.equals("1")) {
                    Intent intent = new Intent(ctx, Errorscreen.class);
                    intent.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    intent.putExtra("activity", "10");
                    ctx.startActivity(intent);
                } else if (day.equals("2")) {
                    Intent intent = new Intent(ctx, Errorscreen.class);
                    intent.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck4));
                    intent.putExtra("activity", "10");
                    ctx.startActivity(intent);
                }
            }

        } else {
            if (checktime==2) {
                Intent intent = new Intent(ctx, Errorscreen.class);
                intent.putExtra("flag", "1");
                intent.putExtra("Error_Message", ctx.getResources().getString(R.string.autotime));
                ctx.startActivity(intent);
            } else if (checktime==3) {
                Intent intent = new Intent(ctx, Errorscreen.class);
                intent.putExtra("flag", "1");
                intent.putExtra("Error_Message", ctx.getResources().getString(R.string.autotz));
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * Handles the walk, run, cycle and quiz cards by id. It proceeds only when start is "1", or
     * when day is "2" (a same-day session whose "checkpoint_4" is not "t"). It then checks the
     * per-activity timestamp "actchin" + id + "lite_id". If that activity was done within two
     * hours or earlier today, it shows history or an error. Otherwise it starts the activity,
     * provided no other session is still running.
     */
    private void outdoorClicked(String actid, String n_sucess,String n_fail) {
        int responsetime = new Custom_functions().checkTime(ctx);
        if (responsetime==1) {
            if (start.equals("1")||day.equals("2")) {
                String lastActivity = settings.getString("actchin" + actid +settings.getString("lite_id",""), "");
                // An empty or non-numeric timestamp makes both helpers catch the parse error and
                // return false, so an activity never recorded counts as not done.
                if (twohourchecker(lastActivity,true) || donefordaychecker(lastActivity)) {
                    if(actid.equals("4")) {
                        startActivity(new Intent(ctx, quizhistory.class).putExtra("checkifQuiz",true));
                    } else {
                        Intent intent = new Intent(ctx, Errorscreen.class);
                        if (settings.getString("actchpt_4" + actid, "f").equals("t")) {
                            intent.putExtra("Error_Message", n_sucess);
                        } else {
                            if (!actid.equals("5")) {
                                // Every id except "5" adds "checkout_left" on the failure path. No
                                // card in this file passes "5".
                                intent.putExtra("checkout_left",true);
                            }
                            intent.putExtra("Error_Message", n_fail);
                        }
                        intent.putExtra("activity", actid);
                        ctx.startActivity(intent);
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // A missing "session_act" defaults to the tapped id and a missing
                    // "session_end" to "0", so with no stored session both tests pass. Example:
                    // "session_act" is "1" and "session_end" is in the future; tapping run ("2")
                    // fails both tests and shows the scancheck1 toast.
                    if (actid.equals(settings.getString("session_act",actid)) || calendar.getTimeInMillis()>Long.parseLong(settings.getString("session_end","0"))) {
                        if (settings.getString("grp", "").equals("") && !settings.getString("carousal_date", "").equals(todays_date)) {
                            carousaldialog(actid);
                        } else {
                            // Ids "1" to "3" open sess_act with the id as the "an" extra, "4"
                            // opens health_quiz, and any other id opens CelfitActivity.
                            if (actid.equals("1") || actid.equals("2")) {
                                startActivity(new Intent(ctx, sess_act.class).putExtra("an", actid));
                            } else if (actid.equals("3")) {
                                startActivity(new Intent(ctx, sess_act.class).putExtra("an", actid));
                            } else if(actid.equals("4")) {
                                startActivity(new Intent(ctx, health_quiz.class));
                            } else {
                                startActivity(new Intent(ctx,CelfitActivity.class));
                            }
                        }
                    } else {
                        Toast.makeText(ctx,ctx.getResources().getString(R.string.scancheck1),Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // day "2" cannot reach here because the outer test already admits it. day "1"
                // shows the same scancheck8 error with "activity" "10" that the indoor path uses.
                if (two.equals("1")) {
                    Intent intent = new Intent(ctx, Errorscreen.class);
                    intent.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    intent.putExtra("activity", "10");
                    ctx.startActivity(intent);
                } else if (two.equals("2")) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.scancheck1), Toast.LENGTH_SHORT).show();
                } else if (day.equals("1")) {
                    Intent intent = new Intent(ctx, Errorscreen.class);
                    intent.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    intent.putExtra("activity", "10");
                    ctx.startActivity(intent);
                }
            }
        } else {
            // Same checkTime handling as indoorClicked: 2 and 3 open error screens with flag "1",
            // and other results do nothing.
            if(responsetime==2){
                Intent intent = new Intent(ctx, Errorscreen.class);
                intent.putExtra("flag","1");
                intent.putExtra("Error_Message",ctx.getResources().getString(R.string.autotime));
                ctx.startActivity(intent);
            } else if(responsetime==3){
                Intent intent = new Intent(ctx, Errorscreen.class);
                intent.putExtra("flag","1");
                intent.putExtra("Error_Message",ctx.getResources().getString(R.string.autotz));
                ctx.startActivity(intent);
            }
        }
    }

    // Fitkit users get a 30 minute window for session check-ins, everything else two hours
    private boolean twohourchecker(String updateTime,boolean fromstart) {
        // Returns true while the current time is at or before the stored time plus the window, so
        // the end instant still counts as inside. For example, with a two-hour window and a stored
        // time of 10:00, it returns true up to 12:00. fromstart true forces the two-hour window
        // even for Fitkit users. An empty or non-numeric value throws inside the try and returns
        // false.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(updateTime));
            if(new Custom_functions().isFitkit(settings,false) && !fromstart) {
                calendar.add(Calendar.MINUTE, 30);
            } else {
                calendar.add(Calendar.HOUR_OF_DAY, 2);
            }
            long time = Calendar.getInstance().getTimeInMillis();
            long updatedTime = calendar.getTimeInMillis();
            return time <= updatedTime;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares day of month, month and year in the default time zone, and all three are needed:
     * day alone would match the same date a month earlier. The check is by calendar date, not
     * elapsed time: 23:50 yesterday against 00:10 now returns false although only 20 minutes
     * passed.
     */
    private boolean donefordaychecker(String updateTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            Calendar currentcalendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(updateTime));
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int day2 = currentcalendar.get(Calendar.DAY_OF_MONTH);
            return day==day2 && calendar.get(Calendar.MONTH)==currentcalendar.get(Calendar.MONTH) && calendar.get(Calendar.YEAR)==currentcalendar.get(Calendar.YEAR);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps an id to the same screen a direct start would open, with "10" always passing fromvendor
     * true. Unknown ids do nothing. The catch absorbs exceptions such as the IllegalStateException
     * Fragment.startActivity throws when the fragment is not attached.
     */
    public void carousaldialog(String an){
        try{
            switch (an) {
                case "1":
                    startActivity(new Intent(ctx, sess_act.class).putExtra("an", "1"));
                    break;
                case "2":
                    startActivity(new Intent(ctx, sess_act.class).putExtra("an", "2"));
                    break;
                case "3":
                    startActivity(new Intent(ctx, sess_act.class).putExtra("an", "3"));
                    break;
                case "4":
                    startActivity(new Intent(ctx, health_quiz.class));
                    break;
                case "5":
                    startActivity(new Intent(ctx, CelfitActivity.class));
                    break;
                case "10":
                    Intent intent = new Intent(ctx, centernearby.class);
                    intent.putExtra("fromvendor", true);
                    startActivity(intent);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs only while the launch-video pref is false. The pref is set to true before the delay, so
     * the video is never scheduled twice, even if the fragment goes away before the Runnable runs.
     */
    private void setUptutorial() {
        if (!prefManager.getAppLaunchVideo()) {
            BottomNavigationView navView = getActivity().findViewById(R.id.nav_view);
            // The cast requires the menu view to be the first child of the BottomNavigationView.
            // Its scan tab is used as the shared element for the "learn_more_videos" transition.
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) navView.getChildAt(0);
            final View scan = menuView.findViewById(R.id.navigation_scan);
            prefManager.setAppLaunchVideo(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(
                                    ((Activity) ctx),
                                    scan,
                                    "learn_more_videos");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("show_skip", false);
                    Intent intent = new Intent(ctx, VideoActivity.class).putExtras(bundle);
                    // After the 100 ms delay the fragment may already be detached, so the launch
                    // happens only while it is still added. The transition bundle is used only
                    // from API 26.
                    if (getActivity() != null && isAdded()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startActivity(intent, activityOptionsCompat.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            }, 100);
        }
    }

}
