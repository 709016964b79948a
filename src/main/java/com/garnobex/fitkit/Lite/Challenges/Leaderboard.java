/*
 * Displays a challenge leaderboard kept in Firebase Realtime Database, with individual entries
 * under lite/<region>/FCLeaderboard/<challenge> and team entries under GFCLeaderboard/<challenge>.
 * onCreate reads the intent extras and cached preferences and picks team or individual mode. It
 * then starts one of two callback chains: loadUserData → loadLeaders → doAfterLeadersfetch, or
 * loadUserGroupData → loadGroupLeaders. Both chains fill shared lists of String[] rows that
 * LBAdapter renders, and scrolling to the bottom pages further rows through cursor fields. Side
 * sheets show team members and chats whose messages go out as topic notifications and are stored
 * under groupchat, and an interstitial may play before the screen closes.
 */
package com.garnobex.fitkit.Lite.Challenges;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Friends.SyncContacts;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Notifications.FcmNotificationSender;
import com.garnobex.fitkit.R;
import com.inmobi.ads.InMobiBanner;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a SharedPreferences listener so an open chat sheet refreshes when its stored
 * history changes. It is also the interstitial's listener, so closing or failing the ad ends the
 * screen.
 */
public class Leaderboard extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, MaxAdListener {
    FrameLayout pb, container;
    Context ctx;
    ImageView back, cumulative_goal_img;
    TextView rank, rank_grp, name, name_grp, score, score_grp, goal, goal_grp, activity_title;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    InMobiBanner mAdView;
    /**
     * Individual rows, sorted by Scorecomp: index 1 holds the score as a decimal string and index
     * 4 the entry key, and both must parse as long or sorting throws.
     */
    ArrayList<String[]> leaderslist = new ArrayList<>();
    /**
     * Team rows built by makeArray, ten fields each and sorted the same way as the individual
     * rows.
     */
    ArrayList<String[]> groupleaderslist = new ArrayList<>();
    /**
     * The last_key fields are paging cursors holding the score and key of the 20th row of the
     * latest page; an empty string means no further page may be requested.
     */
    String id, type_txt, goal_txt, last_key = "", last_key_id = "", last_key_group = "", last_key_id_group = "";
    RecyclerView leaderboard_rv;
    Intent intent;
    MaxInterstitialAd interstitialAd;
    /**
     * Path segments for the database: region and own entry key. For a global challenge they become
     * "0" and countrycode+lite_id.
     */
    String countrycodePath, liteidPath, teamname = "";
    SwitchCompat switchCompat;
    LBAdapter lbAdapter;
    LottieAnimationView chat, anim_loader;
    RecyclerView chatrv;

    TextView teamname_tv;
    /**
     * rankfb is the rank last read from or written to the user's own entry, so updateRankOfUser
     * can skip writing the same value again.
     */
    long rankfb = 0, rankgfb = 0;
    Query query1, query2;
    ChildEventListener childEventListener, childEventListener1;
    TabLayout tabLayout;
    /**
     * true while team rows are shown; it chooses which cursor the scroll listener checks and which
     * rank view setRankTextSize sizes.
     */
    boolean team;
    Gson gson = new Gson();
    /**
     * FriendsData holds the friends list parsed from preferences (index 1 is a leaderboard key);
     * friends_data holds the leaderboard rows fetched for those friends.
     */
    ArrayList<String[]> FriendsData = new ArrayList<>(), friends_data = new ArrayList<>();

    ProgressBar goal_progress, goal_progress_grp;
    Custom_functions custfunc = new Custom_functions(), custom_functions_bm = new Custom_functions();
    /**
     * Maps a team key to its name; filled by makeArray and loadUserGroupData, read by the leader
     * loaders to label members by their "g" value.
     */
    Map<String, Object> teamNames = new HashMap<>();
    MaterialCardView user_details, user_grp_details;
    ArrayList<String[]> allChatList;
    ArrayList<String[]> groupChatList;
    GroupChatAdapter groupChatAdapter;
    /**
     * Tells onSharedPreferenceChanged whether the open chat sheet is the team chat (true) or the
     * all-participants chat.
     */
    boolean isGroup = false;

