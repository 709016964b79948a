/*
 * Runs the home screen: it shows cached step and point totals, loads five horizontally scrolling
 * feeds through an activity-scoped ViewModel, and routes taps and quick-link broadcasts to other
 * screens. Each feed keeps a filtered display list, a list of everything received and a
 * position/id cursor taken from the last item; it pages on when the user nears a row's end or when
 * a page adds nothing visible. A 30-second watchdog shows an error panel unless content arrives
 * first. A watcher on the balance field turns a point rise into a collect-points sheet, sometimes
 * after first loading an interstitial whose callbacks then open it.
 */
package com.garnobex.fitkit.Lite.MainFragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.AdLoader;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.BannerModel;
import com.garnobex.fitkit.FirebaseModels.literewardmodel;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Activities.sess_act;
import com.garnobex.fitkit.Lite.Adapters.HomeChallengeAdapter;
import com.garnobex.fitkit.Lite.Adapters.HomeQuickLinksAdapter;
import com.garnobex.fitkit.Lite.Adapters.HomeRewAdapter;
import com.garnobex.fitkit.Lite.Adapters.bannerAdapter;
import com.garnobex.fitkit.Lite.Adapters.gpRewAdapter;
import com.garnobex.fitkit.Lite.Adapters.rpadapter;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.CustomClasses.InAppMessageClick;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.Friends.Friends_Leaderboard;
import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.PAWMainPage;
import com.garnobex.fitkit.Lite.FunZone.rewardedAd;
import com.garnobex.fitkit.Lite.GFPoints.GPVideoActivity;
import com.garnobex.fitkit.Lite.Health_quiz.healthQuizChallenge;
import com.garnobex.fitkit.Lite.Health_quiz.health_quiz;
import com.garnobex.fitkit.Lite.Health_quiz.quizhistory;
import com.garnobex.fitkit.Lite.Insurance.InsuranceLaunchPage;
import com.garnobex.fitkit.Lite.MyRewards.ProgressBarAnimation;
import com.garnobex.fitkit.Lite.NearbyActivities.centernearby;
import com.garnobex.fitkit.Lite.Profile.QuickLinksActivity;
import com.garnobex.fitkit.Lite.Profile.UserAnalytics;
import com.garnobex.fitkit.Lite.Profile.profile_lite;
import com.garnobex.fitkit.Lite.Referral.referActivity;
import com.garnobex.fitkit.Lite.ScanQr.SucessScreen_lite;
import com.garnobex.fitkit.Lite.VideoActivity;
import com.garnobex.fitkit.Lite.celfit.CelfitActivity;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.Notifications.NotificationHistory;
import com.garnobex.fitkit.Pedometer.PedometerActivity;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.BackgroundNotificationService;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the MaxAdListener of the step-collect interstitial, so the ad callbacks at
 * the end of the class arrive here and feed back into the collect-points sheet. View fields are
 * rebound each time onViewCreated runs, while the list and cursor fields live as long as the
 * instance.
 */
public class HomeFragment extends Fragment implements MaxAdListener {
    HomeQuickLinksAdapter homeQuickLinksAdapter;
    /**
     * Each quick-link entry is four strings: the label, a mipmap resource id written as a decimal
     * string, three comma-separated hex colours, and a short code such as DR or SPIN that matches
     * a case in the quick-link broadcast receiver's switch.
     */
    ArrayList<String[]> quickLinkList = new ArrayList<>();
    bannerAdapter mAdapter;
    /**
     * Banners the adapter displays after date, company, premium and group filtering; native ad
     * entries from loadNativeAds are inserted into this same list.
     */
    ArrayList<BannerModel> bannerList = new ArrayList<>();
    /**
     * Every banner received, filtered or not; paging checks it to recognise a page it has already
     * processed.
     */
    ArrayList<BannerModel> bannerFullList = new ArrayList<>();
    /**
     * List size recorded right after the last appended native ad; a further ad is appended only
     * once at least two more banners follow it.
     */
    int lastAdLocation = 0;
    rpadapter rAdapter;
    /**
     * Partner rows shown by rAdapter; fetchRpdata replaces it and getMoreRpData appends to it,
     * while rpFullList tracks every array received so repeats are skipped by content.
     */
    ArrayList<String[]> rpList = new ArrayList<>();
    ArrayList<String[]> rpFullList = new ArrayList<>();
    /**
     * Point-shop reward rows as string arrays: index 0 is the id and index 2 the numeric position
     * used as the paging cursor, indexes 7 and 8 are passed to isBetween and index 9 to isUserAge.
     */
    ArrayList<String[]> gpRewList = new ArrayList<>();
    ArrayList<String[]> gpRewFullList = new ArrayList<>();
    HomeRewAdapter rewAdapter;
    /**
     * Rewards that pass the filters and are shown; RewFullList holds every reward received and is
     * what paging compares against.
     */
    ArrayList<literewardmodel> RewList = new ArrayList<>();
    ArrayList<literewardmodel> RewFullList = new ArrayList<>();
    HomeChallengeAdapter homeChallengeAdapter;
    /**
     * Challenges shown in the row; it starts with the entries stored under active_fc and then
     * gains server challenges that pass the filters.
     */
    ArrayList<Challengemodel> ChallengeList = new ArrayList<>();
    ArrayList<Challengemodel> ChallengeFullList = new ArrayList<>();
    gpRewAdapter gpAdapter;
    /**
     * Paging cursors: the position of the last item of the latest page for each feed. Zero,
     * together with an empty id, blocks the next request, either because one is already in flight
     * or because the last page was ignored as already known.
     */
    double key_value_rew = 0,key_value_gp = 0, key_value_chal = 0, key_value_rp = 0;
    /**
     * Matching id cursors; the banner position is kept as a string because getP is assigned to it
     * directly, so for banners an empty string plays the part of zero.
     */
    String key_id_rew = "", key_id_gp = "", key_id_chal = "", key_id_banner = "", key_value_banner = "", key_id_rp = "";
    /**
     * konfettiView is not bound in onViewCreated; it is looked up from the host activity when the
     * collect button is tapped, and the ad callbacks rely on that lookup having happened.
     */
    LottieAnimationView bell_icon, caution, loaderAnim, konfettiView;
    TextView bell_icon_data, leaderboard, actlabel, nblabel, caution_txt, errtext, total_points,refer_code,total_steps ,gp_open, refer;
    ScrollView home_scroll;
    RecyclerView bannerrv,rprv,gprv,rewardrv,quickLinkrv,challengerv;
    HorizontalScrollView scorllview;
    ProgressBar donutprogress;
    /**
     * Activity tiles: walk, run, cycle and the quiz card get their listeners in checksession,
     * nbact in checksession or showAppointment, and onResume may click them programmatically.
     */
    MaterialCardView walk, run, cycle, nbact, quiz_card,referearn,premium_shortcut;
    MaterialCardView dr_banner_lay,challenge_quiz_countdown;
    ConstraintLayout showerror, learn_app_videos,see_all_gp,see_all_rewards,see_all_challenges;
    FrameLayout load;
    RelativeLayout reward_lay,challenge_lay,ref_code_lay;
    /**
     * Shared helper for event logging, connectivity checks and profile images; several methods
     * build their own Custom_functions instance instead of using this one.
     */
    Custom_functions custfunc = new Custom_functions();
    ImageView gpbannerimg,gpImg, white_logo, points_logo, app_settings, home_premium_ic,quiz_countdown_dismiss,share_btn;
    TextView quiz_countdown_text;
    CircleImageView prof_img;
    TextView name;
    /**
     * Preferences file named by R.string.PREFS_NAME; most state used here, from cached totals to
     * session timestamps, is read from it rather than kept in fields.
     */
    SharedPreferences settings;
    /**
     * Single editor reused for every write; each batch ends with apply, so writes reach disk
     * asynchronously but are visible to later reads at once.
     */
    SharedPreferences.Editor editor;
    /**
     * Context of the host activity, captured in onCreate; many handlers cast it to Activity, so
     * the fragment must be hosted by an Activity.
     */
    Context ctx;
    String todays_date;
    /**
     * Country code used as a path segment when reading the point history from the realtime
     * database.
     */
    String cc;
    /**
     * Latest collect-points sheet; the watcher checks it so a second sheet is not opened while one
     * is showing.
     */
    BottomSheetDialog sheetDialog;
    /**
     * Thirty-second watchdog that reveals the error panel if no feed has shown content; any feed
     * that shows content cancels it, as does onDestroy.
     */
    CountDownTimer countDownTimer;
    ImageView fl_gif;
    /**
     * Last balance text seen by the watcher, kept so the ad callbacks, which have no access to the
     * Editable, can pass the full balance to the sheet.
     */
    String gp_balance;
    /**
     * Watches the balance field for rises; it is attached only after fetchPointsinfo writes the
     * server value and is removed before it writes to the field itself.
     */
    TextWatcher textWatcher;
    /**
     * Step-collect interstitial, created on first need by createInterstitialAdForStepCollect; once
     * it exists the watcher opens the sheet directly instead of loading another ad.
     */
    private MaxInterstitialAd interstitialAdForStepCollect;

