/*
 * Runs the subscription screen: it shows premium features, a pager of plan cards, a feature
 * comparison table and four auto-scrolling columns of reward items, and it starts the purchase,
 * upgrade and cancel flows. onCreate reads the subscription state from shared preferences, wires
 * the views and adapters, and connects a billing client; setUpUI then decides whether the user
 * counts as subscribed. Plan keys come either from a list cached for the day or from the remote
 * plan API. fetchPlans resolves those keys one at a time from Firebase into planslist, then
 * refreshes the card adapter, progress dots and reward columns. The tenure chosen in the bottom
 * sheet sets tenure, which subscribeClicked or upgradePlan pass to WebActivity; cancel responses
 * come back through onresponse, which selected_api routes.
 */
package com.garnobex.fitkit.Lite.subscribe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.CustomLinearLayout;
import com.garnobex.fitkit.CustomFunctions.views.DrawableRelativeLayout;
import com.garnobex.fitkit.CustomFunctions.views.NonScrollableRecyclerView;
import com.garnobex.fitkit.FirebaseModels.planmodel;
import com.garnobex.fitkit.Lite.Adapters.HomeRewAdapter;
import com.garnobex.fitkit.Lite.Adapters.PremiumCardsSliderAdapter;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.Referral.referActivity;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.PlanList;
import com.garnobex.fitkit.Lite.remoteDB.models.RwDataItem;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hilt injects remoteApi before onCreate runs. The Serverpostlistenerinterface contract lets
 * Server_post_service deliver raw response strings to onresponse, which handles both the plan-list
 * reply and the cancel reply.
 */
@AndroidEntryPoint
public class NewSubscriptionActivity extends Hilt_NewSubscriptionActivity implements Serverpostlistenerinterface {

    /**
     * Used only by callPlanApi to request the plan list; its callback feeds handleApiResponse
     * rather than onresponse.
     */
    @Inject
    RemoteApi remoteApi;
    /**
     * Four vertical lists that together show the selected plan's rewards. addRewardImage deals the
     * items round-robin into rewardList to rewardList4, and scrollRunnable scrolls all four in
     * step.
     */
    NonScrollableRecyclerView rewardrv,rewardrv2,rewardrv3,rewardrv4;
    LinearLayout premiumPlansLayout, freePlansLayout;
    HomeRewAdapter rewAdapter, rewAdapter2, rewAdapter3, rewAdapter4;
    /**
     * flSelectAPlan is the call-to-action that opens the tenure sheet, and fetchPlans shows it
     * only for users who are not subscribed; llSubscriptionHistory is made visible only when a
     * subscribed plan id is stored.
     */
    DrawableRelativeLayout flSelectAPlan, llSubscriptionHistory;

    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseReference db;
    /**
     * Copied from preferences once in onCreate and not re-read. cc is a path segment in every
     * Firebase reference built here, lang picks the language node for plan texts, and setUpUI
     * compares plan_status and ft against fixed string codes.
     */
    String cc, lang, plan_status, ft;
    /**
     * One of these values is stored in selected_api before a request goes out, so onresponse knows
     * which reply format to parse.
     */
    public static final int PLAN_API = 1;
    public static final int CANCEL_API = 2;
    LinearLayout dotsLayoutFreePlanCards, dotsLayoutPremiumPlanCards;
    /**
     * Index into the plan-key list for fetchPlans. It is reset to 0 before each walk and advanced
     * only after a plan has been added, so the keys are read strictly in order, one request at a
     * time.
     */
    int i;
    TextView tvError;
    String outputDateStr;
    ViewPager2 freeUserPlansViewPager, premiumUserPlansViewPager;
    CompAdapter compAdapter;
    CustomLinearLayout comparisonTable;
    /**
     * Rows of the comparison table. setUpDataTable clears the list, adds one String[] per feature
     * node, and then inserts the header row at index 0.
     */
    List<String[]> compList = new ArrayList<>();

    /**
     * Nothing in this class changes pos, so callWebView always sends the ref of planslist entry 0.
     */
    int pos = 0;

    ArrayList<planmodel> planslist = new ArrayList<>();
    ArrayList<RwDataItem> rewardList = new ArrayList<>();
    ArrayList<RwDataItem> rewardList2 = new ArrayList<>();
    ArrayList<RwDataItem> rewardList3 = new ArrayList<>();
    ArrayList<RwDataItem> rewardList4 = new ArrayList<>();
    List<Map<String, ArrayList<RwDataItem>[]>> allRewardImageList = new ArrayList<>();

    String key_id_rew = "";
    double key_value_rew = 0;

    /**
     * Set to true when selectAPlan builds the sheet and back to false by the sheet's dismiss
     * listener.
     */
    boolean isBottomSheetOpen = false;

    private List<QueryProductDetailsParams.Product> productList;

    BillingClient billingClient;
    /**
     * Stays null until the billing query started in onCreate returns at least one product; it then
     * holds the first result.
     */
    ProductDetails productDetails;

    /**
     * Starting values only. updatePlanDetails overwrites selectedPlan, price and duration, and
     * selectAPlan resets duration and tenure each time the sheet opens.
     */
    String selectedPlan = "PREMIUM";
    String price = "Rs. 350";
    String duration = "25 Days";
    /**
     * Tenure in days, as a string such as "30" or "365". It is the key into planDetailMap and is
     * sent to WebActivity as the "tenure" extra.
     */
    String tenure = "1";
    /**
     * Replaced by the getSp() map of the plan at the current pager position in updatePlanDetails.
     * Its keys are the tenure strings "30", "90", "180", "365" and "21" that setupViewVisibility
     * and updateCtaText look up.
     */
    Map<String, String> planDetailMap = new HashMap<>();
    /**
     * Parsed from the first plan's getP() in updatePlanDetails, whatever page is selected.
     * setupViewVisibility multiplies it by the number of whole 30-day months, so a value of 300
     * shows 900 for the "90" tier.
     */
    int monthlyOriginalPrice = 0;
    PremiumCardsSliderAdapter adapter;
    /**
     * setUpUI derives these flags from the stored status, the free-trial value, the end date and
     * the intent extras. fetchPlans passes them all to adapter.setCurrentSubscribedPlanId.
     */
    boolean isExpiring = false;
    boolean userSubscribed = false;
    boolean userCorporate = false;
    String currentSubscribedPlanId = null;
    String afterGrace = null;
    String errorMessage = null;
    String todaysd;
    String nextRenewalDate = null;
    boolean freeTrialRunning = false;

    /**
     * Starts true, so the first onPageSelected callback does not call setItemSelectedPosition.
     * Every later selection does, because the callback clears the flag.
     */
    boolean viewPagerScrolled = true;

    /**
     * Because it is static, the value lasts across instances of this activity in one process and
     * only ever grows. It holds the largest number of "|"-separated parts in any plan's getH()
     * seen so far.
     */
    static int max;

    /**
     * Stays -1 until a page is selected. updateCtaText reads it to tell whether the user is
     * viewing the plan they already hold.
     */
    int currentSelectedPlan = -1;
    /**
     * Loader created by subscribeClicked. The API status handlers and onDestroy dismiss it when it
     * is showing; upgradePlan uses its own local Dialog instead.
     */
    Dialog dialog;

    public static final boolean enableFreeTrial = true;

    /**
     * One entry of the features section. getPremiumFeatures fills it from three parallel resource
     * arrays: image is the resource id, and imageDrw is the drawable loaded from that id.
     */
    static class PremiumFeature {
        public String name;
        public String brief;
        public int image;
        public Drawable imageDrw;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The order matters: preferences are read first, then the views and adapters are bound, and
     * only then does setUpUI start loading data that writes into those adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_subscription);
        ctx = this;

        // A single editor is kept for the whole activity. Each batch of writes elsewhere ends with
        // apply(), which commits asynchronously.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();

        Log.d("CheckEvent", "onClick: subscription_open");
        new Custom_functions().registerEventToFB(ctx, null, "subscription_open", null, settings);

        // Empty defaults keep the later equals checks free of null values; an empty cc still gives
        // a Firebase path segment.
        cc = settings.getString("countrycode", "");
        lang = settings.getString("lang_code", "en");
        plan_status = settings.getString("premium_status", "");
        ft = settings.getString("premium_free_trial", "");

        freeUserPlansViewPager = findViewById(R.id.freeUserPlansViewPager);
        premiumUserPlansViewPager = findViewById(R.id.premiumUserPlansViewPager);
        premiumPlansLayout = findViewById(R.id.subscribedUserPlansView);
        LinearLayout rootLayout = findViewById(R.id.llRoot);
        // One LayoutTransition is shared by the root and the premium layout, so changes of child
        // visibility in either are animated.
        LayoutTransition layoutTransition = new LayoutTransition();
        rootLayout.setLayoutTransition(layoutTransition);
        premiumPlansLayout.setLayoutTransition(layoutTransition);
        freePlansLayout = findViewById(R.id.freeUserPlansView);
        rewardrv = findViewById(R.id.topRecyclerView);
        rewardrv2 = findViewById(R.id.topRecyclerView2);
        rewardrv3 = findViewById(R.id.topRecyclerView3);
        rewardrv4 = findViewById(R.id.topRecyclerView4);
        llSubscriptionHistory = findViewById(R.id.subscription_history);
        rewardrv.setItemAnimator(new DefaultItemAnimator());
        rewardrv2.setItemAnimator(new DefaultItemAnimator());
        rewardrv3.setItemAnimator(new DefaultItemAnimator());
        rewardrv4.setItemAnimator(new DefaultItemAnimator());
        calculateNoOfColumns(this, 120);
        rewardrv.setLayoutManager(new LinearLayoutManager(this));
        rewardrv2.setLayoutManager(new LinearLayoutManager(this));
        rewardrv3.setLayoutManager(new LinearLayoutManager(this));
        rewardrv4.setLayoutManager(new LinearLayoutManager(this));