    /**
     * Sets up views, listeners and ads, then starts the team or individual load chain depending on
     * the challenge_cat extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        ctx = this;
        team = false;
        // From API 23 the light-status-bar flag is cleared, so status icons draw light on the
        // black bar set next.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.black));
        }

        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        custfunc.registerEventToFB(ctx, null, "fc_lb_open", null, settings);
        countrycodePath = settings.getString("countrycode", "");
        liteidPath = settings.getString("lite_id", "");

        back = findViewById(R.id.back);
        anim_loader = findViewById(R.id.anim_loader);
        pb = findViewById(R.id.loader);
        anim_loader.playAnimation();
        pb.setVisibility(View.VISIBLE);

        // The interstitial threshold is 5 screen opens, or 10 when premium_status is "1" or "2" or
        // corpid is not "1".
        int inter_freq = 5;
        if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2") || !settings.getString("corpid", "1").equals("1")) {
            inter_freq = 10;
        }

        // Each open below the threshold only bumps lb_inter_count. With threshold 5, opens one to
        // five raise it from 0 to 5, and the sixth open loads the ad; the count resets to 0 only
        // after the ad is hidden or fails to display.
        if (settings.getInt("lb_inter_count", 0) >= inter_freq) {
            createInterstitialAd();
        } else {
            editor.putInt("lb_inter_count", settings.getInt("lb_inter_count", 0) + 1);
            editor.apply();
        }

        switchCompat = findViewById(R.id.switchCompat);
        chat = findViewById(R.id.chat);
        teamname_tv = findViewById(R.id.teamname);
        user_details = findViewById(R.id.user_details);
        activity_title = findViewById(R.id.activity_title);
        user_grp_details = findViewById(R.id.user_grp_details);
        cumulative_goal_img = findViewById(R.id.cumulative_goal_img);
        tabLayout = findViewById(R.id.leaderboard_tabs);
        name = findViewById(R.id.name);
        rank = findViewById(R.id.rank);
        goal = findViewById(R.id.goal);
        goal_progress = findViewById(R.id.goal_progress);
        score = findViewById(R.id.score);
        name_grp = findViewById(R.id.name_grp);
        rank_grp = findViewById(R.id.rank_grp);
        goal_grp = findViewById(R.id.goal_grp);
        goal_progress_grp = findViewById(R.id.goal_progress_grp);
        score_grp = findViewById(R.id.score_grp);
        intent = getIntent();
        container = findViewById(R.id.adView);
        new AppLovinBannerAd().createBannerAd(ctx.getResources().getString(R.string.lb_banner), container, ctx);

        // A global challenge reads from the "0" region, with the entry key made by joining country
        // code and lite id, e.g. "44" and "1007" give "441007".
        if (intent.getStringExtra("challenge_gb") != null) {
            if (intent.getStringExtra("challenge_gb").equals("1")) {
                countrycodePath = "0";
                liteidPath = settings.getString("countrycode", "") + settings.getString("lite_id", "");
            }
        }

        // goal_txt is parsed with Integer.parseInt and Double.parseDouble later, so the
        // challenge_goal extra has to be numeric.
        id = intent.getStringExtra("challenge_id");
        type_txt = intent.getStringExtra("challenge_type");
        goal_txt = intent.getStringExtra("challenge_goal");
        activity_title.setText(custfunc.getFitnessType(type_txt));

        leaderboard_rv = findViewById(R.id.lb_rv);
        leaderboard_rv.setLayoutManager(new LinearLayoutManager(ctx));
        leaderboard_rv.setHasFixedSize(false);
        // The adapter first points at the individual list. Later switches swap in a new LBAdapter
        // over another list instead of mutating this one.
        lbAdapter = new LBAdapter(ctx, leaderslist, settings, 0);
        leaderboard_rv.setAdapter(lbAdapter);

        // In team challenges the tabs switch between individual and team rows. A list that has
        // already loaded is reused with cached preference values, and an empty one triggers its
        // load chain.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 1 is the individual view; any other position shows teams.
                if (tab.getPosition() == 1) {
                    anim_loader.playAnimation();
                    pb.setVisibility(View.VISIBLE);
                    team = false;
                    lbAdapter = new LBAdapter(ctx, leaderslist, settings, 0);
                    leaderboard_rv.setAdapter(lbAdapter);
                    user_details.setVisibility(View.GONE);
                    user_grp_details.setVisibility(View.GONE);
                    teamname_tv.setVisibility(View.VISIBLE);
                    teamname_tv.setText("My individual score");
                    if (leaderslist.size() > 0) {
                        // Types 5 and 6 keep their score under the challenge_id_data_referral_ui
                        // key; every other type uses challenge_id_data. The same split appears in
                        // loadUserData.
                        if (!type_txt.equals("5") && !type_txt.equals("6")) {
                            cumulative_goal_img.setImageBitmap(custom_functions_bm.getWidgetBitmap(intent.getStringExtra("challenge_cat"), null, 0, ctx,
                                    settings.getString("challenge_id_data" + id, "0"), intent.getStringExtra("challenge_goal"), rankfb, type_txt));
                        } else {
                            cumulative_goal_img.setImageBitmap(custom_functions_bm.getWidgetBitmap(intent.getStringExtra("challenge_cat"), null, 0, ctx,
                                    settings.getString("challenge_id_data_referral_ui" + id, "0"), intent.getStringExtra("challenge_goal"), rankfb, type_txt));
                        }
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                    } else {
                        loadUserData();
                    }
                } else {
                    // Team view: the widget bitmap is drawn from the cached group score and the
                    // rank stored as chall_group_goal_rank (default "0").
                    anim_loader.playAnimation();
                    pb.setVisibility(View.VISIBLE);
                    team = true;
                    user_details.setVisibility(View.GONE);
                    user_grp_details.setVisibility(View.GONE);
                    teamname_tv.setVisibility(View.VISIBLE);
                    teamname_tv.setText("My team : " + teamname);
                    if (groupleaderslist.size() > 0) {
                        cumulative_goal_img.setImageBitmap(custom_functions_bm.getWidgetBitmap(intent.getStringExtra("challenge_cat"), teamname, 0, ctx,
                                settings.getString("chall_group_score" + id, "0"), intent.getStringExtra("challenge_team_goal"),
                                Long.parseLong(settings.getString("chall_group_goal_rank" + id, "0")), type_txt));
                        lbAdapter = new LBAdapter(ctx, groupleaderslist, settings, 0);
                        leaderboard_rv.setAdapter(lbAdapter);
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                    } else {
                        loadUserGroupData();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // If an interstitial is ready it is shown, and onAdHidden or onAdDisplayFailed closes the
        // screen. Otherwise the screen closes now, opening litehome first when this activity is
        // the task root so the user does not leave the app.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    if (isTaskRoot()) {
                        Intent intent = new Intent(ctx, litehome.class);
                        safedk_Leaderboard_startActivity_65a8a0a31402fa10b44e967f6b4d4d1e(Leaderboard.this, intent);
                    }
                    finish();
                }
            }
        });

        // Paging starts when scrolling settles and the list cannot move further down. It runs only
        // while the matching cursor pair is non-empty, and each getMore method clears its cursor
        // before querying.
        leaderboard_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (team) {
                    if (!recyclerView.canScrollVertically(1) && !last_key_group.equals("") && !last_key_id_group.equals("")) {
                        getMoreGroupLeaders();
                    }
                } else {
                    if (!recyclerView.canScrollVertically(1) && !last_key.equals("") && !last_key_id.equals("")) {
                        getMoreLeaders();
                    }
                }
            }
        });

        // Checked shows friends' rows and unchecked restores the full individual list. An empty
        // friendslist preference sends the user to SyncContacts with open_friends and closes this
        // screen.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anim_loader.playAnimation();
                    pb.setVisibility(View.VISIBLE);
                    // Friends' rows are fetched once per screen instance; later toggles reuse
                    // friends_data.
                    if (!settings.getString("friendslist", "").equals("")) {
                        if (friends_data.size() > 0) {
                            lbAdapter = new LBAdapter(ctx, friends_data, settings, 0);
                            leaderboard_rv.setAdapter(lbAdapter);
                            anim_loader.cancelAnimation();
                            pb.setVisibility(View.GONE);
                        } else {
                            // Parses the stored JSON into FriendsData and binds the still-empty
                            // friends_data, which loadFriendsData fills row by row as reads
                            // complete.
                            Type type = new TypeToken<ArrayList<String[]>>() {
                            }.getType();
                            FriendsData = gson.fromJson(settings.getString("friendslist", ""), type);
                            lbAdapter = new LBAdapter(ctx, friends_data, settings, 0);
                            leaderboard_rv.setAdapter(lbAdapter);
                            loadFriendsData();
                        }
                    } else {
                        Intent intent = new Intent(ctx, SyncContacts.class);
                        intent.putExtra("open_friends", true);
                        safedk_Leaderboard_startActivity_65a8a0a31402fa10b44e967f6b4d4d1e(Leaderboard.this, intent);
                        finish();
                    }
                } else {
                    // Switching back needs no fetch because leaderslist is kept while friends are
                    // shown.
                    anim_loader.playAnimation();
                    pb.setVisibility(View.VISIBLE);
                    lbAdapter = new LBAdapter(ctx, leaderslist, settings, 0);
                    leaderboard_rv.setAdapter(lbAdapter);
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                }
            }
        });

        // Both chat options open showCustomShoutouts: menu item1 opens the team chat (1) and item2
        // the all-participants chat (2).
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(ctx, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.chat_tab, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item1:
                                showCustomShoutouts(1);
                                return true;
                            case R.id.item2:
                                showCustomShoutouts(2);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
        // The member sheet opens only for teams capped at 20 or fewer. The card is disabled while
        // showMyGroup builds the sheet and re-enabled at its end, so a double tap does not open
        // two sheets.
        user_grp_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (intent.getStringExtra("challenge_team_limit") != null) {
                    if (Integer.parseInt(intent.getStringExtra("challenge_team_limit")) <= 20) {
                        user_grp_details.setEnabled(false);
                        showMyGroup();
                    }
                }
            }
        });

        // Category "1" is a team challenge: tabs are shown, team rows are bound and the friends
        // switch is hidden. Any other or absent category loads individual data.
        if (intent.getStringExtra("challenge_cat") != null) {
            if (intent.getStringExtra("challenge_cat").equals("1")) {
                tabLayout.setVisibility(View.VISIBLE);
                team = true;
                lbAdapter = new LBAdapter(ctx, groupleaderslist, settings, 0);
                leaderboard_rv.setAdapter(lbAdapter);
                user_details.setVisibility(View.GONE);
                user_grp_details.setVisibility(View.GONE);
                switchCompat.setVisibility(View.GONE);
                // Chat is offered only before the challenge end date (format yyyy-MM-dd HH:mm:ss)
                // and for teams of 20 or fewer.
                if (intent.getStringExtra("challenge_ed") != null) {
                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // If parsing fails, c1 keeps the time taken just before c2, so
                        // c2.compareTo(c1) is not negative and chat stays hidden.
                        c1.setTime(simpleDateFormat.parse(intent.getStringExtra("challenge_ed")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (c2.compareTo(c1) < 0) {
                        if (intent.getStringExtra("challenge_team_limit") != null) {
                            if (Integer.parseInt(intent.getStringExtra("challenge_team_limit")) <= 20) {
                                chat.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                loadUserGroupData();
            } else {
                // Region "0" means a global challenge, where the friends filter is hidden.
                if (countrycodePath.equals("0")) {
                    switchCompat.setVisibility(View.GONE);
                }
                loadUserData();
            }
        } else {
            if (countrycodePath.equals("0")) {
                switchCompat.setVisibility(View.GONE);
            }
            loadUserData();
        }
    }

    private void loadFriendsData() {
        friends_data.clear();
        DatabaseReference friends_ref = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child("FCLeaderboard").child(id);
        for (int i = 0; i < FriendsData.size(); i++) {
            int finalI = i;
            // finalI copies the loop index because the anonymous listener can only capture
            // effectively final locals.
            friends_ref.child(FriendsData.get(i)[1]).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        String[] array = new String[6];
                        array[0] = dataSnapshot.child("n").getValue(String.class);
                        if (dataSnapshot.hasChild("s")) {
                            array[1] = String.valueOf(dataSnapshot.child("s").getValue());
                        } else {
                            array[1] = "0";
                        }
                        array[2] = goal_txt;
                        array[3] = type_txt;
                        array[4] = dataSnapshot.getKey();
                        if (dataSnapshot.child("r").getValue() != null) {
                            array[5] = dataSnapshot.child("r").getValue().toString();
                        } else {
                            array[5] = "NA";
                        }
                        friends_data.add(array);
                        // Sorting after every add keeps the order right whichever read finishes
                        // first.
                        Collections.sort(friends_data, new Scorecomp());
                        lbAdapter.notifyDataSetChanged();
                    }
                    // The loader is hidden when the callback for the last index runs, whether or
                    // not that friend had an entry.
                    if (finalI >= FriendsData.size() - 1) {
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Reads the user's own entry, fills the score card and caches the score in preferences, then
     * calls loadLeaders. The chain continues only when the entry exists.
     */
    private void loadUserData() {
        DatabaseReference leaderboard_ref = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child(
                "FCLeaderboard").child(id);

        leaderboard_ref.child(liteidPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // An entry without a display name gets one written back: the capitalised first
                    // name plus the upper-cased initial of endname, e.g. "aBC" and "xyz" give "Abc
                    // X".
                    if (dataSnapshot.hasChild("n")) {
                        name.setText(dataSnapshot.child("n").getValue(String.class));
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        try {
                            // An empty firstname, or an empty stored endname, makes substring
                            // throw; the catch then writes the raw firstname instead.
                            String first_name = settings.getString("firstname", "").substring(0, 1).toUpperCase() + settings.getString("firstname", "").substring(1).toLowerCase();
                            map.put("n", first_name + " " + settings.getString("endname", " ").substring(0, 1).toUpperCase());
                        } catch (Exception ignored) {
                            map.put("n", settings.getString("firstname", ""));
                        }
                        leaderboard_ref.child(liteidPath).updateChildren(map);
                        name.setText("");
                    }

                    // Integer values come back from the database as Long, hence the cast. Without
                    // an "r" child the text shows "-" and rankfb keeps its earlier value.
                    if (dataSnapshot.hasChild("r")) {
                        rankfb = (long) dataSnapshot.child("r").getValue();
                        rank.setText(String.valueOf(rankfb));
                    } else {
                        rank.setText("-");
                    }

                    // Text size is chosen before the list is fetched; doAfterLeadersfetch may
                    // change it again through updateRankOfUser.
                    setRankTextSize(String.valueOf(rankfb));
                    // The bar's maximum is the goal and its secondary progress is the score cached
                    // from the previous visit, read before the new score is stored below.
                    goal_progress.setMax(Integer.parseInt(goal_txt));

                    if (!type_txt.equals("5") && !type_txt.equals("6")) {
                        goal_progress.setSecondaryProgress(Integer.parseInt(settings.getString("challenge_id_data" + id, "0")));
                    } else {
                        goal_progress.setSecondaryProgress(Integer.parseInt(settings.getString("challenge_id_data_referral_ui" + id, "0")));
                    }

                    // river_score defaults to "0" when the entry has no "s" child, so it is always
                    // a number string.
                    String river_score = "0";
                    if (dataSnapshot.hasChild("s")) {
                        river_score = String.valueOf(dataSnapshot.child("s").getValue());
                    }

                    if (!type_txt.equals("5") && !type_txt.equals("6")) {
                        // Type 9 stores raw units and displays thousandths: a stored 5250 shows as
                        // "5.25", and a goal of 10000 is passed on as "10.0".
                        if (type_txt.equals("9")) {
                            editor.putString("challenge_id_data" + id, river_score);
                            editor.apply();
                            score.setText(String.valueOf(Double.parseDouble(settings.getString("challenge_id_data" + id, "0")) / 1000.0));
                            goal.setText("/" + custfunc.getBigNUmberText(String.valueOf(Double.parseDouble(goal_txt) / 1000.0)));
                        } else {
                            editor.putString("challenge_id_data" + id, river_score);
                            editor.apply();
                            score.setText(settings.getString("challenge_id_data" + id, "0"));
                            goal.setText("/" + custfunc.getBigNUmberText(goal_txt));
                        }
                    } else {
                        // Referral types 5 and 6 keep their score under a separate key and display
                        // it unscaled.
                        editor.putString("challenge_id_data_referral_ui" + id, river_score);
                        editor.apply();
                        score.setText(settings.getString("challenge_id_data_referral_ui" + id, "0"));
                        goal.setText("/" + custfunc.getBigNUmberText(goal_txt));
                    }

                    // The widget image is drawn here only for team challenges; category "2" draws
                    // it later from the aggregate score in loadLeaders.
                    if (intent.getStringExtra("challenge_cat") != null) {
                        if (intent.getStringExtra("challenge_cat").equals("1")) {
                            cumulative_goal_img.setImageBitmap(custom_functions_bm.getWidgetBitmap(intent.getStringExtra("challenge_cat"), null, 0, ctx,
                                    river_score, intent.getStringExtra("challenge_goal"), rankfb, type_txt));
                        }
                    }

                    loadLeaders();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Fetches the 20 highest-scoring entries and turns each into an eight-field row. For category
     * "2" it also reads the challenge's aggregate "s" value, then hands off to
     * doAfterLeadersfetch.
     */
    private void loadLeaders() {
        DatabaseReference leaderboard_ref = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child(
                "FCLeaderboard").child(id);

        // Ordering by "s" with limitToLast(20) returns the top 20 scores, in ascending order, so
        // the rows are re-sorted later.
        leaderboard_ref.orderByChild("s").limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // A child keyed "s" is the aggregate score value stored beside the
                        // entries, not a participant, so it is skipped.
                        if (!child.getKey().equals("s")) {
                            String[] array = new String[8];
                            array[0] = child.child("n").getValue(String.class);
                            if (child.hasChild("s")) {
                                array[1] = String.valueOf(child.child("s").getValue());
                            } else {
                                array[1] = "0";
                            }
                            array[2] = goal_txt;
                            array[3] = type_txt;
                            array[4] = child.getKey();
                            // A member's team name is looked up from "g" in teamNames, and index 6
                            // is set to "1" to mark membership. When teamNames is empty both
                            // fields stay null.
                            if (child.hasChild("g") && teamNames.size() > 0) {
                                String gid = String.valueOf(child.child("g").getValue());
                                if (teamNames.containsKey(gid)) {
                                    array[5] = teamNames.get(gid).toString();
                                } else {
                                    array[5] = "";
                                }
                                array[6] = "1";
                            }

                            // Index 7 holds "1" for a global challenge, otherwise the country
                            // code.
                            if (countrycodePath.equals("0")) {
                                array[7] = "1";
                            } else {
                                array[7] = countrycodePath;
                            }

                            leaderslist.add(array);
                        }
                    }

                    if (intent.getStringExtra("challenge_cat") != null) {
                        if (intent.getStringExtra("challenge_cat").equals("2")) {
                            // Category "2" reads the aggregate score, draws it against the team
                            // goal and caches it as chall_team_score. doAfterLeadersfetch runs
                            // whether or not the value exists.
                            leaderboard_ref.child("s").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        cumulative_goal_img.setVisibility(View.VISIBLE);
                                        cumulative_goal_img.setImageBitmap(custom_functions_bm.getWidgetBitmap(intent.getStringExtra("challenge_cat"), null, 0, ctx,
                                                String.valueOf((long) dataSnapshot.getValue()), intent.getStringExtra("challenge_team_goal"), rankfb, type_txt));
                                        editor.putString("chall_team_score" + id, String.valueOf((long) dataSnapshot.getValue()));
                                        editor.apply();
                                    }
                                    doAfterLeadersfetch(leaderboard_ref);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                }
                            });
                        } else {
                            doAfterLeadersfetch(leaderboard_ref);
                        }
                    } else {
                        doAfterLeadersfetch(leaderboard_ref);
                    }
                } else {
                    // When the challenge has no entries the loader is left showing and only a
                    // toast appears.
                    Toast.makeText(ctx, "No entries in leaderboard", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Sorts the first page, sets the user's rank from their position, arms paging and redraws.
     * Rank is position plus one, so the third row gives rank 3.
     */
    private void doAfterLeadersfetch(DatabaseReference leaderboard_ref) {
        Collections.sort(leaderslist, new Scorecomp());
        // The loop stops at the first row with the user's key; if the user is outside the top 20,
        // the rank read in loadUserData stays.
        for (int i = 0; i < leaderslist.size(); i++) {
            if (leaderslist.get(i)[4].equals(liteidPath)) {
                rank.setText(String.valueOf(i + 1));
                updateRankOfUser(leaderboard_ref, i + 1);
                break;
            }
        }
        // A cursor is set only when the page is full. Fewer than 20 rows means no more entries, so
        // the cursor stays empty and paging never starts.
        if (leaderslist.size() == 20) {
            last_key = leaderslist.get(19)[1];
            last_key_id = leaderslist.get(19)[4];
        }
        lbAdapter.notifyDataSetChanged();
        anim_loader.cancelAnimation();
        pb.setVisibility(View.GONE);
    }

    /**
     * Loads the next 20 entries below the cursor and appends them, numbering the user's rank by
     * the rows already loaded.
     */
    private void getMoreLeaders() {
        ArrayList<String[]> temp_list = new ArrayList<>();
        if (!last_key.equals("") && !last_key_id.equals("")) {
            long last_key_value = Long.parseLong(last_key);
            String last_key_id_value = last_key_id;
            // The cursor is cleared before the query so scroll events during the request cannot
            // start a duplicate fetch; it is set again only if the new page is full.
            last_key = "";
            last_key_id = "";

            DatabaseReference leaderboard_ref = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child("FCLeaderboard").child(id);
            // endBefore(score, key) with limitToLast(20) returns the 20 entries sorting just below
            // the last row shown, using the key to break score ties.
            leaderboard_ref.orderByChild("s").endBefore(last_key_value, last_key_id_value).limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            if (!child.getKey().equals("s")) {
                                String[] array = new String[8];
                                array[0] = child.child("n").getValue(String.class);
                                if (child.hasChild("s")) {
                                    array[1] = String.valueOf(child.child("s").getValue());
                                } else {
                                    array[1] = "0";
                                }
                                array[2] = goal_txt;
                                array[3] = type_txt;
                                array[4] = child.getKey();
                                if (child.hasChild("g") && teamNames.size() > 0) {
                                    String gid = String.valueOf(child.child("g").getValue());
                                    if (teamNames.containsKey(gid)) {
                                        array[5] = teamNames.get(gid).toString();
                                    } else {
                                        array[5] = "";
                                    }
                                    array[6] = "1";
                                }

                                if (countrycodePath.equals("0")) {
                                    array[7] = "1";
                                } else {
                                    array[7] = "0";
                                }

                                temp_list.add(array);
                            }
                        }

                        // The page is sorted on its own and appended, so earlier rows keep their
                        // positions.
                        Collections.sort(temp_list, new Scorecomp());
                        for (int i = 0; i < temp_list.size(); i++) {
                            if (temp_list.get(i)[4].equals(liteidPath)) {
                                // Rank counts the rows already loaded: with 20 loaded and the user
                                // at i = 3, the rank is 24.
                                rank.setText(String.valueOf(leaderslist.size() + i + 1));
                                updateRankOfUser(leaderboard_ref, leaderslist.size() + i + 1);
                                break;
                            }
                        }
                        leaderslist.addAll(temp_list);
                        // Paging stops when a page is short or the list reaches 100 rows: pages
                        // bring it to 20, 40, 60, 80, then 100, which leaves the cursor empty.
                        if (temp_list.size() == 20 && leaderslist.size() < 100) {
                            last_key = temp_list.get(19)[1];
                            last_key_id = temp_list.get(19)[4];
                        }
                        lbAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Reads the user's team node: it caches the team score, records the team name, draws the team
     * widget, then calls loadGroupLeaders.
     */
    private void loadUserGroupData() {
        FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child(
                "GFCLeaderboard").child(id).child(intent.getStringExtra("gid")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String river_score = "0";
                    if (dataSnapshot.hasChild("s")) {
                        river_score = String.valueOf(dataSnapshot.child("s").getValue());
                    }

                    // The cached chall_group_score is read by the tab switch and by showMyGroup's
                    // comparison.
                    editor.putString("chall_group_score" + id, river_score);
                    editor.apply();
                    if (dataSnapshot.hasChild("n")) {
                        teamname = String.valueOf(dataSnapshot.child("n").getValue());
                    }
                    teamname_tv.setVisibility(View.VISIBLE);
                    teamname_tv.setText("My team : " + teamname);
                    // Registering the own team first lets individual rows name it even before the
                    // team list loads.
                    teamNames.put(intent.getStringExtra("gid"), teamname);

                    cumulative_goal_img.setVisibility(View.VISIBLE);
                    cumulative_goal_img.setImageBitmap(custom_functions_bm.getWidgetBitmap(intent.getStringExtra("challenge_cat"), teamname, 0, ctx,
                            settings.getString("chall_group_score" + id, "0"), intent.getStringExtra("challenge_team_goal"),
                            Long.parseLong(settings.getString("chall_group_goal_rank" + id, "0")), type_txt));

                    // Runs only when the team node exists.
                    loadGroupLeaders();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Loads the top 20 teams. Teams capped at 20 or fewer members get a live listener so score
     * changes appear as they happen; larger ones are read once.
     */
    private void loadGroupLeaders() {
        query1 = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child(
                "GFCLeaderboard").child(id).orderByChild("s").limitToLast(20);
        // The limit extra is parsed with Integer.parseInt, so when present it must be numeric.
        if (intent.getStringExtra("challenge_team_limit") != null && Integer.parseInt(intent.getStringExtra("challenge_team_limit")) <= 20) {
            // The listener is kept in a field so onDestroy can detach it.
            childEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                    if (dataSnapshot.exists()) {
                        groupleaderslist.add(makeArray(dataSnapshot));
                        Collections.sort(groupleaderslist, new Scorecomp());
                        // onChildAdded fires once per initial child, so the cursor is set when the
                        // 20th arrives and the list is re-sorted after each arrival.
                        if (groupleaderslist.size() == 20) {
                            last_key_group = groupleaderslist.get(19)[1];
                            last_key_id_group = groupleaderslist.get(19)[4];
                        }

                        lbAdapter.notifyDataSetChanged();
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                    }
                }

                // A changed team replaces its row in place without re-sorting, so order is kept
                // until the list is rebuilt.
                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                    if (dataSnapshot.exists()) {
                        int index = -1;
                        for (int i=0; i<groupleaderslist.size(); i++) {
                            if (groupleaderslist.get(i)[4].equals(dataSnapshot.getKey())) {
                                groupleaderslist.remove(i);
                                groupleaderslist.add(i, makeArray(dataSnapshot));
                                index = i;
                            }
                        }
                        lbAdapter.notifyItemChanged(index);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) { }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) { }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) { }
            };
            query1.addChildEventListener(childEventListener);
        } else {
            // The one-shot path sorts once after all children are added.
            query1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            groupleaderslist.add(makeArray(child));
                        }

                        Collections.sort(groupleaderslist, new Scorecomp());

                        if (groupleaderslist.size() == 20) {
                            last_key_group = groupleaderslist.get(19)[1];
                            last_key_id_group = groupleaderslist.get(19)[4];
                        }

                        lbAdapter.notifyDataSetChanged();
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Fetches the next 20 teams below the cursor and appends them. It uses the same live-or-once
     * choice and per-page sorting as loadGroupLeaders, with no cap on total rows.
     */
    private void getMoreGroupLeaders() {
        ArrayList<String[]> temp_list = new ArrayList<>();
        if (!last_key_group.equals("") && !last_key_id_group.equals("")) {
            long last_key_value = Long.parseLong(last_key_group);
            String last_key_id_value = last_key_id_group;
            // Clearing the cursor first blocks repeated fetches while this one is pending.
            last_key_group = "";
            last_key_id_group = "";

            query2 = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child(
                    "GFCLeaderboard").child(id).orderByChild("s").endBefore(last_key_value, last_key_id_value).limitToLast(20);
            // Live listener: temp_list collects this page's rows as they arrive.
            if (intent.getStringExtra("challenge_team_limit") != null && Integer.parseInt(intent.getStringExtra("challenge_team_limit")) <= 20) {
                childEventListener1 = new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                        if (dataSnapshot.exists()) {
                            // Each arrival takes the page's rows out of the shared list, adds the
                            // new row, sorts the page and appends it again. The page stays a
                            // sorted block after earlier pages, and removeAll matches the same
                            // array objects.
                            groupleaderslist.removeAll(temp_list);
                            temp_list.add(makeArray(dataSnapshot));
                            Collections.sort(temp_list, new Scorecomp());
                            groupleaderslist.addAll(temp_list);
                            // The cursor re-arms when the live page reaches 20 rows.
                            if (temp_list.size() == 20) {
                                last_key_group = temp_list.get(19)[1];
                                last_key_id_group = temp_list.get(19)[4];
                            }

                            lbAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                        if (dataSnapshot.exists()) {
                            int index = -1;
                            for (int i=0; i<groupleaderslist.size(); i++) {
                                if (groupleaderslist.get(i)[4].equals(dataSnapshot.getKey())) {
                                    groupleaderslist.remove(i);
                                    groupleaderslist.add(i, makeArray(dataSnapshot));
                                    index = i;
                                }
                            }
                            lbAdapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) { }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) { }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) { }
                };
                query2.addChildEventListener(childEventListener1);
            } else {
                // One-shot read for larger teams: the page is built and sorted, then appended
                // once.
                query2.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                temp_list.add(makeArray(child));
                            }

                            Collections.sort(temp_list, new Scorecomp());
                            // As with individual paging, only a full page of 20 sets the next
                            // cursor.
                            if (temp_list.size() == 20) {
                                last_key_group = temp_list.get(19)[1];
                                last_key_id_group = temp_list.get(19)[4];
                            }
                            groupleaderslist.addAll(temp_list);
                            lbAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        }
    }

    /**
     * Orders rows by score, highest first, comparing index 1 as long. Equal scores put the larger
     * numeric key (index 4) first: scores 50/50 with keys 12 and 7 place key 12 first.
     */
    class Scorecomp implements Comparator<String[]> {
        public int compare(String[] e1, String[] e2) {
            if (Long.parseLong(e1[1]) > Long.parseLong(e2[1])) {
                return -1;
            } else if (Long.parseLong(e1[1]) == Long.parseLong(e2[1])) {
                // Long.compare(e2, e1) reverses the order, giving the larger key priority.
                return Long.compare(Long.parseLong(e2[4]), Long.parseLong(e1[4]));
            }
            return 1;
        }
    }

    /**
     * Writes the user's rank to the entry's "r" child only when it differs from the last known
     * value, and resizes the rank text to match.
     */
    private void updateRankOfUser(DatabaseReference leaderboard_ref, long ranke) {
        if (team) {
            // In team mode the rank goes to the team node named by the gid extra.
            if (ranke != rankgfb) {
                setRankTextSize(String.valueOf(ranke));
                leaderboard_ref.child(intent.getStringExtra("gid")).child("r").setValue(ranke);
            }
        } else {
            // Storing rankfb after the write stops the same rank being written again on a later
            // page.
            if (ranke != rankfb) {
                setRankTextSize(String.valueOf(ranke));
                leaderboard_ref.child(liteidPath).child("r").setValue(ranke);
                rankfb = ranke;
            }
        }
    }

    /**
     * Shrinks the rank text as it gets longer: 4 characters gives 18dp, 5 gives 14dp, 6 or more
     * gives 12dp. Shorter ranks keep the size from the layout. The team flag picks the team or
     * individual view.
     */
    private void setRankTextSize(String rankfb) {
        int len = rankfb.length();
        if (team) {
            if (len == 4) {
                rank_grp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (len == 5) {
                rank_grp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else if (len > 5) {
                rank_grp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        } else {
            if (len == 4) {
                rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (len == 5) {
                rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else if (len > 5) {
                rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        }
    }

    /**
     * Load, failure, display and click events need no action; leaving the screen is handled when
     * the ad closes.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    /**
     * After the ad is closed the open counter resets and the screen closes, opening litehome first
     * when this is the task root.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        editor.putInt("lb_inter_count", 0);
        editor.apply();
        if (isTaskRoot()) {
            Intent intent = new Intent(ctx, litehome.class);
            safedk_Leaderboard_startActivity_65a8a0a31402fa10b44e967f6b4d4d1e(this, intent);
        }
        finish();
    }

    /**
     * A failed display is handled like a closed ad, so the counter resets and the user still
     * leaves.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        editor.putInt("lb_inter_count", 0);
        editor.apply();
        if (isTaskRoot()) {
            Intent intent = new Intent(ctx, litehome.class);
            safedk_Leaderboard_startActivity_65a8a0a31402fa10b44e967f6b4d4d1e(this, intent);
        }
        finish();
    }

    /**
     * Shows a bottom sheet listing the user's team members. It queries individual entries whose
     * "g" equals the team key, sums their scores, and writes the total to the team node when it
     * differs from the cached value.
     */
    private void showMyGroup() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ctx);
        // On show, the sheet gets a rounded background and opens fully expanded instead of
        // peeking.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog dialog1 = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) dialog1.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        bottomSheetDialog.setContentView(R.layout.my_group_details);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        TextView name = bottomSheetDialog.findViewById(R.id.grp_name);
        RecyclerView listView = bottomSheetDialog.findViewById(R.id.listview);
        FrameLayout loader = bottomSheetDialog.findViewById(R.id.loader);
        ArrayList<String[]> grp_data = new ArrayList<>();

        DatabaseReference db_ref = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath);
        // equalTo on "g" selects only this team's members from the challenge's individual entries.
        db_ref.child("FCLeaderboard").child(id).orderByChild("g").equalTo(intent.getStringExtra("gid")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        String[] array = new String[5];
                        array[0] = child.child("n").getValue(String.class);
                        if (child.hasChild("s")) {
                            array[1] = String.valueOf(child.child("s").getValue());
                        } else {
                            array[1] = "0";
                        }
                        array[2] = goal_txt;
                        array[3] = type_txt;
                        array[4] = child.getKey();

                        grp_data.add(array);
                    }

                    // The team name is copied from the score card, and adapter mode 1 is used for
                    // this member list.
                    Collections.sort(grp_data, new Scorecomp());
                    name.setText(name_grp.getText().toString());
                    listView.setLayoutManager(new LinearLayoutManager(ctx));
                    listView.setHasFixedSize(false);
                    LBAdapter adapter = new LBAdapter(ctx, grp_data, settings, 1);
                    listView.setAdapter(adapter);

                    // The team score is recomputed from members: 1200 and 800 give 2000. Scores
                    // are summed as long.
                    long gp_score = 0;
                    for (String[] data : grp_data) {
                        gp_score += Long.parseLong(data[1]);
                    }

                    // Nothing is written when the sum matches the cached chall_group_score.
                    if (gp_score != Long.parseLong(settings.getString("chall_group_score" + id, "0"))) {
                        Map<String, Object> map = new HashMap<>();
                        // gp_score is reassigned in the loop, so a final copy is needed for the
                        // success callback to capture it.
                        long finalGp_score = gp_score;
                        map.put("s", gp_score);

                        // Once the write succeeds, the cache and the team card are updated; type 9
                        // shows thousandths, so 2000 becomes "2.0".
                        db_ref.child("GFCLeaderboard").child(id).child(intent.getStringExtra("gid")).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                editor.putString("chall_group_score" + id, String.valueOf(finalGp_score));
                                editor.apply();
                                if (type_txt.equals("9")) {
                                    score_grp.setText(String.valueOf(Double.parseDouble(settings.getString("chall_group_score" + id, "0")) / 1000.0));
                                } else {
                                    score_grp.setText(settings.getString("chall_group_score" + id, "0"));
                                }
                                goal_progress_grp.setSecondaryProgress(Integer.parseInt(settings.getString("chall_group_score" + id, "0")));
                            }
                        });
                    }
                    loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Re-enabled as soon as the sheet is built; member data keeps arriving asynchronously.
        user_grp_details.setEnabled(true);
        // Showing a dialog on a finishing or destroyed activity throws, so it is skipped then.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * When another part of the app rewrites a chat history key, the open chat sheet reloads it.
     * Only the key that matches the sheet type (id+"_grp" or id+"_all") is used, and only after a
     * sheet has created chatrv and an adapter.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if (groupChatAdapter != null && chatrv != null) {
            Type type = new TypeToken<ArrayList<String[]>>() {
            }.getType();
            // The adapter is replaced rather than updated, and the view scrolls to the newest
            // message at the end.
            if (s.equals(id + "_grp") && isGroup) {
                groupChatList = gson.fromJson(settings.getString(id + "_grp", ""), type);
                groupChatAdapter = new GroupChatAdapter(groupChatList, ctx, settings);
                chatrv.setAdapter(groupChatAdapter);
                chatrv.getLayoutManager().scrollToPosition(groupChatList.size() - 1);
            } else if (s.equals(id + "_all") && !isGroup) {
                allChatList = gson.fromJson(settings.getString(id + "_all", ""), type);
                groupChatAdapter = new GroupChatAdapter(allChatList, ctx, settings);
                chatrv.setAdapter(groupChatAdapter);
                chatrv.getLayoutManager().scrollToPosition(allChatList.size() - 1);
            }
        }
    }

    /**
     * Builds a chat sheet: type 1 for the user's team, anything else for all participants. It
     * shows the history stored in preferences, sends each message as a topic notification, then
     * records it in the database under a millisecond timestamp key.
     */
    private void showCustomShoutouts(int type) {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(ctx, R.style.BottomSheetDialogTheme);
        sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomDialog = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = bottomDialog.findViewById(R.id.design_bottom_sheet);

                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv_shoutout_layout));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                ((View) bottomSheet.getParent().getParent()).requestLayout();
            }
        });
        sheetDialog.setContentView(R.layout.shoutout_msg_layout);
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);

        RelativeLayout layout = sheetDialog.findViewById(R.id.chatWindow);
        // Messages are stored under groupchat/<challenge>, in the team key for team chat or "a"
        // for the all-participants chat.
        DatabaseReference db_ref = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child("groupchat").child(id);

        layout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.right_to_left_visible));
        TextInputEditText custom_msg = sheetDialog.findViewById(R.id.msg_input);
        ImageView send_msg = sheetDialog.findViewById(R.id.send_msg);
        ImageView open_msg = sheetDialog.findViewById(R.id.open_msg);
        LottieAnimationView send_anim = sheetDialog.findViewById(R.id.send_anim);
        ImageView close = sheetDialog.findViewById(R.id.close);
        TextView header_txt = sheetDialog.findViewById(R.id.header);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
            }
        });

        Type type_chat = new TypeToken<ArrayList<String[]>>() {
        }.getType();
        // Team chat: the header shows the team name and the history comes from the id+"_grp"
        // preference, which becomes an empty list when absent.
        if (type == 1) {
            isGroup = true;
            header_txt.setText(teamname);
            groupChatList = gson.fromJson(settings.getString(id + "_grp", ""), type_chat);
            if (groupChatList == null) {
                groupChatList = new ArrayList<>();
            }
            chatrv = sheetDialog.findViewById(R.id.chatrv);
            chatrv.setLayoutManager(new LinearLayoutManager(ctx));
            chatrv.setHasFixedSize(false);
            groupChatAdapter = new GroupChatAdapter(groupChatList, ctx, settings);
            chatrv.setAdapter(groupChatAdapter);
            chatrv.getLayoutManager().scrollToPosition(groupChatList.size() - 1);

            send_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled until the send callback runs, so a double tap cannot send twice.
                    send_msg.setEnabled(false);
                    String title = teamname + " team challenge notification";
                    // Team messages go to a topic per challenge and team; the all-participants
                    // chat uses a topic per challenge.
                    String server_key_topic = "/topics/challenge-" + id + "-" + intent.getStringExtra("gid");
                    // Blank or whitespace-only input is refused with a toast and the button is
                    // re-enabled.
                    if (custom_msg.getText().toString().trim().length() > 0) {
                        send_msg.setImageDrawable(null);
                        send_anim.setVisibility(View.VISIBLE);
                        send_anim.playAnimation();
                        // The sender gets the topic, the activity and a key read from settings;
                        // the send is asynchronous and reports through GPHistoryupdate.
                        FcmNotificationSender fcmNotificationSender = new FcmNotificationSender(server_key_topic, ctx,
                                (Activity) ctx, settings.getString("fb_enc_key", ""));
                        JSONObject obj = new JSONObject();
                        Map<String, Object> map = new HashMap<>();
                        String fname;
                        // The sender label is the first name plus the upper-cased initial of
                        // endname; an empty endname throws and falls back to the first name alone.
                        try {
                            fname = settings.getString("firstname", "") + settings.getString("endname", "").substring(0, 1).toUpperCase();
                        } catch (Exception ignored) {
                            fname = settings.getString("firstname", "");
                        }
                        // The payload carries the challenge extras (goal, type, category, team
                        // goal, team, limit, end date, global flag) so a receiver can rebuild this
                        // screen. map holds the stored chat record: body, sender id and label.
                        try {
                            obj.put("title", title);
                            obj.put("body", settings.getString("firstname", "") + " : " + custom_msg.getText().toString().trim());
                            obj.put("image", ctx.getResources().getDrawable(R.mipmap.new_gr_icon));
                            obj.put("g", "1");
                            obj.put("m", settings.getString("lite_id", ""));
                            obj.put("s", fname);
                            obj.put("chid", id);
                            obj.put("fc_g", intent.getStringExtra("challenge_goal"));
                            obj.put("fc_t", intent.getStringExtra("challenge_type"));
                            obj.put("fc_cat", intent.getStringExtra("challenge_cat"));
                            obj.put("fc_gg", intent.getStringExtra("challenge_team_goal"));
                            obj.put("fc_gid", intent.getStringExtra("gid"));
                            obj.put("fc_ml", intent.getStringExtra("challenge_team_limit"));
                            obj.put("fc_ced", intent.getStringExtra("challenge_ed"));
                            obj.put("fc_gb", intent.getStringExtra("challenge_gb"));
                            map.put("b", custom_msg.getText().toString().trim());
                            map.put("li", settings.getString("lite_id", ""));
                            map.put("s", fname);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The message is stored even when the notification fails; the user only
                        // gets an error toast, and the input is cleared either way.
                        fcmNotificationSender.SendNotifications(null, obj, new GPHistoryupdate() {
                            @Override
                            public void onCallback(boolean isCompleted) {
                                if (!isCompleted) {
                                    Toast.makeText(ctx, ctx.getResources().getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                                }
                                db_ref.child(intent.getStringExtra("gid")).child(String.valueOf(Calendar.getInstance().getTimeInMillis())).updateChildren(map);
                                send_anim.cancelAnimation();
                                send_anim.setVisibility(View.GONE);
                                send_msg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.paper_plane));
                                custom_msg.setText("");
                                send_msg.setEnabled(true);
                            }
                        });
                    } else {
                        Toast.makeText(ctx, "Enter valid message to send", Toast.LENGTH_SHORT).show();
                        send_msg.setEnabled(true);
                    }
                }
            });
        } else {
            // All-participants chat: history comes from the id+"_all" preference, and isGroup is
            // false so preference updates follow this key.
            isGroup = false;
            header_txt.setText("All participants");
            allChatList = gson.fromJson(settings.getString(id + "_all", ""), type_chat);
            if (allChatList == null) {
                allChatList = new ArrayList<>();
            }
            chatrv = sheetDialog.findViewById(R.id.chatrv);
            chatrv.setLayoutManager(new LinearLayoutManager(ctx));
            chatrv.setHasFixedSize(false);
            groupChatAdapter = new GroupChatAdapter(allChatList, ctx, settings);
            chatrv.setAdapter(groupChatAdapter);
            chatrv.getLayoutManager().scrollToPosition(allChatList.size() - 1);

            send_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    send_msg.setEnabled(false);
                    String server_key_topic = "/topics/challenge-" + id;
                    String fname;
                    if (custom_msg.getText().toString().trim().length() > 0) {
                        send_msg.setImageDrawable(null);
                        send_anim.setVisibility(View.VISIBLE);
                        send_anim.playAnimation();
                        FcmNotificationSender fcmNotificationSender = new FcmNotificationSender(server_key_topic, ctx,
                                (Activity) ctx, settings.getString("fb_enc_key", ""));
                        JSONObject obj = new JSONObject();
                        Map<String, Object> map = new HashMap<>();
                        try {
                            fname = settings.getString("firstname", "") + settings.getString("endname", "").substring(0, 1).toUpperCase();
                        } catch (Exception ignored) {
                            fname = settings.getString("firstname", "");
                        }
                        try {
                            obj.put("title", "Team challenge notification");
                            obj.put("body", settings.getString("firstname", "") + " : " + custom_msg.getText().toString().trim());
                            obj.put("image", ctx.getResources().getDrawable(R.mipmap.new_gr_icon));
                            obj.put("g", "2");
                            obj.put("m", settings.getString("lite_id", ""));
                            obj.put("s", fname);
                            obj.put("chid", id);
                            obj.put("fc_g", intent.getStringExtra("challenge_goal"));
                            obj.put("fc_t", intent.getStringExtra("challenge_type"));
                            obj.put("fc_cat", intent.getStringExtra("challenge_cat"));
                            obj.put("fc_gg", intent.getStringExtra("challenge_team_goal"));
                            obj.put("fc_gid", intent.getStringExtra("gid"));
                            obj.put("fc_ml", intent.getStringExtra("challenge_team_limit"));
                            obj.put("fc_ced", intent.getStringExtra("challenge_ed"));
                            obj.put("fc_gb", intent.getStringExtra("challenge_gb"));
                            map.put("b", custom_msg.getText().toString().trim());
                            map.put("li", settings.getString("lite_id", ""));
                            map.put("s", fname);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Here the input is cleared only on success, so a failed message stays for
                        // resending; the record is stored in either case.
                        fcmNotificationSender.SendNotifications(null, obj, new GPHistoryupdate() {
                            @Override
                            public void onCallback(boolean isCompleted) {
                                db_ref.child("a").child(String.valueOf(Calendar.getInstance().getTimeInMillis())).updateChildren(map);
                                send_anim.cancelAnimation();
                                send_anim.setVisibility(View.GONE);
                                send_msg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.paper_plane));
                                if (!isCompleted) {
                                    Toast.makeText(ctx, ctx.getResources().getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                                } else {
                                    custom_msg.setText("");
                                }
                                send_msg.setEnabled(true);
                            }
                        });
                    } else {
                        Toast.makeText(ctx, "Enter valid message to send", Toast.LENGTH_SHORT).show();
                        send_msg.setEnabled(true);
                    }
                }
            });
        }

        // The open_msg button passes the input field to a popup menu from Custom_functions.
        open_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Custom_functions().showPopUpMenu(ctx, v, custom_msg);
            }
        });

        // The same finishing check as in showMyGroup keeps the sheet from showing on a dead
        // window.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            sheetDialog.show();
        }
    }

    /**
     * Builds a ten-field team row: name, score, team goal, type, key, team limit, challenge id,
     * individual goal, own-team flag and region. It also records the team's name in teamNames.
     */
    public String[] makeArray(DataSnapshot dataSnapshot) {
        String[] array = new String[10];
        array[0] = dataSnapshot.child("n").getValue(String.class);
        if (dataSnapshot.hasChild("s")) {
            array[1] = String.valueOf(dataSnapshot.child("s").getValue());
        } else {
            array[1] = "0";
        }
        array[2] = intent.getStringExtra("challenge_team_goal");
        array[3] = type_txt;
        array[4] = dataSnapshot.getKey();
        array[5] = intent.getStringExtra("challenge_team_limit");
        array[6] = id;
        array[7] = goal_txt;
        // Index 8 is "1" only for the user's own team.
        if (dataSnapshot.getKey().equals(intent.getStringExtra("gid"))) {
            array[8] = "1";
        } else {
            array[8] = "";
        }
        // Index 9 uses the same region rule as the individual rows: "1" for global, otherwise the
        // country code.
        if (countrycodePath.equals("0")) {
            array[9] = "1";
        } else {
            array[9] = countrycodePath;
        }

        // This side effect is how teams loaded here get their names onto individual rows in later
        // loadLeaders or getMoreLeaders calls.
        teamNames.put(dataSnapshot.getKey(), array[0]);
        return array;
    }

    /**
     * Starts listening for chat-history preference changes; onDestroy stops listening.
     */
    @Override
    protected void onStart() {
        super.onStart();
        settings.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The live team listeners are detached so database callbacks stop touching this activity's
     * views after it is gone.
     */
    @Override
    protected void onDestroy() {
        if (query1 != null && childEventListener != null) {
            query1.removeEventListener(childEventListener);
        }
        if (query2 != null && childEventListener1 != null) {
            query2.removeEventListener(childEventListener1);
        }
        super.onDestroy();
        settings.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Back behaves like the back arrow: it shows a ready interstitial, or closes, going through
     * litehome when this is the task root.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            if (isTaskRoot()) {
                safedk_Leaderboard_startActivity_65a8a0a31402fa10b44e967f6b4d4d1e(this, new Intent(ctx, litehome.class));
            }
            finish();
        }
    }

    /**
     * Creates the interstitial with this activity as listener, then requests a 320×480 video bid.
     * Success or failure, the result is attached as a local extra parameter and the interstitial
     * loads, so loading waits for the bid request to finish.
     */
    public void createInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.lb_inter), (Activity) ctx);
        interstitialAd.setListener(this);

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize.DTBVideo(320, 480, ctx.getResources().getString(R.string.amazon_lb_inter)));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                interstitialAd.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAd.loadAd();
            }
        });
    }

    /**
     * Logs a call description through Logger and starts the given activity. A null intent does
     * nothing.
     */
    public static void safedk_Leaderboard_startActivity_65a8a0a31402fa10b44e967f6b4d4d1e(Leaderboard activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/Challenges/Leaderboard;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
