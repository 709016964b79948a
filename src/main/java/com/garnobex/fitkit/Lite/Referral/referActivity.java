/*
 * Shows the user's referral code and referral point balance, lists referral rewards from Firebase
 * Realtime Database, and shows friends found among the device contacts. onCreate reads the already
 * claimed rewards, then CheckRC reads the balance from Firestore. A zero balance shows only the
 * claimed list. Any other balance opens a notice whose buttons lead either to ConvertRCtoGP or to
 * fetchrefrew, which lists claimable rewards. Reward taps and friend connect taps arrive as local
 * broadcasts and start encrypted server posts. The friend list, connect and claim posts all return
 * to the single onresponse callback, and all screens share their state through one
 * SharedPreferences file.
 */
package com.garnobex.fitkit.Lite.Referral;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.ClaimStatuses;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Friends.FriendsListAdapter;
import com.garnobex.fitkit.Lite.Friends.Friends_Leaderboard;
import com.garnobex.fitkit.Lite.Friends.SyncContacts;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Serverpostlistenerinterface makes every Server_post_service started here call back
 * onresponse. Because the friend list, connect and claim requests share that one callback,
 * onresponse tells them apart by the keys in the reply ("data", "list", or neither).
 */
public class referActivity extends AppCompatActivity implements Serverpostlistenerinterface {