        flSelectAPlan = findViewById(R.id.select_a_plan_layout);
        dotsLayoutFreePlanCards = findViewById(R.id.layoutDotsFreeUser);
        dotsLayoutPremiumPlanCards = findViewById(R.id.layoutDotsSubscribedUser);
        tvError = findViewById(R.id.errorMessage);
        comparisonTable = findViewById(R.id.rvComparisonTable);

        // planslist is still empty and max_step is 0 at this point. Both dot rows are therefore
        // hidden and no dots are drawn; they are rebuilt once fetchPlans has loaded plans.
        bottomProgressDots(0, dotsLayoutFreePlanCards);
        bottomProgressDots(0, dotsLayoutPremiumPlanCards);

        newrewVM vm = new ViewModelProvider(this).get(newrewVM.class);

        // The four reward lists are only ever changed in place (cleared, filled, shuffled) and
        // then notified, never replaced, so these adapters stay bound to the same lists.
        rewAdapter = new HomeRewAdapter(ctx, null, rewardList, settings, true);
        rewAdapter2 = new HomeRewAdapter(ctx, null, rewardList2, settings, true);
        rewAdapter3 = new HomeRewAdapter(ctx, null, rewardList3, settings, true);
        rewAdapter4 = new HomeRewAdapter(ctx, null, rewardList4, settings, true);

// Set adapter after initializing rewAdapter

        rewardrv.setAdapter(rewAdapter);
        rewardrv2.setAdapter(rewAdapter2);
        rewardrv3.setAdapter(rewAdapter3);
        rewardrv4.setAdapter(rewAdapter4);

        addPremiumFeatures();