    /**
     * Creates the fragment with no arguments, so the activity_id auto-click in onResume stays
     * inactive for instances made here.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Sets up state that does not need the view: preferences, adapters bound to the list fields,
     * the quick-link tiles and a repeating alarm. Adapters keep references to the list objects, so
     * the lists must be cleared and refilled in place, never reassigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is non-null here because onCreate runs after the fragment is attached.
        ctx = getContext();
        settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        // Registers a new click listener for in-app messages each time a fragment instance is
        // created.
        InAppMessageClick appMessageClick = new InAppMessageClick(ctx);
        FirebaseInAppMessaging.getInstance().addClickListener(appMessageClick);
        // Logs the home_open analytics event through the helper.
        custfunc.registerEventToFB(ctx, null, "home_open", null, settings);
        // The light-status-bar flag exists from API 23, so dark icons on a white bar are only
        // requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.white));
        }

        cc = settings.getString("countrycode", "");
        // Adapters are created once per instance around the list fields; later feed handlers
        // mutate those same lists and call the notify methods.
        mAdapter = new bannerAdapter(ctx, bannerList, settings);
        gpAdapter = new gpRewAdapter(ctx, gpRewList, settings);
        rewAdapter = new HomeRewAdapter(ctx, RewList, null, settings, false);
        rAdapter = new rpadapter(ctx, rpList, settings);
        homeChallengeAdapter = new HomeChallengeAdapter(ctx, ChallengeList, settings);
        // Clearing first keeps the fixed tiles from appearing twice if the list already holds
        // entries, before the optional insurance tile is appended.
        quickLinkList.clear();
        addQuickLinks();
        homeQuickLinksAdapter = new HomeQuickLinksAdapter(ctx, quickLinkList,settings);
        // The insurance tile is added after the adapter was built, which still shows it because
        // the adapter holds the same list object; it lands after the eight fixed tiles.
        if(settings.getBoolean("showInsurance",false)){
            String[] link = {"Insurance", String.valueOf(R.mipmap.new_home_insurance), "ffb332,ffffff,f95523", "INC"};
            quickLinkList.add(link);
        }

        // Run the background notification service every 25 minutes
        Intent broadcastIntent = new Intent(requireContext(), BackgroundNotificationService.class);
        // Same request code and intent each time, so FLAG_UPDATE_CURRENT returns the existing
        // PendingIntent and the alarm below replaces rather than duplicates any earlier one.
        PendingIntent pending;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added there.
        if (Build.VERSION.SDK_INT >= 31) {
            pending = PendingIntent.getService(
                    requireContext(), 123412, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pending = PendingIntent.getService(
                    requireContext(), 123412, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager am = (AlarmManager) requireContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so runs due while it sleeps are delivered on
        // wake; the first run is due immediately because the trigger time is now.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                1500000L, pending);
    }

    /**
     * Inflates the home layout without attaching it; the framework adds the returned view itself.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Binds every view, shows cached totals, starts the balance, step and feed loads, and wires
     * the click and scroll listeners. Feed observers use getViewLifecycleOwner, so they stop when
     * the view is destroyed and are created again with the next view.
     */
    @Override
    public void onViewCreated(@NonNull final View root, @Nullable final Bundle savedInstanceState) {
        loaderAnim = root.findViewById(R.id.loaderAnim);
        load = root.findViewById(R.id.loading);
        name = root.findViewById(R.id.hname);
        premium_shortcut = root.findViewById(R.id.premium_shortcut);
        refer = root.findViewById(R.id.rn);
        points_logo = root.findViewById(R.id.points_logo);
        dr_banner_lay = root.findViewById(R.id.dr_banner_lay);
        learn_app_videos = root.findViewById(R.id.learn_app_videos);
        leaderboard = root.findViewById(R.id.lb);
        white_logo = root.findViewById(R.id.logo);
        bell_icon = root.findViewById(R.id.bell_icon);
        bell_icon_data = root.findViewById(R.id.bell_icon_data);
        nblabel = root.findViewById(R.id.label3);
        app_settings = root.findViewById(R.id.settings);
        actlabel = root.findViewById(R.id.act_label);
        referearn = root.findViewById(R.id.refer_earn);
        scorllview = root.findViewById(R.id.activity_block);
        walk = root.findViewById(R.id.activity_1);
        showerror = root.findViewById(R.id.showerror);
        caution = root.findViewById(R.id.caution);
        caution_txt = root.findViewById(R.id.caution_txt);
        errtext = root.findViewById(R.id.errtext);
        run = root.findViewById(R.id.activity_2);
        home_scroll = root.findViewById(R.id.home_scroll);
        bannerrv = root.findViewById(R.id.banner_block);
        rprv = root.findViewById(R.id.rprv);
        quickLinkrv = root.findViewById(R.id.quicklinks_rv);
        gprv = root.findViewById(R.id.gp_block);
        rewardrv = root.findViewById(R.id.reward_block);
        challengerv = root.findViewById(R.id.challenge_block);
        cycle = root.findViewById(R.id.activity_3);
        nbact = root.findViewById(R.id.activity_4);
        quiz_card = root.findViewById(R.id.activity_5);
        total_points = root.findViewById(R.id.total_points);
        total_steps = root.findViewById(R.id.total_steps);
        gpImg = root.findViewById(R.id.gp_coin);
        refer_code = root.findViewById(R.id.refer_code);
        gp_open = root.findViewById(R.id.gp_open);
        see_all_gp = root.findViewById(R.id.see_all_gp);
        reward_lay = root.findViewById(R.id.rewards_lay);
        challenge_lay = root.findViewById(R.id.challenge_lay);
        see_all_rewards = root.findViewById(R.id.see_all_rewards);
        see_all_challenges = root.findViewById(R.id.see_all_challenges);
        ref_code_lay = root.findViewById(R.id.ref_code_lay);
        share_btn = root.findViewById(R.id.share_btn);
        prof_img = root.findViewById(R.id.prof_img);
        gpbannerimg = root.findViewById(R.id.gpbannerimg);
        challenge_quiz_countdown = root.findViewById(R.id.challenge_quiz_countdown);
        quiz_countdown_text = root.findViewById(R.id.quiz_countdown_text);
        quiz_countdown_dismiss = root.findViewById(R.id.quiz_countdown_dismiss);
        home_premium_ic = root.findViewById(R.id.home_pre_ic);
        fl_gif = root.findViewById(R.id.fl_gif);
        donutprogress = root.findViewById(R.id.progress_steps);
        RelativeLayout today_steps_lay = root.findViewById(R.id.today_steps);
        RelativeLayout today_points_lay = root.findViewById(R.id.today_points);

        // The loader stays visible until a feed shows content, the watchdog fires, or the offline
        // branch below hides it.
        loaderAnim.playAnimation();
        load.setVisibility(View.VISIBLE);
        // Ticks are ignored; only the end matters. It finishes after 30 seconds unless cancelled
        // by a feed handler or onDestroy.
        countDownTimer = new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                // Re-reads the connection flag at expiry, so a connection reported during the wait
                // suppresses the error panel.
                if(!settings.getBoolean("firebase_connected",false)) {
                    loaderAnim.cancelAnimation();
                    load.setVisibility(View.GONE);
                    showerror.setVisibility(View.VISIBLE);
                    caution.playAnimation();
                    caution_txt.setText(ctx.getResources().getString(R.string.server_issue_home_page));
                }}
        };
        // When the flag is already set no watchdog runs and hiding the loader depends on the feeds
        // alone.
        if(!settings.getBoolean("firebase_connected",false)) {
            countDownTimer.start();
        }

        // Capitalises only the first character of the stored first name, e.g. a stored 'user'
        // shows as 'User'; this expects a non-empty stored value.
        name.setText(ctx.getResources().getString(R.string.hi) + ", " + settings.getString("firstname", "User").substring(0, 1).toUpperCase() + settings.getString("firstname", "User").substring(1));

        Glide.with(ctx).asGif().load(R.drawable.premium_home).into(home_premium_ic);
        Glide.with(ctx).asGif().load(R.drawable.gf_coin_anim).into(points_logo);

        refer_code.setText(settings.getString("ref_code","AAAAAAAA"));

        // Daily step goal for the ring: 5000, or 10000 when premium_status is "1"; any other
        // premium value keeps 5000.
        int max = 5000;
        if(settings.getString("premium_status","").equals("1"))
            max = 10000;

        // Primary progress is filled to the maximum as the ring's track and the secondary progress
        // carries the steps, capped at the goal; e.g. 7200 steps with a 5000 goal shows 5000.
        donutprogress.setMax(max);
        donutprogress.setProgress(max);
        // today_steps must be a numeric string here; the ring uses it even when it belongs to an
        // earlier day, unlike the label below.
        donutprogress.setSecondaryProgress(Math.min(Integer.parseInt(settings.getString("today_steps", "0")), max));
        Calendar cal = Calendar.getInstance();
        // The cached count is shown only when today_day matches the current day of year; otherwise
        // the count is from another day and 0 is shown.
        if(settings.getString("today_day", "").equals(String.valueOf(cal.get(Calendar.DAY_OF_YEAR)))){
            total_steps.setText(settings.getString("today_steps", "0"));
        }
        else
            total_steps.setText("0");
        // Cached balance until the server value arrives
        total_points.setText(settings.getString("balance_points","0"));
        // Turns a rise in the balance field into the collect-points flow. Nothing fires until
        // points_changed holds a nonzero baseline and the new value exceeds it.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any failure, such as the '-' placeholder making parseLong throw, is printed and
                // ignored, so a non-numeric balance never opens the sheet.
                try {
                    // Stored before parsing so the ad callbacks can pass the full balance to the
                    // sheet later.
                    gp_balance = s.toString();
                    // Difference from the stored baseline; e.g. a baseline of 120 and a new
                    // balance of 125 gives 5 earned points.
                    long earned_points = Long.parseLong(s.toString()) - settings.getLong("points_changed", 0);
                    if (earned_points > 0 && settings.getLong("points_changed", 0) != 0) {
                        // Detached before this code writes to the field, otherwise the write below
                        // would call this watcher again; nothing here attaches it again until
                        // fetchPointsinfo runs for a new view.
                        total_points.removeTextChangedListener(textWatcher);
                        // Resetting the baseline to 0 makes the flow fire once per baseline: the
                        // nonzero check above fails until a new baseline is stored.
                        editor.putLong("points_changed", 0);
                        editor.apply();
                        // Shows only the earned amount for now; the confetti start, or the collect
                        // button's error path, later writes the full balance back.
                        total_points.setText(String.valueOf(earned_points));
                        // Show the points collected sheet, loading an interstitial first if needed
                        if (sheetDialog == null || !sheetDialog.isShowing()) {
                            // The sheet opens at once when an interstitial already exists or one
                            // was recorded as shown on this day of year; otherwise the ad is
                            // loaded first and onAdLoaded or onAdLoadFailed opens the sheet.
                            // Points in the text are steps divided by 1000 with integer division,
                            // e.g. 4300 steps reads as 4 points.
                            if (interstitialAdForStepCollect != null || settings.getInt("gpStepAdShownDay", 0) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
                                Show_activation_success("Today you have earned " + donutprogress.getSecondaryProgress()/1000 + " Pacewell Points for " + donutprogress.getSecondaryProgress() + " steps", "Congratulations!", "Collect points", 0, s.toString(), donutprogress.getSecondaryProgress());
                            else
                                createInterstitialAdForStepCollect();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Scoped to the host activity, so the same ViewModel instance is shared with other
        // fragments of that activity and survives this fragment's view being rebuilt.
        final newrewVM viewmodel = new ViewModelProvider(getActivity()).get(newrewVM.class);
        // Writes the server balance and only then attaches the watcher, so that first write never
        // looks like earned points.
        fetchPointsinfo();
        // Passes the fitness permission state to the ViewModel, which receives the ring and both
        // total fields to update.
        getStepsData(viewmodel, checkPermission());

        // A stored logo name loads the remote logo, falling back to the bundled one on error; with
        // none stored the bundled logo is used directly.
        String remote_logo = settings.getString("logo","");
        if(!remote_logo.equals("")) {
            Glide.with(requireContext()).load("https://pacewell.example/images/applogo/" + remote_logo).error(R.drawable.logo).into(white_logo);
        }
        else {
            white_logo.setImageDrawable(ctx.getResources().getDrawable(R.drawable.logo));
        }

        // Each row is horizontal and fixed-size; changes to item content do not resize the
        // RecyclerView itself.
        bannerrv.setHasFixedSize(true);
        bannerrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        bannerrv.setAdapter(mAdapter);
        gprv.setHasFixedSize(true);
        gprv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        gprv.setAdapter(gpAdapter);
        rewardrv.setHasFixedSize(true);
        rewardrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        rewardrv.setAdapter(rewAdapter);
        challengerv.setHasFixedSize(true);
        challengerv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        challengerv.setAdapter(homeChallengeAdapter);
        rprv.setHasFixedSize(true);
        rprv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        rprv.setAdapter(rAdapter);

        quickLinkrv.setHasFixedSize(true);
        quickLinkrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        quickLinkrv.setAdapter(homeQuickLinksAdapter);

        // Banner, reward and challenge rows start hidden and are revealed by their feed handlers
        // once enough items pass filtering.
        bannerrv.setVisibility(View.GONE);
        reward_lay.setVisibility(View.GONE);
        challenge_lay.setVisibility(View.GONE);

        // Feeds are requested only when the helper reports a working connection. Each observer
        // runs on the main thread whenever its LiveData emits, which may happen more than once, so
        // the first-page handlers clear their lists before refilling.
        if (custfunc.isInternetWorking(ctx)) {
            fetchFeaturedRewards(viewmodel);
            fetchFeaturedChallenges(viewmodel);
            fetchBanners(viewmodel);
            fetchFeaturedGPRewards(viewmodel);
            fetchRpdata(viewmodel);
        }
        else {
            // Offline: the error panel shows right away with an empty caution text; the watchdog
            // started above is not cancelled, so after 30 seconds it may set the server-issue text
            // if the connection flag is still unset.
            loaderAnim.cancelAnimation();
            load.setVisibility(View.GONE);
            showerror.setVisibility(View.VISIBLE);
            caution.playAnimation();
            caution_txt.setText("");
        }

        // Opens the daily rewards screen; onResume shows or hides this card from showDailyRewards.
        dr_banner_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ctx, rewardedAd.class);
                ctx.startActivity(i);
            }
        });

        // Requests the next reward page once the last fully visible item reaches the
        // second-to-last index, e.g. position 8 of 10 items. Repeated scroll events do not issue a
        // second request because the cursor is cleared while one is pending.
        rewardrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 2) {
                    getMoreFeaturedRewards(viewmodel);
                }
            }
        });

        // Same end-of-row trigger for challenges.
        challengerv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 2) {
                    getMoreFeaturedChallenges(viewmodel);
                }
            }
        });

        // Same trigger for banners; native ad entries count toward the item total.
        bannerrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 2) {
                    getMoreBanners(viewmodel);
                }
            }
        });

        // Passes false, so an empty page reached by scrolling does not touch the loader or the
        // row's visibility.
        gprv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 2) {
                    getMoreFeaturedGPRewards(viewmodel,false);
                }
            }
        });

        // Same trigger for partner rows; getMoreRpData does not chain further requests on its own.
        rprv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 2) {
                    getMoreRpData(viewmodel);
                }
            }
        });

        referearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, referActivity.class);
                ctx.startActivity(i);
            }
        });

        // Opens the friends leaderboard with open_st set.
        leaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent leaderboard = new Intent(ctx, Friends_Leaderboard.class);
                leaderboard.putExtra("open_st", true);
                ctx.startActivity(leaderboard);
            }
        });

        learn_app_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared-element transition from this card, used only on API 26 and above; older
                // devices get a plain start.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) ctx, learn_app_videos, "learn_more_videos");
                Bundle enter_transition_bundle = new Bundle();
                enter_transition_bundle.putBoolean("show_skip", true);
                Intent show_learn_app_videos = new Intent(ctx, VideoActivity.class);
                show_learn_app_videos.putExtras(enter_transition_bundle);
                if (Build.VERSION.SDK_INT >= 26) {
                    startActivity(show_learn_app_videos, options.toBundle());
                } else {
                    startActivity(show_learn_app_videos);
                }
            }
        });
        // Tapping the steps block opens the pedometer screen.
        today_steps_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, PedometerActivity.class);
                startActivity(intent);
            }
        });

        // Uses the NavController of the activity's container to switch to the shop destination;
        // the same pattern serves the rewards and challenge destinations below.
        today_points_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) ctx;
                NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
                navController.navigate(R.id.navigation_shop);
            }
        });

        // Opens notification history; the bell animation itself is set from unseen_notifications
        // in onResume.
        bell_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, NotificationHistory.class);
                startActivity(intent);
            }
        });

        // The settings icon opens the quick links screen.
        app_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, QuickLinksActivity.class);
                startActivity(intent);
            }
        });

        // fetchPointsinfo reveals this shortcut for users whose premium_status is not "1" once te
        // exceeds 40.
        premium_shortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, NewSubscriptionActivity.class);
                startActivity(intent);
            }
        });

        see_all_rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) ctx;
                NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
                navController.navigate(R.id.navigation_rewards);
            }
        });

        see_all_challenges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) ctx;
                NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
                navController.navigate(R.id.navigation_challenge);
            }
        });

        see_all_gp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) ctx;
                NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
                navController.navigate(R.id.navigation_shop);
            }
        });

        gpbannerimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same transition name as the learn-videos card, but here the transition is used
                // only from API 29.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) ctx, gpbannerimg, "learn_more_videos");
                Bundle enter_transition_bundle = new Bundle();
                enter_transition_bundle.putBoolean("show_skip", true);
                Intent intent = new Intent(ctx, GPVideoActivity.class);
                intent.putExtras(enter_transition_bundle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });

        // Copies the referral code, or the placeholder when none is stored, and confirms with a
        // toast.
        ref_code_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied_text_ref", settings.getString("ref_code", "AAAAAAAA"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMsg();
            }
        });

        // Opens the profile with flag "0".
        prof_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile = new Intent(ctx, profile_lite.class);
                profile.putExtra("flag", "0");
                ctx.startActivity(profile);
            }
        });
    }

    /**
     * Builds a short dynamic link carrying the user's referral code as a query parameter and
     * shares it with a text message. A non-cancellable wait dialog covers the network call; each
     * outcome dismisses it while the activity is alive, and failures or a missing short link end
     * in a generic error toast.
     */
    private void ShareMsg() {
        final Dialog progressdialog = new Dialog(ctx);
        progressdialog.setContentView(R.layout.loadingwait);
        progressdialog.setCancelable(false);
        progressdialog.setCanceledOnTouchOutside(false);
        TextView toptext = progressdialog.findViewById(R.id.header);
        toptext.setText("Collecting referral info...");
        progressdialog.show();
        // The long link holds the referral code; the Android and iOS parameters point both
        // platforms at the app package, and the social tags shape the preview shown where the link
        // is pasted.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.pacewell.example/app/refer-user?ref=" + settings.getString("ref_code","AAAAAAAA")))
                .setDomainUriPrefix("https://app.pacewell.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.garnobex.fitkit").build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.garnobex.fitkit")
                                .setAppStoreId("APP_STORE_ID")
                                .build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("PACEWELL - Get fit, get rewarded").setDescription("Download now").setImageUrl(Uri.parse("https://www.pacewell.example/images/refer-preview.jpg")).build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // Runs on the main thread when link creation finishes, successfully or
                        // not.
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            if (shortLink != null) {
                                // Message body containing the short link and then the referral
                                // code.
                                String msgBody = "Hey!!\n\nI just won on Pacewell app \uD83D\uDCB0\n\nThis is a super exciting way to stay fit and win rewards !\uD83C\uDF81\n\n\uD83D\uDCF2 Download the Pacewell app "+shortLink.toString()+"\nUse my referral code to earn exciting rewards up to Rs 1 lac:\uD83D\uDC47\n"+settings.getString("ref_code","AAAAAAAA");
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, msgBody);

                                // The dialog is dismissed only while the activity is neither
                                // finishing nor destroyed, since dismissing a dialog whose window
                                // is gone can throw.
                                if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed())
                                    progressdialog.dismiss();
                                // The chooser starts even if the dialog was left up because the
                                // activity is finishing.
                                startActivity(Intent.createChooser(shareIntent, "Share images..."));
                            } else {
                                if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed())
                                    progressdialog.dismiss();
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed())
                                progressdialog.dismiss();
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fills the eight fixed tiles in display order; each code here has a matching case in the
     * quick-link receiver.
     */
    private void addQuickLinks() {
        // The colour field holds three hex colours without a leading '#', and the icon id is kept
        // as a string so the whole entry fits in a String array.
        String[] link = {"Play & win", String.valueOf(R.mipmap.play_n_win), "FA9962,ffffff,D94E00", "DR"};
        quickLinkList.add(link);
        String[] link1 = {"Spin & win", String.valueOf(R.mipmap.new_home_spin), "ffd186,ffffff,c37100", "SPIN"};
        quickLinkList.add(link1);
        String[] link6 = {"Predict & win", String.valueOf(R.mipmap.predict_ic_2), "FFDC66,ffffff,D67004", "PW"};
        quickLinkList.add(link6);
        String[] link2 = {"Friends", String.valueOf(R.mipmap.new_home_friends), "a7a9ff,ffffff,3d3e70", "REF"};
        quickLinkList.add(link2);
        String[] link3 = {"Winners", String.valueOf(R.mipmap.home_winner), "FF8B82,ffffff,D23327", "WIN"};
        quickLinkList.add(link3);
        String[] link4 = {"Rewards", String.valueOf(R.mipmap.new_home_reward), "bfe3ff,ffffff,0065d6", "REW"};
        quickLinkList.add(link4);
        String[] link5 = {"Challenges", String.valueOf(R.mipmap.new_home_challenge), "fcbda8,ffffff,ee3900", "FC"};
        quickLinkList.add(link5);
        String[] link7 = {"Summary", String.valueOf(R.mipmap.new_home_analytics), "79e4b3,ffffff,009451", "UA"};
        quickLinkList.add(link7);
    }

    /**
     * True only when the last signed-in Google account has read access to step-count deltas; the
     * result is handed to the ViewModel rather than triggering a permission request here.
     */
    private boolean checkPermission() {
        FitnessOptions fitnessOptions = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ctx);
        return GoogleSignIn.hasPermissions(account, fitnessOptions);
    }

    /**
     * Gates the step read on the device time settings: checkTime returning 1 lets the ViewModel
     * load steps, 2 and 3 open the error screen with the autotime or autotz message, and any other
     * value does nothing.
     */
    private void getStepsData(newrewVM viewmodel, boolean isPermitted) {
        Custom_functions custom_functions = new Custom_functions();
        int check = custom_functions.checkTime(ctx);
        if (check == 1)
            viewmodel.callGoogleFit(ctx, donutprogress, total_steps, total_points, settings, isPermitted);
        else if (check == 2) {
            Intent error = new Intent(ctx, Errorscreen.class);
            error.putExtra("Error_Message", ctx.getResources().getString(R.string.autotime));
            ctx.startActivity(error);
        } else if (check == 3) {
            Intent error = new Intent(ctx, Errorscreen.class);
            error.putExtra("Error_Message", ctx.getResources().getString(R.string.autotz));
            ctx.startActivity(error);
        }
    }

    /**
     * Reads two string values under this user's point history node, te then ts, and shows te minus
     * ts as the balance. The ts read is nested in the te callback so both values are known before
     * the field is written, and the watcher is attached only after that write.
     */
    private void fetchPointsinfo() {
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPHistory").child(settings.getString("lite_id", ""));
        // Single-value listeners read once and do not follow later changes in the database.
        reference.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing or "0" te value shows '-' and skips the ts read.
                if (dataSnapshot.exists() && !dataSnapshot.getValue(String.class).equals("0")) {
                    final long earned_balance = Long.parseLong(dataSnapshot.getValue(String.class));
                    String got = settings.getString("earned_points", "0");

                    // Milestone notification when the cached earned total was below 100 and the
                    // new one is 100 or more, e.g. cached 95 and new 102. A cached "0", including
                    // the default when nothing is cached, never triggers it.
                    if (!got.equals("0") && Long.parseLong(got) < 100 && earned_balance >= 100) {
                        Bundle b = new Bundle();
                        b.putString("gpreward", "0");
                        Custom_functions function = new Custom_functions();
                        String title = "Hey " + settings.getString("firstname", "user");
                        String body = "You've achieved your first \uD83D\uDCAF GP on Pacewell! \uD83E\uDD73";
                        // Adds a bell entry and posts a local notification with the same title and
                        // body.
                        function.addToBell(settings, title, body, "gr", "0");
                        function.buildLocalNotification(true, b, true, title, body, null, ctx, 234, null,null,null);
                    }

                    // Shows the premium shortcut once te exceeds 40 for users whose premium_status
                    // is not "1".
                    if(!settings.getString("premium_status","").equals("1")) {
                        if (earned_balance > 40) {
                            premium_shortcut.setVisibility(View.VISIBLE);
                        }
                    }

                    reference.child("ts").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long transferred = 0;
                            if (dataSnapshot.exists()) {
                                // A missing ts counts as 0.
                                transferred = Long.parseLong(dataSnapshot.getValue(String.class));
                            }
                            // E.g. te 250 and ts 100 shows 150 and caches 150 as balance_points
                            // and 250 as earned_points; if ts exceeds te, '-' is shown and the
                            // caches are left unchanged.
                            if((earned_balance - transferred) >= 0) {
                                total_points.setText(String.valueOf(earned_balance - transferred));
                                editor.putString("balance_points", String.valueOf(earned_balance - transferred));
                                editor.putString("earned_points", String.valueOf(earned_balance));
                                editor.apply();
                            }
                            else
                                total_points.setText("-");
                            // Attached after the write so it only sees later changes to the field.
                            total_points.addTextChangedListener(textWatcher);
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                } else {
                    // The watcher is still attached here so later balance writes are tracked.
                    total_points.setText("-");
                    total_points.addTextChangedListener(textWatcher);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Error code -3 gets the retry message and every other failure the generic one;
                // the watcher is not attached on this path.
                if (error.getCode() == -3) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts the spin-the-wheel web page with a user id query fragment; the company id is appended
     * as cid unless it is "1". The SPIN case of the quick-link receiver builds the same intent.
     */
    private void DoafterAd() {
        Intent spin = new Intent(ctx, WebActivity.class);
        spin.putExtra("redirect_url", "https://www.pacewell.example/games/spin-the-wheel");
        String corp = settings.getString("corpid", "");
        if (!corp.equals("1")) {
            spin.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", "") + "&cid=" + corp);
        } else {
            spin.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", ""));
        }
        ctx.startActivity(spin);
    }

    /**
     * Loads the first page of featured rewards and filters it. A reward is skipped when the user's
     * group list contains the reward's group, or when the reward names companies and the user's
     * company is not among them; the rest are kept only if the date window includes now and
     * isUserAge is non-negative.
     */
    private void fetchFeaturedRewards(final newrewVM viewmodel) {
        viewmodel.getFeaturedRewards(false).observe(getViewLifecycleOwner(), new Observer<ArrayList<literewardmodel>>() {
            @Override
            public void onChanged(ArrayList<literewardmodel> rewardModel) {
                // An empty first page changes nothing, leaving the row hidden and the loader to
                // the other feeds or the watchdog.
                if (rewardModel.size() > 0) {
                    RewList.clear();
                    RewFullList.clear();
                    Custom_functions custom_functions = new Custom_functions();
                    // Splitting an empty group_node yields a list with one empty string, so the
                    // emptiness of group_node is checked separately below.
                    List<String> gr = new ArrayList<>(Arrays.asList(settings.getString("group_node", "").split(",")));
                    for (literewardmodel model : rewardModel) {
                        if (model.getCi() != null) {
                            List<String> corp = new ArrayList<>(Arrays.asList(model.getCi().split(",")));
                            // E.g. group_node "2,5" and reward group "5" skips the reward; reward
                            // companies "7,9" with user company "3" also skips it, while an empty
                            // company list passes.
                            if ((!settings.getString("group_node", "").equals("") && gr.contains(model.getGr())) || (!model.getCi().equals("") && !corp.contains(settings.getString("corpid", "")))) {
                                continue;
                            }
                            if (custom_functions.isBetween(model.getSd(), model.getEd()) && custom_functions.isUserAge(model.getUg(), model.getEd(), settings, false) >= 0) {
                                RewList.add(model);
                            }
                        } else {
                            // Without a company list only the group rule applies.
                            if ((!settings.getString("group_node", "").equals("") && gr.contains(model.getGr()))) {
                                continue;
                            }
                            if (custom_functions.isBetween(model.getSd(), model.getEd()) && custom_functions.isUserAge(model.getUg(), model.getEd(), settings, false) >= 0) {
                                RewList.add(model);
                            }
                        }
                    }
                    // Every received reward goes into the full list, shown or not, so paging can
                    // tell a repeated page from a new one.
                    RewFullList.addAll(rewardModel);
                    // The last reward's position and id become the cursor for the next page.
                    key_value_rew = rewardModel.get(rewardModel.size() - 1).getPos();
                    key_id_rew = rewardModel.get(rewardModel.size() - 1).getId();

                    // The row and loader change only when at least two rewards are visible; with
                    // fewer, the next page is requested unless the user's group list contains all
                    // of 0, 1, 2 and 3.
                    if (RewList.size() > 1) {
                        rewAdapter.notifyDataSetChanged();
                        reward_lay.setVisibility(View.VISIBLE);
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        loaderAnim.cancelAnimation();
                        load.setVisibility(View.GONE);
                        showerror.setVisibility(View.GONE);
                    } else {
                        if (!(gr.contains("1") && gr.contains("2") && gr.contains("3") && gr.contains("0"))) {
                            getMoreFeaturedRewards(viewmodel);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the page after the cursor and appends what passes the same filters as the first page.
     * The cursor is cleared before the request so scroll events cannot start a second one; it is
     * restored from the new page's last item, and if nothing visible was added the next page is
     * requested at once. The chain stops at an empty page or one whose last item is already known.
     */
    private void getMoreFeaturedRewards(final newrewVM viewmodel) {
        if (!key_id_rew.equals("") && (key_value_rew != 0)) {
            final double value = key_value_rew;
            final String key = key_id_rew;
            key_id_rew = "";
            key_value_rew = 0;
            viewmodel.getMoreFeaturedRewards(value, key).observe(getViewLifecycleOwner(), new Observer<ArrayList<literewardmodel>>() {
                @Override
                public void onChanged(ArrayList<literewardmodel> rewardModel) {
                    if (rewardModel.size() > 0) {
                        int previousSize = RewList.size();
                        // A page whose last item is already in the full list is ignored entirely,
                        // leaving the cursor cleared; matching relies on literewardmodel's equals.
                        if (!RewFullList.contains(rewardModel.get(rewardModel.size() - 1))) {
                            Custom_functions custom_functions = new Custom_functions();
                            List<String> gr = new ArrayList<>(Arrays.asList(settings.getString("group_node", "").split(",")));
                            for (literewardmodel model : rewardModel) {
                                // Items already seen on an earlier page are neither shown again
                                // nor filtered again.
                                if (RewFullList.contains(model))
                                    continue;
                                // On this path a null company list is treated as empty, so the
                                // company rule only applies when one is given.
                                List<String> corp = model.getCi() != null ? new ArrayList<>(Arrays.asList(model.getCi().split(","))) : new ArrayList<String>();
                                if ((!settings.getString("group_node", "").equals("") && gr.contains(model.getGr())) || (model.getCi() != null && !model.getCi().equals("") && !corp.contains(settings.getString("corpid", "")))) {
                                    continue;
                                }
                                if (custom_functions.isBetween(model.getSd(), model.getEd()) && custom_functions.isUserAge(model.getUg(), model.getEd(), settings, false) >= 0) {
                                    RewList.add(model);
                                }
                            }
                            RewFullList.addAll(rewardModel);
                            key_value_rew = rewardModel.get(rewardModel.size() - 1).getPos();
                            key_id_rew = rewardModel.get(rewardModel.size() - 1).getId();
                            // Comparing sizes tells whether this page added anything visible; if
                            // not, paging continues immediately.
                            if (previousSize < RewList.size()) {
                                rewAdapter.notifyDataSetChanged();
                            } else {
                                getMoreFeaturedRewards(viewmodel);
                            }
                            // One visible reward is enough to reveal the row here, while the first
                            // page needed two.
                            if (RewList.size() > 0 && reward_lay.getVisibility() != View.VISIBLE)
                                reward_lay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the challenge row with challenges stored as a JSON map under active_fc, then adds
     * server challenges that pass the filters. Stored entries stay in front because the observer
     * never clears ChallengeList.
     */
    private void fetchFeaturedChallenges(final newrewVM viewmodel) {
        if (ChallengeList.size() > 0)
            ChallengeList.clear();
        Gson gson = new Gson();
        String json = settings.getString("active_fc", "");
        Type fcdata = new TypeToken<Map<String, Challengemodel>>() {
        }.getType();
        // Gson returns null for an empty string, so with no stored map the list is left as it is.
        Map<String, Challengemodel> retrievedMap = gson.fromJson(json, fcdata);
        if (retrievedMap != null) {
            for (Map.Entry<String, Challengemodel> entry : retrievedMap.entrySet()) {
                ChallengeList.add(entry.getValue());
            }
        }
        // Only the full list is cleared on each emission; challenges already in ChallengeList
        // stay.
        viewmodel.getFeaturedChallenges().observe(getViewLifecycleOwner(), new Observer<ArrayList<Challengemodel>>() {
            @Override
            public void onChanged(ArrayList<Challengemodel> challengemodels) {
                if (challengemodels.size() > 0) {
                    ChallengeFullList.clear();
                    // Comma-separated id lists of joined and active challenges; challenges in
                    // either list, and those restricted to other companies, are skipped.
                    List<String> active = new ArrayList<>(Arrays.asList(settings.getString("active_challenges", "").split(",")));
                    List<String> joined = new ArrayList<>(Arrays.asList(settings.getString("joined_challenges", "").split(",")));
                    for (Challengemodel model : challengemodels) {
                        List<String> corp = new ArrayList<>(Arrays.asList(model.getCi().split(",")));
                        if((!settings.getString("joined_challenges", "").equals("") && joined.contains(model.getId())) || (!settings.getString("active_challenges", "").equals("") && active.contains(model.getId()))|| (!model.getCi().equals("") && !corp.contains(settings.getString("corpid", "")))) {
                            continue;
                        }
                        try {
                            // Dates use the pattern yyyy-MM-dd HH:mm:ss in the device's default
                            // time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar cal = Calendar.getInstance();
                            Calendar cal2 = Calendar.getInstance();
                            Calendar c = Calendar.getInstance();
                            cal.setTime(sdf.parse(model.getEd()));
                            cal2.setTime(sdf.parse(model.getSd()));
                            // cal becomes the end date moved back by te days, e.g. an end on day
                            // 30 with te 5 gives day 25.
                            cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(model.getTe()));
                            // Kept unless now is on or after both the start and that cutoff; with
                            // the example above a running challenge is shown on day 20 and hidden
                            // from the cutoff on day 25, and one that has not started yet is
                            // shown.
                            if(!(c.compareTo(cal2) >= 0 && c.compareTo(cal) >= 0)) {
                                ChallengeList.add(model);
                            }
                        } catch (ParseException e) {
                            // A date that cannot be parsed keeps the challenge in the list.
                            ChallengeList.add(model);
                            e.printStackTrace();
                        }
                    }
                    ChallengeFullList.addAll(challengemodels);
                    key_value_chal = challengemodels.get(challengemodels.size() - 1).getPos();
                    key_id_chal = challengemodels.get(challengemodels.size() - 1).getId();

                    // At least three visible challenges are needed before the row appears and the
                    // loader hides; otherwise the next page is requested.
                    if (ChallengeList.size() > 2) {
                        homeChallengeAdapter.notifyDataSetChanged();
                        challenge_lay.setVisibility(View.VISIBLE);
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        loaderAnim.cancelAnimation();
                        load.setVisibility(View.GONE);
                        showerror.setVisibility(View.GONE);
                    } else {
                        getMoreFeaturedChallenges(viewmodel);
                    }
                }
            }
        });
    }

    /**
     * Same paging scheme as the rewards: cursor cleared during the request, pages whose last item
     * is already known ignored, and an immediate next request when a page adds nothing visible.
     */
    private void getMoreFeaturedChallenges(final newrewVM viewmodel) {
        if (!key_id_chal.equals("") && key_value_chal != 0) {
            final double value = key_value_chal;
            final String key = key_id_chal;
            key_id_chal = "";
            key_value_chal = 0;
            viewmodel.getMoreFeaturedChallenges(value, key).observe(getViewLifecycleOwner(), new Observer<ArrayList<Challengemodel>>() {
                @Override
                public void onChanged(ArrayList<Challengemodel> challengemodels) {
                    if (challengemodels.size() > 0) {
                        int previousSize = ChallengeList.size();
                        if (!ChallengeFullList.contains(challengemodels.get(challengemodels.size() - 1))) {
                            List<String> active = new ArrayList<>(Arrays.asList(settings.getString("active_challenges", "").split(",")));
                            List<String> joined = new ArrayList<>(Arrays.asList(settings.getString("joined_challenges", "").split(",")));
                            for (Challengemodel model : challengemodels) {
                                if (ChallengeFullList.contains(model))
                                    continue;
                                List<String> corp = new ArrayList<>(Arrays.asList(model.getCi().split(",")));
                                if((!settings.getString("joined_challenges", "").equals("") && joined.contains(model.getId())) || (!settings.getString("active_challenges", "").equals("") && active.contains(model.getId())) || (!model.getCi().equals("") && !corp.contains(settings.getString("corpid", "")))) {
                                    continue;
                                }
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Calendar cal = Calendar.getInstance();
                                    Calendar cal2 = Calendar.getInstance();
                                    Calendar c = Calendar.getInstance();
                                    cal.setTime(sdf.parse(model.getEd()));
                                    cal2.setTime(sdf.parse(model.getSd()));
                                    cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(model.getTe()));
                                    if(!(c.compareTo(cal2) >= 0 && c.compareTo(cal) >= 0)) {
                                        ChallengeList.add(model);
                                    }
                                } catch (ParseException e) {
                                    ChallengeList.add(model);
                                    e.printStackTrace();
                                }
                            }
                            ChallengeFullList.addAll(challengemodels);
                            key_value_chal = challengemodels.get(challengemodels.size() - 1).getPos();
                            key_id_chal = challengemodels.get(challengemodels.size() - 1).getId();
                            if (previousSize < ChallengeList.size()) {
                                homeChallengeAdapter.notifyDataSetChanged();
                            } else {
                                getMoreFeaturedChallenges(viewmodel);
                            }
                            // One visible challenge is enough to reveal the row once paging has
                            // run.
                            if (ChallengeList.size() > 0 && challenge_lay.getVisibility() != View.VISIBLE)
                                challenge_lay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the first banner page. A banner passes when its date window includes now, then the
     * company rule, then the premium rule, then the group rule; each stage runs only when the
     * previous passed, and an empty field lets its stage pass.
     */
    private void fetchBanners(final newrewVM viewmodel) {
        viewmodel.getBanners().observe(getViewLifecycleOwner(), new Observer<ArrayList<BannerModel>>() {
            @Override
            public void onChanged(ArrayList<BannerModel> bannerModels) {
                if (bannerModels.size() > 0) {
                    bannerList.clear();
                    bannerFullList.clear();
                    Custom_functions custom_functions = new Custom_functions();
                    for (BannerModel model : bannerModels) {
                        if (!custom_functions.isBetween(model.getS(), model.getE()))
                            continue;
                        String corp = model.getCi();
                        boolean corpDone = false;

                        // No company list means any company; otherwise the user's company must
                        // equal one of the listed ids exactly.
                        if (corp == null || corp.equals("")) {
                            corpDone = true;
                        } else {
                            String[] corparray = corp.split(",");
                            for (String s : corparray) {
                                if (s.equals(settings.getString("corpid", ""))) {
                                    corpDone = true;
                                    break;
                                }
                            }
                        }
                        boolean premiumDone = false;
                        // Premium rule by type: "0" shows to everyone, "1" only when
                        // premium_status is neither "1" nor "2", "2" only when it is one of them,
                        // and any other value shows to everyone.
                        if (corpDone && !model.getT().equals("")) {
                            String premium = model.getT();
                            switch (premium) {
                                case "0":
                                    premiumDone = true;
                                    break;
                                case "1":
                                    if (!settings.getString("premium_status", "").equals("1") && !settings.getString("premium_status", "").equals("2")) {
                                        premiumDone = true;
                                    }
                                    break;
                                case "2":
                                    if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                                        premiumDone = true;
                                    }
                                    break;
                                default:
                                    premiumDone = true;
                                    break;
                            }
                        } else {
                            premiumDone = corpDone;
                        }
                        boolean groupDone = false;
                        // A banner with a group is shown only when the user's group_node string
                        // does not contain it as a substring; e.g. group "1" is hidden for
                        // group_node "0,12" because "1" occurs inside "12".
                        if (premiumDone && !model.getG().equals("")) {
                            String group = model.getG();
                            String mygroup = settings.getString("group_node", "");
                            if (group.equals("")) {
                                groupDone = true;
                            } else if (!mygroup.contains(group)) {
                                groupDone = true;
                            }
                        } else {
                            groupDone = premiumDone;
                        }
                        if (groupDone) {
                            bannerList.add(model);
                        }
                    }
                    // All received banners, shown or not, go to the full list for paging checks.
                    bannerFullList.addAll(bannerModels);
                    key_value_banner = bannerModels.get(bannerModels.size() - 1).getP();
                    key_id_banner = bannerModels.get(bannerModels.size() - 1).getId();
                    // Two visible banners reveal the row and hide the loader; fewer trigger the
                    // next page.
                    if (bannerList.size() > 1) {
                        mAdapter.notifyDataSetChanged();
                        bannerrv.setVisibility(View.VISIBLE);
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        loaderAnim.cancelAnimation();
                        load.setVisibility(View.GONE);
                        showerror.setVisibility(View.GONE);
                    } else {
                        getMoreBanners(viewmodel);
                    }
                }
            }
        });
    }

    /**
     * Loads one native ad after initialising the ad SDK through AdLoader and inserts it into the
     * banner list. A location of 0 or 1 inserts at that index, and 0 also scrolls the row to the
     * start. A larger location appends at the end only when the list has more than two items, does
     * not already contain this ad and has grown by at least two since the last appended ad.
     */
    private void loadNativeAds(int location) {
        AdLoader adLoader = new AdLoader();
        adLoader.initInmobi(ctx, new GPHistoryupdate() {
            @Override
            public void onCallback(boolean isInitSuccess) {
                if (isInitSuccess) {
                    // The ad unit id is stored as a string resource and parsed to a long.
                    InMobiNative nativeAd = new InMobiNative(ctx, Long.parseLong(ctx.getResources().getString(R.string.native_ad_unit_id)), new NativeAdEventListener() {
                        @Override
                        public void onAdReceived(InMobiNative inMobiNative) {
                            super.onAdReceived(inMobiNative);
                        }

                        @Override
                        public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                            // The ad is wrapped in BannerModel so it can sit in the same list as
                            // ordinary banners.
                            BannerModel model = new BannerModel(inMobiNative);
                            // E.g. lastAdLocation 5: with 6 items the difference is 1 and nothing
                            // is added; with 7 items the ad is appended and lastAdLocation becomes
                            // 8.
                            if (location > 1 && bannerList.size() > 2 && !bannerList.contains(model) && (bannerList.size() - lastAdLocation) > 1) {
                                bannerList.add(bannerList.size(), model);
                                lastAdLocation = bannerList.size();
                                mAdapter.notifyItemInserted(bannerList.size());
                            } else if (location <= 1) {
                                bannerList.add(location, model);
                                mAdapter.notifyItemInserted(location);
                                if (location == 0) {
                                    bannerrv.scrollToPosition(0);
                                }
                            }
                        }

                        @Override
                        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                            super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
                        }

                        @Override
                        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                            super.onAdFullScreenDismissed(inMobiNative);
                        }

                        @Override
                        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                            super.onAdFullScreenWillDisplay(inMobiNative);
                        }

                        @Override
                        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                            super.onAdFullScreenDisplayed(inMobiNative);
                        }

                        @Override
                        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                            super.onUserWillLeaveApplication(inMobiNative);
                        }

                        @Override
                        public void onAdImpressed(InMobiNative inMobiNative) {
                            super.onAdImpressed(inMobiNative);
                        }

                        @Override
                        public void onAdClicked(InMobiNative inMobiNative) {
                            super.onAdClicked(inMobiNative);
                        }

                        @Override
                        public void onAdStatusChanged(InMobiNative inMobiNative) {
                            super.onAdStatusChanged(inMobiNative);
                        }
                    });
                    nativeAd.load();
                }
            }
        });
    }

    /**
     * Same paging scheme as the rewards, with a string cursor: cleared during the request, the
     * page ignored when its last banner is known, and an immediate next request when a page adds
     * nothing visible.
     */
    private void getMoreBanners(final newrewVM viewmodel) {
        if (!key_id_banner.equals("") && !key_value_banner.equals("")) {
            final String value = key_value_banner;
            final String key = key_id_banner;
            key_id_banner = "";
            key_value_banner = "";
            viewmodel.getMoreBanners(value, key).observe(getViewLifecycleOwner(), new Observer<ArrayList<BannerModel>>() {
                @Override
                public void onChanged(ArrayList<BannerModel> bannerModels) {
                    if (bannerModels.size() > 0) {
                        int previousSize = bannerList.size();
                        if (!bannerFullList.contains(bannerModels.get(bannerModels.size() - 1))) {
                            Custom_functions custom_functions = new Custom_functions();
                            for (BannerModel model : bannerModels) {
                                // Known banners and those outside their date window are skipped
                                // before the company, premium and group rules, which match the
                                // first page.
                                if (bannerFullList.contains(model) || !custom_functions.isBetween(model.getS(), model.getE()))
                                    continue;
                                String corp = model.getCi();
                                boolean corpDone = false;

                                if (corp == null || corp.equals("")) {
                                    corpDone = true;
                                } else {
                                    String[] corparray = corp.split(",");
                                    for (String s : corparray) {
                                        if (s.equals(settings.getString("corpid", ""))) {
                                            corpDone = true;
                                            break;
                                        }
                                    }
                                }
                                boolean premiumDone = false;
                                if (corpDone && !model.getT().equals("")) {
                                    String premium = model.getT();
                                    switch (premium) {
                                        case "0":
                                            premiumDone = true;
                                            break;
                                        case "1":
                                            if (!settings.getString("premium_status", "").equals("1") && !settings.getString("premium_status", "").equals("2")) {
                                                premiumDone = true;
                                            }
                                            break;
                                        case "2":
                                            if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                                                premiumDone = true;
                                            }
                                            break;
                                        default:
                                            premiumDone = true;
                                            break;
                                    }
                                } else {
                                    premiumDone = corpDone;
                                }
                                boolean groupDone = false;
                                if (premiumDone && !model.getG().equals("")) {
                                    String group = model.getG();
                                    String mygroup = settings.getString("group_node", "");
                                    if (group.equals("")) {
                                        groupDone = true;
                                    } else if (!mygroup.contains(group)) {
                                        groupDone = true;
                                    }
                                } else {
                                    groupDone = premiumDone;
                                }
                                if (groupDone) {
                                    bannerList.add(model);
                                }
                            }
                            bannerFullList.addAll(bannerModels);
                            key_value_banner = bannerModels.get(bannerModels.size() - 1).getP();
                            key_id_banner = bannerModels.get(bannerModels.size() - 1).getId();
                            if (previousSize < bannerList.size()) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                getMoreBanners(viewmodel);
                            }
                            // Any visible banner reveals the row once paging has run.
                            if (bannerList.size() > 0 && bannerrv.getVisibility() != View.VISIBLE)
                                bannerrv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * First page of point-shop rewards: arrays are kept when their window includes now and
     * isUserAge, called with its last flag true, is non-negative. The cursor comes from index 2
     * parsed as a double, with index 0 as the id.
     */
    private void fetchFeaturedGPRewards(final newrewVM viewmodel) {
        viewmodel.getFeaturedGPRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<String[]>>() {
            @Override
            public void onChanged(ArrayList<String[]> rewardModel) {
                if (rewardModel.size() > 0) {
                    gpRewList.clear();
                    gpRewFullList.clear();
                    Custom_functions custom_functions = new Custom_functions();
                    for (String[] model : rewardModel) {
                        if (custom_functions.isBetween(model[7], model[8]) && custom_functions.isUserAge(model[9], model[8], settings, true) >= 0) {
                            gpRewList.add(model);
                        }
                    }
                    gpRewFullList.addAll(rewardModel);
                    // Index 2 of the last array must be numeric, or parseDouble throws inside the
                    // observer.
                    key_value_gp = Double.parseDouble(rewardModel.get(rewardModel.size() - 1)[2]);
                    key_id_gp = rewardModel.get(rewardModel.size() - 1)[0];
                    // More than four visible items reveal the row and hide the loader; otherwise
                    // the next page is requested with isFromInitial true, so an empty next page
                    // still ends the loading state.
                    if (gpRewList.size() > 4) {
                        gpAdapter.notifyDataSetChanged();
                        gprv.setVisibility(View.VISIBLE);
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        loaderAnim.cancelAnimation();
                        load.setVisibility(View.GONE);
                        showerror.setVisibility(View.GONE);
                    } else {
                        getMoreFeaturedGPRewards(viewmodel,true);
                    }
                }
            }
        });
    }

    /**
     * Loads the next point-shop page. Arrays are compared by content with containsArray because
     * String arrays use identity equals. isFromInitial matters only when the page is empty: then
     * the row is shown with whatever the list already holds and the loader is hidden.
     */
    private void getMoreFeaturedGPRewards(final newrewVM viewmodel,boolean isFromInitial) {
        if ((key_value_gp != 0) && !key_id_gp.equals("")) {
            final double value = key_value_gp;
            final String key = key_id_gp;
            key_id_gp = "";
            key_value_gp = 0;
            viewmodel.getMoreFeaturedGPRewards(value, key).observe(getViewLifecycleOwner(), new Observer<ArrayList<String[]>>() {
                @Override
                public void onChanged(ArrayList<String[]> rewardModel) {
                    if (rewardModel.size() > 0){
                        int previousSize = gpRewList.size();
                        Custom_functions custom_functions = new Custom_functions();
                        // A page whose last array is already known is ignored and the cursor stays
                        // cleared.
                        if (!containsArray(gpRewFullList, rewardModel.get(rewardModel.size() - 1))) {
                            for (String[] model : rewardModel) {
                                if (containsArray(gpRewFullList, model) || !custom_functions.isBetween(model[7], model[8]) || custom_functions.isUserAge(model[9], model[8], settings, true) < 0)
                                    continue;
                                gpRewList.add(model);
                            }
                            gpRewFullList.addAll(rewardModel);
                            key_value_gp = Double.parseDouble(rewardModel.get(rewardModel.size() - 1)[2]);
                            key_id_gp = rewardModel.get(rewardModel.size() - 1)[0];
                            // No new visible item means the next page is requested immediately,
                            // with isFromInitial false.
                            if (previousSize < gpRewList.size()) {
                                gpAdapter.notifyDataSetChanged();
                            } else {
                                getMoreFeaturedGPRewards(viewmodel,false);
                            }
                            if (gpRewList.size() > 0 && gprv.getVisibility() != View.VISIBLE)
                                gprv.setVisibility(View.VISIBLE);
                        }}
                    else if(isFromInitial) {
                        // Reached when the first page left four or fewer items and the page after
                        // it is empty.
                        gpAdapter.notifyDataSetChanged();
                        gprv.setVisibility(View.VISIBLE);
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        loaderAnim.cancelAnimation();
                        load.setVisibility(View.GONE);
                        showerror.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Partner rows are shown unfiltered: the first non-empty page replaces both lists, sets the
     * cursor from index 2 and index 0 of the last array, and hides the loader.
     */
    private void fetchRpdata(final newrewVM viewmodel) {
        viewmodel.getRewPartners().observe(getViewLifecycleOwner(), new Observer<ArrayList<String[]>>() {
            @Override
            public void onChanged(ArrayList<String[]> rewardModel) {
                if (rewardModel.size() > 0) {
                    rpList.clear();
                    rpList.addAll(rewardModel);
                    rpFullList.clear();
                    rpFullList.addAll(rewardModel);
                    key_value_rp = Double.parseDouble(rewardModel.get(rewardModel.size() - 1)[2]);
                    key_id_rp = rewardModel.get(rewardModel.size() - 1)[0];
                    rAdapter.notifyDataSetChanged();
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    loaderAnim.cancelAnimation();
                    load.setVisibility(View.GONE);
                    showerror.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Appends a partner page by content comparison and never requests further pages by itself; the
     * next request comes from scrolling. A page whose last array is already known is ignored and
     * leaves the cursor cleared, which ends paging for this row.
     */
    private void getMoreRpData(final newrewVM viewmodel) {
        if ((key_value_rp != 0) && !key_id_rp.equals("")) {
            final String key = key_id_rp;
            final double value = key_value_rp;
            key_id_rp = "";
            key_value_rp = 0;
            viewmodel.getMoreRpData(value, key).observe(getViewLifecycleOwner(), new Observer<ArrayList<String[]>>() {
                @Override
                public void onChanged(ArrayList<String[]> rewardModel) {
                    if (rewardModel.size() > 0 && !containsArray(rpFullList, rewardModel.get(rewardModel.size() - 1))) {
                        for (String[] model : rewardModel) {
                            if (!containsArray(rpFullList, model)) {
                                rpList.add(model);
                            }
                        }
                        rpFullList.addAll(rewardModel);
                        key_value_rp = Double.parseDouble(rewardModel.get(rewardModel.size() - 1)[2]);
                        key_id_rp = rewardModel.get(rewardModel.size() - 1)[0];
                        // Notifies whenever the page's last array was new, even if other items on
                        // it were already known.
                        rAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Handles taps on quick-link tiles delivered as local broadcasts with action home_quick_links;
     * it is registered in onResume and unregistered in onPause, so taps act only while the
     * fragment is resumed. The item extra selects the destination.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the event before routing; the item extra must be present, since both this call
            // and the switch dereference it.
            registerQLEvent(intent.getStringExtra("item"));
            switch (intent.getStringExtra("item")) {
                // GP, REW and FC switch navigation destinations through the container's
                // NavController; the other codes start activities.
                case "GP": {
                    Activity activity = (Activity) ctx;
                    NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
                    navController.navigate(R.id.navigation_shop);
                    break;
                }
                case "DR": {
                    Intent in = new Intent(ctx, rewardedAd.class);
                    startActivity(in);
                    break;
                }
                case "REW": {
                    Activity activity = (Activity) ctx;
                    NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
                    navController.navigate(R.id.navigation_rewards);
                    break;
                }
                case "FC": {
                    Activity activity = (Activity) ctx;
                    NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
                    navController.navigate(R.id.navigation_challenge);
                    break;
                }
                // The winner web page gets winner_page and the user id fragment, without the
                // company id.
                case "WIN": {
                    Intent winnerIntent = new Intent(ctx, WebActivity.class);
                    winnerIntent.putExtra("redirect_url", "https://www.pacewell.example/winner");
                    winnerIntent.putExtra("winner_page", true);
                    winnerIntent.putExtra("fluserid", "fluserid=" + settings.getString("lite_id",""));
                    startActivity(winnerIntent);
                    break;
                }
                case "REF": {
                    Intent referIntent = new Intent(ctx, referActivity.class);
                    startActivity(referIntent);
                    break;
                }
                // Builds the same intent as DoafterAd.
                case "SPIN": {
                    Intent spin = new Intent(ctx, WebActivity.class);
                    spin.putExtra("redirect_url", "https://www.pacewell.example/games/spin-the-wheel");
                    String corp = settings.getString("corpid", "");
                    if (!corp.equals("1")) {
                        spin.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", "") + "&cid=" + corp);
                    } else {
                        spin.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", ""));
                    }
                    ctx.startActivity(spin);
                    break;
                }
                case "INC": {
                    Intent i = new Intent(ctx, InsuranceLaunchPage.class);
                    startActivity(i);
                    break;
                }
                case "PW": {
                    Intent in = new Intent(ctx, PAWMainPage.class);
                    startActivity(in);
                    break;
                }
                case "UA": {
                    Intent in = new Intent(ctx, UserAnalytics.class);
                    startActivity(in);
                    break;
                }
            }
        }
    };

    /**
     * Linear scan comparing arrays element by element with Arrays.equals, so two arrays holding
     * equal strings in the same order match even when they are different objects.
     */
    private boolean containsArray(List<String[]> list, String[] item) {
        for (String[] entry : list) {
            if (Arrays.equals(entry, item))
                return true;
        }
        return false;
    }

    /**
     * Logs a quick-link analytics event named ql_ plus the lower-cased item code, e.g. ql_spin.
     */
    private void registerQLEvent(String item) {
        new Custom_functions().registerEventToFB(ctx, null, "ql_" + item.toLowerCase(), null, settings);
    }

    /**
     * Shows the quiz-challenge countdown card when a showChallengeLayout broadcast arrives. A
     * non-zero challenge_diff counts down in milliseconds and enables the card's tap only at the
     * end; zero enables it immediately. The tap forwards the challenge extras from the broadcast
     * to the quiz challenge screen.
     */
    BroadcastReceiver quizLayoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            challenge_quiz_countdown.setVisibility(View.VISIBLE);
            if (intent.getLongExtra("challenge_diff", 0) != 0) {
                // Each broadcast starts its own timer that is not kept in a field, so it keeps
                // running after the card is dismissed or the fragment pauses.
                new CountDownTimer(intent.getLongExtra("challenge_diff", 0), 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Hours are not wrapped at 24; e.g. 3,725,000 ms left shows 01:02:05.
                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                        quiz_countdown_text.setText("Next quiz starts in " + hms);
                    }

                    public void onFinish() {
                        quiz_countdown_text.setText("Quiz is available. Play now");
                        // The click listener is set only when the countdown ends, so until then
                        // the card keeps whatever listener an earlier broadcast set, if any.
                        challenge_quiz_countdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent quizChallenge = new Intent(ctx, healthQuizChallenge.class);
                                // Missing string extras are forwarded as null, numeric ones as 0,
                                // and fromHome defaults to true.
                                quizChallenge.putExtra("challenge_id", intent.getStringExtra("challenge_id"));
                                quizChallenge.putExtra("challenge_ref", intent.getStringExtra("challenge_ref"));
                                quizChallenge.putExtra("challenge_sc", intent.getLongExtra("challenge_sc", 0));
                                quizChallenge.putExtra("challenge_goal", intent.getLongExtra("challenge_goal", 0));
                                quizChallenge.putExtra("challenge_ques", intent.getIntExtra("challenge_ques", 0));
                                quizChallenge.putExtra("challenge_time_interval", intent.getIntExtra("challenge_time_interval", 0));
                                quizChallenge.putExtra("challenge_type", intent.getStringExtra("challenge_type"));
                                quizChallenge.putExtra("challenge_ques_taken", intent.getStringExtra("challenge_ques_taken"));
                                quizChallenge.putExtra("challenge_cat", intent.getStringExtra("challenge_cat"));
                                quizChallenge.putExtra("challenge_ed", intent.getStringExtra("challenge_ed"));
                                quizChallenge.putExtra("challenge_lds", intent.getStringExtra("challenge_lds"));
                                quizChallenge.putExtra("challenge_gb", intent.getStringExtra("challenge_gb"));
                                quizChallenge.putExtra("challenge_grp_id", intent.getStringExtra("challenge_grp_id"));
                                quizChallenge.putExtra("fromHome", intent.getBooleanExtra("fromHome", true));
                                startActivity(quizChallenge);
                            }
                        });
                    }
                }.start();
            } else {
                quiz_countdown_text.setText("Quiz is available. Play now");
                challenge_quiz_countdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent quizChallenge = new Intent(ctx, healthQuizChallenge.class);
                        quizChallenge.putExtra("challenge_id", intent.getStringExtra("challenge_id"));
                        quizChallenge.putExtra("challenge_ref", intent.getStringExtra("challenge_ref"));
                        quizChallenge.putExtra("challenge_sc", intent.getLongExtra("challenge_sc", 0));
                        quizChallenge.putExtra("challenge_goal", intent.getLongExtra("challenge_goal", 0));
                        quizChallenge.putExtra("challenge_ques", intent.getIntExtra("challenge_ques", 0));
                        quizChallenge.putExtra("challenge_time_interval", intent.getIntExtra("challenge_time_interval", 0));
                        quizChallenge.putExtra("challenge_type", intent.getStringExtra("challenge_type"));
                        quizChallenge.putExtra("challenge_ques_taken", intent.getStringExtra("challenge_ques_taken"));
                        quizChallenge.putExtra("challenge_cat", intent.getStringExtra("challenge_cat"));
                        quizChallenge.putExtra("challenge_ed", intent.getStringExtra("challenge_ed"));
                        quizChallenge.putExtra("challenge_lds", intent.getStringExtra("challenge_lds"));
                        quizChallenge.putExtra("challenge_gb", intent.getStringExtra("challenge_gb"));
                        quizChallenge.putExtra("challenge_grp_id", intent.getStringExtra("challenge_grp_id"));
                        quizChallenge.putExtra("fromHome", intent.getBooleanExtra("fromHome", true));
                        startActivity(quizChallenge);
                    }
                });
            }

            // Dismiss only hides the card; any running countdown continues and can still update
            // the hidden text.
            quiz_countdown_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    challenge_quiz_countdown.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Marks the home screen as not shown and unregisters both receivers, pairing with the
     * registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        editor.putBoolean("on_home", false);
        editor.apply();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(quizLayoutReceiver);
    }

    /**
     * Refreshes state each time the screen returns: resets the back-press counter, registers the
     * receivers, applies flags that may have changed meanwhile, recomputes session state for the
     * activity tiles and may auto-click one of them.
     */
    @Override
    public void onResume() {
        super.onResume();
        editor.putInt("backPressCount", 0);
        editor.putBoolean("on_home", true);
        editor.apply();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(quizLayoutReceiver, new IntentFilter("showChallengeLayout"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter("home_quick_links"));
        // The daily rewards card follows the showDailyRewards flag.
        if(settings.getBoolean("showDailyRewards",false))
            dr_banner_lay.setVisibility(View.VISIBLE);
        else
            dr_banner_lay.setVisibility(View.GONE);

        // The flag is not cleared here, so every resume while it is set navigates to the challenge
        // destination.
        if (settings.getBoolean("challenge_activated", false)) {
            Activity activity = (Activity) ctx;
            NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
            navController.navigate(R.id.navigation_challenge);
        }
        // Unseen notifications animate the bell and show its badge; otherwise both are stopped and
        // hidden.
        if (settings.getBoolean("unseen_notifications", false)) {
            bell_icon.playAnimation();
            bell_icon_data.setVisibility(View.VISIBLE);
        } else {
            bell_icon.cancelAnimation();
            bell_icon_data.setVisibility(View.GONE);
        }

        // One-shot flag: cleared before navigating so the rewards destination, opened with
        // from_activity, is shown once per setting of the flag.
        if (settings.getBoolean("activity_done_today", false)) {
            editor.putBoolean("activity_done_today", false);
            editor.apply();
            Bundle b = new Bundle();
            b.putBoolean("from_activity", true);
            Activity activity = (Activity) ctx;
            NavController navController = Navigation.findNavController(activity, com.garnobex.fitkit.R.id.container);
            navController.navigate(R.id.navigation_rewards, b);
        }
        // With no stored ven_id_lite, checksession wires all five activity tiles; with one,
        // showAppointment hides the tiles and gives only the nearby tile a listener.
        if (settings.getString("ven_id_lite", "").equals(""))
            checksession();
        else
            showAppointment();
        String check;
        // An activity_id argument auto-clicks a tile only while show_screen is true; otherwise
        // show_screen is reset to true. The arguments stay on the fragment, so the click repeats
        // on each resume while show_screen remains true.
        if (getArguments() != null && !getArguments().getString("activity_id", "").equals("") && settings.getBoolean("show_screen", true)) {
            check = getArguments().getString("activity_id", "");
        } else {
            check = "";
            editor.putBoolean("show_screen", true);
            editor.apply();
        }
        // Runs after checksession or showAppointment so the tiles already have their listeners:
        // "1" walk, "2" run, "3" cycle, "4" quiz and "10" nearby. performClick on a tile without a
        // listener does nothing.
        switch (check) {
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
                quiz_card.performClick();
                break;
            case "10":
                nbact.performClick();
                break;
            default:
                break;
        }
        
        // Reloads the profile picture on every resume.
        new Custom_functions().setProfilepicture(ctx, settings, prof_img);
    }

    /**
     * Appointment mode: hides all five tiles and the activity label, relabels the nearby section
     * with scan_now, computes the same session state as checksession, and gives only the nearby
     * tile a listener, which calls indoorClicked with true.
     */
    private void showAppointment() {
        walk.setVisibility(View.GONE);
        run.setVisibility(View.GONE);
        cycle.setVisibility(View.GONE);
        quiz_card.setVisibility(View.GONE);
        nbact.setVisibility(View.GONE);
        actlabel.setVisibility(View.GONE);
        nblabel.setText(ctx.getResources().getString(R.string.scan_now));
        start = "0";
        two = "0";
        day = "0";
        // The session timestamp is read from updatetime followed by the fit_history_id_copy value;
        // the R.string.empty resource serves as the absent marker for both.
        String time = settings.getString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)), ctx.getResources().getString(R.string.empty));
        if (!time.equals(ctx.getResources().getString(R.string.empty))) {
            Calendar cal = Calendar.getInstance();
            // Within two hours of the stored time: two is "1" when checkpoint_4 is "t", otherwise
            // "2".
            if (twohourchecker(time)) {
                if (settings.getString("checkpoint_4", "f").equals("t")) {
                    two = "1";
                } else {
                    two = "2";
                    cal.setTimeInMillis(Long.parseLong(time));
                }
            } else if (donefordaychecker(time)) {
                // Later on the same calendar day: day follows the same checkpoint_4 rule.
                if (settings.getString("checkpoint_4", "f").equals("t")) {
                    day = "1";
                } else {
                    day = "2";
                }
            } else {
                // Older than today: the stored time is reset to the absent marker and a new
                // session may start.
                editor.putString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)), ctx.getResources().getString(R.string.empty));
                editor.apply();
                start = "1";
            }
        } else {
            start = "1";
        }
        nbact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indoorClicked(true);
            }
        });
    }

    /**
     * Session state strings set by checksession or showAppointment and read by the click handlers:
     * start "1" allows a new session, two and day are "1" or "2" inside the two-hour or same-day
     * window depending on checkpoint_4, and "0" otherwise. They are null until onResume first
     * runs.
     */
    String start, two, day;

    /**
     * Computes the session state and wires all five tiles: walk, run and cycle pass ids "1" to "3"
     * with their success and failure messages, the quiz passes "4" with empty messages, and nearby
     * calls indoorClicked with false.
     */
    private void checksession() {
        start = "0";
        two = "0";
        day = "0";
        // E.g. a stored time one hour ago falls in the two-hour window, three hours ago on the
        // same day falls in the same-day window, and yesterday clears it.
        String time = settings.getString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)), ctx.getResources().getString(R.string.empty));
        if (!time.equals(ctx.getResources().getString(R.string.empty))) {
            Calendar cal = Calendar.getInstance();
            if (twohourchecker(time)) {
                if (settings.getString("checkpoint_4", "f").equals("t")) {
                    two = "1";
                } else {
                    two = "2";
                    cal.setTimeInMillis(Long.parseLong(time));
                }
            } else if (donefordaychecker(time)) {
                if (settings.getString("checkpoint_4", "f").equals("t")) {
                    day = "1";
                } else {
                    day = "2";
                }
            } else {
                editor.putString("updatetime" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)), ctx.getResources().getString(R.string.empty));
                editor.apply();
                start = "1";
            }
        } else {
            start = "1";
        }

        walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outdoorClicked("1", ctx.getResources().getString(R.string.outdoor_walk_success_start) + ctx.getResources().getString(R.string.outdoor_success_end), ctx.getResources().getString(R.string.outdoor_walk_failure_start) + ctx.getResources().getString(R.string.outdoor_failure_end));
            }
        });
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outdoorClicked("2", ctx.getResources().getString(R.string.outdoor_run_success_start) + ctx.getResources().getString(R.string.outdoor_success_end), ctx.getResources().getString(R.string.outdoor_run_failure_start) + ctx.getResources().getString(R.string.outdoor_failure_end));
            }
        });
        cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outdoorClicked("3", ctx.getResources().getString(R.string.outdoor_cycle_success_start) + ctx.getResources().getString(R.string.outdoor_success_end), ctx.getResources().getString(R.string.outdoor_cycle_failure_start) + ctx.getResources().getString(R.string.outdoor_failure_end));
            }
        });
        nbact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indoorClicked(false);
            }
        });
        quiz_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outdoorClicked("4", "", "");
            }
        });
    }

    /**
     * Entry for the nearby tile. After the time-settings check, a free session opens the nearby
     * centres screen, or goes through carousaldialog when grp is empty and carousal_date differs
     * from todays_date; otherwise the two-hour and same-day states choose between an error screen
     * and the success screen.
     */
    private void indoorClicked(boolean fromSession) {
        Custom_functions custom_functions = new Custom_functions();
        int check = custom_functions.checkTime(ctx);
        if (check == 1) {
            if (start.equals("1")) {
                if (settings.getString("grp", "").equals("") && !settings.getString("carousal_date", "").equals(todays_date))
                    carousaldialog("10");
                else {
                    Intent indoor = new Intent(ctx, centernearby.class);
                    indoor.putExtra("fromvendor", fromSession);
                    startActivity(indoor);
                }
            } else {
                // two "1" and day "1" show the scancheck8 error, two "2" opens the success screen,
                // and day "2" shows the scancheck4 error.
                if (two.equals("1")) {
                    Intent error = new Intent(ctx, Errorscreen.class);
                    error.putExtra("activity", "10");
                    error.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    ctx.startActivity(error);
                } else if (two.equals("2")) {
                    Intent upcoming = new Intent(ctx, SucessScreen_lite.class);
                    ctx.startActivity(upcoming);
                } else if (day.equals("1")) {
                    Intent error = new Intent(ctx, Errorscreen.class);
                    error.putExtra("activity", "10");
                    error.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    ctx.startActivity(error);
                } else if (day.equals("2")) {
                    Intent error = new Intent(ctx, Errorscreen.class);
                    error.putExtra("activity", "10");
                    error.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck4));
                    ctx.startActivity(error);
                }
            }
        } else if (check == 2) {
            Intent error = new Intent(ctx, Errorscreen.class);
            error.putExtra("Error_Message", ctx.getResources().getString(R.string.autotime));
            ctx.startActivity(error);
        } else if (check == 3) {
            Intent error = new Intent(ctx, Errorscreen.class);
            error.putExtra("Error_Message", ctx.getResources().getString(R.string.autotz));
            ctx.startActivity(error);
        }

    }

    /**
     * Entry for the walk, run, cycle and quiz tiles. The main branch runs when start is "1" or day
     * is "2"; a per-activity timestamp stored under actchin plus the activity id and user id then
     * blocks repeating the same activity within two hours or on the same day.
     */
    private void outdoorClicked(String actid, String n_sucess, String n_fail) {

        Custom_functions custom_functions = new Custom_functions();
        int check = custom_functions.checkTime(ctx);
        if (check == 1) {
            if (start.equals("1") || day.equals("2")) {
                String actchin = settings.getString("actchin" + actid + settings.getString("lite_id", ""), "");
                // A recent attempt sends the quiz to its history screen and the others to an error
                // screen, with the success message when actchpt_4 plus the id is "t", otherwise
                // the failure message and, except for id "5", checkout_left.
                if (twohourchecker(actchin) || donefordaychecker(actchin)) {
                    if (actid.equals("4")) {
                        Intent quizhistory = new Intent(ctx, quizhistory.class);
                        quizhistory.putExtra("checkifQuiz", true);
                        startActivity(quizhistory);
                    } else {
                        Intent error = new Intent(ctx, Errorscreen.class);
                        if (settings.getString("actchpt_4" + actid, "f").equals("t"))
                            error.putExtra("Error_Message", n_sucess);
                        else {
                            if (!actid.equals("5")) {
                                error.putExtra("checkout_left", true);
                            }
                            error.putExtra("Error_Message", n_fail);
                        }
                        error.putExtra("activity", actid);
                        ctx.startActivity(error);
                    }

                } else {
                    Calendar cal = Calendar.getInstance();
                    // Another activity's session still running blocks this one with a toast:
                    // session_act defaults to this id, so a missing value never blocks, and
                    // session_end defaults to 0, which is always in the past.
                    if (!actid.equals(settings.getString("session_act", actid)) && cal.getTimeInMillis() <= Long.parseLong(settings.getString("session_end", "0")))
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.scancheck1), Toast.LENGTH_SHORT).show();
                    else if (settings.getString("grp", "").equals("") && !settings.getString("carousal_date", "").equals(todays_date))
                        carousaldialog(actid);
                    else if (actid.equals("1") || actid.equals("2") || actid.equals("3")) {
                        // Ids 1 to 3 start the session screen with the id under "an"; 4 opens the
                        // quiz; any other id opens the Celfit screen.
                        Intent session = new Intent(ctx, sess_act.class);
                        session.putExtra("an", actid);
                        startActivity(session);
                    } else if (actid.equals("4")) {
                        Intent quiz_enter = new Intent(ctx, health_quiz.class);
                        startActivity(quiz_enter);
                    } else {
                        Intent celfit_enter = new Intent(ctx, CelfitActivity.class);
                        startActivity(celfit_enter);
                    }
                }
            } else {
                // These three cases cover every state that reaches here, since start "1" and day
                // "2" were handled above and checksession always sets one of them otherwise.
                if (two.equals("1")) {
                    Intent error = new Intent(ctx, Errorscreen.class);
                    error.putExtra("activity", "10");
                    error.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    ctx.startActivity(error);
                } else if (two.equals("2")) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.scancheck1), Toast.LENGTH_SHORT).show();
                } else if (day.equals("1")) {
                    Intent error = new Intent(ctx, Errorscreen.class);
                    error.putExtra("activity", "10");
                    error.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                    ctx.startActivity(error);
                }
            }
        } else if (check == 2) {
            Intent error = new Intent(ctx, Errorscreen.class);
            error.putExtra("Error_Message", ctx.getResources().getString(R.string.autotime));
            ctx.startActivity(error);
        } else if (check == 3) {
            Intent error = new Intent(ctx, Errorscreen.class);
            error.putExtra("Error_Message", ctx.getResources().getString(R.string.autotz));
            ctx.startActivity(error);
        }
    }

    /**
     * True when now is no later than two hours after the given epoch-millisecond time; e.g. a time
     * of 13:00 stays true until 15:00. A future time is also true, and an empty or non-numeric
     * string gives false.
     */
    private boolean twohourchecker(String time) {
        boolean in = false;
        try {
            Calendar done = Calendar.getInstance();
            Calendar expire = Calendar.getInstance();
            done.setTimeInMillis(Long.parseLong(time));
            expire.setTimeInMillis(done.getTimeInMillis());
            expire.add(Calendar.HOUR_OF_DAY, 2);
            Calendar now = Calendar.getInstance();
            if (now.getTimeInMillis() <= expire.getTimeInMillis()) {
                in = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            in = false;
        }
        return in;
    }

    /**
     * True when the given epoch-millisecond time falls on today's day, month and year in the
     * default time zone; empty or non-numeric input gives false.
     */
    private boolean donefordaychecker(String time) {
        boolean in = false;
        try {
            Calendar done = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            done.setTimeInMillis(Long.parseLong(time));
            int done_day = done.get(Calendar.DAY_OF_MONTH);
            int current_day = now.get(Calendar.DAY_OF_MONTH);
            if (done_day == current_day && done.get(Calendar.MONTH) == now.get(Calendar.MONTH) && done.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                in = true;
            } else {
                in = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            in = false;
        }
        return in;
    }

    /**
     * Starts the screen for an activity id directly: 1 to 3 the session screen with "an", 4 the
     * quiz, 5 the Celfit screen and 10 the nearby centres screen with fromvendor true, whatever
     * fromSession the caller had. Other ids do nothing, and exceptions are printed and ignored.
     */
    public void carousaldialog(final String actid) {
        try {
            switch (actid) {
                case "1":
                    Intent session = new Intent(ctx, sess_act.class);
                    session.putExtra("an", actid);
                    startActivity(session);

                    break;
                case "2":
                    Intent session2 = new Intent(ctx, sess_act.class);
                    session2.putExtra("an", actid);
                    startActivity(session2);
                    break;
                case "3":
                    Intent session3 = new Intent(ctx, sess_act.class);
                    session3.putExtra("an", actid);
                    startActivity(session3);

                    break;
                case "4":
                    Intent quiz_enter = new Intent(ctx, health_quiz.class);
                    startActivity(quiz_enter);
                    break;
                case "5":
                    Intent celfit_enter = new Intent(ctx, CelfitActivity.class);
                    startActivity(celfit_enter);
                    break;
                case "10":
                    Intent indoor = new Intent(ctx, centernearby.class);
                    indoor.putExtra("fromvendor", true);
                    startActivity(indoor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling here keeps the watchdog from touching the error panel after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Builds and shows the collect-points bottom sheet: body, title and button text come from the
     * caller, the progress bar animates today's points towards a maximum of 5, or 10 for
     * premium_status "1", and editable is the full balance written back when the sheet closes
     * through the collect button.
     */
    private void Show_activation_success(final String body, final String title, final String but_text, final int status, final String editable, int stepCount) {
        sheetDialog = new BottomSheetDialog(ctx);
        sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Expands the sheet fully on show and gives it the curved background, so the whole
                // content is visible without dragging.
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.garnobex.fitkit.R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        sheetDialog.setContentView(R.layout.subscription_activated);
        // Neither back nor an outside tap closes the sheet; only the collect button does.
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(false);
        ImageView icon = sheetDialog.findViewById(R.id.success_icon);
        TextView title_text = sheetDialog.findViewById(R.id.rti);
        TextView body_text = sheetDialog.findViewById(R.id.act_text);
        TextView button_text = sheetDialog.findViewById(R.id.start_but);
        RelativeLayout progress_layout = sheetDialog.findViewById(R.id.steps_progress_lay);
        TextView stepCountText = sheetDialog.findViewById(R.id.steps_progress_end);
        ProgressBar stepsBar = sheetDialog.findViewById(R.id.steps_progress);

        progress_layout.setVisibility(View.VISIBLE);

        int max = 5;
        if (settings.getString("premium_status", "").equals("1")) {
            max = 10;
        }
        // The label shows thousands of steps over the maximum, e.g. 4300 steps for a non-premium
        // user reads 4/5.
        stepCountText.setText((stepCount / 1000) + "/" + max);
        stepsBar.setMax(max);
        // today_points must be a numeric string; the bar animates from 0 to it over one second.
        ProgressBarAnimation anim = new ProgressBarAnimation(stepsBar, 0, Integer.parseInt(settings.getString("today_points", "0")));
        anim.setDuration(1000);
        stepsBar.startAnimation(anim);

        // Status 0 swaps the icon for the points logo; other statuses keep the layout's icon.
        if (status == 0) {
            icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.gplogo));
        }

        title_text.setText(title);
        body_text.setText(body);
        button_text.setText(but_text);

        // Collect tap: with a ready interstitial the ad is shown and onAdHidden plays the
        // confetti, otherwise confetti plays at once. The confetti's start listener dismisses the
        // sheet, writes the full balance and plays a coin sound.
        button_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Looked up from the activity rather than the fragment view; the ad callbacks
                    // use this field later, so it is set before any ad is shown.
                    konfettiView = getActivity().findViewById(R.id.konfettiView);
                    konfettiView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            sheetDialog.dismiss();
                            total_points.setText(editable);
                            // The player releases itself after playback finishes.
                            final MediaPlayer mp = MediaPlayer.create(ctx, R.raw.coins_drop_pirate_gold);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.reset();
                                    mp.release();
                                }
                            });
                            mp.start();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (konfettiView != null)
                                konfettiView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    if (interstitialAdForStepCollect != null && interstitialAdForStepCollect.isReady()) {
                        // The shown-today day is stored only for users with premium_status "1" or
                        // "2" or a company other than "1"; for others it is not recorded.
                        if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2") || !settings.getString("corpid", "1").equals("1")) {
                            editor.putInt("gpStepAdShownDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                            editor.apply();
                        }
                        interstitialAdForStepCollect.showAd();
                    } else {
                        konfettiView.setVisibility(View.VISIBLE);
                        konfettiView.playAnimation();
                    }
                    // The sheet closes right away on both paths; the confetti listener's own
                    // dismiss call then repeats it.
                    sheetDialog.dismiss();
                } catch (Exception e) {
                    // If anything fails, such as the confetti view being absent, the sheet closes
                    // and the full balance is written directly.
                    e.printStackTrace();
                    sheetDialog.dismiss();
                    total_points.setText(editable);
                }
            }
        });
        // Shown only while the activity is alive, since showing a dialog on a finishing activity
        // can fail with a bad window token.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed())
            sheetDialog.show();
    }

    /**
     * Creates the step-collect interstitial with this fragment as listener, first asks for a video
     * bid with DTBAdRequest, then attaches the bid response or error as a local extra and loads
     * the interstitial. Either load outcome arrives in onAdLoaded or onAdLoadFailed, both of which
     * open the sheet; the ad itself is shown only from the collect button.
     */
    public void createInterstitialAdForStepCollect() {
        interstitialAdForStepCollect = new MaxInterstitialAd(ctx.getResources().getString(R.string.gp_step_inter), (Activity) ctx);
        interstitialAdForStepCollect.setListener(this);
        String amazonPlacementId = ctx.getResources().getString(R.string.amazon_gp_inter);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, amazonPlacementId));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                interstitialAdForStepCollect.setLocalExtraParameter("amazon_ad_error", adError);
                interstitialAdForStepCollect.loadAd();
            }

            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                interstitialAdForStepCollect.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAdForStepCollect.loadAd();
            }
        });
    }

    /**
     * Opens the sheet with the balance captured by the watcher; the loaded ad waits until the
     * collect button is tapped.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        Show_activation_success("Today you have earned " + donutprogress.getSecondaryProgress() / 1000 + " Pacewell Points for " + donutprogress.getSecondaryProgress() + " steps", "Congratulations!", "Collect points", 0, gp_balance, donutprogress.getSecondaryProgress());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Confetti plays once the ad closes; konfettiView was set in the collect handler before the ad
     * was shown.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        konfettiView.setVisibility(View.VISIBLE);
        konfettiView.playAnimation();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * A failed load still opens the sheet; the interstitial object exists but is not ready, so the
     * collect button plays confetti directly, and the watcher will not load another ad while the
     * object exists.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Show_activation_success("Today you have earned " + donutprogress.getSecondaryProgress() / 1000 + " Pacewell Points for " + donutprogress.getSecondaryProgress() + " steps", "Congratulations!", "Collect points", 0, gp_balance, donutprogress.getSecondaryProgress());
    }

    /**
     * A display failure falls back to the confetti, whose start closes the sheet and restores the
     * balance.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        konfettiView.setVisibility(View.VISIBLE);
        konfettiView.playAnimation();
    }
}