    /**
     * Loading dialog shown by ShareMsg while the short link is built; each completion branch of
     * the link task dismisses it.
     */
    Dialog dialog;
    Context ctx;
    TextView ref, refcount, rv_label, refer_text, sync_button_text, view_all_connect_friends, view_all_friends;
    ImageView copy, back;
    FrameLayout frameLayout;
    LinearLayout share, friends_lay, connected_friends_lay;
    RecyclerView recyclerView, friends_rv, connected_friends_rv;
    /**
     * Backing list of myrewadapt. It first holds the claimed rewards from RefRewTrans, then
     * fetchrefrew appends the claimable ones. Positions sent by the adapter in the "refclaim-api"
     * broadcast index into this list, so it is only ever cleared and refilled, never reassigned.
     */
    ArrayList<refrewmodel> refrewards;
    /**
     * Claimed reward models read in onCreate; fetchrefrew checks whether it is empty to decide if
     * claimed ids must be filtered out.
     */
    ArrayList<refrewmodel> claimed;
    /**
     * Claimed reward ids split from the comma separated "cl" child; stays null until such a child
     * has been read.
     */
    List<String> claimedkeys;
    /**
     * Reward picked by the most recent tap, set in mMessageReceiver. onresponse reads it on a
     * claim success and on status "3", so a claim reply must follow a tap in this same activity
     * instance.
     */
    refrewmodel refmodel;
    FirebaseDatabase mDatabase;
    FirebaseFirestore db;
    DatabaseReference refrew;
    DatabaseReference referral;
    /**
     * refrew and fetch are kept as fields so onStop can detach the child listener that fetchrefrew
     * attached.
     */
    ChildEventListener fetch;
    /**
     * getfreinds and friendsSyncListener are attached in onResume through fetchFriendsSync and
     * removed in onPause, so exactly one listener is live while the screen is in front.
     */
    DatabaseReference getfreinds;
    ValueEventListener friendsSyncListener;
    /**
     * Country code from preferences; used as a path segment in every Realtime Database path and as
     * the suffix of the Firestore user collection.
     */
    String cc;
    /**
     * Comma separated claimed reward ids, e.g. "r1,r2"; onresponse appends to the stored copy of
     * this value.
     */
    String cl;
    refrew_adapter myrewadapt;
    FriendsListAdapter friendsListAdapter;
    ConnectedFriendsListAdapter connectedFriendsListAdapter;
    /**
     * Friends keyed by the value at index 1. Each value is [name, key, type "1", status, random
     * 0..5]; status "1" places the friend in the connected list. The map is persisted as JSON
     * under "FriendsMap".
     */
    Map<String, String[]> friends_list = new HashMap<>();
    /**
     * show_friends_list and connected_friends_list are rebuilt from friends_list by showFriends on
     * each call, split by the status at index 3.
     */
    Map<String, String[]> show_friends_list = new HashMap<>();
    Map<String, String[]> connected_friends_list = new HashMap<>();
    /**
     * Last friend key and action received by mConnectbuttonReceiver. A later broadcast without an
     * "item" extra reuses them, and an empty key means no request is sent.
     */
    String pos_no = "";
    boolean isconnect = true;
    MaterialCardView explore_rewards;
    MaterialCardView lbbut_st, lbbut_ad, syncnow;
    TextView rank_body, rank_body_ad, name_body_ad, name_body, data_body, data_body_ad, vlbbut;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Referral point balance as a decimal string, set by CheckRC. It stays null until that read
     * succeeds, and Show_notice, mMessageReceiver and updateactivecount parse it as a number.
     */
    String count;
    /**
     * Last value of the "fs" sync stamp. It is kept across listener calls and copied into
     * "fs_api_check" once the server friend list has been stored.
     */
    String date_time = null;
    /**
     * contactData holds [name, last ten digits, "0"] for each device number not yet matched to a
     * user. FriendsData holds [name, number, "1"] for matched ones. Finalcontact maps each ten
     * digit number to its current array and is what prevents duplicates.
     */
    ArrayList<String[]> contactData = new ArrayList<>();
    ArrayList<String[]> FriendsData = new ArrayList<>();
    Map<String, String[]> Finalcontact = new HashMap<>();
    /**
     * nativeAd keeps the last loaded ad so that a newer load can destroy it before its view is
     * replaced.
     */
    private com.applovin.mediation.nativeAds.MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        ctx = this;
        // The light status bar flag and setStatusBarColor need API 23 or later, so older devices
        // keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clear the light status bar flag and set the status bar colour
            View decor = getWindow().getDecorView();
            // Masks out only the light status bar bit so the other system UI flags already on the
            // decor view are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.ref_top));
        }
        // Every value this screen persists or reads back (codes, ids, cached lists, claim
        // attempts) lives in this one preferences file.
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        // The contact scan reads the preferences, so it must come after settings and editor are
        // set. Its database work happens on its own thread and in Firestore callbacks.
        checkNewContactEntry();
        createNativeAd();
        mDatabase = FirebaseDatabase.getInstance();
        db = FirebaseFirestore.getInstance();
        frameLayout = findViewById(R.id.frameLayout);
        back = findViewById(R.id.back);
        rv_label = findViewById(R.id.rv_label);
        friends_lay = findViewById(R.id.friends_lay);
        view_all_friends = findViewById(R.id.vf_all);
        view_all_connect_friends = findViewById(R.id.vcf_all);
        friends_rv = findViewById(R.id.friends_rv);
        connected_friends_lay = findViewById(R.id.connected_friends_lay);
        connected_friends_rv = findViewById(R.id.connected_friends_rv);
        explore_rewards = findViewById(R.id.explore_rewards);
        recyclerView = findViewById(R.id.refrewards);
        refrewards = new ArrayList<>();
        // The adapter wraps the same refrewards object that later callbacks clear and fill, so
        // calling notifyDataSetChanged is enough to refresh the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setNestedScrollingEnabled(false);
        myrewadapt = new refrew_adapter(ctx, refrewards, settings);
        recyclerView.setAdapter(myrewadapt);
        ref = findViewById(R.id.ref_code);
        refcount = findViewById(R.id.refcount);
        copy = findViewById(R.id.copy_ref_code);
        share = findViewById(R.id.refer_now);
        syncnow = findViewById(R.id.sync_button);
        sync_button_text = findViewById(R.id.sync_button_text);
        refer_text = findViewById(R.id.refer_text);
        vlbbut = findViewById(R.id.lb_open_text);
        lbbut_st = findViewById(R.id.user_details_steps);
        lbbut_ad = findViewById(R.id.user_details_active_days);
        rank_body = findViewById(R.id.rank_body);
        rank_body_ad = findViewById(R.id.rank_body_ad);
        name_body = findViewById(R.id.name_body);
        name_body_ad = findViewById(R.id.name_body_ad);
        data_body = findViewById(R.id.data_body);
        data_body_ad = findViewById(R.id.data_body_ad);
        // The sync button passes open_friends true only when no matched friends list is stored
        // yet, and passes show_buttons true once a FriendsMap has been saved.
        syncnow.setOnClickListener(view -> {
            Intent it = new Intent(ctx, SyncContacts.class);
            if (settings.getString("friendslist", "").equals("")) {
                it.putExtra("open_friends", true);
            } else
                it.putExtra("open_friends", false);
            if (!settings.getString("FriendsMap", "").equals("")) {
                it.putExtra("show_buttons", true);
            } else
                it.putExtra("show_buttons", false);

            startActivity(it);
        });
        // Opens the same contact screen on the friend list. show_connected is 1 here and 2 for the
        // connected friends button below, and this button also passes the stored-FriendsMap check
        // as show_buttons.
        view_all_friends.setOnClickListener(view -> {
            Intent it = new Intent(ctx, SyncContacts.class);
            it.putExtra("open_friends", true);
            if (!settings.getString("FriendsMap", "").equals("")) {
                it.putExtra("show_buttons", true);
            } else {
                it.putExtra("show_buttons", false);
            }
            it.putExtra("show_connected", 1);
            it.putExtra("show_switch_button", false);
            startActivity(it);
        });
        // The connected friends list only shows once a FriendsMap exists, so show_buttons is
        // always true here.
        view_all_connect_friends.setOnClickListener(view -> {
            Intent it = new Intent(ctx, SyncContacts.class);
            it.putExtra("open_friends", true);
            it.putExtra("show_buttons", true);
            it.putExtra("show_connected", 2);
            it.putExtra("show_switch_button", false);
            startActivity(it);
        });
        // The "view" text and the steps card open the leaderboard with open_st, and the active
        // days card opens it with open_ad.
        vlbbut.setOnClickListener(view -> {
            Intent it = new Intent(ctx, Friends_Leaderboard.class);
            it.putExtra("open_st", true);
            startActivity(it);
        });
        lbbut_st.setOnClickListener(view -> {
            Intent it = new Intent(ctx, Friends_Leaderboard.class);
            it.putExtra("open_st", true);
            startActivity(it);
        });
        lbbut_ad.setOnClickListener(view -> {
            Intent it = new Intent(ctx, Friends_Leaderboard.class);
            it.putExtra("open_ad", true);
            startActivity(it);
        });
        // Shows the stored referral code; the text is empty when none is stored, and the copy
        // button copies whatever this view shows.
        ref.setText(settings.getString("ref_code", ""));
        explore_rewards.setOnClickListener(view -> {
        });
        share.setOnClickListener(v -> {

            ShareMsg();
        });
        copy.setOnClickListener(v -> {
            // Puts the displayed code on the system clipboard as plain text and confirms with a
            // toast.
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copied_text", ref.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
        });
        // When this activity is the only one in its task, the home screen is started before
        // finishing so that going back does not close the app. onBackPressed does the same.
        back.setOnClickListener(v -> {
            if (isTaskRoot()) {
                Intent intent = new Intent(ctx, litehome.class);
                startActivity(intent);
            }
            finish();
        });
        claimed = new ArrayList<>();
        cc = settings.getString("countrycode", "");
        // Reads lite/<cc>/RefRewTrans/<lite_id> once. Its children are the claimed reward models
        // plus a "cl" id list.
        referral = mDatabase.getReference().child("lite").child(cc).child("RefRewTrans").child(settings.getString("lite_id", ""));
        referral.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clears earlier results so the list is rebuilt from this snapshot alone.
                claimed.clear();
                if (claimedkeys != null) {
                    claimedkeys.clear();
                }
                if (snapshot.exists()) {
                    for (DataSnapshot snp : snapshot.getChildren()) {
                        // Every child except "cl" is a claimed reward model. The "cl" string is
                        // split on commas, so "r1,r5" gives the keys ["r1","r5"] that fetchrefrew
                        // later skips.
                        if (!snp.getKey().equals("cl")) {
                            refrewmodel model = snp.getValue(refrewmodel.class);
                            claimed.add(model);
                        } else {
                            cl = snp.getValue(String.class);
                            String str[] = cl.split(",");
                            claimedkeys = Arrays.asList(str);
                        }

                    }
                    // Claimed rewards go into the displayed list first; fetchrefrew later appends
                    // claimable ones, and Rewardcomp puts claimed ones ahead.
                    refrewards.clear();
                    refrewards.addAll(claimed);
                    // The claimed id string is persisted so that onresponse can append the next
                    // claimed id to it. When no transactions exist, an empty string is stored
                    // instead.
                    editor.putString("claimed_ref_rewards", cl);
                } else {
                    editor.putString("claimed_ref_rewards", "");

                }
                editor.apply();
                // CheckRC runs only after the claimed data is loaded, because its zero balance
                // branch sorts and shows exactly this list, and fetchrefrew, reached from its
                // notice, reads claimed and claimedkeys.
                CheckRC();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(referActivity.this.ctx, "Error fetching Data try again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void fetchEncryption() {
        // Uses the stored API encryption key and method; both fall back to empty strings when
        // missing.
        callFriendsList(settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
    }

    private void callFriendsList(String api_enc_key, String api_enc_method) {


        Custom_functions cust_fun = new Custom_functions();
        // The access token from Custom_functions goes in the query string. The body carries
        // country, corporate id and user id.
        String add_url = "lite/friendlist?" + "access-token=" + cust_fun.getAccToken();
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("cc", settings.getString("countrycode", ""));
            postdata.put("cid", settings.getString("corpid", ""));
            postdata.put("uid", settings.getString("lite_id", ""));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encrypted token is saved under "postapitoken" before the post is started.
        // callConnectApi and claimapicall follow the same order.
        String post_token = cust_fun.encryptThisString(api_enc_key, "friendlist", api_enc_method, postdata);
        editor.putString("postapitoken", post_token);
        editor.apply();
        Server_post_service postservice = new Server_post_service(this, ctx, postdata);
        // Without a working connection no request is made and onresponse is never called, so the
        // screen keeps whatever showFriends last drew.
        if (cust_fun.isInternetWorking(ctx)) {
            postservice.execute(add_url);
        }
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            Intent intent = new Intent(ctx, litehome.class);
            startActivity(intent);
        }
        finish();
    }

    private void CheckRC() {
        // Reads field "rc" of liteusers_<cc>/<lite_id>. String.valueOf turns a missing field into
        // "null", which is mapped to "0". For example, rc 1 gives the singular text and rc 7 gives
        // "You have 7 referral points".
        db.collection("liteusers_" + cc)
                .document(settings.getString("lite_id", ""))
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        Object d = documentSnapshot.get("rc");
                        count = String.valueOf(d);
                        if (count.equals("1")) {
                            refcount.setText("You have " + count + " referral point");
                        } else if (!(count.equals("null"))) {
                            refcount.setText("You have " + count + " referral points");
                        } else {
                            count = "0";
                        }
                        // The normalized balance is cached under "referral_count" for use
                        // elsewhere.
                        editor.putString("referral_count", count);
                        editor.apply();
                        // With nothing to spend, only the claimed rewards (sorted) are shown, or
                        // the list and its label are hidden when there are none. The points line
                        // is hidden, the explore card is shown and the loading overlay is removed.
                        if (count.equals("0")) {
                            if (refrewards.size() > 0) {
                                rv_label.setText("Your claimed referral rewards");
                                Collections.sort(refrewards, new referActivity.Rewardcomp());

                                myrewadapt.notifyDataSetChanged();
                            } else {
                                rv_label.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            refcount.setVisibility(View.GONE);
                            explore_rewards.setVisibility(View.VISIBLE);
                            if (frameLayout.getVisibility() == View.VISIBLE) {
                                frameLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // With a positive balance the conversion notice is shown. Claimable
                            // rewards are loaded only if the user picks its first button, and the
                            // second converts the whole balance.
                            Show_notice("Dear Members,\n" +
                                            "We have launched all new feature Stridely Points(GP). We are giving away 5 GP for every referral point you have. Yes you heard it right! 5 GP for 1 referral point. The current Referral Point system will be discontinued from 20th July, 2021. You can redeem your Referral Point till that time or you can take benefit and convert your Referral Point into Stridely Points.",
                                    "Important notice", "Not now", "Agree & convert to GP");
                        }

                    } else {
                        Toast.makeText(ctx, "error", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(e -> {
                    Toast.makeText(referActivity.this.ctx, "Error fetching Data", Toast.LENGTH_SHORT).show();
                });
    }

    private void Show_notice(String body, String title, String but_one_text, String but_two_text) {
        // A non-cancelable bottom sheet, so the user can leave it only through one of its two
        // buttons.
        BottomSheetDialog sheetDialog = new BottomSheetDialog(ctx);
        sheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.garnobex.fitkit.R.id.design_bottom_sheet);
            bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
            // Expands the sheet on show so the whole notice is visible instead of the collapsed
            // peek height.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        sheetDialog.setContentView(R.layout.notice_layout);
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(false);


        TextView cross = sheetDialog.findViewById(R.id.rti);
        TextView title_msg = sheetDialog.findViewById(R.id.act_text);
        TextView agreement = sheetDialog.findViewById(R.id.continue_steps);
        TextView back = sheetDialog.findViewById(R.id.back);

        cross.setText(title);
        title_msg.setText(body);
        back.setText(but_one_text);
        agreement.setText(but_two_text);


        agreement.setOnClickListener(v -> {
            sheetDialog.dismiss();
            // count is numeric here because this path is reached only after CheckRC stored a value
            // other than "0" or "null". A balance of "3" becomes l = 3, which ConvertRCtoGP turns
            // into 15 points.
            ConvertRCtoGP(Long.parseLong(count));
        });
        back.setOnClickListener(v -> {
            sheetDialog.dismiss();
            // Declining the conversion loads the claimable rewards, the only route to fetchrefrew
            // in this class.
            fetchrefrew();
        });
        // The Firestore callback that opens this sheet may arrive after the activity started
        // finishing, so the sheet is shown only while the activity is alive.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            sheetDialog.show();
        }

    }

    /**
     * Converts l referral points into l * 5 points, e.g. 4 becomes 20. A blocking progress dialog
     * stays up until makeRCzero finishes the activity.
     */
    private void ConvertRCtoGP(long l) {
        Custom_functions custom_functions = new Custom_functions();
        Dialog progress = custom_functions.showLoading(ctx, "Please wait....");
        DatabaseReference gphistry = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPHistory").child(settings.getString("lite_id", ""));

        // The "te" child under GPHistory/<lite_id> decides the path. If it exists, updateGPSignUp
        // adds the amount to the existing history. Otherwise the node is created here.
        gphistry.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot teSnap) {
                if (teSnap.exists()) {
                    custom_functions.updateGPSignUp(cc, l * 5, "Referral points converted to Stridely points", settings.getString("lite_id", ""), new GPHistoryupdate() {
                        @Override
                        public void onCallback(boolean response) {
                            if (response) {
                                makeRCzero(progress);
                            }
                        }
                    });
                } else {
                    // A new history node holds te as the running total and one entry with p
                    // (points) and d (description). For l = 2 it gets te "10" and an entry {p:
                    // "10", d: ...}.
                    Map<String, String> gpmap = new HashMap<>();
                    gpmap.put("p", String.valueOf(l * 5));
                    gpmap.put("d", "Referral points converted to Stridely points");
                    Map<String, Object> gpmap3 = new HashMap<>();
                    gpmap3.put("te", String.valueOf(l * 5));
                    // The entry key is the current time in whole seconds since the epoch.
                    gpmap3.put(String.valueOf((long) Math.round(new Date().getTime() / 1000L)), gpmap);
                    // setValue replaces the whole GPHistory node, which is only done on this
                    // branch where "te" was found absent.
                    gphistry.setValue((gpmap3))
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // In both branches the referral balance is zeroed only after
                                    // the points write reports success.
                                    makeRCzero(progress);
                                }
                            });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    private void makeRCzero(final Dialog progress) {
        db.collection("liteusers_" + cc)
                .document(settings.getString("lite_id", ""))
                .update("rc", 0)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        progress.dismiss();
                        finish();
                    }
                });
    }

    private void ShareMsg() {
        // A non-cancelable loader covers the screen while Firebase Dynamic Links builds the short
        // link asynchronously.
        dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.loadingwait);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView txt = dialog.findViewById(R.id.header);
        String msg = "Collecting referral info...";
        txt.setText(msg);
        dialog.show();
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.stridely.example/app/refer-user?ref=" + settings.getString("ref_code", "AAAAAAAA")))
                .setDomainUriPrefix("https://app.stridely.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.garnobex.fitkit")
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.garnobex.fitkit")
                                .setAppStoreId("APP_STORE_ID")
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setCampaign("refer_and_earn")
                                .setSource("mobile")
                                .setMedium("android")
                                .build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("STRIDELY - Get fit, get rewarded")
                        .setDescription("Download now")
                        .setImageUrl(Uri.parse("https://www.stridely.example/images/refer-preview.jpg"))
                        .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        if (shortLink != null) {
                            // The shared text embeds the referral code between asterisks and
                            // appends the short link at the end.
                            String sharemsg = "Hey,\n\n" +
                                    "Join me on Stridely - Health & Wellness rewards app \uD83E\uDD1D \n\n" +
                                    "\uD83D\uDC49 Earn assured rewards & prizes \uD83C\uDFC6 up to Rs 1 Lac \uD83E\uDD11" + " by just walking, running, cycling or health quiz \n\n" +
                                    "\uD83D\uDC49 Join the fitness challenges & compete with your friends on leaderboard \uD83D\uDC6B \n\n" + "Download the app using below link or use my invitation code " + "*" + settings.getString("ref_code", "AAAAAAAA") + "*" + " and get 10 Stridely points on signup and additional 10 points on first activity \n\n" + shortLink;

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sharemsg);
                            // The loader is dismissed only while the activity is alive, since the
                            // task may complete after the user left.
                            if (dialog != null && (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed())) {
                                dialog.dismiss();
                            }
                            Custom_functions cstm = new Custom_functions();
                            // Logs a "friend_invite" event before opening the share chooser.
                            cstm.registerEventToFB(referActivity.this.ctx, null, "friend_invite", null, settings);
                            referActivity.this.startActivity(Intent.createChooser(sendIntent, "Share images..."));

                        } else {
                            // A successful task without a short link is treated like a failure:
                            // the loader is closed and a generic error toast is shown.
                            dialog.dismiss();

                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.dismiss();

                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching the sync listener here pairs with its removal in onPause, so returning from
        // the contact screen re-checks the friend list.
        fetchFriendsSync();

        // Leaderboard ranks and monthly totals come from cached preferences. Ranks default to "1"
        // and totals to "0", and setRankTextSize then shrinks long ranks.
        rank_body.setText(settings.getString("flb_rank_1", "1"));
        rank_body_ad.setText(settings.getString("flb_rank_2", "1"));
        setRankTextSize(rank_body);
        setRankTextSize(rank_body_ad);
        name_body.setText(settings.getString("firstname", "") + " " + settings.getString("endname", ""));
        name_body_ad.setText(settings.getString("firstname", "") + " " + settings.getString("endname", ""));
        data_body.setText(settings.getString("steps_month", "0"));
        data_body_ad.setText(settings.getString("active_days_month", "0"));
        // Once any matched friends are stored, the call-to-action text changes from inviting to
        // following friends.
        if (!settings.getString("friendslist", "").equals("")) {
            refer_text.setText("Know your friends progress");
            sync_button_text.setText("Add friends");
        }
        // Both receivers are registered here and unregistered in onPause, so reward and connect
        // taps are handled only while this screen is in front.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(
                mMessageReceiver, new IntentFilter("refclaim-api"));//Register for item click broadcast intent
        LocalBroadcastManager.getInstance(ctx).registerReceiver(
                mConnectbuttonReceiver, new IntentFilter("connect-api"));//Register for connect button broadcast intent

    }

    private void fetchFriendsSync() {
        // Listens to lite/<cc>/userstats/<lite_id>/fs, a stamp string that changes when the friend
        // data changes on the server.
        getfreinds = FirebaseDatabase.getInstance().getReference()
                .child("lite").child(cc)
                .child("userstats")
                .child(settings.getString("lite_id", "")).child("fs");

        friendsSyncListener = getfreinds.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String fs_api_val = settings.getString("fs_api_check", "");

                if (snapshot.exists()) {
                    date_time = snapshot.getValue(String.class);
                }
                if (date_time != null) {
                    // A stamp that differs from the stored "fs_api_check" triggers a server fetch,
                    // and onresponse stores the stamp after saving the list. For example, a stored
                    // "a" with a new "b" fetches, while "b" with "b" draws from the cache.
                    if (fs_api_val.equals("") || !fs_api_val.equals(date_time)) {
                        //Load data from server
                        fetchEncryption();
                    } else {
                        showFriends();
                    }
                } else {
                    // When no stamp has ever been seen, friends are drawn only from the local
                    // cache.
                    showFriends();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Merges matched contacts into friends_list, persists it, then fills the two horizontal lists.
     * Both the sync listener and onresponse call it, so it rebuilds everything each time.
     */
    private void showFriends() {
        Custom_functions cust_fun = new Custom_functions();

        Gson gson = new Gson();


        Type type = new TypeToken<HashMap<String, String[]>>() {
        }.getType();
        // Starts from the saved FriendsMap so server statuses written by onresponse are kept.
        if (!settings.getString("FriendsMap", "").equals("")) {
            friends_list = gson.fromJson(settings.getString("FriendsMap", ""), type);
        }
        if (!settings.getString("friendslist", "").equals("")) {
            Type type2 = new TypeToken<ArrayList<String[]>>() {
            }.getType();
            ArrayList<String[]> flist = gson.fromJson(settings.getString("friendslist", ""), type2);
            // Only matched contacts (type "1") whose key is not yet in the map are added, with
            // status "0" and a random value from 0 to 5. Existing entries keep their status.
            for (String[] friend : flist) {
                if (friend[2].equals("1")) {
                    if (friend.length != 5) {
                        if (!friends_list.containsKey(friend[1])) {
                            if (friend != null) {
                                String[] stat_data = {friend[0], friend[1], "1", "0", String.valueOf(new Random().nextInt(6))};
                                friends_list.put(friend[1], stat_data);
                            }
                        }
                    }
                }
            }
            editor.putString("FriendsMap", gson.toJson(friends_list));
            editor.apply();
        }
        if (friends_list.size() > 0) {
            show_friends_list.clear();
            connected_friends_list.clear();
            // Status "1" at index 3 marks a connected friend. Any other status shows in the plain
            // friends row.
            for (Map.Entry<String, String[]> friend : friends_list.entrySet()) {
                if (friend.getValue()[3].equals("1")) {
                    connected_friends_list.put(friend.getKey(), friend.getValue());
                } else
                    show_friends_list.put(friend.getKey(), friend.getValue());


            }
            if (show_friends_list.size() > 0) {
                friends_rv.setHasFixedSize(true);

                friends_rv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
                // Each row is ordered with Custom_functions.sortByValue and given a fresh adapter.
                // A row that ends up empty is hidden.
                show_friends_list = (Map<String, String[]>) cust_fun.sortByValue(show_friends_list);
                friendsListAdapter = new FriendsListAdapter(ctx, show_friends_list, settings);
                friends_rv.setAdapter(friendsListAdapter);
                friends_lay.setVisibility(View.VISIBLE);
            } else {
                friends_lay.setVisibility(View.GONE);
            }
            if (connected_friends_list.size() > 0) {
                connected_friends_rv.setHasFixedSize(true);

                connected_friends_rv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
                connected_friends_list = (Map<String, String[]>) cust_fun.sortByValue(connected_friends_list);
                connectedFriendsListAdapter = new ConnectedFriendsListAdapter(ctx, connected_friends_list, settings);
                connected_friends_rv.setAdapter(connectedFriendsListAdapter);
                connected_friends_lay.setVisibility(View.VISIBLE);
            } else {
                connected_friends_lay.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Shrinks long ranks to fit. For example, "123" gets 16dp and "1234" gets 14dp, while lengths
     * of 1, 2 or 5 keep the layout size and 6 or more get 12dp.
     */
    private void setRankTextSize(TextView ranktv) {
        int count = ranktv.getText().toString().length();
        if (count == 3) {
            ranktv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else if (count == 4) {
            ranktv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else if (count > 5) {
            ranktv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registrations made in onResume; getfreinds is always set by then because
        // onResume runs before onPause.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mConnectbuttonReceiver);
        getfreinds.removeEventListener(friendsSyncListener);
    }

    @Override
    protected void onStop() {
        // The reward listener exists only after fetchrefrew ran, hence the null checks.
        if (refrew != null && fetch != null) {
            refrew.removeEventListener(fetch);
        }
        super.onStop();
    }

    /**
     * pos_no must be a key of friends_list, since the receiver's name and key are read from its
     * entry. A connect sends r_stat "3" and s_stat "2", and the other action sends "1" for both.
     */
    private void callConnectApi(boolean isconnect, String pos_no, String api_enc_key, String api_enc_method) {
        Custom_functions cust_fun = new Custom_functions();
        String add_url = "lite/connect?" + "access-token=" + cust_fun.getAccToken();
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("cc", settings.getString("countrycode", ""));
            postdata.put("r_n", friends_list.get(pos_no)[0]);
            if (isconnect) {
                postdata.put("r_stat", "3");
            } else {
                postdata.put("r_stat", "1");
            }
            postdata.put("r_uid", friends_list.get(pos_no)[1]);
            // The sender name is first and last name joined by one space, the same as the name
            // shown on this screen.
            postdata.put("s_n", settings.getString("firstname", "") + " " + settings.getString("endname", ""));
            if (isconnect) {
                postdata.put("s_stat", "2");
            } else {
                postdata.put("s_stat", "1");
            }
            postdata.put("s_uid", settings.getString("lite_id", ""));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String post_token = cust_fun.encryptThisString(api_enc_key, "connect", api_enc_method, postdata);
        editor.putString("postapitoken", post_token);
        editor.apply();
        Server_post_service postservice = new Server_post_service(this, ctx, postdata);
        if (cust_fun.isInternetWorking(ctx)) {
            postservice.execute(add_url);
        }
    }

    /**
     * Sends the claim for refr. When the reward has no claim expiry yet, today plus cd days is
     * written into the model, e.g. cd "30" gives the date 30 days ahead. Because refr is refmodel,
     * onresponse later finds ce already set and keeps it.
     */
    private void claimapicall(refrewmodel refr, String api_enc_key, String api_enc_method) throws JSONException {

        JSONObject reupdate = new JSONObject();
        Custom_functions cust_fun = new Custom_functions();
        String rrid = refr.getId();
        String memberid = settings.getString("lite_id", "");
        Calendar c = Calendar.getInstance();
        // The yyyy-MM-dd format is also used for the claim date and attempt dates, so these
        // strings compare in date order.
        SimpleDateFormat expirDtFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (refr.getCe().equals("")) {

            c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(refr.getCd()));
            refr.setCe(expirDtFormat.format(c.getTime()));
        }
        reupdate.put("cc", cc);
        reupdate.put("claimexp", refr.getCe());
        reupdate.put("rrid", rrid);
        reupdate.put("userid", memberid);
        String post_token = cust_fun.encryptThisString(api_enc_key, "claim-referral-voucher", api_enc_method, reupdate);
        editor.putString("postapitoken", post_token);
        editor.apply();
        String add_url = "lite/claim-referral-voucher?" + "access-token=" + cust_fun.getAccToken();
        Server_post_service postservice = new Server_post_service(this, ctx, reupdate);
        // This post is started without the connectivity check that the other two requests use.
        postservice.execute(add_url);
    }

    /**
     * Does the same as the share button.
     */
    public void ReferClicked(View v) {

        ShareMsg();
    }

    @Override
    public void onresponse(String jobj) {

        // A reply that is not JSON leaves JOB null, so the first getString throws and the generic
        // catch shows the error toast.
        JSONObject JOB = null;
        try {
            JOB = new JSONObject(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (JOB.getString("status").equals("1")) {
                // A "data" object means a claim succeeded. It carries the voucher code and the
                // reward id used as the transaction key.
                if (JOB.has("data")) {
                    String voucher_code = JOB.getJSONObject("data").getString("code");
                    String rrid = JOB.getJSONObject("data").getString("rrid");
                    Calendar c = Calendar.getInstance();
                    new ClaimStatuses();
                    SimpleDateFormat expirDtFormat = new SimpleDateFormat("yyyy-MM-dd");


                    String memberid = settings.getString("lite_id", "0");
                    if (refmodel.getCe().equals("")) {
                        c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(refmodel.getCd()));
                        refmodel.setCe(expirDtFormat.format(c.getTime()));
                    }
                    // The stored transaction copies the selected reward, adds the voucher code and
                    // the claimed status, and records today as the claim date.
                    refrewmodel fbtransactionReward = new refrewmodel(voucher_code, refmodel.getN(), refmodel.getG(), refmodel.getCd(), refmodel.getCe(), refmodel.getRp(), refmodel.getId(), ClaimStatuses.getClaimed(), expirDtFormat.format(new Date()), refmodel.getCl(), null, null);
                    DatabaseReference referral1 = mDatabase.getReference().child("lite").child(cc).child("RefRewTrans").child(memberid);
                    referral1.keepSynced(true);
                    // One updateChildren call writes the new transaction and the extended "cl"
                    // list together. For example, a stored "r1" plus rrid "r5" gives "r1,r5",
                    // while an empty store gives just "r5".
                    Map<String, Object> claimed = new HashMap<>();
                    claimed.put(rrid, fbtransactionReward);
                    cl = settings.getString("claimed_ref_rewards", "");
                    if (cl == null || cl.equals("")) {
                        claimed.put("cl", rrid);

                    } else {
                        claimed.put("cl", cl + "," + rrid);

                    }

                    referral1.updateChildren(claimed).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            // The local claimed id string is updated only after the server write
                            // succeeded, then the balance is reduced.
                            editor.putString("claimed_ref_rewards", String.valueOf(claimed.get("cl")));
                            editor.apply();

                            updateactivecount(fbtransactionReward);

                        }
                    }).addOnFailureListener(e -> {
                        frameLayout.setVisibility(View.GONE);
                        Toast.makeText(referActivity.this.ctx, "Something went wrong try again", Toast.LENGTH_SHORT).show();
                    });

                } else if (JOB.has("list")) {
                    // A "list" object maps each friend key to {n: name, s: status}. Known friends
                    // keep their name and random value and take the new status. New ones get the
                    // name from n and a new random value.
                    if (!JOB.get("list").equals("")) {
                        Gson gson = new Gson();
                        Iterator<String> keys = JOB.getJSONObject("list").keys();
                        while (keys.hasNext()) {
                            String s = keys.next();
                            String[] olddata = friends_list.get(s);
                            String[] stat_data = new String[5];
                            if (olddata != null) {
                                stat_data[0] = olddata[0];
                                stat_data[1] = olddata[1];
                                stat_data[2] = "1";//friend_type
                                stat_data[3] = JOB.getJSONObject("list").getJSONObject(s).get("s").toString();//s_stat
                                stat_data[4] = olddata[4];
                            } else {
                                stat_data[0] = JOB.getJSONObject("list").getJSONObject(s).get("n").toString();
                                stat_data[1] = s;
                                stat_data[2] = "1";
                                stat_data[3] = JOB.getJSONObject("list").getJSONObject(s).get("s").toString();//s_stat
                                stat_data[4] = String.valueOf(new Random().nextInt(6));
                            }

                            friends_list.put(s, stat_data);
                        }
                        editor.putString("FriendsMap", gson.toJson(friends_list));
                        // Saving the current stamp as "fs_api_check" makes the next sync callback
                        // with the same stamp read the cache instead of calling the server.
                        editor.putString("fs_api_check", date_time);
                        editor.apply();
                    }
                    showFriends();
                } else {
                    // Any other success is a connect reply. Its r_uid and s_stat update that one
                    // friend's status if the friend is already in the map.
                    String[] olddata = friends_list.get(JOB.getString("r_uid"));
                    if (olddata != null) {
                        Gson gson = new Gson();
                        String[] stat_data = new String[5];
                        stat_data[0] = olddata[0];
                        stat_data[1] = olddata[1];
                        stat_data[2] = "1";//friend_type
                        stat_data[3] = JOB.getString("s_stat");//s_stat
                        stat_data[4] = olddata[4];
                        friends_list.put(JOB.getString("r_uid"), stat_data);
                        editor.putString("FriendsMap", gson.toJson(friends_list));
                        editor.apply();
                        showFriends();
                        Custom_functions cust_fun = new Custom_functions();
                        // s_stat "1" logs "ua_accept" and "2" logs "ua_connect", matching the two
                        // values callConnectApi sends.
                        if (JOB.getString("s_stat").equals("1")) {
                            cust_fun.registerEventToFB(ctx, null, "ua_accept", null, settings);
                        } else if (JOB.getString("s_stat").equals("2")) {
                            cust_fun.registerEventToFB(ctx, null, "ua_connect", null, settings);
                        }
                    }

                }

            } else if (JOB.getString("status").equals("10022")) {
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong22), Toast.LENGTH_SHORT).show();
            } else if (JOB.getString("status").equals("10023")) {
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong23), Toast.LENGTH_SHORT).show();
            } else if (JOB.getString("status").equals("10024")) {
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong24), Toast.LENGTH_SHORT).show();
            } else if (JOB.getString("status").equals("2")) {
                // Status "2" shows the server's own message in a dialog. The error codes around it
                // hide the overlay and show a fixed toast, and any other status changes nothing on
                // screen.
                frameLayout.setVisibility(View.GONE);
                Custom_functions custom_functions = new Custom_functions();
                custom_functions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.oops), JOB.getString("msg"), ctx.getResources().getString(R.string.greatbut));
            } else if (JOB.getString("status").equals("3")) {
                SimpleDateFormat cur_date_time = new SimpleDateFormat("yyyy-MM-dd");
                String currentDateandTime = cur_date_time.format(new Date());
                // Status "3" records today under "refclaimed_attempt_lite" plus the reward id, and
                // mMessageReceiver compares that date to block another claim of this reward on the
                // same day.
                editor.putString("refclaimed_attempt_lite" + refmodel.getId(), currentDateandTime);
                editor.apply();
                frameLayout.setVisibility(View.GONE);
                Custom_functions custom_functions = new Custom_functions();
                custom_functions.sucessdialog(ctx, null, 1, "Claim In Progress", "Your Voucher code is in processing. Please try again later", "OK");
            } else if (JOB.getString("status").equals("1002")) {
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();
            } else if (JOB.getString("status").equals("1003")) {
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();
            } else if (JOB.getString("status").equals("1004")) {
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            } else if (JOB.getString("status").equals("1005")) {
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lowers rc by the reward cost with FieldValue.increment, so the subtraction is applied on the
     * server even if rc changed meanwhile.
     */
    private void updateactivecount(refrewmodel fbtransactionReward) {
        db.collection("liteusers_" + cc)
                .document(settings.getString("lite_id", ""))
                .update("rc", FieldValue.increment(-Integer.parseInt(fbtransactionReward.getG())))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Mirrors the server change locally. For example, a balance "10" and a
                        // cost "4" give "6".
                        count = String.valueOf(Integer.parseInt(count) - Integer.parseInt(fbtransactionReward.getG()));

                        editor.putString("ref_show_rating", "yes");
                        editor.putString("referral_count", count);
                        editor.apply();
                        // Adds one to the reward's claimed counter "ac", stored as a string,
                        // inside a transaction so that simultaneous claims are each counted. For
                        // example, "41" becomes "42".
                        mDatabase.getReference().child("lite").child(cc).child("RefRew").child(fbtransactionReward.getId()).child("ac").runTransaction(new Transaction.Handler() {
                            @Override
                            public Transaction.Result doTransaction(MutableData mutableData) {
                                String p = mutableData.getValue(String.class);
                                // Firebase may first run the handler on a null local value.
                                // Returning it unchanged lets the server value decide, and the
                                // handler is run again if they differ.
                                if (p == null) {
                                    return Transaction.success(mutableData);
                                }
                                mutableData.setValue(String.valueOf(Integer.parseInt(p) + 1));
                                return Transaction.success(mutableData);
                            }

                            @Override
                            public void onComplete(DatabaseError databaseError, boolean b,
                                                   DataSnapshot dataSnapshot) {
                                // When the transaction ends, whatever its result, this activity is
                                // restarted and the current one finished, so every list and
                                // balance is reloaded.
                                Toast.makeText(referActivity.this.ctx, "Reward claimed", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ctx, referActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });


                    }
                });
    }

    private void fetchrefrew() {
        Custom_functions custom_functions = new Custom_functions();
        // Watches lite/<cc>/RefRew. onChildAdded fires once for each existing reward and then for
        // each added one.
        refrew = mDatabase.getReference().child("lite").child(cc).child("RefRew");

        fetch = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (snapshot.exists()) {
                    // When the user has claimed rewards, their ids are skipped so each claimed
                    // reward appears only once, as its claimed copy.
                    if (claimed.size() > 0) {
                        if (!claimedkeys.contains(snapshot.getKey())) {
                            refrewmodel refrewmodel = snapshot.getValue(refrewmodel.class);
                            // A reward is listed only when a is "1", its limit l is greater than
                            // its claimed count ac, and today is between sd and ed. For example, l
                            // "100" with ac "99" is shown, while ac "100" is not.
                            if (refrewmodel.getA().equals("1")) {
                                if (Integer.parseInt(refrewmodel.getL()) > Integer.parseInt(refrewmodel.getAc())) {
                                    if (custom_functions.isBetween(refrewmodel.getSd(), refrewmodel.getEd())) {
                                        refrewards.add(refrewmodel);
                                    }

                                }
                            }
                        }
                    } else {
                        refrewmodel refrewmodel = snapshot.getValue(refrewmodel.class);
                        if (refrewmodel.getA().equals("1")) {
                            if (Integer.parseInt(refrewmodel.getL()) > Integer.parseInt(refrewmodel.getAc())) {
                                if (custom_functions.isBetween(refrewmodel.getSd(), refrewmodel.getEd())) {
                                    refrewards.add(refrewmodel);
                                }

                            }
                        }
                    }

                    // The list is re-sorted and redrawn after every added child, so claimed
                    // rewards stay first and claimable ones stay in cost order.
                    Collections.sort(refrewards, new referActivity.Rewardcomp());
                    myrewadapt.notifyDataSetChanged();

                }
                // The loading overlay is hidden after the first child arrives.
                if (frameLayout.getVisibility() == View.VISIBLE) {
                    frameLayout.setVisibility(View.GONE);
                }

            }

            // Only an unclaimed copy (s is null) with the same id is replaced. Claimed copies are
            // never touched, and a change to a reward not shown is ignored.
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (snapshot.exists()) {
                    int reward_index = -1;
                    for (int i = 0; i < refrewards.size(); i++) {
                        if (refrewards.get(i).getId() != null) {
                            if (refrewards.get(i).getId().equals(snapshot.child("id").getValue(String.class))) {
                                if (refrewards.get(i).getS() == null) {
                                    reward_index = i;
                                }
                            }
                        }
                    }
                    refrewmodel refrewmodel = snapshot.getValue(refrewmodel.class);
                    if (reward_index == -1) {
                        return;
                    }
                    // The old entry is removed and the new data reinserted only if it still passes
                    // the listing checks. A reward whose ac has reached l disappears from the
                    // list.
                    refrewards.remove(reward_index);
                    if (refrewmodel.getA().equals("1")) {
                        if (Integer.parseInt(refrewmodel.getL()) > Integer.parseInt(refrewmodel.getAc())) {
                            if (custom_functions.isBetween(refrewmodel.getSd(), refrewmodel.getEd())) {
                                refrewards.add(reward_index, refrewmodel);
                            }

                        }
                    }
                    Collections.sort(refrewards, new referActivity.Rewardcomp());
                    myrewadapt.notifyDataSetChanged();

                }

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(referActivity.this.ctx, "Something Went wrong", Toast.LENGTH_SHORT).show();
            }

        };
        refrew.addChildEventListener(fetch);

    }

    private void checkNewContactEntry() {
        // Without contact permission the scan is skipped and the cached lists stay as they are.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Gson gson = new Gson();
        // Cached contacts and matched friends are loaded first so that the new scan only appends
        // numbers missing from Finalcontact.
        if (!settings.getString("contactlist", "").equals("")) {
            Type type = new TypeToken<ArrayList<String[]>>() {
            }.getType();
            contactData = gson.fromJson(settings.getString("contactlist", ""), type);
            Collections.sort(contactData, new Comparator<String[]>() {
                public int compare(final String[] object1, final String[] object2) {
                    return object1[0].compareToIgnoreCase(object2[0]);
                }
            });
            Type type1 = new TypeToken<HashMap<String, String[]>>() {
            }.getType();
            Finalcontact = gson.fromJson(settings.getString("Finalcontact", ""), type1);

        }
        if (!settings.getString("friendslist", "").equals("")) {
            Type type2 = new TypeToken<ArrayList<String[]>>() {
            }.getType();
            FriendsData = gson.fromJson(settings.getString("friendslist", ""), type2);
            Collections.sort(FriendsData, new Comparator<String[]>() {
                public int compare(final String[] object1, final String[] object2) {
                    return object1[0].compareToIgnoreCase(object2[0]);
                }
            });

        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                ContentResolver cr = referActivity.this.getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                // The device contacts are rescanned only when their count grew beyond the count
                // saved after the last scan, so a deletion plus an addition is not noticed.
                if (cur.getCount() > settings.getLong("sync_start_count", 0)) {
                    if ((cur != null ? cur.getCount() : 0) > 0) {
                        while (cur != null && cur.moveToNext()) {
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                                Cursor pCur = cr.query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{id}, null);
                                // Every number of a contact is checked separately, so one contact
                                // can give several entries.
                                while (pCur.moveToNext()) {
                                    String phoneNo = pCur.getString(pCur.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    String[] data = new String[3];
                                    data[0] = name;
                                    data[1] = phoneNo;
                                    data[2] = "0";
                                    if (data[1] != null) {
                                        // Numbers are reduced to digits and the last ten are kept,
                                        // e.g. "+12 345-678-9012" gives "3456789012". Shorter
                                        // numbers are dropped.
                                        if (data[1].length() >= 10) {
                                            phoneNo = data[1].replaceAll("\\D", "");
                                            if (phoneNo.length() >= 10) {
                                                phoneNo = phoneNo.substring(phoneNo.length() - 10);
                                                data[1] = phoneNo;
                                                // Finalcontact is keyed by the ten digit number, so
                                                // a number already stored under any name is not
                                                // added again.
                                                if (!Finalcontact.containsKey(phoneNo)) {
                                                    contactData.add(data);
                                                    Finalcontact.put(phoneNo, data);
                                                }
                                            }
                                        }
                                    }
                                }
                                pCur.close();
                            }
                        }
                    }
                    Collections.sort(contactData, new Comparator<String[]>() {
                        public int compare(final String[] object1, final String[] object2) {
                            return object1[0].compareToIgnoreCase(object2[0]);
                        }
                    });
                    editor.putString("contactlist", gson.toJson(contactData));
                    editor.putString("Finalcontact", gson.toJson(Finalcontact));
                    // The scanned count is saved so that the next visit skips the scan unless
                    // contacts were added.
                    editor.putLong("sync_start_count", cur.getCount());
                    editor.apply();
                    if (cur != null) {
                        cur.close();
                    }

                }
                if (contactData.size() > 0) {
                    // Iterates over a copy because the Firestore callbacks in checkContact remove
                    // matched entries from contactData.
                    for (String[] addToList : new ArrayList<>(contactData)) {
                        checkContact(addToList);

                    }
                }
            }
        }).start();

    }

    private void checkContact(final String[] addtolist) {
        Gson gson = new Gson();
        if (addtolist != null) {
            String mno = addtolist[1];
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // Looks up users whose "mn" equals the ten digit number, in a collection named with
            // the literal 91 rather than cc.
            db.collection("liteusers_" + 91)
                    .whereEqualTo("mn", mno)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult() != null) {
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        // The user's own entry is skipped by comparing "mn" with
                                        // lite_id.
                                        if (!document.getString("mn").equals(settings.getString("lite_id", ""))) {
                                            String[] Userdata = Finalcontact.get(document.getString("mn"));
                                            if (Userdata != null) {
                                                String[] mUserdata = new String[3];
                                                mUserdata[0] = Userdata[0];
                                                mUserdata[1] = Userdata[1];
                                                mUserdata[2] = "1";
                                                // A matched contact moves from contactData to
                                                // FriendsData with type "1", and Finalcontact is
                                                // updated to the new array. Arrays.equals removes
                                                // the exact stored array.
                                                FriendsData.add(mUserdata);
                                                Collections.sort(FriendsData, new Comparator<String[]>() {
                                                    public int compare(final String[] object1, final String[] object2) {
                                                        return object1[0].compareToIgnoreCase(object2[0]);
                                                    }
                                                });
                                                for (Iterator<String[]> it = contactData.iterator(); it.hasNext(); ) {
                                                    if (Arrays.equals(it.next(), Userdata)) {
                                                        it.remove();
                                                    }
                                                }
                                                Finalcontact.put(document.getString("mn"), mUserdata);


                                                // All three lists are saved after each match, so
                                                // showFriends picks the new friend up on its next
                                                // run.
                                                editor.putString("friendslist", gson.toJson(FriendsData));
                                                editor.putString("contactlist", gson.toJson(contactData));
                                                editor.putString("Finalcontact", gson.toJson(Finalcontact));
                                                editor.apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public BroadcastReceiver mConnectbuttonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            // The tapped friend key and action come as extras. When "item" is missing, the
            // previous key and action are reused, and no request is sent while the key is still
            // empty.
            if (intent.getStringExtra("item") != null) {
                pos_no = intent.getStringExtra("item");
                isconnect = intent.getBooleanExtra("isconnect", true);
            }
            if (!pos_no.equals("")) {
                String api_enc_key = settings.getString("api_enc_key", "");
                String api_enc_method = settings.getString("api_enc_method", "");
                callConnectApi(isconnect, pos_no, api_enc_key, api_enc_method);
            }
        }
    };

    public void createNativeAd() {
        final RelativeLayout nativeAdContainer = findViewById(R.id.native_ad_layout);
        // AppLovin MAX native ad loader with the unit id from resources. It is created from
        // onCreate before the views are looked up.
        nativeAdLoader = new MaxNativeAdLoader(ctx.getResources().getString(R.string.friend_native), this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }

                // Save ad for cleanup.
                nativeAd = ad;

                // Add ad view to view.
                nativeAdContainer.removeAllViews();
                // The container is emptied before the new ad view is added, so at most one ad is
                // shown.
                nativeAdContainer.addView(nativeAdView);
                nativeAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Native ad load failed
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Native ad clicked
            }
        });

        nativeAdLoader.loadAd();
    }

    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The loading overlay is shown first. Each outcome below either hides it or hands over
            // to a request whose reply hides it.
            frameLayout.setVisibility(View.VISIBLE);
            Custom_functions custom_functions = new Custom_functions();

            // The "item" extra is the reward's position in refrewards, set by the adapter.
            int pos = intent.getIntExtra("item", -1);
            refmodel = refrewards.get(pos);

            // A claimed reward (s set) opens the claim process terms page instead, built from the
            // reward id, the language code (default "en"), the access token and a referral flag.
            if (refmodel.getS() == null) {

                // An unclaimed reward is claimed only if its cost g fits the balance, its limit l
                // is above its claimed count ac, and today is within sd to ed. Each failed check
                // shows its own dialog.
                if (Integer.parseInt(refmodel.getG()) <= Integer.parseInt(count)) {
                    if (Integer.parseInt(refmodel.getL()) > Integer.parseInt(refmodel.getAc())) {

                        if (custom_functions.isBetween(refmodel.getSd(), refmodel.getEd())) {
                            SimpleDateFormat cur_date_time = new SimpleDateFormat("yyyy-MM-dd");
                            String currentDateandTime = cur_date_time.format(new Date());
                            String last_attempt = settings.getString("refclaimed_attempt_lite" + refmodel.getId(), "");
                            // yyyy-MM-dd strings compare in date order. A date after the last
                            // attempt, or no attempt at all since "" sorts first, allows a claim.
                            // The same date shows the in-progress dialog.
                            if (currentDateandTime.compareTo(last_attempt) > 0) {
                                // Rewards costing 25 or more also need at least 7 in
                                // DashboardData, the sum of all children except "er". For example,
                                // "3", "2" and "4" add up to 9 and allow the claim.
                                if (Integer.parseInt(refmodel.getG()) >= 25) {
                                    FirebaseDatabase.getInstance().getReference().child("lite").child(referActivity.this.cc).child("DashboardData").child(settings.getString("lite_id", "")).addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                int active_data = 0;
                                                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                                                    if (!dsp.getKey().equals("er")) {
                                                        active_data += Integer.parseInt(dsp.getValue(String.class));

                                                    }
                                                }
                                                if (active_data >= 7) {
                                                    String api_enc_key = settings.getString("api_enc_key", "");
                                                    String api_enc_method = settings.getString("api_enc_method", "");
                                                    try {
                                                        claimapicall(refmodel, api_enc_key, api_enc_method);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    frameLayout.setVisibility(View.GONE);
                                                    custom_functions.sucessdialog(ctx, null, 1, "Oops", "You need to do minimum 7 sessions successfully to claim this reward", "OK");
                                                }
                                            } else {
                                                frameLayout.setVisibility(View.GONE);
                                                custom_functions.sucessdialog(ctx, null, 1, "Oops", "You need to do minimum 7 sessions successfully to claim this reward", "OK");
                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            frameLayout.setVisibility(View.GONE);
                                            Toast.makeText(referActivity.this.ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                } else {
                                    String api_enc_key = settings.getString("api_enc_key", "");
                                    String api_enc_method = settings.getString("api_enc_method", "");
                                    try {
                                        claimapicall(refmodel, api_enc_key, api_enc_method);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (currentDateandTime.compareTo(last_attempt) == 0) {
                                frameLayout.setVisibility(View.GONE);
                                custom_functions.sucessdialog(ctx, null, 1, "Claim In Progress", "Your Voucher code is in processing. Please try again later", "OK");
                            }
                        } else {
                            frameLayout.setVisibility(View.GONE);
                            custom_functions.sucessdialog(ctx, null, 1, "Oops", "No rewards left", "OK");
                        }

                    } else {
                        frameLayout.setVisibility(View.GONE);
                        custom_functions.sucessdialog(ctx, null, 1, "Oops", "No rewards left", "OK");
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                    custom_functions.sucessdialog(ctx, null, 1, "Oops", "Not enough points", "OK");

                }
            } else {
                frameLayout.setVisibility(View.GONE);
                String msg = "https://www.stridely.example/tnc/lite-claimprocess?ref=" + refmodel.getId() + "&lang=" + settings.getString("lang_code","en") + "&accesstoken=" + custom_functions.getAccToken()+"&isReferral=1";
                custom_functions.showTnc(ctx, msg,"1");
            }

        }
    };
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    class Rewardcomp implements Comparator<refrewmodel> {
        @Override
        public int compare(refrewmodel star, refrewmodel t1) {
            // Claimed rewards (s set) come before unclaimed ones. Claimed ones are ordered by s
            // ascending and unclaimed ones by cost g ascending. For example, claimed s "2",
            // unclaimed g "10" and unclaimed g "5" sort as [s2, g5, g10].
            if (star.getS() == null) {

                    if (t1.getS() == null) {
                        return Integer.compare(Integer.parseInt(star.getG()), Integer.parseInt(t1.getG()));

                    }
                    return 1;


            } else if (t1.getS() == null) {

                return -1;
            }
            return Integer.compare(Integer.parseInt(star.getS()), Integer.parseInt(t1.getS()));
        }
    }
}