        // Logs the tap, then opens the tenure sheet. fetchPlans later replaces this listener with
        // one that only opens the sheet.
        flSelectAPlan.setOnClickListener(v -> {
            Custom_functions customFunctions = new Custom_functions();
            Log.d("CheckEvent", "onClick: subscription_cta_click");
            customFunctions.registerEventToFB(ctx, null, "subscription_cta_click", null, settings);
            selectAPlan();
        });

        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(25));
        transformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float r = 1 - Math.abs(position);
                if (position != 0) page.setScaleY(0.85f + r * 0.15f);
                else page.setScaleY(1f);
            }
        });

        // purchasesUpdatedListener receives purchase results from this client.
        // enablePendingPurchases allows pending transactions, which handlePurchase skips until
        // they reach PURCHASED.
        billingClient = BillingClient.newBuilder(ctx).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        productList = new ArrayList<>();
        // The details query asks for a single product id, "premium_30".
        QueryProductDetailsParams.Product productDetail = QueryProductDetailsParams.Product.newBuilder().setProductId("premium_30").setProductType("pro").build();

        productList.add(productDetail);

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();

        params.setProductList(productList);


        // The connection is asynchronous; the product query runs only when setup reports OK. A
        // disconnect triggers no retry.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {

                            // Only the first product is kept; an empty list leaves productDetails
                            // null.
                            if (list.size() > 0) productDetails = list.get(0);
                        }
                    });
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // The adapter has to exist before setUpUI calls setUpDataTable, whose Firebase callback
        // notifies it and passes it to the comparison table.
        compAdapter = new CompAdapter(compList,ctx,false);
        setUpUI();

    }

    /**
     * Inflates one row per feature from getPremiumFeatures into premium_features_holder, in
     * resource-array order.
     */
    private void addPremiumFeatures() {
        LinearLayout featuresHolder = findViewById(R.id.premium_features_holder);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int count = 0;
        for (PremiumFeature feature : getPremiumFeatures(NewSubscriptionActivity.this)) {
            count++;
            View view = layoutInflater.inflate(R.layout.single_premium_feature_item, null);
            TextView header = view.findViewById(R.id.header);
            TextView secondaryText = view.findViewById(R.id.secondary);
            ImageView img = view.findViewById(R.id.img);

            // Only the fourth feature's header gets an asterisk appended after its name; count is
            // 1-based.
            if (count == 4) {
                header.setText(feature.name + Html.fromHtml("<sup>*</sup>"));
            } else {
                header.setText(feature.name);
            }
            secondaryText.setText(feature.brief);
            img.setImageResource(feature.image);

            featuresHolder.addView(view);
        }

    }

    /**
     * Derives the subscription state, starts the plan loading, builds the comparison table, and
     * binds the card adapter to exactly one of the two pagers.
     */
    private void setUpUI() {

        // premium_ed is stored as yyyy-MM-dd and shown as dd MMM yyyy. The shown form becomes
        // nextRenewalDate and is passed to the adapter.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        Calendar c = Calendar.getInstance();
        outputDateStr = "";
        try {
            // An empty or missing premium_ed makes parse throw ParseException before the next line
            // runs, so currentSubscribedPlanId stays null and the free-user pager is shown even if
            // premium_enc is set.
            Date date = inputDateFormat.parse(settings.getString("premium_ed", ""));
            currentSubscribedPlanId = settings.getString("premium_enc", null);
            if (date != null) {
                outputDateStr = outputDateFormat.format(date);
                nextRenewalDate = outputDateStr;
                c.setTime(date);
                c.add(Calendar.DATE, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Turns the display date back into yyyy-MM-dd for the day checks below. When no end date
        // was stored, endDate stays "".
        SimpleDateFormat outputDateFormat2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat inputDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        String endDate = "";

        try {
            if (nextRenewalDate != null) {
                Date date = outputDateFormat2.parse(nextRenewalDate);
                endDate = inputDateFormat2.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The result goes through Integer.parseInt in both branches below, so it must be an
        // integer string.
        String remainingDays = Custom_functions.daysRemaining(endDate);
        // A status of "1" takes this branch; every other status, including "", takes the else
        // branch.
        if (plan_status.equals("1")) {
            isExpiring = false;
            if (getIntent().getBooleanExtra("show_success", false)) {

                ((FrameLayout) findViewById(R.id.show_success)).setVisibility(View.VISIBLE);

                displayPaymentSuccessful();
            }

            // The user counts as subscribed if the end date is still ahead or is today.
            if (Integer.parseInt(remainingDays) > 0 || Custom_functions.isDateToday(endDate)) {
                userSubscribed = true;
            }
            if (settings.getBoolean("premium_corp", false)) {
                userCorporate = true;
            }
            // The afterGrace extra wins: msg is read only when afterGrace is absent, so at most
            // one of the two messages is set in this branch.
            if (getIntent().getStringExtra("afterGrace") != null) {
                afterGrace = "Warning : Your subscription has cancelled due to failed payment. Your rewards will be freezed till " + getIntent().getStringExtra("afterGrace") + ". Kindly renew your subscription before the given date to restore your active rewards. If not, your active rewards will expire.";
            } else if (getIntent().getStringExtra("msg") != null) {
                errorMessage = getIntent().getStringExtra("msg");
            }

            if (ft.equals("1")) {
                freeTrialRunning = true;
            }

            // These two blocks leave tvError showing errorMessage if it is set, otherwise
            // afterGrace, and hidden when neither is set.
            if (afterGrace != null) {
                tvError.setText(afterGrace);
                tvError.setVisibility(View.VISIBLE);
            } else {
                tvError.setVisibility(View.GONE);
            }
            if (errorMessage != null) {
                tvError.setText(errorMessage);
                tvError.setVisibility(View.VISIBLE);
            } else if (afterGrace == null) {
                tvError.setVisibility(View.GONE);
            }
        } else {
            // The msg extra is read here without the afterGrace check, and tvError is not updated
            // on this path.
            errorMessage = getIntent().getStringExtra("msg");
            if (Integer.parseInt(remainingDays) > 0 || Custom_functions.isDateToday(endDate)) {
                userSubscribed = true;
            }

            // "2" with ft "0" marks an expiring plan, and "2" with ft "1" marks a running trial.
            // "3" forces userSubscribed to false whatever the end date; any other status keeps the
            // result of the date check.
            if (plan_status.equals("2") && ft.equals("0")) {
                isExpiring = true;
                freeTrialRunning = false;
            } else if (plan_status.equals("2") && ft.equals("1")) {
                freeTrialRunning = true;
            } else if (plan_status.equals("3")) {
                freeTrialRunning = false;
                userSubscribed = false;
            }
        }
        // isPlan holds the day-of-year on which plans_list was last saved. When it matches today,
        // the cached keys and reward data are used and no API call is made.
        String isPlan = settings.getString("isPlan", "");
        if (isPlan.equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))) {
            String banners = settings.getString("banners_list", "");
            if (banners.equals("")) {

            }

            // plans_list is a comma-separated list of plan keys: "k1,k2" gives ["k1","k2"]. An
            // empty string would give [""], which is why emptiness is checked on the raw
            // preference below.
            List<String> apilist = new ArrayList<>(Arrays.asList(settings.getString("plans_list", "").split(",")));

            // Returns null if no reward data has been saved yet; addRewardImages then does
            // nothing.
            List<Map<String, List<List<String>>>> rwDataList = retriveRewardImageData(settings);
            addRewardImages(rwDataList);

            // Base node for plan data; fetchPlans appends the language and the plan key.
            DatabaseReference fp = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("fitkitliteplan");
            // The index and the list are reset before each walk so a reload does not append
            // duplicates.
            i = 0;
            planslist.clear();
            if (settings.getString("plans_list", "").equals("")) {

                Toast.makeText(ctx, "No active plans found", Toast.LENGTH_SHORT).show();
            } else {
                fetchPlans(fp, apilist);
            }
        } else {
            // No plan list cached for today, so the keys are requested from the server; the walk
            // starts from handleApiResponse.
            fetchEnc();
        }

        // Runs on both paths. Its callback reads planslist.size() for the header row, so the names
        // it shows depend on how many plans have arrived by then.
        setUpDataTable();

        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(25));
        transformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float r = 1 - Math.abs(position);
                if (position != 0) page.setScaleY(0.85f + r * 0.15f);
                else page.setScaleY(1f);
            }
        });

        // The adapter calls this with a card and a height, and updateViewPagerHeight applies the
        // height to that card.
        PremiumCardsSliderAdapter.ViewPagerHeightUpdater viewPagerHeightUpdater = (height, card) -> {

            updateViewPagerHeight(height, card);
        };

        // A CANCEL action asks for confirmation and clears currentAction at once. An UPGRADE_TO
        // action keeps it, so the next call-to-action tap in the sheet goes to upgradePlan.
        EditPlan editPlanListener = (action, planId) -> {
            currentAction = action;
            if (action == CANCEL) {

                cancelConfirmationDialog();
                currentAction = -1;

            } else if (action == UPGRADE_TO) {

                selectAPlan();
            }
        };

        // The adapter is given planslist, which is still empty here. fetchPlans fills it later and
        // then calls setCurrentSubscribedPlanId and notifyDataSetChanged.
        adapter = new PremiumCardsSliderAdapter(settings, planslist, this, editPlanListener, viewPagerHeightUpdater, currentSubscribedPlanId, nextRenewalDate);

        // Without a stored plan id the user sees the free-user pager; otherwise the premium pager
        // and the subscription-history link are shown.
        if (currentSubscribedPlanId == null || currentSubscribedPlanId.equals("")) {
            premiumPlansLayout.setVisibility(View.GONE);
            freePlansLayout.setVisibility(View.VISIBLE);

            freeUserPlansViewPager.setAdapter(adapter);
            freeUserPlansViewPager.setClipToPadding(false);
            freeUserPlansViewPager.setClipChildren(false);
            // Keeping three pages on each side laid out, together with clipChildren and
            // clipToPadding set to false, lets the scaled neighbouring cards show beside the
            // current one.
            freeUserPlansViewPager.setOffscreenPageLimit(3);
            // The first child of a ViewPager2 is its internal RecyclerView; turning off its
            // overscroll effect removes the edge glow.
            freeUserPlansViewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            freeUserPlansViewPager.setPageTransformer(transformer);
            freeUserPlansViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                }

                // Both dot rows are redrawn, and bottomProgressDots also calls updatePlanDetails,
                // so the prices used by the sheet follow the selected card.
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    bottomProgressDots(position, dotsLayoutFreePlanCards);
                    bottomProgressDots(position, dotsLayoutPremiumPlanCards);
                    // The first selection skips setItemSelectedPosition; later ones forward the
                    // position to the adapter.
                    if (!viewPagerScrolled) {
                        adapter.setItemSelectedPosition(position);
                    }
                    viewPagerScrolled = false;
                    currentSelectedPlan = position;
                    // selectedPlanId decides which reward rows addRewardImage keeps, so the
                    // columns are rebuilt for the newly selected plan.
                    selectedPlanId = planslist.get(position).getKey();
                    refreshHeaderImages();

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);

                }
            });

        } else {
            // Opens WebActivity on the subscription-history page and passes the stored lite_id in
            // the "fluserid" extra.
            llSubscriptionHistory.setVisibility(View.VISIBLE);
            llSubscriptionHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, WebActivity.class);
                    intent.putExtra("redirect_url", "https://www.app-portal.example/subscription/history");
                    intent.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", ""));
                    startActivity(intent);
                }
            });
            freePlansLayout.setVisibility(View.GONE);
            premiumPlansLayout.setVisibility(View.VISIBLE);


            premiumUserPlansViewPager.setAdapter(adapter);
            premiumUserPlansViewPager.setClipToPadding(false);
            premiumUserPlansViewPager.setClipChildren(false);
            premiumUserPlansViewPager.setOffscreenPageLimit(3);
            premiumUserPlansViewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            premiumUserPlansViewPager.setPageTransformer(transformer);
            premiumUserPlansViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                }

                // Same handling as the free-user pager, except that only the premium dot row is
                // redrawn.
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    bottomProgressDots(position, dotsLayoutPremiumPlanCards);
                    if (!viewPagerScrolled) {
                        adapter.setItemSelectedPosition(position);
                    }
                    viewPagerScrolled = false;
                    currentSelectedPlan = position;
                    selectedPlanId = planslist.get(position).getKey();
                    refreshHeaderImages();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);

                }
            });
        }


    }

    /**
     * Empties and notifies the four columns, then rebuilds them from the reward data cached in
     * preferences for the current selectedPlanId.
     */
    private void refreshHeaderImages() {
        rewardList.clear();
        rewardList2.clear();
        rewardList3.clear();
        rewardList4.clear();
        rewAdapter.notifyDataSetChanged();
        rewAdapter2.notifyDataSetChanged();
        rewAdapter3.notifyDataSetChanged();
        rewAdapter4.notifyDataSetChanged();
        List<Map<String, List<List<String>>>> rwDataList = retriveRewardImageData(settings);
        // rewCount is not reset here, so dealing continues from the previous count: at rewCount 5
        // the first new item goes to rewardList2.
        addRewardImages(rwDataList);
    }

    /**
     * Plays the Lottie success animation on the overlay; when it ends, animateMarginBottom reveals
     * the text and button.
     */
    private void displayPaymentSuccessful() {
        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_success_animation);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                Log.d("LottieAnimation", "Animation started");
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                Log.d("LottieAnimation", "Animation ended");
                animateMarginBottom();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                Log.d("LottieAnimation", "Animation cancelled");
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * Fades in the success text over 400 ms while the main layout's bottom margin grows from 0 to
     * the computed pixel value over 800 ms.
     */
    private void animateMarginBottom() {
        ConstraintLayout mainLayout = findViewById(R.id.initial_constraint);
        LinearLayout secondLayout = findViewById(R.id.payment_success_text);
        DrawableRelativeLayout returnHomeBtn = findViewById(R.id.returnHome);
        secondLayout.setVisibility(View.VISIBLE);
        final FrameLayout showSuccess = (FrameLayout) findViewById(R.id.show_success);

        // Fades the overlay out, then sets it to GONE so it leaves the layout and no longer covers
        // the screen.
        returnHomeBtn.setOnClickListener(e->{
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(showSuccess, "alpha", 1f, 0f);
            fadeOut.setDuration(400);
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showSuccess.setVisibility(View.GONE);
                }
            });
            fadeOut.start();
        });

        // Fade in the second layout
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(secondLayout, "alpha", 0f, 1f);
        fadeIn.setDuration(400);
        fadeIn.start();



        float endBottomMarginDp = 80;
        // The 80 is passed through Custom_functions.longToDp, and applyDimension then treats the
        // result as dp and scales it to pixels with the display density.
        int newEndBottomMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Custom_functions.longToDp(this, endBottomMarginDp), getResources().getDisplayMetrics());

        // On each frame the layout params are fetched, changed and set again; setting them again
        // is what makes the layout use the new margin.
        ValueAnimator animator = ValueAnimator.ofInt(0, newEndBottomMarginPx);
        animator.addUpdateListener(valueAnimator -> {
            int animatedValue = (int) valueAnimator.getAnimatedValue();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
            params.bottomMargin = animatedValue;
            mainLayout.setLayoutParams(params);
        });


        animator.setDuration(800);
        animator.start();
    }

    /**
     * Only purchases in state PURCHASED that are not yet acknowledged are acknowledged; pending
     * purchases are left alone.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * The result of the acknowledgement is not inspected.
     */
    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        }
    };
    /**
     * With an OK result and a non-null list, each purchase goes to handlePurchase. A user cancel
     * and any other error take no action.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            } else {
            }
        }
    };

    /**
     * Builds the comparison table from lite/<cc>/features/<lang>. Each child node becomes one row;
     * the header row is built after all rows have been read.
     */
    private void setUpDataTable() {
        compList.clear();
        db = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("features").child(settings.getString("lang_code", "en"));
        db.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    int planCount = 0;
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // The row array is sized to the node's child count. Slots 0 to 3 always
                        // take "f", "p", "r" and "t", so a node with fewer than four children
                        // cannot fill them.
                        String[] entry = new String[(int) ds.getChildrenCount()];
                        entry[0] = ds.child("f").getValue(String.class);
                        entry[1] = ds.child("p").getValue(String.class);
                        entry[2] = ds.child("r").getValue(String.class);
                        entry[3] = ds.child("t").getValue(String.class);
                        planCount = (int) ds.getChildrenCount();
                        // Extra plan columns follow the four fixed ones
                        int index = 3;
                        for (DataSnapshot pn : ds.getChildren()) {
                            // Every child other than the four fixed keys is placed from slot 4
                            // onward, in snapshot order. For children f, p, r, t, x, y this gives
                            // entry[4]=x and entry[5]=y.
                            if (pn.getKey() != null && !pn.getKey().equals("f") && !pn.getKey().equals("p") && !pn.getKey().equals("r") && !pn.getKey().equals("t")) {
                                index++;
                                entry[index] = pn.getValue(String.class);
                            }
                        }
                        compList.add(entry);
                    }
                    // planCount holds the child count of the last row read, and the header gets
                    // the same width.
                    String[] planNames = new String[planCount];
                    planNames[0] = "Free";
                    planNames[1] = "Premium";
                    planNames[2] = "1";
                    planNames[3] = "Features";
                    // The columns after the four fixed labels take plan names from planslist
                    // positions 4 and 5, but only if the row is wide enough and those plans have
                    // already loaded.
                    if (planCount >= 5 && planslist.size() > 4) {
                        planNames[4] = planslist.get(4).getPn();
                    }
                    if (planCount >= 6 && planslist.size() > 5) {
                        planNames[5] = planslist.get(5).getPn();
                    }
                    // The header goes in at index 0 after all data rows, so it comes first in the
                    // table.
                    compList.add(0, planNames);
                    compAdapter.notifyDataSetChanged();
                    comparisonTable.addItemsFromAdapter(compAdapter);
                } else {
                    // When the language node does not exist, the table is hidden.
                    comparisonTable.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Reads one plan key from the "en" node and, for other languages, overlays the localized
     * fields. It then adds the plan and calls itself for the next key, so the requests form a
     * sequential chain driven by the field i.
     */
    private void fetchPlans(DatabaseReference db, List<String> apilist) {
        db.child("en").child(apilist.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    planmodel newmodel = dataSnapshot.getValue(planmodel.class);
                    if (newmodel != null) {
                        newmodel.setKey(dataSnapshot.getKey());
                    }


                    // Only plans whose getA() equals "1" are added. Since the chain only continues
                    // after an add, a plan that fails this check ends the walk, and later keys are
                    // not read.
                    if (newmodel.getA().equals("1")) {
                        newmodel.setRef(dataSnapshot.getKey());
                        if (!lang.equals("en")) {

                            // The language node may override only "pn" and "h"; every other field
                            // keeps its English value.
                            db.child(lang).child(apilist.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        if (snapshot.hasChild("pn")) {
                                            newmodel.setPn(snapshot.child("pn").getValue(String.class));
                                        }
                                        if (snapshot.hasChild("h")) {
                                            newmodel.setH(snapshot.child("h").getValue(String.class));
                                        }
                                    }
                                    Log.d("checkfpcall", "onDataChange: " + newmodel.getKey());
                                    planslist.add(newmodel);
                                    // The next key is fetched only while i is below the last
                                    // index. With three keys, the reads happen at i = 0, 1 and 2,
                                    // and the chain stops after the third add.
                                    if (i < apilist.size() - 1) {
                                        i++;
                                        fetchPlans(db, apilist);
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                }
                            });
                        } else {
                            Log.e("checkfpcall", "onDataChange: " + newmodel.getKey());
                            planslist.add(newmodel);
                            if (i < apilist.size() - 1) {
                                i++;
                                fetchPlans(db, apilist);
                            }
                        }
                    } else {
                        Toast.makeText(ctx, "No active plans found", Toast.LENGTH_SHORT).show();
                    }
                    // For a non-English language, this block runs before the nested read adds the
                    // plan. The dot count and the adapter therefore see the list without that plan
                    // until a later callback runs.
                    max_step = planslist.size();
                    if (userSubscribed) {
                        bottomProgressDots(0, dotsLayoutPremiumPlanCards);
                    } else {
                        bottomProgressDots(0, dotsLayoutFreePlanCards);
                    }
                    // max becomes the largest number of "|"-separated parts in any loaded plan's
                    // getH(); "a|b|c" counts as 3. The adapter receives it with the state flags.
                    for (planmodel plan : planslist) {
                        int cnt = plan.getH().split("\\|").length;
                        if (cnt > max) {
                            max = cnt;
                        }
                    }
                    // Pushes the subscription state into the adapter before the refresh, so the
                    // cards bind with the current flags.
                    adapter.setCurrentSubscribedPlanId(currentSubscribedPlanId, nextRenewalDate, afterGrace, max, freeTrialRunning, userSubscribed, isExpiring);
                    if (!userSubscribed) flSelectAPlan.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // The first plan is selected by default, so the reward columns show its
                    // rewards before the user swipes.
                    if (planslist.size() > 0) {
                        selectedPlanId = planslist.get(0).getKey();
                        refreshHeaderImages();
                    }
                    if (!userSubscribed) flSelectAPlan.setVisibility(View.VISIBLE);
                    // Replaces the onCreate listener; from here on a tap opens the sheet without
                    // logging the event.
                    flSelectAPlan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectAPlan();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reads the stored key and method that callPlanApi uses to encrypt the request token.
     */
    private void fetchEnc() {
        String key = settings.getString("api_enc_key", "");
        String method = settings.getString("api_enc_method", "");
        callPlanApi(key, method);
    }

    /**
     * Sends the country code, city code and corporate id to the plan-list endpoint. The reply is
     * handled in handleApiResponse.
     */
    private void callPlanApi(String key, String method) {
        selected_api = PLAN_API;
        Custom_functions functions = new Custom_functions();
        Map<String, String> params = new HashMap<>();
        params.put("cc", settings.getString("countrycode", ""));
        params.put("ci", settings.getString("citycode", ""));
        params.put("corpid", settings.getString("corpid", ""));
        // The token is built from the same parameter map that is sent with the request, labelled
        // "plan-list".
        String enc_token = functions.encryptFromHashmap(key, "plan-list", method, params);
        // In maintenance mode no request is sent; a maintenance dialog is posted to the main
        // thread instead.
        if (Custom_functions.isUnderMaintenance(settings, ctx)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Custom_functions c = new Custom_functions();
                            c.sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
                        }
                    });
                }
            });
        } else {
            // Retrofit delivers this callback on the main thread, so the Toast and the view
            // updates downstream run there.
            remoteApi.getPlansList(enc_token, params, functions.getAccToken(), settings.getString("version_code", "999")).enqueue(new Callback<PlanList>() {
                @Override
                public void onResponse(@NonNull Call<PlanList> call, @NonNull Response<PlanList> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        PlanList planList = response.body();
                        handleApiResponse(planList);
                    } else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PlanList> call, @NonNull Throwable t) {
                    // A failed call is cancelled without any message to the user.
                    call.cancel();
                }
            });
        }
    }

    /**
     * On status 1 with data, caches the plan keys with today's day-of-year and the banners, saves
     * the reward data, and starts the fetchPlans walk. Other known status codes show a dialog or a
     * toast.
     */
    private void handleApiResponse(PlanList planList) {
        if (planList.getStatus() == 1) {
            if (planList.getData() != null) {
                editor.putString("plans_list", planList.getData());
                Calendar c = Calendar.getInstance();
                editor.putString("isPlan", String.valueOf(c.get(Calendar.DAY_OF_YEAR)));
                editor.apply();
                // Banners are stored only when the banner string is non-empty and a URL came with
                // it.
                if (planList.getBanners() != null && !planList.getBanners().equals("") && planList.getUrl() != null) {
                    editor.putString("banners_list", planList.getBanners());
                    editor.putString("banners_url", planList.getUrl());
                    editor.apply();
                }

                // selectedPlanId is still null on a fresh screen, so this adds nothing yet. The
                // columns are filled later by refreshHeaderImages from the data that
                // saveRewardImageData stores on the next line.
                addRewardImages(planList.getRwdata());
                saveRewardImageData(planList.getRwdata(), settings);

                // Same walk setup as the cached path in setUpUI, reading the keys just saved.
                List<String> apilist = new ArrayList<>(Arrays.asList(settings.getString("plans_list", "").split(",")));
                DatabaseReference fp = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("fitkitliteplan");
                i = 0;
                planslist.clear();
                if (settings.getString("plans_list", "").equals("")) {

                    Toast.makeText(ctx, "No active plans found", Toast.LENGTH_SHORT).show();
                } else {
                    fetchPlans(fp, apilist);
                }
            }
        } else if (planList.getStatus() == 0) {
            Custom_functions c = new Custom_functions();
            c.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), planList.getMsg(), ctx.getResources().getString(R.string.greatbut));
        } else if (planList.getStatus() == 2) {
            // Codes 2 and 1002 to 1006 each dismiss the loader if it is showing and then toast a
            // message. Code 0 shows the server message in a dialog; any other code is ignored.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(ctx, planList.getMsg(), Toast.LENGTH_SHORT).show();

        } else if (planList.getStatus() == 1002) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();

        } else if (planList.getStatus() == 1003) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();

        } else if (planList.getStatus() == 1004) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();

        } else if (planList.getStatus() == 1005) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();

        } else if (planList.getStatus() == 1006) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(ctx, ctx.getResources().getString(R.string.posterror1006), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serializes the reward data as JSON under "rwdata" and records the write time under
     * "lastAccessed".
     */
    private void saveRewardImageData(List<Map<String, List<List<String>>>> rwdata, SharedPreferences settings) {
        Gson gson = new Gson();
        String jsonImageData = gson.toJson(rwdata);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("rwdata", jsonImageData);
        editor.putLong("lastAccessed", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns null when nothing has been saved. The TypeToken keeps the nested generic type, so
     * Gson rebuilds lists and maps of strings rather than raw objects.
     */
    private List<Map<String, List<List<String>>>> retriveRewardImageData(SharedPreferences settings) {
        String json = settings.getString("rwdata", null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Map<String, List<List<String>>>>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    /**
     * currentAction is -1 when no action is pending. CANCEL and UPGRADE_TO are the codes the card
     * adapter sends through EditPlan.
     */
    private int currentAction = -1;
    public static final int CANCEL = 4;
    public static final int UPGRADE_TO = 3;

    /**
     * The card adapter calls this with an action code and a plan id; this activity's listener uses
     * only the action.
     */
    public interface EditPlan {
        void onPlanEdit(int action, String planId);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set by callPlanApi and callCancelApi just before each request, and read by onresponse to
     * pick the parser.
     */
    private int selected_api = -1;

    /**
     * Receives raw responses from Server_post_service. A PLAN_API reply either activates a trial
     * (when it has "t") or carries a plan list (when it has "data"); a CANCEL_API reply updates
     * the subscription node in Firebase.
     */
    @Override
    public void onresponse(String response) {
        if (selected_api == PLAN_API) {
            JSONObject data = null;
            try {
                data = new JSONObject(response);
                // The status is read under the key named by the R.string.status resource and
                // parsed as an integer.
                if (Integer.valueOf(data.get(ctx.getResources().getString(R.string.status)).toString()) == 1) {
                    if (data.has("t")) {
                        String days = data.getString("t");
                        String outputDateStr = "";
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        try {
                            // The end date is todaysd plus t-1 days, counting the start day as day
                            // 1: with t = 7 the end date is six days after todaysd.
                            Date date = outputFormat.parse(todaysd);
                            c.setTime(date);
                            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days) - 1);
                            outputDateStr = outputFormat.format(c.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The whole subscription node is replaced with setValue: status "2",
                        // free-trial "1", the new dates and the ids from the reply.
                        DatabaseReference profile = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("subscriptions").child(settings.getString("lite_id", ""));
                        Map<String, String> plandata = new HashMap<>();
                        plandata.put("sd", todaysd);
                        plandata.put("ed", outputDateStr);
                        plandata.put("pid", data.getString("pid"));
                        plandata.put("s", "2");
                        plandata.put("ft", "1");
                        plandata.put("epi", data.getString("epid"));
                        profile.setValue(plandata).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                if (dialog.isShowing()) dialog.dismiss();
                                // After the server write succeeds, the same values are mirrored
                                // into preferences so the next screen build reads the new state.
                                editor.putString("pid", plandata.get("pid").toString());
                                editor.putString("premium_sd", plandata.get("sd").toString());
                                editor.putString("premium_ed", plandata.get("ed").toString());
                                editor.putString("premium_status", plandata.get("s").toString());
                                editor.putString("premium_free_trial", plandata.get("ft").toString());
                                editor.putString("premium_enc", plandata.get("epi").toString());
                                // Writes "" under the "isfb" key for this lite_id.
                                editor.putString("isfb" + settings.getString("lite_id", ""), "");
                                editor.apply();

                                // success is 1, so the sheet's button restarts this activity,
                                // which then reads the updated preferences.
                                showActivationSuccess("Congratulations! You got premium membership for " + days + " days", 1, "Premium activated", NewSubscriptionActivity.this.ctx.getResources().getString(R.string.cont_watch), R.raw.success_with_confetti);
                            }
                        });
                    } else if (data.has("data")) {
                        // Same caching and walk as handleApiResponse, but this path stores no
                        // reward data.
                        editor.putString("plans_list", data.getString("data"));
                        Calendar c = Calendar.getInstance();
                        editor.putString("isPlan", String.valueOf(c.get(Calendar.DAY_OF_YEAR)));
                        editor.apply();
                        if (data.has("banners") && !data.get("banners").equals("") && data.has("url")) {
                            editor.putString("banners_list", data.get("banners").toString());
                            editor.putString("banners_url", data.getString("url"));
                            editor.apply();
                        }


                        List<String> apilist = new ArrayList<>(Arrays.asList(settings.getString("plans_list", "").split(",")));
                        DatabaseReference fp = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("fitkitliteplan");
                        i = 0;
                        planslist.clear();
                        if (settings.getString("plans_list", "").equals("")) {
                            Toast.makeText(ctx, "No active plans found", Toast.LENGTH_SHORT).show();
                        } else {
                            fetchPlans(fp, apilist);
                        }
                    }

                } else if (data.getString("status").equals("0")) {
                    // This check reads the literal "status" key as a string, whereas the other
                    // checks use the resource-named key.
                    Custom_functions c = new Custom_functions();
                    c.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), data.getString("msg"), ctx.getResources().getString(R.string.greatbut));
                } else if (Integer.valueOf(data.get(ctx.getResources().getString(R.string.status)).toString()) == 2) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ctx, data.getString("msg"), Toast.LENGTH_SHORT).show();

                } else if (Integer.valueOf(data.get(ctx.getResources().getString(R.string.status)).toString()) == 1002) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();

                } else if (Integer.valueOf(data.get(ctx.getResources().getString(R.string.status)).toString()) == 1003) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();

                } else if (Integer.valueOf(data.get(ctx.getResources().getString(R.string.status)).toString()) == 1004) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();

                } else if (Integer.valueOf(data.get(ctx.getResources().getString(R.string.status)).toString()) == 1005) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();

                } else if (Integer.valueOf(data.get(ctx.getResources().getString(R.string.status)).toString()) == 1006) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.posterror1006), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (selected_api == CANCEL_API) {
            JSONObject jobj = null;
            try {
                // A cancel reply of "1" updates Firebase, "2" shows the server message, and
                // anything else shows a generic error dialog.
                jobj = new JSONObject(response);
                if (jobj.get("status").toString().equals("1")) {
                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""));
                    // During a free trial the plan ends today: status "3" and an end date of today
                    // are written in one multi-path updateChildren, and then the rewards are
                    // expired.
                    if (settings.getString("premium_free_trial", "").equals("1")) {
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        Map<String, Object> update = new HashMap<>();
                        update.put("/subscriptions/" + settings.getString("lite_id", "") + "/s", "3");
                        update.put("/subscriptions/" + settings.getString("lite_id", "") + "/ed", today);
                        ref.updateChildren(update).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                editor.putString("premium_status", "3");
                                editor.putString("premium_ed", today);
                                editor.apply();
                                ExpireRewards();
                            }
                        });
                    } else {
                        // A paid plan only has its status set to "2". The restart with NEW_TASK
                        // and CLEAR_TASK clears the back stack, so this screen is rebuilt from the
                        // updated preferences.
                        ref.child("subscriptions").child(settings.getString("lite_id", "")).child("s").setValue("2").addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                editor.putString("premium_status", "2");
                                editor.putBoolean("afterCancel", true);
                                editor.apply();
                                Intent i = new Intent(NewSubscriptionActivity.this, NewSubscriptionActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        });
                    }
                } else if (jobj.get("status").toString().equals("2")) {
                    Custom_functions c = new Custom_functions();
                    c.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), jobj.get("msg").toString(), ctx.getResources().getString(R.string.greatbut));
                } else {
                    Custom_functions c = new Custom_functions();
                    c.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.SomethingWentWrong), ctx.getResources().getString(R.string.greatbut));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the encryption key and method, and callCancelApi sends the request.
     */
    private void cancelPlan() {
        String key = settings.getString("api_enc_key", "");
        String method = settings.getString("api_enc_method", "");
        callCancelApi(key, method);
    }

    /**
     * Reads the reward transaction node's "group", "active" and "expire" children in sequence,
     * stores each in preferences, and requests premium rewards for every active node. It sets
     * afterCancel and finishes in every branch that completes.
     */
    private void ExpireRewards() {
        final DatabaseReference rewardpath = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("RWTransactions").child(settings.getString("lite_id", ""));
        rewardpath.child("group").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing or empty group ends the chain early: afterCancel is set and the
                // activity finishes.
                if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {
                    editor.putString("group_node", snapshot.getValue(String.class));
                    editor.apply();
                    rewardpath.child("active").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A missing or empty active node also ends the chain with afterCancel
                            // set.
                            if (dataSnapshot.exists() && !dataSnapshot.getValue(String.class).equals("")) {

                                editor.putString("active_node", dataSnapshot.getValue(String.class));

                                editor.apply();
                                rewardpath.child("expire").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot expiredNodeSnapShot) {
                                        // The expire node is optional; when it is absent,
                                        // expire_node_to_fetch keeps its previous value.
                                        if (expiredNodeSnapShot.exists()) {
                                            editor.putString("expire_node_to_fetch", expiredNodeSnapShot.getValue(String.class));
                                            editor.apply();
                                        }

                                        // active_node is comma-separated, and each part goes to
                                        // fetch_premium_rewards separately.
                                        List<String> splited_act_nodes = new ArrayList<>(Arrays.asList(settings.getString("active_node", "").split(",")));
                                        Custom_functions customFunctions = new Custom_functions();
                                        for (String node : splited_act_nodes) {
                                            customFunctions.fetch_premium_rewards(node, rewardpath, settings, ctx);
                                        }
                                        editor.putBoolean("afterCancel", true);
                                        editor.apply();
                                        finish();
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                            } else {
                                editor.putBoolean("afterCancel", true);
                                editor.apply();
                                finish();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                } else {
                    editor.putBoolean("afterCancel", true);
                    editor.apply();
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Shows a loader held only in a local variable, then opens the consent page and finishes this
     * activity.
     */
    public void upgradePlan() {
        Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.loadingwait);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv = dialog.findViewById(R.id.header);
        tv.setText("Processing....");
        dialog.show();

        String key = settings.getString("api_enc_key", "");
        String method = settings.getString("api_enc_method", "");
        callUpgradeWebView(key, method);
    }

    /**
     * Unlike callWebView, this sends the stored premium_enc as "ref" and the stored end date as
     * "updatenow", together with the chosen tenure.
     */
    private void callUpgradeWebView(String key, String method) {
        Intent i = new Intent(ctx, WebActivity.class);
        i.putExtra("redirect_url", "https://www.app-portal.example/subscription/consent");
        i.putExtra("postdata", "sub");
        i.putExtra("updatenow", settings.getString("premium_ed", ""));
        i.putExtra("email", settings.getString("email_lite", ""));
        i.putExtra("name", settings.getString("firstname", "") + " " + settings.getString("endname", ""));
        i.putExtra("ref", settings.getString("premium_enc", ""));
        i.putExtra("tenure", tenure);
        i.putExtra("mobile", settings.getString("mobile_lite", ""));
        i.putExtra("enc_key", key);
        i.putExtra("enc_method", method);
        i.putExtra("corpid", settings.getString("corpid", ""));
        // The employee id is sent as "liteid" only when corpid is not "1".
        if (!settings.getString("corpid", "").equals("1")) {
            i.putExtra("liteid", settings.getString("emp_id", ""));
        }
        i.putExtra("cc", cc);
        i.putExtra("lite_id", settings.getString("lite_id", ""));
        startActivity(i);
        finish();
    }

    private void callMemberApi(String pst_url, String api_enc_key, String api_enc_method, Custom_functions libsFuncs, JSONObject postDataParams) {
        String apitoken = libsFuncs.encryptThisString(api_enc_key, "activatemembership", api_enc_method, postDataParams);
        editor.putString("postapitoken", apitoken);
        editor.apply();
        Server_post_service serverPostService = new Server_post_service(this, ctx, postDataParams);
        if (libsFuncs.isInternetWorking(ctx)) {
            serverPostService.execute(pst_url);
        } else {
            dialog.dismiss();
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets selected_api before the post so onresponse takes the cancel branch.
     */
    private void callCancelApi(String key, String method) {
        selected_api = CANCEL_API;
        Custom_functions customFunctions = new Custom_functions();
        // The access token travels as a query parameter on the endpoint path.
        String apiEndUrl = "lite/cancelsubscription?access-token=" + customFunctions.getAccToken();
        JSONObject cancelObj = new JSONObject();
        try {
            cancelObj.put("fluserid", settings.getString("lite_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is only the user id, and the encrypted token is written to preferences
        // before the post is executed.
        String apitoken = customFunctions.encryptThisString(key, "cancelsubscription", method, cancelObj);
        editor.putString("postapitoken", apitoken);
        editor.apply();
        Server_post_service serverPostService = new Server_post_service(this, ctx, cancelObj);
        // Without a working connection, the request is skipped and a toast is shown.
        if (customFunctions.isInternetWorking(ctx)) {
            serverPostService.execute(apiEndUrl);
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * selectedPlanId is the plan key whose rewards are shown. max_step is the number of progress
     * dots, taken from planslist.size() in fetchPlans. rewCount drives the round-robin dealing.
     */
    private String selectedPlanId;
    int max_step = 0;
    int rewCount = 0;

    /**
     * Keeps only rewards whose group key equals selectedPlanId; while no plan is selected, nothing
     * is added.
     */
    private void addRewardImage(RwDataItem rewmodel, String key) {
        if (selectedPlanId != null) {
            if (selectedPlanId.equals(key)) {
                // rewCount % 4 picks the column: counts 0, 1, 2, 3, 4, 5 go to lists 1, 2, 3, 4,
                // 1, 2.
                if (rewCount % 4 == 0) {
                    rewardList.add(rewmodel);
                } else if (rewCount % 4 == 1) {
                    rewardList2.add(rewmodel);
                } else if (rewCount % 4 == 2) {
                    rewardList3.add(rewmodel);
                } else {
                    rewardList4.add(rewmodel);
                }
                rewCount++;
            }
        }
    }

    /**
     * rwdata is a list of maps from plan key to rows of strings. Each row becomes an RwDataItem
     * for that key, and the four adapters are notified once at the end.
     */
    private void addRewardImages(List<Map<String, List<List<String>>>> rwdata) {
        if (rwdata != null) {
            for (Map<String, List<List<String>>> rewardMap : rwdata) {
                for (Map.Entry<String, List<List<String>>> entry : rewardMap.entrySet()) {
                    String key = entry.getKey();

                    for (List<String> rewdata : entry.getValue()) {
                        // Rows with fewer than three strings are skipped; the first three are
                        // passed to RwDataItem in order.
                        if (rewdata.size() >= 3) {
                            String kid = rewdata.get(0);
                            String kv = rewdata.get(1);
                            String pname = rewdata.get(2);

                            RwDataItem rewmodel = new RwDataItem(kid, kv, pname);
                            addRewardImage(rewmodel, key);
                        }
                    }
                }
                // Called once per map. It shuffles the columns and posts the scroll runnable
                // before the adapters are notified, so the shuffled order is what gets drawn.
                startAutoScrolling();
            }
            rewAdapter.notifyDataSetChanged();
            rewAdapter2.notifyDataSetChanged();
            rewAdapter3.notifyDataSetChanged();
            rewAdapter4.notifyDataSetChanged();
        }
    }

    /**
     * Builds the tenure bottom sheet from planDetailMap and wires the call-to-action. Opening it
     * always resets the choice to the monthly tier.
     */
    private void selectAPlan() {
        isBottomSheetOpen = true;
        BottomSheetDialog upperDialog = new BottomSheetDialog(ctx);
        // Keeps isBottomSheetOpen in step with the sheet's lifetime.
        upperDialog.setOnDismissListener(dialog -> isBottomSheetOpen = false);
        // Once the sheet is shown, its container gets the rounded background and is forced to the
        // expanded state.
        upperDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(com.garnobex.fitkit.R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        upperDialog.setContentView(R.layout.bottom_sheet_select_plan);
        TextView spannableCallToAction = upperDialog.findViewById(R.id.tv_cta_purchase);
        LinearLayout month = (LinearLayout) upperDialog.findViewById(R.id.month);
        LinearLayout quarter = (LinearLayout) upperDialog.findViewById(R.id.quarter);
        LinearLayout hyear = (LinearLayout) upperDialog.findViewById(R.id.hyear);
        LinearLayout year = (LinearLayout) upperDialog.findViewById(R.id.year);
        LinearLayout extra = (LinearLayout) upperDialog.findViewById(R.id.extra);


        RadioButton radioButtonMonth = upperDialog.findViewById(R.id.monthly_sell_price);
        RadioButton radioButtonQuarter = upperDialog.findViewById(R.id.quarter_sell_price);
        RadioButton radioButtonHYear = upperDialog.findViewById(R.id.hyearly_sell_price);
        RadioButton radioButtonYear = upperDialog.findViewById(R.id.yearly_sell_price);
        RadioButton radioButtonExtra = upperDialog.findViewById(R.id.extra1_sell_price);

        TextView tvMonth = upperDialog.findViewById(R.id.tv_monthly_sell_price);
        TextView tvQuarter = upperDialog.findViewById(R.id.tv_quarterly_sell_price);
        TextView tvHYear = upperDialog.findViewById(R.id.tv_hyearly_sell_price);
        TextView tvYear = upperDialog.findViewById(R.id.tv_yearly_sell_price);
        TextView tvExtra = upperDialog.findViewById(R.id.tv_extra_sell_price);

        TextView tvMonthOg = upperDialog.findViewById(R.id.monthly_og_price);
        TextView tvQuarterOg = upperDialog.findViewById(R.id.quarter_og_price);
        TextView tvHYearOg = upperDialog.findViewById(R.id.hyearly_og_price);
        TextView tvYearOg = upperDialog.findViewById(R.id.yearly_og_price);
        TextView tvExtraOg = upperDialog.findViewById(R.id.extra1_og_price);

        // Each tier row is shown only if planDetailMap has a price for that day count; "21" is the
        // extra tier.
        setupViewVisibility("30", month, tvMonth, tvMonthOg);

        setupViewVisibility("90", quarter, tvQuarter, tvQuarterOg);

        setupViewVisibility("180", hyear, tvHYear, tvHYearOg);

        setupViewVisibility("365", year, tvYear, tvYearOg);

        setupViewVisibility("21", extra, tvExtra, tvExtraOg);


        // The monthly tier is always the initial choice, even when the "30" row is hidden.
        duration = "30 days";
        tenure = "30";

        // Initial Selection
        setSelected(month, radioButtonMonth, tvMonth);
        updateCtaText(spannableCallToAction);

        // Each tier listener ignores taps on the already checked tier. Otherwise it unchecks the
        // other four, sets duration and tenure, checks its own row and rebuilds the
        // call-to-action.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!radioButtonMonth.isChecked()) {
                    setUnSelected(quarter, radioButtonQuarter, tvQuarter);
                    setUnSelected(hyear, radioButtonHYear, tvHYear);
                    setUnSelected(year, radioButtonYear, tvYear);
                    setUnSelected(extra, radioButtonExtra, tvExtra);
                    duration = "30 days";
                    tenure = "30";
                    setSelected(month, radioButtonMonth, tvMonth);
                    updateCtaText(spannableCallToAction);
                }
            }
        };
        month.setOnClickListener(itemClickListener);

        // Quarterly
        quarter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!radioButtonQuarter.isChecked()) {
                    setUnSelected(month, radioButtonMonth, tvMonth);
                    setUnSelected(hyear, radioButtonHYear, tvHYear);
                    setUnSelected(year, radioButtonYear, tvYear);
                    setUnSelected(extra, radioButtonExtra, tvExtra);
                    duration = "3 months";
                    tenure = "90";
                    setSelected(quarter, radioButtonQuarter, tvQuarter);
                    updateCtaText(spannableCallToAction);
                }
            }
        });

        // Half-Yearly
        hyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!radioButtonHYear.isChecked()) {
                    setUnSelected(month, radioButtonMonth, tvMonth);
                    setUnSelected(quarter, radioButtonQuarter, tvQuarter);
                    setUnSelected(year, radioButtonYear, tvYear);
                    setUnSelected(extra, radioButtonExtra, tvExtra);
                    duration = "6 months";
                    tenure = "180";
                    setSelected(hyear, radioButtonHYear, tvHYear);
                    updateCtaText(spannableCallToAction);
                }
            }
        });

        // Yearly
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!radioButtonYear.isChecked()) {
                    setUnSelected(month, radioButtonMonth, tvMonth);
                    setUnSelected(quarter, radioButtonQuarter, tvQuarter);
                    setUnSelected(hyear, radioButtonHYear, tvHYear);
                    setUnSelected(extra, radioButtonExtra, tvExtra);
                    duration = "a year";
                    tenure = "365";
                    setSelected(year, radioButtonYear, tvYear);
                    updateCtaText(spannableCallToAction);
                }
            }
        });

        // The extra tier sets tenure "21" and a duration of 21 days.
        extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!radioButtonExtra.isChecked()) {
                    setUnSelected(month, radioButtonMonth, tvMonth);
                    setUnSelected(quarter, radioButtonQuarter, tvQuarter);
                    setUnSelected(hyear, radioButtonHYear, tvHYear);
                    setUnSelected(year, radioButtonYear, tvYear);
                    duration = "21 days";
                    tenure = "21";
                    setSelected(extra, radioButtonExtra, tvExtra);
                    updateCtaText(spannableCallToAction);
                }
            }
        });


        upperDialog.setCancelable(true);
        upperDialog.setCanceledOnTouchOutside(true);
        // The sheet is shown only while the activity is alive; showing a dialog on a finishing or
        // destroyed activity fails.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            upperDialog.show();
        }
    }

    /**
     * Puts the price for the current tenure into the purchase string and replaces the click
     * listener, so the listener always carries the latest price for event naming.
     */
    private void updateCtaText(TextView spannableCallToAction) {
        // Price of the selected tenure
        String plan_Price = "";
        // A tenure missing from planDetailMap gives null here.
        plan_Price = planDetailMap.get(String.valueOf(tenure));
        String planDays = plan_Price;
        String purchaseText = getString(R.string.purchase_string, planDays);
        SpannableString spannable = new SpannableString(purchaseText);
        spannableCallToAction.setText(spannable);
        String finalPlan_Price = plan_Price;
        // A pending UPGRADE_TO sends the tap to upgradePlan. So does viewing the plan the user
        // already holds, when currentSelectedPlan matches currentSubscribedPlanId. Any other case
        // goes to subscribeClicked.
        spannableCallToAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (currentAction == UPGRADE_TO) {
                    Custom_functions customFunctions = new Custom_functions();
                    Log.d("CheckEvent", "onClick: subscription_webview_upgrade_" + finalPlan_Price);
                    customFunctions.registerEventToFB(ctx, null, "subscription_upgrade_" + finalPlan_Price, null, settings);
                    upgradePlan();
                    currentAction = -1;
                } else {
                    // currentSelectedPlan must be a valid planslist index here; it is -1 only
                    // before the first page selection, and that case is checked first.
                    if (currentSelectedPlan != -1 && currentSubscribedPlanId != null && currentSubscribedPlanId.equals(planslist.get(currentSelectedPlan).getKey())) {
                        Custom_functions customFunctions = new Custom_functions();
                        Log.d("CheckEvent", "onClick: subscription_webview_upgrade_" + finalPlan_Price);
                        customFunctions.registerEventToFB(ctx, null, "subscription_upgrade_" + finalPlan_Price, null, settings);
                        upgradePlan();
                        currentAction = -1;
                    } else {
                        Log.d("CheckEvent", "onClick: subscription_webview_join_" + finalPlan_Price);
                        subscribeClicked();
                    }
                }
            }
        });
    }

    private void setupViewVisibility(String key, LinearLayout layout, TextView planPrice, TextView originalPrice) {
        // Show the plan card only if the plan has a price for this tenure, otherwise hide it
        if (planDetailMap.containsKey(key)) {
            layout.setVisibility(View.VISIBLE);
            planPrice.setText("\u20b9 " + planDetailMap.get(key));

            // Integer division gives whole months: "30" gives 1, "90" gives 3, "180" gives 6,
            // "365" gives 12, and "21" gives 0, so the extra tier shows an original price of 0.
            int monthCount = Integer.parseInt(key) / 30;
            originalPrice.setText("\u20b9 " + (monthlyOriginalPrice * monthCount));

        } else {
            layout.setVisibility(View.GONE);
        }
    }

    // Helper method to set the selected state
    private void setSelected(LinearLayout plan, RadioButton radioButton, TextView price) {
        // The selected row gets the bordered background, the brand price colour and a checked
        // radio button; its elevation matches the unselected rows.
        plan.setBackground(ContextCompat.getDrawable(this, R.drawable.plan_item_border));
        plan.setElevation(Custom_functions.longToDp(this, 4));
        radioButton.setChecked(true);

        price.setTextColor(ContextCompat.getColor(this, R.color.brand_Primary));

    }

    // Helper method to set the unselected state

    private void setUnSelected(LinearLayout plan, RadioButton radioButton, TextView price) {
        // Resource id 0 clears the background, so only the selected row keeps its border.
        plan.setBackgroundResource(0);
        plan.setElevation(Custom_functions.longToDp(this, 4));
        radioButton.setChecked(false);
        price.setTextColor(ContextCompat.getColor(this, R.color.liteTextBlack));
    }

    /**
     * Reads three parallel resource arrays by the same index. The title and content arrays must be
     * at least as long as the illustration array, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<PremiumFeature> getPremiumFeatures(Context ctx) {
        List<PremiumFeature> premiumFeatureList = new ArrayList<>();
        TypedArray premiumfeature = ctx.getResources().obtainTypedArray(R.array.photo_illustration);
        String[] premiumFeatureName = ctx.getResources().getStringArray(R.array.premium_feature_titles);
        String[] premiumFeatureContent = ctx.getResources().getStringArray(R.array.premium_features_content);
        // The loop length comes from the illustration array; getResourceId returns -1 for an entry
        // that is not a resource.
        for (int i = 0; i < premiumfeature.length(); i++) {
            PremiumFeature premiumFeature = new PremiumFeature();
            premiumFeature.image = premiumfeature.getResourceId(i, -1);
            premiumFeature.name = premiumFeatureName[i];
            premiumFeature.brief = premiumFeatureContent[i];
            premiumFeature.imageDrw = ctx.getResources().getDrawable(premiumFeature.image);
            premiumFeatureList.add(premiumFeature);
        }
        return premiumFeatureList;
    }

    /**
     * Opens the subscription FAQ page in WebActivity, passing the stored country code and language
     * as query parameters.
     */
    public void faqClicked(View view) {
        Intent i = new Intent(ctx, WebActivity.class);
        i.putExtra("redirect_url", "https://www.app-portal.example/tnc/subscriptionfaq?phonecode=" + settings.getString("countrycode", "") + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=fitkit");
        startActivity(i);

    }

    public void termsClicked(View view) {
        Intent i = new Intent(ctx, WebActivity.class);
        i.putExtra("redirect_url", "https://www.app-portal.example/tnc/subscription?pagename=subscription&lang=" + settings.getString("lang_code", "en") + "&accesstoken=fitkit");
        startActivity(i);
    }

    public void knowMoreClicked(View view) {
        startActivity(new Intent(ctx, referActivity.class));
    }

    /**
     * Sets the card's own height; the pager itself is not resized here.
     */
    public void updateViewPagerHeight(int height, DrawableRelativeLayout cardView) {
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        params.height = height;
        cardView.setLayoutParams(params);
    }

    /**
     * Screen width in dp plus an allowance from longToDp, divided by the column width and rounded
     * to the nearest whole number.
     */
    private int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds: a total of 372 dp with 120 dp columns gives 3.1 +
        // 0.5, which truncates to 3.
        float screenWidthDp = (displayMetrics.widthPixels / displayMetrics.density)
                + Custom_functions.longToDp(context, 12f);

        // Calculate the number of columns
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // Rounded to nearest column count

        return noOfColumns;
    }

    /**
     * Each tick scrolls 2 pixels, so every 30 ms the columns move about 67 pixels per second.
     */
    private static final int SCROLL_INTERVAL = 30;


    /**
     * Shuffles each column so the rewards appear in a fresh order, then starts the self-reposting
     * scroll loop.
     */
    public void startAutoScrolling() {
        Collections.shuffle(rewardList);
        Collections.shuffle(rewardList2);
        Collections.shuffle(rewardList3);
        Collections.shuffle(rewardList4);
        if (scrollHandler != null && scrollRunnable != null) {
            scrollHandler.postDelayed(scrollRunnable, SCROLL_INTERVAL);
        }
    }

    public void stopAutoScrolling() {
        if (scrollHandler != null && scrollRunnable != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Created during construction on the main thread, so it posts to the main looper and the
     * scroll calls run on the UI thread.
     */
    private final Handler scrollHandler = new Handler();
    /**
     * Reposts itself after every tick, so scrolling runs until its callbacks are removed in
     * onDestroy.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            rewardrv.scrollBy(0, 2);
            rewardrv2.scrollBy(0, 2);
            rewardrv3.scrollBy(0, 2);
            rewardrv4.scrollBy(0, 2);
            scrollHandler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    /**
     * A null token makes removeCallbacksAndMessages drop every pending scroll tick, which ends the
     * loop. The loader is dismissed so no window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void fadeInView(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(duration);
        fadeIn.start();
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set and translucency cleared before the status
     * bar colour takes effect.
     */
    public static void setSystemBarColor(Activity act, @ColorRes int color) {
        Window window = act.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(act.getResources().getColor(color));
    }

    /**
     * On API 23 and later, the light-status-bar flag is added to the content view's existing UI
     * flags without clearing the others.
     */
    public static void setSystemBarLight(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = act.findViewById(android.R.id.content);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Checked on every resume, so the prompt comes back until checkTime returns neither 2 nor 3.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Custom_functions c = new Custom_functions();
        int m = c.checkTime(ctx);
        // Code 2 shows the autotime dialog and code 3 the autotz dialog; any other code shows
        // nothing.
        if (m == 2) {
            c.sucessdialog(ctx, null, 5, ctx.getResources().getString(R.string.autotimehead), ctx.getResources().getString(R.string.autotime), ctx.getResources().getString(R.string.changeinsettings));
        } else if (m == 3) {
            c.sucessdialog(ctx, null, 5, ctx.getResources().getString(R.string.autotzhead), ctx.getResources().getString(R.string.autotz), ctx.getResources().getString(R.string.changeinsettings));

        }
    }

    /**
     * Shows the shared loader, checks the user's subscription node, and opens the payment page
     * unless the stored status is "1".
     */
    public void subscribeClicked() {
        // Show a loader while moving on to the payment page
        dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.loadingwait);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv = dialog.findViewById(R.id.header);
        tv.setText("Processing....");
        dialog.show();

        // Both tenure branches run the same lookup; the tenure itself is passed on later by
        // callWebView.
        if (tenure.equals("30")) {
            final DatabaseReference profile = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("subscriptions").child(settings.getString("lite_id", ""));
            profile.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // When the status is "1", no payment page opens and the loader stays up. A
                        // node without an "s" child gives null here.
                        if (!snapshot.child("s").getValue(String.class).equals("1")) {

                            GoToPayment();
                        }
                    } else {
                        // A user without a subscription node first gets status "0" written, and
                        // the payment page opens only after that write succeeds.
                        profile.child("s").setValue("0").addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {

                                GoToPayment();
                            }
                        });

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } else {
            final DatabaseReference profile = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("subscriptions").child(settings.getString("lite_id", ""));
            profile.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        if (!snapshot.child("s").getValue(String.class).equals("1")) {

                            GoToPayment();
                        }
                    } else {
                        profile.child("s").setValue("0").addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {

                                GoToPayment();
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }
    }

    /**
     * The payment page opens only when at least one plan has loaded, because callWebView reads a
     * plan from planslist.
     */
    private void GoToPayment() {
        String key = settings.getString("api_enc_key", "");
        String method = settings.getString("api_enc_method", "");
        if (planslist != null && planslist.size() > 0) {
            callWebView(key, method);
        }
    }

    /**
     * Opens the consent page with the user's contact details, the plan ref, the tenure and the
     * encryption settings, then finishes this activity.
     */
    private void callWebView(String key, String method) {
        Intent i = new Intent(ctx, WebActivity.class);
        i.putExtra("redirect_url", "https://www.app-portal.example/subscription/consent");
        i.putExtra("postdata", "sub");
        i.putExtra("email", settings.getString("email_lite", ""));
        i.putExtra("name", settings.getString("firstname", "") + " " + settings.getString("endname", ""));
        // The ref is taken from planslist at pos, which this class keeps at 0.
        i.putExtra("ref", planslist.get(pos).getRef());
        i.putExtra("tenure", tenure);
        i.putExtra("mobile", settings.getString("mobile_lite", ""));
        i.putExtra("enc_key", key);
        i.putExtra("enc_method", method);
        i.putExtra("corpid", settings.getString("corpid", ""));
        if (!settings.getString("corpid", "").equals("1")) {
            i.putExtra("liteid", settings.getString("emp_id", ""));
        }
        i.putExtra("cc", cc);
        i.putExtra("lite_id", settings.getString("lite_id", ""));
        startActivity(i);
        finish();
    }

    /**
     * Shows a non-cancellable result sheet with a Lottie animation; the button is the only way to
     * close it.
     */
    private void showActivationSuccess(String actText, int success, String title, String crta, int drw) {
        BottomSheetDialog d = new BottomSheetDialog(ctx);
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(com.garnobex.fitkit.R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        d.setContentView(R.layout.subscription_activated_with_anim);

        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        LottieAnimationView tick = d.findViewById(R.id.success_icon);
        tick.setAnimation(drw);

        TextView rt = d.findViewById(R.id.rti);
        TextView act = d.findViewById(R.id.act_text);
        TextView cta = d.findViewById(R.id.start_but);
        rt.setText(title);
        act.setText(actText);
        cta.setText(crta);
        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                // On success the activity is started again and this one finishes, so the fresh
                // instance reads the new subscription state.
                if (success == 1) {
                    Intent i = new Intent(ctx, NewSubscriptionActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        // The animation starts only after show, and only while the activity is alive.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            d.show();
            tick.playAnimation();
        }
    }

    /**
     * Copies the name, price and tenure price map of the plan at position. An out-of-range
     * position is ignored, which covers the calls made while planslist is still empty.
     */
    private void updatePlanDetails(int position) {
        if (planslist != null && planslist.size() > position) {
            selectedPlan = planslist.get(position).getPn();
            price = "Rs " + planslist.get(position).getP();
            duration = "30 days";
            planDetailMap = planslist.get(position).getSp();
            // The original price always comes from the first plan, whichever card is selected.
            monthlyOriginalPrice = Integer.parseInt(planslist.get(0).getP());
        }
    }


    /**
     * Hides the dot row when there is at most one plan, updates the plan details for
     * current_index, and redraws max_step dots after a 100 ms delay.
     */
    private void bottomProgressDots(int current_index, LinearLayout layoutDots) {
        if (planslist.size() <= 1) {
            layoutDots.setVisibility(View.GONE);
        } else {
            layoutDots.setVisibility(View.VISIBLE);
        }
        updatePlanDetails(current_index);

        if (max_step > 0) {
            // The rebuild is posted with a delay rather than run inline. current_index must be
            // below max_step, or the final tint would index past the array.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ImageView[] dots = new ImageView[max_step];
                layoutDots.removeAllViews();

                for (int i = 0; i < max_step; i++) {
                    dots[i] = new ImageView(this);

                    // The current dot is 120 px wide and the others 32 px, all 8 px tall: three
                    // plans at index 1 give widths 32, 120, 32.
                    int width_dots = (i == current_index) ? 120 : 32;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width_dots, 8));
                    params.setMargins(2, 10, 2, 10);

                    dots[i].setLayoutParams(params);
                    dots[i].setImageResource(R.drawable.shape_rectangle);
                    dots[i].setColorFilter(getResources().getColor(R.color.filtext), PorterDuff.Mode.SRC_IN);

                    layoutDots.addView(dots[i]);
                }
                // Every dot is tinted with filtext first, and then only the current one is tinted
                // with the brand colour.
                dots[current_index].setImageResource(R.drawable.shape_rectangle);
                dots[current_index].setColorFilter(getResources().getColor(R.color.brand_Primary), PorterDuff.Mode.SRC_IN);
            }, 100);
        }
    }

    /**
     * Asks for confirmation before cancelling; "yes" starts cancelPlan, and "no" only dismisses
     * the dialog.
     */
    private void cancelConfirmationDialog() {
        AlertDialog.Builder confirmPayment = new AlertDialog.Builder(ctx);
        confirmPayment.setMessage("Are you sure, you want to cancel?");
        confirmPayment.setCancelable(false);
        confirmPayment.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelPlan();
            }
        });
        confirmPayment.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });

        AlertDialog dialog = confirmPayment.create();

        dialog.show();

        // AlertDialog creates its buttons when shown, so getButton returns them only after show();
        // the colours are set afterwards for that reason.
        Button confrimButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confrimButton.setTextColor(Color.BLACK);

        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(Color.BLACK);
    }


}
