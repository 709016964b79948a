package com.garnobex.fitkit.Lite.MainFragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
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
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.WheelData;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Fontpackage.openmedium;
import com.garnobex.fitkit.Lite.Adapters.WheelAdapter;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.GFPoints.GPVideoActivity;
import com.garnobex.fitkit.Lite.GFPoints.GpCategoryAdapter;
import com.garnobex.fitkit.Lite.GFPoints.Transactions;
import com.garnobex.fitkit.Lite.GFPoints.gpMyRewards;
import com.garnobex.fitkit.Lite.GFPoints.newrewadapter;
import com.garnobex.fitkit.Lite.GFPoints.referralrewadapter;
import com.garnobex.fitkit.Lite.GFPoints.unlockrewadapter;
import com.garnobex.fitkit.Lite.Profile.profile_lite;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.Lite.shop.store.api.data.ProductStoreAdapter;
import com.garnobex.fitkit.Lite.shop.store.api.pojo.Item;
import com.garnobex.fitkit.Lite.shop.store.api.pojo.ProductCollectionResponse;
import com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel;
import com.garnobex.fitkit.Lite.shop.store.flash.StoreSaleAdapter;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import com.garnobex.fitkit.Welcome_slider.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serverpostlistenerinterface so Server_post_service hands its reply to onresponse, and
 * MaxAdListener so the interstitial built in createInterstitialAd reports back here; the claim
 * flow only finishes on screen through these two callbacks.
 */
public class ShopFragment extends Fragment implements Serverpostlistenerinterface, MaxAdListener {

	MaterialCardView view_all_rewards;
	/**
	 * Price band cards; each click sets start_range and range before fetchFilterRewards(null, 1)
	 * asks the view model for rewards in that band: under_99 gives 1 to 99, under_499 100 to 499,
	 * under_999 500 to 999, and above_999 sets range to 1000.
	 */
	MaterialCardView above_999, under_999, under_499, under_99;
	TextView refer_code, total_points;
	NestedScrollView mainScroll;
	ConstraintLayout layoutHolder, flashLayout, learn_app_videos;
	ShimmerFrameLayout shimmerFrameLayout, shimmerLayoutUR, shimmerLayoutW, shimmerLayoutPR, shimmerLayoutTC;
	RelativeLayout unlock_layout, exclusive_layout, wheels_layout, referral_layout;
	LinearLayout rewards_his, points_his;
	RecyclerView normalgprv, specificRewrv;
	RecyclerView recyclerView, unlockrv, referralrv, wheelsrv, productrv, offersrv;
	RecyclerView storeLayoutRv, flashLayoutRV;
	HorizontalScrollView price_range_lay;
	openmedium view_all_product_store;
	newrewadapter gprewadapt, specificgprewadapt;
	unlockrewadapter unlockgprewadapt;
	referralrewadapter referralgprewadapt;
	WheelAdapter wheelAdapter;
	newrewadapter normalgprewadapt;
	/**
	 * Holds the single reward named by the gp_id argument; mSpendClickReceiver reads it by
	 * position for spend code 5.
	 */
	ArrayList<refrewmodel> specificGPReward = new ArrayList<>();
	/**
	 * Page of normal rewards actually bound to normalgprv; it grows ten at a time from
	 * normalgprewardsFull, which holds every normal reward that passed the filters in
	 * fetchNormalrews.
	 */
	ArrayList<refrewmodel> normalgprewards = new ArrayList<>();
	ArrayList<refrewmodel> gprewards = new ArrayList<>();
	/**
	 * The Full lists keep every item the view model delivered, filtered or not, while the plain
	 * lists keep only what passes the visibility checks; getMoreUnlockRewards compares new pages
	 * against unlockgprewardsFull to drop pages it has already seen.
	 */
	ArrayList<refrewmodel> gprewardsFull = new ArrayList<>();
	ArrayList<refrewmodel> unlockgprewards = new ArrayList<>();
	ImageView refer;
	TextView catTitle, catTitle2;
	/**
	 * Current point balance: the te value minus the ts value from GPHistory. checkAllConditions
	 * compares reward costs against it, and the spend transactions recompute it after adding to
	 * ts.
	 */
	long count;
	/**
	 * Country code read from preferences in onCreate; it is the second path segment of every
	 * database reference here, so all reads and writes stay inside that country's subtree.
	 */
	String cc;
	String cl;

	PrefManager prefManager;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	Context ctx;

	String txnid;
	FrameLayout frameLayout;
	LottieAnimationView animationView;
	BottomSheetDialog sheetDialog;

	/**
	 * Store paging keeps requesting further pages while fewer than this many usable products have
	 * been gathered, so a page full of disabled or expired items does not leave a row nearly
	 * empty.
	 */
	public static final int MINIMUM_PRODUCTS_TO_BE_ADDED = 3;

	MaxInterstitialAd interstitialAd;
	newrewVM viewmodel;
	String earnings;

	GpCategoryAdapter gpCategoryAdapter;
	MaxAdPlacerSettings maxAdPlacerSettings;

	/**
	 * Page size sent to the store API; the featured and load-more paths also advance the category
	 * offset by this amount after each page.
	 */
	public static final int LIMIT_PRODUCT_STORE = 10;
	/**
	 * Size of the store category list at the last positional refresh in displaySale; being static
	 * it survives new fragment instances, and a positional refresh is applied only when the list
	 * has grown beyond it.
	 */
	public static int OLD_STORE_SIZE = -1;
	/**
	 * Callbacks StoreSaleAdapter uses to report that a category's sale has started or closed;
	 * position indexes the view model's store category list.
	 */
	public interface iSaleListener{
		void onSaleStarted(int position, int categorySize);
		void onSaleClosed(int position, int categorySize);
	}
	/**
	 * Each callback updates the model flag at once on the caller's thread, then posts the row
	 * refresh to the main looper. The size check inside the posted runnable guards against the
	 * list having shrunk before it runs, and a null adapter means the store list was never
	 * displayed, so displaySale(-1) builds it instead.
	 */
	private final iSaleListener featuredStoreSaleListener = new iSaleListener() {
		@Override
		public void onSaleStarted(int position, int categorySize) {
			viewmodel.getStoreCategoryList().get(position).showFlashSale(true);
			// We need to run this on UI thread as we are jumping here from callback thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (position < viewmodel.getStoreCategoryList().size()) {
						if (storeAdapter != null)
							storeAdapter.notifyItemChanged(position);
						else
							displaySale(-1);
					}
				}
			});
		}

		@Override
		public void onSaleClosed(int position, int categorySize) {
			viewmodel.getStoreCategoryList().get(position).showFlashSale(false);
			// We need to run this on UI thread as we are jumping here from callback thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (position < viewmodel.getStoreCategoryList().size()) {
						if (storeAdapter != null)
							storeAdapter.notifyItemChanged(position);
						else
							displaySale(-1);
					}
				}
			});
		}
	};
	/**
	 * Built once, lazily, in displaySale(-1) over the view model's store category list; null means
	 * the store section has not been shown yet.
	 */
	StoreSaleAdapter storeAdapter;
	Dialog dialog;
	/**
	 * Set in onCreate; adapters call it to hand over the product list and layout type the bottom
	 * sheet should show next.
	 */
	iBottomSheetProductList bottomSheetProductList;
	Item storeProductItem;
	/**
	 * Products listed in the store bottom sheet. The callback replaces this field rather than
	 * filling it, so fetchFilterRewards must run after the callback to bind the right list; spend
	 * code 7 reads the picked product from it by position.
	 */
	ArrayList<com.garnobex.fitkit.Lite.shop.store.api.pojo.Item> bottomSheetStoreProducts = new ArrayList<>();
	/**
	 * Called by product adapters when a horizontal or grid list reaches its end, to load the next
	 * page of that category.
	 */
	public interface iFetchMoreProduct {
		void onReachedBottom(ProductStoreAdapter adapter, StoreCategoryModel category, int position);
	}

	/**
	 * Guards the swap of temporaryProductList so each new load-more request starts from an empty
	 * list.
	 */
	private final Object fetchLock = new Object();

	iFetchMoreProduct fetchMoreProduct;

	/**
	 * Layout type for the bottom-sheet product grid until a category click supplies its own.
	 */
	ProductStoreAdapter.ProductStoreLayoutTypes productStoreLayoutType = ProductStoreAdapter.ProductStoreLayoutTypes.TYPE_ONLY_FEAT;

	/**
	 * Selects which flow the bottom sheet, mDynamicClickReceiver and the claim checks follow:
	 * MODEL_LEGACY for point rewards, MODEL_STORE for store products. Every click handler that
	 * opens a sheet or starts a claim sets it first, since the later methods branch on it.
	 */
	private Custom_functions.ModelInUse currentModel;
	/**
	 * Category and its side adapter from the last store category click; fetchMoreProductsOnScroll
	 * pages this category, and synchronizedUpdate hides the side adapter's loader.
	 */
	private StoreCategoryModel currentCategory;
	private ProductStoreAdapter currentSideAdapter;

	/**
	 * Positions in the store category list whose products have arrived; once the adapter exists,
	 * displaySale(-1) notifies only these rows instead of the whole list.
	 */
	HashSet<Integer> dataDownloadedFromEcwidCategories;
	/**
	 * Lowest P among flash-sale categories, used to place the single banner holder. It starts at
	 * Integer.MAX_VALUE so the first parsed value always replaces it, and being static it is only
	 * ever lowered afterwards.
	 */
	private static int bannersPriority = Integer.MAX_VALUE;
	/**
	 * Index at which the flash banner holder sits in the store category list;
	 * fetchFlashSaleProducts marks this row as downloaded because every flash category renders
	 * inside it.
	 */
	public static int flashBannersPosition;

	public static ShopFragment newInstance() {
		return new ShopFragment();
	}

	/**
	 * Sets the legacy model as the default and builds the load-more callback here, before
	 * onCreate, so adapters created later can receive it.
	 */
	public ShopFragment() {
		this.currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
		this.currentCategory = null;
		this.currentSideAdapter = null;
		dataDownloadedFromEcwidCategories = new HashSet<>();
		// Each load-more request resets fetchedProductSize to zero and swaps in a fresh
		// temporaryProductList under fetchLock, so products from an earlier request are not
		// appended again. ctx is read when the callback fires, which is after onCreate has set it.
		fetchMoreProduct = new iFetchMoreProduct() {
			@Override
			public void onReachedBottom(ProductStoreAdapter adapter, StoreCategoryModel category, int position) {
				fetchedProductSize = 0;
				oldSize = category.getProductList().size();
				synchronized (fetchLock) {
					temporaryProductList = new ArrayList<>();
					getMoreProductsForCategoryAndNotify(adapter, category, position, Custom_functions.getEcwidApiKey(ctx));
				}
			}
		};
	}

	private boolean isBottomSheetOpen = false;

	/**
	 * Sets up preferences, the native ad placer settings (an ad every 7 items, up to 2 preloaded),
	 * a light status bar on API 23 and above, and all reward adapters. The adapters wrap the field
	 * lists themselves, so later clear and add calls followed by notifyDataSetChanged change what
	 * is shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getContext();
		prefManager = new PrefManager(ctx);
		// Mode 0 is Context.MODE_PRIVATE; every read through settings and every write through
		// editor in this class goes to this one preferences file.
		settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
		editor = settings.edit();
		maxAdPlacerSettings = new MaxAdPlacerSettings(ctx.getResources().getString(R.string.gp_native));
		maxAdPlacerSettings.setRepeatingInterval(7);
		maxAdPlacerSettings.setMaxPreloadedAdCount(2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = getActivity().getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
		}
		custfunc.registerEventToFB(ctx, null, "gp_open", null, settings);
		// cc must be set before onViewCreated starts the database reads, which is why it is read
		// here rather than inside the fetch methods.
		cc = settings.getString("countrycode", "");
		// The last number passed to each newrewadapter is the same spend code mSpendClickReceiver
		// uses to map a position back to this list: 5 specificGPReward, 3 gprewards, 6
		// normalgprewards, and 4 for the range adapter built in fetchFilterRewards.
		specificgprewadapt = new newrewadapter(ctx, specificGPReward, settings, 5);
		gprewadapt = new newrewadapter(ctx, gprewards, settings, 3);
		unlockgprewadapt = new unlockrewadapter(ctx, unlockgprewards, settings);
		referralgprewadapt = new referralrewadapter(ctx, referralgprewards, settings);
		wheelAdapter = new WheelAdapter(ctx, wheelsData, settings);
		normalgprewadapt = new newrewadapter(ctx, normalgprewards, settings, 6);

		// Only records the list and layout type; nothing is redrawn until fetchFilterRewards
		// builds the sheet from these fields.
		bottomSheetProductList = new iBottomSheetProductList() {
			@Override
			public void onBottomSheetProductListUpdated(ArrayList<Item> storeProducts,
					ProductStoreAdapter.ProductStoreLayoutTypes categoryLayoutType) {
				bottomSheetStoreProducts = storeProducts;
				productStoreLayoutType = categoryLayoutType;
			}
		};
	}

	/**
	 * Wheels that pass isRepeatChecked and the usual filters are bound to wheelAdapter;
	 * wheelsDataFull keeps every wheel received.
	 */
	ArrayList<WheelData> wheelsData = new ArrayList<>();
	ArrayList<WheelData> wheelsDataFull = new ArrayList<>();

	ArrayList<refrewmodel> rangeRewards = new ArrayList<>();

	ArrayList<refrewmodel> unlockgprewardsFull = new ArrayList<>();
	ArrayList<refrewmodel> referralgprewards = new ArrayList<>();
	ArrayList<refrewmodel> referralgprewardsFull = new ArrayList<>();
	ArrayList<refrewmodel> normalgprewardsFull = new ArrayList<>();

	ArrayList<String[]> gpCatProduct = new ArrayList<>();
	ArrayList<String[]> gpCatSub = new ArrayList<>();
	/**
	 * Flags read when the interstitial closes or fails to show; showAd sets mCanShowAd and clears
	 * mCanLogShowAd, which makes onAdHidden finish a claim by opening gpMyRewards.
	 */
	boolean mCanShowAd = false;
	boolean mCanLogShowAd = false;

	/**
	 * Gate for the bottom-of-page pager: set true only after a page has been copied and cleared
	 * just before the next copy, so repeated scroll events at the bottom append one page, not
	 * several.
	 */
	boolean isScrollable = false;
	int last_range_key = -1;
	String last_range_key_id = "";
	String last_gp_key = "";
	String last_gp_key_id = "";
	int last_product_key_value = -1;
	String last_product_key_id = "";
	int last_key_value = -1;
	String last_key_id = "";
	/**
	 * Paging cursor for unlock rewards: the P value and id of the last item received. -1 and an
	 * empty id mean no request may start, which is also the state while a request is running.
	 */
	int last_unlock_key_value = -1;
	String last_unlock_key_id = "";
	int last_wheel_key_value = -1;
	String last_wheel_key_id = "";
	int last_referral_key_value = -1;
	String last_referral_key_id = "";

	/**
	 * Position of the unlock reward last tapped for spending, taken from the pos extra of a spend
	 * code 1 broadcast.
	 */
	int pos_unlock = -1;
	/**
	 * Bounds of the price band passed to getRangeRewards; the defaults match the under_99 card.
	 */
	int range = 99;
	int start_range = 1;

	Custom_functions custfunc = new Custom_functions();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop, container, false);
	}

	/**
	 * Binds views, wires listeners and starts every fetch. Each fetch method returns early when
	 * getView() is null, so they must run from here or later, once the view exists.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		total_points = (TextView) view.findViewById(R.id.total_points);
		frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
		animationView = (LottieAnimationView) view.findViewById(R.id.anim_loader);
		mainScroll = (NestedScrollView) view.findViewById(R.id.mainScroll);

		unlock_layout = (RelativeLayout) view.findViewById(R.id.unlock_layout);
		referral_layout = (RelativeLayout) view.findViewById(R.id.referral_layout);
		exclusive_layout = (RelativeLayout) view.findViewById(R.id.exclusive_layout);
		price_range_lay = (HorizontalScrollView) view.findViewById(R.id.price_range_lay);
		shimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayout);
		shimmerLayoutUR = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayoutUR);
		shimmerLayoutW = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayoutW);
		shimmerLayoutPR = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayoutPR);
		shimmerLayoutTC = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayoutTC);
		wheels_layout = (RelativeLayout) view.findViewById(R.id.wheels_layout);
		flashLayoutRV = view.findViewById(R.id.flash_layouts_holder);
		storeLayoutRv = view.findViewById(R.id.psrv);
		layoutHolder = view.findViewById(R.id.store_layouts);
		flashLayout = view.findViewById(R.id.flash_layouts);

		refer_code = (TextView) view.findViewById(R.id.refer_code);

		catTitle = (TextView) view.findViewById(R.id.catTitle);
		catTitle2 = (TextView) view.findViewById(R.id.catTitle2);
		under_99 = (MaterialCardView) view.findViewById(R.id.under_99);
		under_499 = (MaterialCardView) view.findViewById(R.id.under_499);
		under_999 = (MaterialCardView) view.findViewById(R.id.under_999);
		above_999 = (MaterialCardView) view.findViewById(R.id.above_999);

		rewards_his = (LinearLayout) view.findViewById(R.id.rewards_his);
		points_his = (LinearLayout) view.findViewById(R.id.points_his);
		view_all_rewards = (MaterialCardView) view.findViewById(R.id.explore_rewards);
		learn_app_videos = (ConstraintLayout) view.findViewById(R.id.learn_app_videos);
		refer = (ImageView) view.findViewById(R.id.share_btn);
		specificRewrv = (RecyclerView) view.findViewById(R.id.specificrewrv);
		recyclerView = (RecyclerView) view.findViewById(R.id.points_rewards);
		unlockrv = (RecyclerView) view.findViewById(R.id.unlockrv);
		referralrv = (RecyclerView) view.findViewById(R.id.referralrv);
		wheelsrv = (RecyclerView) view.findViewById(R.id.wheels_rv);
		productrv = (RecyclerView) view.findViewById(R.id.categoryrv);
		offersrv = (RecyclerView) view.findViewById(R.id.offersrv);
		normalgprv = (RecyclerView) view.findViewById(R.id.normalgprv);

		catTitle.setVisibility(View.GONE);
		catTitle2.setVisibility(View.GONE);

		// Shows the balance cached by the last fetchPointsinfo so the header is not empty while
		// the database read runs.
		total_points.setText(settings.getString("balance_points", "0"));
		// Each shimmer keeps running until its own fetch callback stops and hides it, whether data
		// arrived or the section is being hidden.
		shimmerLayoutUR.startShimmer();
		shimmerFrameLayout.startShimmer();
		shimmerLayoutW.startShimmer();
		shimmerLayoutPR.startShimmer();
		shimmerLayoutTC.startShimmer();
		refer_code.setText(settings.getString("ref_code", "AAAAAAAA"));

		learn_app_videos.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View view) {
				// The shared-element transition bundle is only passed on API 26 and above; older
				// versions start the video screen without it.
				ActivityOptionsCompat options = ActivityOptionsCompat.
						makeSceneTransitionAnimation((Activity) ctx, learn_app_videos, "learn_more_videos");
				Bundle bundle = new Bundle();
				bundle.putBoolean("show_skip", true);
				Intent intent1 = new Intent(ctx, GPVideoActivity.class);
				intent1.putExtras(bundle);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startActivity(intent1, options.toBundle());
				} else {
					startActivity(intent1);
				}
			}
		});

		refer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				custfunc.registerEventToFB(ctx, null, "gp_invite", null, settings);
				ShareMsg();
			}
		});

		specificRewrv.setLayoutManager(new LinearLayoutManager(ctx));
		specificRewrv.setAdapter(specificgprewadapt);

		recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setAdapter(gprewadapt);

		unlockrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		unlockrv.setAdapter(unlockgprewadapt);

		referralrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		referralrv.setAdapter(referralgprewadapt);

		wheelsrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		wheelsrv.setAdapter(wheelAdapter);

		productrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		offersrv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));

		normalgprv.setLayoutManager(new LinearLayoutManager(ctx));
		// Nested scrolling is off so this list scrolls as part of mainScroll, whose bottom edge
		// drives paging in the scroll listener below.
		normalgprv.setNestedScrollingEnabled(false);
		normalgprv.setAdapter(normalgprewadapt);

		// Scoped to the activity, so the lists it holds outlive this fragment's view;
		// fetchProductStoreData relies on that to skip the database read when categories are
		// already loaded.
		viewmodel = new ViewModelProvider(getActivity()).get(newrewVM.class);
		// Loads the next unlock page once the last item is fully visible: with 6 items, index 5
		// fully visible meets 5 >= 6 - 1. The cursor check stops a second request while
		// getMoreUnlockRewards has the cursor cleared.
		unlockrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
				if (lastVisiblePosition >= recyclerView.getAdapter().getItemCount() - 1) {
					if (!last_unlock_key_id.equals("") && last_unlock_key_value != -1) {
						getMoreUnlockRewards(viewmodel, false);
					}
				}
			}
		});

		// The page is at its end when scrollY equals the content height minus the viewport height;
		// for a 3000 px child in an 1800 px view that is scrollY 1200. The next ten normal rewards
		// are then copied, starting at the current list size.
		mainScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

				if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
					if (isScrollable) {
						isScrollable = false;
						updateNormalRewardsList(normalgprewards.size());
					}
				}
			}
		});

		// Transactions gets the balance as tb and the raw te value as te; earnings stays null
		// until fetchPointsinfo has read te.
		points_his.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent1 = new Intent(ctx, Transactions.class);
				intent1.putExtra("tb", String.valueOf(count));
				intent1.putExtra("te", earnings);
				intent1.putExtra("earning", true);
				intent1.putExtra("spend", false);
				startActivity(intent1);
			}
		});

		rewards_his.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent2 = new Intent(ctx, gpMyRewards.class);
				startActivity(intent2);
			}
		});

		// isBottomSheetOpen stays true from fetchFilterRewards until the sheet is dismissed, so a
		// second tap cannot stack another sheet. The range cursors are reset so the band is listed
		// from its start.
		under_99.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isBottomSheetOpen) {
					currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
					start_range = 1;
					range = 99;
					last_range_key = -1;
					last_range_key_id = "";
					fetchFilterRewards(null, 1);
				}
			}
		});

		under_499.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isBottomSheetOpen) {
					currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
					start_range = 100;
					range = 499;
					last_range_key = -1;
					last_range_key_id = "";
					fetchFilterRewards(null, 1);
				}
			}
		});

		under_999.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isBottomSheetOpen) {
					currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
					start_range = 500;
					range = 999;
					last_range_key = -1;
					last_range_key_id = "";
					fetchFilterRewards(null, 1);
				}
			}
		});

		above_999.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isBottomSheetOpen) {
					currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
					range = 1000;
					last_range_key = -1;
					last_range_key_id = "";
					fetchFilterRewards(null, 1);
				}
			}
		});

		// Opens the sheet with filter 3, starting from the last normal reward shown; it does
		// nothing until at least one normal reward has loaded.
		view_all_rewards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
				if (normalgprewards.size() > 0) {
					if (!isBottomSheetOpen) {
						last_gp_key = normalgprewards.get(normalgprewards.size() - 1).getP();
						last_gp_key_id = normalgprewards.get(normalgprewards.size() - 1).getId();
						fetchFilterRewards(null, 3);
					}
				}
			}
		});


		// With a gp_id argument other than "0", fetchSpecificReward runs first and starts the same
		// eight fetches from its callback, so the single reward is placed before the other lists
		// load.
		if (custfunc.isInternetWorking(ctx)) {
			fetchPointsinfo();
			if (getArguments() != null && getArguments().getString("gp_id") != null &&
					!getArguments().getString("gp_id").equals("0")) {
				fetchSpecificReward(getArguments().getString("gp_id"), viewmodel);
			} else {
				fetchUnlockGpRews(viewmodel);
				fetchProductStoreData();
				fetchReferralGpRews(viewmodel);
				fetchPointrews(viewmodel);
				fetchNormalrews(viewmodel);
				fetchGpCatProduct(viewmodel);
				fetchGpCatSub(viewmodel);
				fetchWheelsData(viewmodel);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// checkTime returns a status code; 2 and 3 each show a dialog with its own heading and
		// message, and any other value shows nothing.
		int time_status = custfunc.checkTime(ctx);

		if (time_status == 2) {
			custfunc.sucessdialog(ctx, null, 5, ctx.getResources().getString(R.string.autotimehead),
					ctx.getResources().getString(R.string.autotime),
					ctx.getResources().getString(R.string.changeinsettings));
		} else if (time_status == 3) {
			custfunc.sucessdialog(ctx, null, 5, ctx.getResources().getString(R.string.autotzhead), ctx.getResources().getString(R.string.autotz),
					ctx.getResources().getString(R.string.changeinsettings));
		}

		// Receivers are registered on resume and removed in onPause, so adapter and dialog
		// broadcasts are handled only while this fragment is in front; every register here needs
		// its matching unregister there.
		LocalBroadcastManager.getInstance(ctx).registerReceiver(mDynamicClickReceiver, new IntentFilter("dynamic_click"));
		LocalBroadcastManager.getInstance(ctx).registerReceiver(mSpendClickReceiver, new IntentFilter("spend_gp"));
		LocalBroadcastManager.getInstance(ctx).registerReceiver(mBuyNowClickReceiver, new IntentFilter("unlock_gp_warning"));
		LocalBroadcastManager.getInstance(ctx).registerReceiver(FilterClickReceiver, new IntentFilter("openFilter"));

		// One-shot flag: it is cleared and saved before gpMyRewards opens, so returning to this
		// screen does not open it again.
		if (settings.getBoolean("gp_reward_activated", false)) {
			editor.putBoolean("gp_reward_activated", false);
			editor.apply();
			if (unlockgprewadapt != null && unlockgprewards != null && unlockgprewards.size() > 0) {
				unlockgprewadapt.notifyDataSetChanged();
			}
			Intent intent2 = new Intent(ctx, gpMyRewards.class);
			startActivity(intent2);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDynamicClickReceiver);
		LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mSpendClickReceiver);
		LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mBuyNowClickReceiver);
		LocalBroadcastManager.getInstance(ctx).unregisterReceiver(FilterClickReceiver);
	}

	/**
	 * Decides whether a wheel may be offered, from the spin date and count stored under the
	 * wheel's id. When getRe() is "1" it needs at least getRg() days since the last spin and fewer
	 * than getRm() spins: getRg() "1", getRm() "3", last spin yesterday and 2 spins give 1 >= 1
	 * and 2 < 3, so true. A stored date that fails to parse returns true; otherwise only a wheel
	 * never spun qualifies.
	 */
	private boolean isRepeatChecked(WheelData model) {

		// From old database
		String last_time = settings.getString("last_spin_for_" + model.getId(), "");
		long total_spin = settings.getLong("total_spin_for_" + model.getId(), 0);

		if (model.getRe().equals("1")) {

			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c1 = Calendar.getInstance();
				c1.setTime(dateFormat.parse(last_time));
				Calendar c2 = Calendar.getInstance();
				// daysBetween gives -1 when the stored date is not before now, which fails any
				// non-negative getRg() threshold.
				long days = daysBetween(c1, c2);

				if (days >= Integer.parseInt(model.getRg()) && total_spin < Integer.parseInt(model.getRm())) {
					return true;
				} else {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return true;
			}
		} else {
			if (total_spin == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Reads one reward by id and adds it to the specific list only if it passes the
	 * exclusive-reward checks plus getL() above getAc(); the list appears after 1.5 s. Whatever
	 * the outcome, the remaining section fetches start from this callback, while a cancelled read
	 * shows a toast and starts none of them.
	 */
	private void fetchSpecificReward(String gp_id, newrewVM viewmodel) {
		DatabaseReference fdbr = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPRewards");
		fdbr.child(gp_id).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				if (dataSnapshot.exists()) {
					refrewmodel refrewmodel = dataSnapshot.getValue(refrewmodel.class);
					// Visible when getCi() is null or empty, or its comma-separated entries
					// include the stored corpid; for getCi() "12,40" and corpid "40" the reward is
					// visible. The same test is repeated in every list filter below.
					boolean corpvisible = refrewmodel.getCi() == null || refrewmodel.getCi().equals("") || new ArrayList<>(Arrays.asList(refrewmodel.getCi().split(","))).contains(settings.getString("corpid", ""));

					if ((refrewmodel.getSp() == null || refrewmodel.getSp().equals("") || refrewmodel.getSp().equals("0")) && corpvisible &&
							refrewmodel.getA().equals("1") && Integer.parseInt(refrewmodel.getL()) > Integer.parseInt(refrewmodel.getAc()) &&
							custfunc.isBetween(refrewmodel.getSd(), refrewmodel.getEd()) &&
							custfunc.isUserAge(refrewmodel.getUg(), refrewmodel.getEd(), settings, true) >= 0) {

						specificGPReward.add(refrewmodel);
						specificgprewadapt.notifyDataSetChanged();
						specificRewrv.postDelayed(new Runnable() {
							@Override
							public void run() {
								specificRewrv.setVisibility(View.VISIBLE);
							}
						}, 1500);
					}
				}
				fetchUnlockGpRews(viewmodel);
				fetchProductStoreData();
				fetchReferralGpRews(viewmodel);
				fetchPointrews(viewmodel);
				fetchNormalrews(viewmodel);
				fetchGpCatProduct(viewmodel);
				fetchGpCatSub(viewmodel);
				fetchWheelsData(viewmodel);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Toast.makeText(ctx, "Something Went wrong", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Computes the balance as te minus ts from GPHistory; te "500" and ts "120" give 380. When ts
	 * exists it reads te, shows and caches the difference, then copies the cl string from
	 * GPTransactions into preferences. When ts is missing it rebuilds it from the g values of all
	 * transaction records, writes it back and derives the balance from te. On success each chain
	 * ends by opening the earnings history if GoToEarningsHistory was passed.
	 */
	private void fetchPointsinfo() {
		final DatabaseReference transref = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPTransactions").child(settings.getString("lite_id", ""));
		final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPHistory").child(settings.getString("lite_id", ""));

		reference.child("ts").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot.exists()) {
					final long spends = Long.parseLong(dataSnapshot.getValue(String.class));
					reference.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							if (dataSnapshot.exists()) {
								earnings = dataSnapshot.getValue(String.class);
								count = Long.parseLong(earnings) - spends;
								total_points.setText(String.valueOf(count));
								editor.putString("balance_points", String.valueOf(count));
								editor.apply();
								transref.child("cl").addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot dataSnapshot) {
										if (dataSnapshot.exists()) {
											editor.putString("claimed_gp_rewards", dataSnapshot.getValue(String.class));
											editor.apply();

										}
										if (getArguments() != null && getArguments().getBoolean("GoToEarningsHistory", false)) {
											points_his.performClick();
										}
									}

									@Override
									public void onCancelled(DatabaseError databaseError) {

									}
								});
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {

						}
					});
				} else {
					transref.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							if (dataSnapshot.exists()) {
								// Every child except cl is a reward node whose children are
								// transaction records, and their g values are summed: two records
								// with g "50" and "30" give 80. The cl child is a plain string and
								// is cached instead.
								long total = 0;
								for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
									if (!snapshot2.getKey().equals("cl")) {
										for (DataSnapshot snapshot1 : snapshot2.getChildren()) {
											total = total + Long.parseLong(snapshot1.child("g").getValue(String.class));
										}
									} else {
										editor.putString("claimed_gp_rewards", snapshot2.getValue(String.class));
										editor.apply();

									}
								}
								final long final_spend = total;
								// te is only read after ts has been written, so the balance shown
								// agrees with the stored total.
								reference.child("ts").setValue(String.valueOf(total)).addOnSuccessListener(new OnSuccessListener<Void>() {
									@Override
									public void onSuccess(final Void unused) {
										reference.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
											@Override
											public void onDataChange(DataSnapshot dataSnapshot) {
												if (dataSnapshot.exists()) {
													earnings = dataSnapshot.getValue(String.class);
													count = Long.parseLong(earnings) - final_spend;
												} else {
													count = 0;
													earnings = "0";
												}
												total_points.setText(String.valueOf(count));
												if (getArguments() != null && getArguments().getBoolean("GoToEarningsHistory", false)) {
													points_his.performClick();
												}
											}

											@Override
											public void onCancelled(DatabaseError databaseError) {

											}
										});
									}
								});
							} else {
								// No transactions at all: the balance is te alone, or 0 with
								// earnings "0" when te is also missing.
								reference.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot dataSnapshot) {
										if (dataSnapshot.exists()) {
											earnings = dataSnapshot.getValue(String.class);
											count = Long.parseLong(earnings);
										} else {
											count = 0;
											earnings = "0";
										}
										total_points.setText(String.valueOf(count));
										if (getArguments() != null && getArguments().getBoolean("GoToEarningsHistory", false)) {
											points_his.performClick();
										}
									}

									@Override
									public void onCancelled(DatabaseError databaseError) {

									}
								});

							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {

						}
					});
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Rebuilds both unlock lists on every emission. The cursor is taken from the last item
	 * received even if the filter drops it, so paging continues past hidden items. With one or no
	 * visible items it pages further at once with firstTime true instead of showing a nearly empty
	 * row.
	 */
	private void fetchUnlockGpRews(newrewVM viewmodel) {
		View view = getView();
		if (null == view) return;

		viewmodel.getUnlockRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<refrewmodel>>() {
			@Override
			public void onChanged(ArrayList<refrewmodel> fbrewardsmodels) {
				if (fbrewardsmodels.size() > 0) {
					unlockgprewards.clear();
					unlockgprewardsFull.clear();
					for (refrewmodel refrewmodel : fbrewardsmodels) {
						boolean corpvisible = refrewmodel.getCi() == null || refrewmodel.getCi().equals("") || new ArrayList<>(Arrays.asList(refrewmodel.getCi().split(","))).contains(settings.getString("corpid", ""));

						if (corpvisible && refrewmodel.getA().equals("1") && custfunc.isBetween(refrewmodel.getSd(), refrewmodel.getEd())
								&& custfunc.isUserAge(refrewmodel.getUg(), refrewmodel.getEd(), settings, true) >= 0) {
							unlockgprewards.add(refrewmodel);
						}
						last_unlock_key_value = Integer.parseInt(refrewmodel.getP());
						last_unlock_key_id = refrewmodel.getId();
					}
					unlockgprewardsFull.addAll(fbrewardsmodels);
					if (unlockgprewards.size() <= 1) {
						getMoreUnlockRewards(viewmodel, true);
					} else {
						unlockgprewadapt.notifyDataSetChanged();
						shimmerLayoutUR.stopShimmer();
						shimmerLayoutUR.setVisibility(View.GONE);
						if (frameLayout.getVisibility() != View.GONE) {
							doAfterOnCreate();
						}
					}
				} else {
					shimmerLayoutUR.stopShimmer();
					shimmerLayoutUR.setVisibility(View.GONE);
					unlock_layout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds the store and flash-sale category lists once per activity; if the view model already
	 * has categories it only redraws. The query orders children by p and starts after "0". Each
	 * child without an id is skipped, and missing fields get defaults before classification.
	 */
	private void fetchProductStoreData() {
		View view = getView();
		if (null == view) return;
		String apiKey = Custom_functions.getEcwidApiKey(requireContext());
		if (viewmodel.getStoreCategoryList().size() == 0) {
			DatabaseReference storeDb = FirebaseDatabase.getInstance()
					.getReference()
					.child("lite")
					.child(cc)
					.child("StoreCategory");

			storeDb.orderByChild("p").startAfter("0")
					.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(@NonNull DataSnapshot snapshot) {

							for (DataSnapshot sp : snapshot.getChildren()) {
								StoreCategoryModel categoryModel = new StoreCategoryModel();
								categoryModel.setKey(sp.getKey());
								String catName = sp.child("n").getValue(String.class);
								if (catName != null) categoryModel.setN(catName);
								else categoryModel.setN(" ");

								// Categories without an id are skipped
								String categoryId = sp.child("id").getValue(String.class);
								if (categoryId == null || categoryId.equals("")) {
									continue;
								}
								categoryModel.setId(categoryId);

								String priority = sp.child("p").getValue(String.class);
								if (priority != null && !priority.equals("")) categoryModel.setP(priority);
								else categoryModel.setP("0");

								String flashCatType = sp.child("f").getValue(String.class);
								if (flashCatType != null && !flashCatType.equals("")) categoryModel.setF(flashCatType);
								else categoryModel.setF("0");

								String sd = sp.child("sd").getValue(String.class);
								if (sd != null && !sd.equals("")) categoryModel.setSd(sd);
								else {
									Calendar calendar = Calendar.getInstance();
									// A missing start date becomes yesterday, so the category
									// counts as already started (startDate negative).
									calendar.add(Calendar.DAY_OF_YEAR, -1);
									Date yesterdayDate = calendar.getTime();
									categoryModel.setSd(new SimpleDateFormat("yyyy-MM-dd").format(yesterdayDate));
								}

								String ed = sp.child("ed").getValue(String.class);
								if (ed != null && !ed.equals("")) categoryModel.setEd(ed);
								else {
									Calendar calendar = Calendar.getInstance();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									// A missing end date becomes ten days from today.
									calendar.add(Calendar.DAY_OF_YEAR, 10);
									categoryModel.setEd(sdf.format(calendar.getTime()));
								}
								String colors = sp.child("c").getValue(String.class);
								if (colors != null && !colors.equals("")) categoryModel.setColors(colors.split(","));
								else categoryModel.setColors(new String[]{"", "", "", ""});

								// daysRemaining returns the day difference as a string; its sign
								// is what the classification below tests.
								int startDate = categoryModel.getSd() != null ?
										Integer.parseInt(Custom_functions.daysRemaining(categoryModel.getSd())) : 0; //positive number (future) / 0 (today) / negative number (yesterday and before)
								int endDate = categoryModel.getEd() != null ?
										Integer.parseInt(Custom_functions.daysRemaining(categoryModel.getEd())) : 0; //positive number (future) / 0 (today) / negative number (yesterday and before)
								boolean isEndDateToday = Custom_functions.isDateToday(categoryModel.getEd());

								// Time window and week days of the sale
								String r = sp.child("r").getValue(String.class);
								// Defaults are "0,24" for r and all seven week days for wd;
								// setSaleStatus splits both on commas before passing them on.
								if (r != null && !r.equals("")) categoryModel.setR(sp.child("r").getValue(String.class));
								else categoryModel.setR("0,24");

								String wd = sp.child("wd").getValue(String.class);
								if (wd != null && !wd.equals("")) categoryModel.setWd(sp.child("wd").getValue(String.class));
								else categoryModel.setWd("1,2,3,4,5,6,7");

								String b = sp.child("b").getValue(String.class);
								if (b != null && !b.equals("")) categoryModel.setB(sp.child("b").getValue(String.class));
								else categoryModel.setB(null);

								// With a b child, a category that has started and ends today or
								// later goes to the store list when f is "1", otherwise to the
								// flash list, marked as a flash sale with its sale flag off;
								// without b only f "1" categories are kept. Example: b set, sd
								// yesterday, ed in three days and f "0" put it in the flash list.
								setSaleStatus(categoryModel); //Checking Sale Status
								if (sp.child("b").exists()) { //Category with b banner
									if ((endDate > 0 || isEndDateToday) && startDate <= 0) { //Future Flash Sale Props -( Upcoming / Present)
										if (sp.child("f").exists() && sp.child("f").getValue(String.class) != null) { //Filled with flag 1 depicts Featured Category Sale
											String flagValue = sp.child("f").getValue(String.class);
											if (flagValue.equals("1")) {
												viewmodel.getStoreCategoryList().add(categoryModel);
												continue;
											}
										}
										categoryModel.setFlashSale();
										categoryModel.showFlashSale(false);
										viewmodel.getFlashSaleCategoryList().add(categoryModel);
									}
								} else if (sp.child("f").exists() && sp.child("f").getValue(String.class) != null) { //Filled with flag 1 depicts Featured Category Sale
									String flagValue = sp.child("f").getValue(String.class);
									if (flagValue.equals("1")) {
										viewmodel.getStoreCategoryList().add(categoryModel);
									}
								}

							}
							// Insert one holder for the flash sale banners, placed by the lowest banner priority
							if (!viewmodel.flashBannerListAdded &&
									viewmodel.getFlashSaleCategoryList().size() > 0) {
								for (StoreCategoryModel flashSale : viewmodel.getFlashSaleCategoryList()) {
									if (Integer.parseInt(flashSale.getP()) < bannersPriority) {
										bannersPriority = Integer.parseInt(flashSale.getP());
									}
								}
								boolean last = true;
								StoreCategoryModel storeCategoryModel = new StoreCategoryModel();
								storeCategoryModel.setFlashBannersList(viewmodel.getFlashSaleCategoryList());
								storeCategoryModel.setP(String.valueOf(bannersPriority));
								for (int i = 0; i < viewmodel.getStoreCategoryList().size(); i++) {
									if (Integer.parseInt(viewmodel.getStoreCategoryList().get(i).getP()) > bannersPriority) {
										last = false;
										viewmodel.getStoreCategoryList().add(i, storeCategoryModel);
										flashBannersPosition = i;
										break;
									}
								}
								if (last) {
									viewmodel.getStoreCategoryList().add(storeCategoryModel);
									flashBannersPosition = viewmodel.getStoreCategoryList().indexOf(storeCategoryModel);
								}
								viewmodel.flashBannerListAdded = true;
							}
							// Product fetches start only after both lists are final, because the
							// holder's index decides how completion is counted.
							fetchFeaturedBannerProductsSaleByCategory(apiKey);
							displaySale(-1);
						}

						@Override
						public void onCancelled(@NonNull DatabaseError error) {

						}
					});
		} else {
			displaySale(-1);
		}
	}

	/**
	 * Only categories with a banner get a sale state. calculateTime's result is four
	 * colon-separated parts (days, hours, minutes, seconds), each a comma list, and the element at
	 * UPCOMING_SALE's ordinal is read from each. If all four are non-negative the sale is hidden,
	 * any negative shows it, and an empty result hides it.
	 */
	private void setSaleStatus(StoreCategoryModel categoryModel) {
		if (categoryModel.getB() != null) {
			String time_start = categoryModel.getR().split(",")[0];
			String time_end = categoryModel.getR().split(",")[1];
			String[] weekDays = categoryModel.getWd().split(",");
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same numbering as
			// the default wd list of all seven days.
			int weekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			String minutes_to_start_end_name = Custom_functions.calculateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
					Calendar.getInstance().get(Calendar.MINUTE),
					Calendar.getInstance().get(Calendar.SECOND),
					weekIndex,
					weekDays,
					time_start,
					time_end,
					categoryModel.getSd(),
					categoryModel.getEd());
			if (!minutes_to_start_end_name.equals("")) {
				String[] pp2 = minutes_to_start_end_name.split(":");
				String days = pp2[0].split(",")[StoreSaleAdapter.SaleStatus.UPCOMING_SALE.ordinal()];
				String hours = pp2[1].split(",")[StoreSaleAdapter.SaleStatus.UPCOMING_SALE.ordinal()];
				String minutes = pp2[2].split(",")[StoreSaleAdapter.SaleStatus.UPCOMING_SALE.ordinal()];
				String seconds = pp2[3].split(",")[StoreSaleAdapter.SaleStatus.UPCOMING_SALE.ordinal()];
				if (Integer.parseInt(hours) >= 0 &&
						Integer.parseInt(days) >= 0 &&
						Integer.parseInt(minutes) >= 0 &&
						Integer.parseInt(seconds) >= 0) {
					categoryModel.showFlashSale(false);
				} else categoryModel.showFlashSale(true);
			} else categoryModel.showFlashSale(false);
		}
	}

	/**
	 * Sets the countdown to the number of flash categories before any request, so the last
	 * response, at 0, triggers displaySale(-1). With no flash categories it redraws directly when
	 * there are store categories.
	 */
	private void fetchFlashSaleByCategory(String apiKey) {
		responseFlashCategories = viewmodel.getFlashSaleCategoryList().size();
		if (viewmodel.getFlashSaleCategoryList() != null && viewmodel.getFlashSaleCategoryList().size() > 0) {
			for (int i = 0; i < viewmodel.getFlashSaleCategoryList().size(); i++) {
				fetchFlashSaleProducts(viewmodel.getFlashSaleCategoryList().get(i), i, apiKey);
			}
		} else if (viewmodel.getStoreCategoryList() != null && viewmodel.getStoreCategoryList().size() > 0) {
			displaySale(-1);
		}
	}

	/**
	 * When the banner holder is the last of several entries, its own call goes to the flash fetch
	 * instead of counting down, so the featured countdown ends at 1 instead of 0. Example: 4
	 * entries with the holder last start responseCategories at 4, and after three featured replies
	 * it is 1.
	 */
	private void fetchFeaturedBannerProductsSaleByCategory(String apiKey) {
		boolean isLastSaleBanner = false;
		if (viewmodel.getStoreCategoryList().size() > 1 && flashBannersPosition == viewmodel.getStoreCategoryList().size() - 1) {
			isLastSaleBanner = true; //Flash banners holder is the last category
		}
		if (viewmodel.getStoreCategoryList() != null && viewmodel.getStoreCategoryList().size() > 0) {
			responseCategories = viewmodel.getStoreCategoryList().size();
			for (int i = 0; i < viewmodel.getStoreCategoryList().size(); i++) {
				fetchedProductSize = 0;
				fetchFeaturedBannerSaleProducts(viewmodel.getStoreCategoryList().get(i), i, apiKey, isLastSaleBanner);
			}
		} else {
			fetchFlashSaleByCategory(Custom_functions.getEcwidApiKey(ctx));
		}
	}

	/**
	 * With -1 the adapter is built on first use, otherwise only rows with downloaded products are
	 * refreshed. A real position calls updateList only when the list has grown since the last such
	 * call, and falls back to the -1 path otherwise.
	 */
	public void displaySale(int adapterPosition) {
		View view = getView();
		if (null == view) return;

		if (adapterPosition == -1) {
			if (storeAdapter == null) {
				// A click on a store category makes it the current category, loads its products
				// into the bottom-sheet fields through bottomSheetProductList, switches to
				// MODEL_STORE and opens the sheet with filter 4, which lists the products already
				// held.
				iOnItemClickListener onItemClickListener = new iOnItemClickListener() {
					@RequiresApi(api = Build.VERSION_CODES.KITKAT)
					@Override
					public void onItemClick(StoreCategoryModel category, ProductStoreAdapter.ProductStoreLayoutTypes layoutType,
											ProductStoreAdapter categorySideAdapter) {
						if (!isBottomSheetOpen) {
							currentCategory = category;
							currentSideAdapter = categorySideAdapter;
							bottomSheetProductList.onBottomSheetProductListUpdated(category.getProductList(), layoutType);
							currentModel = Custom_functions.ModelInUse.MODEL_STORE;
							fetchFilterRewards(null, 4);
						}
					}
				};
				storeLayoutRv.setLayoutManager(new LinearLayoutManager(requireContext()));
				storeAdapter = new StoreSaleAdapter(ctx, viewmodel.getStoreCategoryList(), featuredStoreSaleListener, onItemClickListener, settings, bottomSheetProductList, fetchMoreProduct, 3);
				storeAdapter.setHasStableIds(true);
				storeLayoutRv.setItemAnimator(new DefaultItemAnimator());
				storeLayoutRv.setAdapter(storeAdapter);
				storeLayoutRv.setVisibility(View.VISIBLE);
				// Animates the store section as the list first appears.
				TransitionManager.beginDelayedTransition(layoutHolder);
			} else {
				for (int position : dataDownloadedFromEcwidCategories) {
					if (position < viewmodel.getStoreCategoryList().size())
						storeAdapter.notifyItemChanged(position);
				}
			}
		} else {
			if (storeAdapter != null && OLD_STORE_SIZE < viewmodel.getStoreCategoryList().size()) {
				OLD_STORE_SIZE = viewmodel.getStoreCategoryList().size();
				storeAdapter.updateList(adapterPosition);
				TransitionManager.beginDelayedTransition(storeLayoutRv);
			} else {
				displaySale(-1);
			}
		}
	}

	/**
	 * Countdowns of outstanding product requests for store and flash categories; each response
	 * decrements its counter, and the flash fetch or final redraw starts when it reaches its end
	 * value.
	 */
	private int responseCategories = 0;
	private int responseFlashCategories = 0;

	/**
	 * Loads products for one store category. The banner holder at the last index delegates to the
	 * flash fetch. Other categories request LIMIT_PRODUCT_STORE items from the current offset,
	 * keep enabled items that are not expired, advance the offset by 10 and recurse while fewer
	 * than 3 products are held. Example: a page of 10 with 2 usable items leaves 2 < 3, so offset
	 * 10 is requested next; an empty page ends the recursion.
	 */
	private void fetchFeaturedBannerSaleProducts(StoreCategoryModel category, int categoryPosition, String apiKey, boolean isLastSaleBanner) {
		View view = getView();
		if (null == view) return;

		ArrayList<Item> storeProducts = new ArrayList<>();
		if (storeProducts.size() == 0) {
			if (categoryPosition == viewmodel.getStoreCategoryList().size() - 1 && viewmodel.getStoreCategoryList().get(categoryPosition).getFlashBannersList() != null
					&& viewmodel.getStoreCategoryList().get(categoryPosition).getFlashBannersList().size() > 0) {
				//Flash Category Banners is the last category present so calling for products details afterwards
				fetchFlashSaleByCategory(Custom_functions.getEcwidApiKey(ctx));
			} else {
				// Observed with the activity as owner, so the observer stays registered after this
				// fragment's view is gone.
				viewmodel.getStoreProducts(category.getId(), apiKey, category.getOFFSET(), LIMIT_PRODUCT_STORE).observe(requireActivity(), new Observer<ProductCollectionResponse>() {
					@Override
					public void onChanged(ProductCollectionResponse channelsResponse) {

						if (channelsResponse.getItems().size() > 0) {
							storeProducts.clear();
							for (Item productModel : channelsResponse.items) {
								// A product counts when it is enabled and its Enddate attribute is
								// empty, gives an empty day count, falls today (0 days and today's
								// date) or lies in the future; negative counts are dropped.
								if (productModel.isEnabled() && (TextUtils.isEmpty(productModel.getAttribute("Enddate")) ||
										Custom_functions.daysRemaining(productModel.getAttribute("Enddate")).equals("") ||
										(Integer.parseInt(Custom_functions.daysRemaining(productModel.getAttribute("Enddate"))) == 0 &&
												Custom_functions.isDateToday(productModel.getAttribute("Enddate"))) ||
										(Integer.parseInt(Custom_functions.daysRemaining(productModel.getAttribute("Enddate"))) > 0))) {
									storeProducts.add(productModel);
									fetchedProductSize++;
								}
							}
							category.getProductList().addAll(storeProducts);
							category.setOFFSET(category.getOFFSET() + LIMIT_PRODUCT_STORE);
							if (category.getProductList().size() < MINIMUM_PRODUCTS_TO_BE_ADDED) {
								fetchFeaturedBannerSaleProducts(category, categoryPosition, apiKey, isLastSaleBanner);
								return;
							}
						}

						// Reached after the final page of a category, so the countdown drops once
						// per category however many pages it took.
						dataDownloadedFromEcwidCategories.add(categoryPosition);

						responseCategories--;
						if (isLastSaleBanner ? responseCategories == 1 : responseCategories == 0)
							fetchFlashSaleByCategory(Custom_functions.getEcwidApiKey(ctx));
						// Clears the shared fetching flag that fetchMoreProductsOnScroll checks,
						// allowing the next scroll-triggered page.
						StoreSaleAdapter.dataFetching = false;
					}
				});
			}
		} else {
			fetchFlashSaleByCategory(Custom_functions.getEcwidApiKey(ctx));
		}
	}

	/**
	 * Load-more path: shows the adapter's loader, gathers usable products into
	 * temporaryProductList over as many pages as needed for fetchedProductSize to reach 3, then
	 * posts synchronizedUpdate to the main thread. Example: after a reset to 0, pages yielding 1
	 * and 4 products end at 5. An empty page sets the offset to -2, which
	 * fetchMoreProductsOnScroll treats as the end of the category.
	 */
	private void getMoreProductsForCategoryAndNotify(final ProductStoreAdapter adapter, final StoreCategoryModel category, final int position, final String apiKey) {
		adapter.showLoader();
		viewmodel.getStoreProducts(category.getId(), apiKey, category.getOFFSET(), LIMIT_PRODUCT_STORE).observe(requireActivity(), new Observer<ProductCollectionResponse>() {
			@Override
			public void onChanged(ProductCollectionResponse newItems) {

				if (newItems.getItems().size() > 0) {
					for (Item productModel : newItems.items) {
						if (productModel.isEnabled() && (TextUtils.isEmpty(productModel.getAttribute("Enddate")) ||
								Custom_functions.daysRemaining(productModel.getAttribute("Enddate")).equals("") ||
								(Integer.parseInt(Custom_functions.daysRemaining(productModel.getAttribute("Enddate"))) == 0 &&
										Custom_functions.isDateToday(productModel.getAttribute("Enddate"))) ||
								(Integer.parseInt(Custom_functions.daysRemaining(productModel.getAttribute("Enddate"))) > 0))) {
							fetchedProductSize++;
							temporaryProductList.add(productModel);
						}
					}
					category.setOFFSET(category.getOFFSET() + LIMIT_PRODUCT_STORE);
					if (adapter != null) {
						if (fetchedProductSize < MINIMUM_PRODUCTS_TO_BE_ADDED) {
							getMoreProductsForCategoryAndNotify(adapter, category, position, apiKey);
						} else {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									synchronizedUpdate(category, temporaryProductList, adapter);
								}
							});
						}

					}
				} else {
					category.setOFFSET(-2);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							synchronizedUpdate(category, temporaryProductList, adapter);
						}
					});
				}
			}
		});
	}

	/**
	 * Shared between paging paths: fetchedProductSize counts usable products of the current
	 * request, oldSize records the category size when a load-more began, and temporaryProductList
	 * collects products until synchronizedUpdate appends them.
	 */
	int fetchedProductSize = 0;
	int oldSize = 0;
	List<Item> temporaryProductList = new ArrayList<>();

	/**
	 * Fetches one page for a flash category only if it has no products yet; existing products just
	 * trigger a redraw. Here the offset advances by the number of items returned, so 7 items move
	 * it by 7, rather than by the page size. Every response, empty or not, decrements the flash
	 * countdown.
	 */
	private void fetchFlashSaleProducts(StoreCategoryModel category, int categoryPosition, String apiKey) {
		View view = getView();
		if (null == view) return;
		ArrayList<Item> storeProducts;
		if (viewmodel.getFlashSaleCategoryList().get(categoryPosition).getProductList().size() == 0) {
			storeProducts = new ArrayList<>();
		} else {
			storeProducts = viewmodel.getFlashSaleCategoryList().get(categoryPosition).getProductList();
		}
		if (storeProducts.size() == 0) {
			viewmodel.getStoreProducts(category.getId(), apiKey, category.getOFFSET(), LIMIT_PRODUCT_STORE).observe(requireActivity(), new Observer<ProductCollectionResponse>() {
				@Override
				public void onChanged(ProductCollectionResponse newItems) {

					if (newItems.getItems().size() > 0) {
						category.setOFFSET(category.getOFFSET() + newItems.getItems().size());
						storeProducts.clear();
						for (Item productModel : newItems.items) {
							if (productModel.isEnabled() && (TextUtils.isEmpty(productModel.getAttribute("Enddate")) ||
									Custom_functions.daysRemaining(productModel.getAttribute("Enddate")).equals("") ||
									(Integer.parseInt(Custom_functions.daysRemaining(productModel.getAttribute("Enddate"))) == 0 &&
											Custom_functions.isDateToday(productModel.getAttribute("Enddate"))) ||
									(Integer.parseInt(Custom_functions.daysRemaining(productModel.getAttribute("Enddate"))) > 0))) {
								storeProducts.add(productModel);
							}
						}
						// All flash categories render inside the banner holder, so the holder's
						// row is the one marked for refresh.
						dataDownloadedFromEcwidCategories.add(flashBannersPosition);
						viewmodel.getFlashSaleCategoryList().get(categoryPosition).setProductList(storeProducts);
					}
					responseFlashCategories--;
					if (responseFlashCategories == 0) {
						displaySale(-1);
					}
					StoreSaleAdapter.dataFetching = false;
				}
			});
		} else {
			displaySale(-1);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes the cursor and clears it before requesting, so the scroll listener cannot start a
	 * duplicate request; the cursor is set again from the items received. When a page adds no
	 * visible item it fetches the next one straight away.
	 */
	private void getMoreUnlockRewards(newrewVM viewmodel, boolean firstTime) {
		if (!last_unlock_key_id.equals("") && last_unlock_key_value != -1) {
			int last_key_val = last_unlock_key_value;
			String last_key = last_unlock_key_id;
			last_unlock_key_id = "";
			last_unlock_key_value = -1;
			viewmodel.getMoreUnlockRewards(last_key_val, last_key).observe(getViewLifecycleOwner(), new Observer<ArrayList<refrewmodel>>() {
				@Override
				public void onChanged(ArrayList<refrewmodel> fbrewardsmodel) {
					if (fbrewardsmodel.size() > 0) {
						int lastsize = unlockgprewards.size();
						Custom_functions custom_functions = new Custom_functions();
						// If the page's last item has been seen before, the whole page is treated
						// as a repeat and the cursor stays cleared, so paging stops.
						if (!unlockgprewardsFull.contains(fbrewardsmodel.get(fbrewardsmodel.size() - 1))) {
							shimmerLayoutUR.stopShimmer();
							shimmerLayoutUR.setVisibility(View.GONE);
							for (refrewmodel refrewmodel : fbrewardsmodel) {
								boolean corpvisible = refrewmodel.getCi() == null || refrewmodel.getCi().equals("") || new ArrayList<>(Arrays.asList(refrewmodel.getCi().split(","))).contains(settings.getString("corpid", ""));

								if (!unlockgprewardsFull.contains(refrewmodel) && corpvisible && refrewmodel.getA().equals("1") && custom_functions.isBetween(refrewmodel.getSd(), refrewmodel.getEd())
										&& custom_functions.isUserAge(refrewmodel.getUg(), refrewmodel.getEd(), settings, true) >= 0) {
									unlockgprewards.add(refrewmodel);
								}
								last_unlock_key_value = Integer.parseInt(refrewmodel.getP());
								last_unlock_key_id = refrewmodel.getId();
							}
							unlockgprewardsFull.addAll(fbrewardsmodel);

							if (lastsize < unlockgprewards.size()) {
								unlockgprewadapt.notifyDataSetChanged();
							} else {
								getMoreUnlockRewards(viewmodel, false);
							}

							if (unlockgprewards.size() > 0 &&
									frameLayout.getVisibility() != View.GONE) {
								doAfterOnCreate();
							}
						}

					} else {
						// Only the first call settles the section: hidden if nothing is visible,
						// otherwise shown and refreshed. Later empty pages leave the list as it
						// is.
						if (firstTime) {
							if (unlockgprewards.size() == 0) {
								shimmerLayoutUR.stopShimmer();
								shimmerLayoutUR.setVisibility(View.GONE);
								unlock_layout.setVisibility(View.GONE);
							} else {
								unlockgprewadapt.notifyDataSetChanged();
								shimmerLayoutUR.stopShimmer();
								shimmerLayoutUR.setVisibility(View.GONE);
								unlock_layout.setVisibility(View.VISIBLE);
								if (frameLayout.getVisibility() != View.GONE) {
									doAfterOnCreate();
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Exclusive rewards use isBetweenDateTime instead of isBetween, and each item's check sits in
	 * its own try, so one malformed item is skipped without losing the rest. The section is hidden
	 * when nothing passes.
	 */
	private void fetchPointrews(newrewVM viewmodel) {
		View view = getView();
		if (null == view) return;

		viewmodel.getGpExclusiveRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<refrewmodel>>() {
			@Override
			public void onChanged(ArrayList<refrewmodel> fbrewardsmodels) {
				if (fbrewardsmodels != null) {
					if (fbrewardsmodels.size() > 0) {
						gprewards.clear();
						gprewardsFull.clear();
						boolean corpvisible;
						Custom_functions custom_functions = new Custom_functions();
						for (refrewmodel refrewmodel : fbrewardsmodels) {
							corpvisible = refrewmodel.getCi() == null || refrewmodel.getCi().equals("") || new ArrayList<>(Arrays.asList(refrewmodel.getCi().split(","))).contains(settings.getString("corpid", ""));
							try {
								if ((refrewmodel.getSp() == null || refrewmodel.getSp().equals("") || refrewmodel.getSp().equals("0")) && corpvisible &&
										refrewmodel.getA().equals("1") && custom_functions.isBetweenDateTime(refrewmodel.getSd(), refrewmodel.getEd())
										&& custom_functions.isUserAge(refrewmodel.getUg(), refrewmodel.getEd(), settings, true) >= 0) {
									gprewards.add(refrewmodel);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							last_key_value = Integer.parseInt(refrewmodel.getP());
							last_key_id = refrewmodel.getId();
						}
						gprewardsFull.addAll(fbrewardsmodels);

						gprewadapt.notifyDataSetChanged();
						shimmerFrameLayout.stopShimmer();
						shimmerFrameLayout.setVisibility(View.GONE);
						if (gprewards.size() == 0) {
							exclusive_layout.setVisibility(View.GONE);
						}
						if (frameLayout.getVisibility() != View.GONE)
							doAfterOnCreate();
					} else {
						shimmerFrameLayout.stopShimmer();
						shimmerFrameLayout.setVisibility(View.GONE);
						exclusive_layout.setVisibility(View.GONE);

					}
				}
			}
		});
	}

	/**
	 * Wheels also need isRepeatChecked; the section is shown while processing and hidden again if
	 * none qualify.
	 */
	private void fetchWheelsData(newrewVM viewModel) {
		View view = getView();
		if (null == view) return;

		viewModel.getWheelsRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<WheelData>>() {
			@Override
			public void onChanged(ArrayList<WheelData> wheelDataArrayList) {
				if (wheelDataArrayList != null) {
					if (wheelDataArrayList.size() > 0) {
						wheels_layout.setVisibility(View.VISIBLE);
						wheelsData.clear();
						wheelsDataFull.clear();
						boolean corpvisible;
						for (WheelData fbWheelData : wheelDataArrayList) {
							corpvisible = fbWheelData.getCi() == null || fbWheelData.getCi().equals("") || new ArrayList<>(Arrays.asList(fbWheelData.getCi().split(","))).contains(settings.getString("corpid", ""));
							if (isRepeatChecked(fbWheelData) && corpvisible &&
									fbWheelData.getA().equals("1") && custfunc.isBetween(fbWheelData.getSd(), fbWheelData.getEd())
									&& custfunc.isUserAge(fbWheelData.getUg(), fbWheelData.getEd(), settings, true) >= 0) {
								wheelsData.add(fbWheelData);
							}
						}
						wheelsDataFull.addAll(wheelDataArrayList);
						wheelAdapter.notifyDataSetChanged();
						shimmerLayoutW.stopShimmer();
						shimmerLayoutW.setVisibility(View.GONE);
						if (wheelsData.size() == 0) {
							wheels_layout.setVisibility(View.GONE);
						}
						if (frameLayout.getVisibility() != View.GONE) {
							doAfterOnCreate();
						}
					} else {
						shimmerLayoutW.stopShimmer();
						shimmerLayoutW.setVisibility(View.GONE);
						wheels_layout.setVisibility(View.GONE);
					}
				}
			}

		});
	}

	/**
	 * Each non-empty emission builds a new GpCategoryAdapter of type 1 over gpCatProduct;
	 * gpCategoryAdapter is shared with fetchGpCatSub and points to whichever was built last.
	 */
	private void fetchGpCatProduct(newrewVM viewmodel) {
		View view = getView();
		if (null == view) return;
		viewmodel.getGpCatProduct().observe(getViewLifecycleOwner(), new Observer<ArrayList<String[]>>() {
			@Override
			public void onChanged(ArrayList<String[]> strings) {
				if (strings.size() > 0) {
					gpCatProduct.clear();
					gpCatProduct.addAll(strings);
					gpCategoryAdapter = new GpCategoryAdapter(ctx, gpCatProduct, 1);
					productrv.setAdapter(gpCategoryAdapter);
					catTitle.setVisibility(View.VISIBLE);
				} else {
					productrv.setVisibility(View.GONE);
					catTitle.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Works like fetchGpCatProduct, with type 2 and the offers list.
	 */
	private void fetchGpCatSub(newrewVM viewmodel) {
		View view = getView();
		if (null == view) return;
		viewmodel.getGpCatSub().observe(getViewLifecycleOwner(), new Observer<ArrayList<String[]>>() {
			@Override
			public void onChanged(ArrayList<String[]> strings) {
				if (strings.size() > 0) {
					offersrv.setVisibility(View.VISIBLE);
					gpCatSub.clear();
					gpCatSub.addAll(strings);
					gpCategoryAdapter = new GpCategoryAdapter(ctx, gpCatSub, 2);
					offersrv.setAdapter(gpCategoryAdapter);
					catTitle2.setVisibility(View.VISIBLE);
				} else {
					offersrv.setVisibility(View.GONE);
					catTitle2.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Opens the bottom sheet for the current model. Legacy shows a one-column list of rangeRewards
	 * through a newrewadapter with spend code 4; store shows bottomSheetStoreProducts in a grid of
	 * 2 columns, or 3 on tablets, with scroll paging. whichFilter 1 loads a price band, 2 a
	 * category, and 4 only hides the loader because the products are already held.
	 */
	private void fetchFilterRewards(String catid, int whichFilter) {
		isBottomSheetOpen = true;
		sheetDialog = new BottomSheetDialog(ctx);
		sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cleared on dismiss rather than on show, so the click guards stay closed for the
				// sheet's whole lifetime.
				isBottomSheetOpen = false;
			}
		});
		sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
				FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
				// Setting STATE_EXPANDED in onShow opens the sheet at full height instead of its
				// peek height.
				bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
				BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		});
		if (currentModel == Custom_functions.ModelInUse.MODEL_STORE)
			sheetDialog.setContentView(R.layout.show_all_products_store);
		else
			sheetDialog.setContentView(R.layout.show_all_gp_rewards);
		sheetDialog.setCancelable(true);
		sheetDialog.setCanceledOnTouchOutside(true);
		// This frameLayout is the sheet's own loader; inside this method it hides the field of the
		// same name.
		FrameLayout frameLayout = sheetDialog.findViewById(R.id.frameLayout);
		frameLayout.setVisibility(View.VISIBLE);
		RecyclerView rangerv = sheetDialog.findViewById(R.id.rangerv);
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		rangerv.setLayoutManager(currentModel == Custom_functions.ModelInUse.MODEL_LEGACY ? new LinearLayoutManager(ctx) : new GridLayoutManager(ctx, isTablet ? 3 : 2));
		newrewadapter rangeAdapter = new newrewadapter(ctx, rangeRewards, settings, 4);
		ProductStoreAdapter productAdapter = new ProductStoreAdapter(ctx, bottomSheetStoreProducts, settings, bottomSheetProductList, productStoreLayoutType.ordinal());
		rangerv.setAdapter(currentModel == Custom_functions.ModelInUse.MODEL_LEGACY ? rangeAdapter : productAdapter);
		if (currentModel == Custom_functions.ModelInUse.MODEL_STORE)
			fetchMoreProductsOnScroll(productAdapter, rangerv, rangerv.getLayoutManager(), bottomSheetStoreProducts);

		Custom_functions custom_functions = new Custom_functions();
		custom_functions.registerEventToFB(ctx, null, "gp_cat", null, settings);
		if (whichFilter == 1) {
			custom_functions.registerEventToFB(ctx, null, "gp_range_" + range, null, settings);
			fetchRangeRewards(rangeAdapter, frameLayout);
		} else if (whichFilter == 2) {
			custom_functions.registerEventToFB(ctx, null, "gp_cat_" + whichFilter + "_" + catid, null, settings);
			fetchProductRewards(catid, rangeAdapter, frameLayout);
		} else if (whichFilter == 4) {
			frameLayout.setVisibility(View.GONE);
		}
		// Shown only while the hosting activity is alive, since showing a dialog on a finishing or
		// destroyed activity's window can throw.
		if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
			sheetDialog.show();
		}
	}

	/**
	 * Only grid layouts page here. When the last completely visible item is the last item, no
	 * fetch is running and the category's offset is not -2, it sets the shared fetching flag and
	 * asks for the next page of currentCategory. setOnScrollListener replaces any earlier listener
	 * on this view.
	 */
	private void fetchMoreProductsOnScroll(ProductStoreAdapter storeProductAdapter, RecyclerView rangerv, RecyclerView.LayoutManager layoutManager, List<com.garnobex.fitkit.Lite.shop.store.api.pojo.Item> bottomSheetStoreProducts) {
		if (rangerv != null) {
			rangerv.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					if (layoutManager != null) {
						int totalItemCount = layoutManager.getItemCount();

						if (layoutManager instanceof GridLayoutManager) {
							int lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
							if (lastVisibleItemPosition == totalItemCount - 1) {
								if (!StoreSaleAdapter.dataFetching) {
									if (currentCategory.getOFFSET() != -2) {
										StoreSaleAdapter.dataFetching = true;
										fetchMoreProduct.onReachedBottom(storeProductAdapter, currentCategory, viewmodel.getStoreCategoryList().indexOf(currentCategory));
									}

								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Band results are sorted with Rewardcomp before binding; an empty result closes the sheet.
	 */
	private void fetchRangeRewards(newrewadapter rangeAdapter, FrameLayout frameLayout) {
		viewmodel.getRangeRewards(start_range, range, settings, custfunc).observe(getViewLifecycleOwner(), new Observer<ArrayList<refrewmodel>>() {
			@Override
			public void onChanged(ArrayList<refrewmodel> fbrewardsmodel) {
				if (fbrewardsmodel.size() > 0) {
					rangeRewards.clear();
					rangeRewards.addAll(fbrewardsmodel);
					Collections.sort(rangeRewards, new Rewardcomp());
					rangeAdapter.notifyDataSetChanged();
					frameLayout.setVisibility(View.GONE);
				} else {
					frameLayout.setVisibility(View.GONE);
					sheetDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Category results keep the order the view model gives; an empty result closes the sheet.
	 */
	private void fetchProductRewards(String catid, newrewadapter rangeAdapter, FrameLayout frameLayout) {
		viewmodel.getCategoryRewards(catid, settings, custfunc).observe(getViewLifecycleOwner(), new Observer<ArrayList<refrewmodel>>() {
			@Override
			public void onChanged(ArrayList<refrewmodel> fbrewardsmodel) {
				if (fbrewardsmodel.size() > 0) {
					rangeRewards.clear();
					rangeRewards.addAll(fbrewardsmodel);
					rangeAdapter.notifyDataSetChanged();
					frameLayout.setVisibility(View.GONE);
				} else {
					frameLayout.setVisibility(View.GONE);
					sheetDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Referral rewards must also have getL() above getAc(); the cursor comes from the last item
	 * received, shown or not.
	 */
	private void fetchReferralGpRews(newrewVM viewmodel) {
		View view = getView();
		if (null == view) return;
		viewmodel.getGpReferralRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<refrewmodel>>() {
			@Override
			public void onChanged(ArrayList<refrewmodel> fbrewardsmodels) {
				if (fbrewardsmodels != null) {
					if (fbrewardsmodels.size() > 0) {
						referral_layout.setVisibility(View.VISIBLE);
						boolean corpvisible;
						referralgprewards.clear();
						referralgprewardsFull.clear();
						Custom_functions custom_functions = new Custom_functions();
						for (refrewmodel refrewmodel : fbrewardsmodels) {
							corpvisible = refrewmodel.getCi() == null || refrewmodel.getCi().equals("") || new ArrayList<>(Arrays.asList(refrewmodel.getCi().split(","))).contains(settings.getString("corpid", ""));

							if (corpvisible && refrewmodel.getA().equals("1") && Integer.parseInt(refrewmodel.getL()) > Integer.parseInt(refrewmodel.getAc()) && custom_functions.isBetween(refrewmodel.getSd(), refrewmodel.getEd())
									&& custom_functions.isUserAge(refrewmodel.getUg(), refrewmodel.getEd(), settings, true) >= 0) {
								referralgprewards.add(refrewmodel);
							}
							last_referral_key_value = Integer.parseInt(refrewmodel.getP());
							last_referral_key_id = refrewmodel.getId();
						}
						referralgprewardsFull.addAll(fbrewardsmodels);
						referralgprewadapt.notifyDataSetChanged();
						if (referralgprewards.size() == 0) {
							referral_layout.setVisibility(View.GONE);
						}
						if (frameLayout.getVisibility() != View.GONE) {
							doAfterOnCreate();
						}
					} else {
						referral_layout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * The empty first branch is the skip case: a non-zero getSp(), a null getVal() or a hidden
	 * corp list drops the item. Survivors with getA() "1", a current date window and a passing age
	 * check go to normalgprewardsFull, and only the first ten are copied into the shown list.
	 */
	private void fetchNormalrews(newrewVM viewmodel) {
		View view = getView();
		if (null == view) return;
		viewmodel.getNormalGPRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<refrewmodel>>() {
			@Override
			public void onChanged(ArrayList<refrewmodel> fbrewardsmodel) {
				if (fbrewardsmodel.size() > 0) {
					normalgprv.setVisibility(View.VISIBLE);
					normalgprewards.clear();
					normalgprewardsFull.clear();
					boolean corpvisible;
					Custom_functions custom_functions = new Custom_functions();
					for (refrewmodel refrewmodel : fbrewardsmodel) {
						corpvisible = refrewmodel.getCi() == null || refrewmodel.getCi().equals("") || new ArrayList<>(Arrays.asList(refrewmodel.getCi().split(","))).contains(settings.getString("corpid", ""));
						try {
							if ((refrewmodel.getSp() != null && !refrewmodel.getSp().equals("") && !refrewmodel.getSp().equals("0")) || refrewmodel.getVal() == null || corpvisible == false) {

							} else {
								if (refrewmodel.getA().equals("1") && custom_functions.isBetween(refrewmodel.getSd(), refrewmodel.getEd())
										&& custom_functions.isUserAge(refrewmodel.getUg(), refrewmodel.getEd(), settings, true) >= 0) {
									normalgprewardsFull.add(refrewmodel);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Cursor for the view-all sheet comes from the last kept reward.
					if (!normalgprewardsFull.isEmpty()) {
						last_gp_key = normalgprewardsFull.get(normalgprewardsFull.size() - 1).getP();
						last_gp_key_id = normalgprewardsFull.get(normalgprewardsFull.size() - 1).getId();
					}
					updateNormalRewardsList(0);
					shimmerLayoutPR.stopShimmer();
					shimmerLayoutPR.setVisibility(View.GONE);
					price_range_lay.setVisibility(View.VISIBLE);
					shimmerLayoutTC.stopShimmer();
					shimmerLayoutTC.setVisibility(View.GONE);
					productrv.setVisibility(View.VISIBLE);
					// Enables bottom-of-page paging now that a first page exists.
					isScrollable = true;
					if (frameLayout.getVisibility() != View.GONE) {
						doAfterOnCreate();
					}
				} else {
					normalgprv.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Copies the next ten items from normalgprewardsFull, starting at lastposition. Running past
	 * the end throws IndexOutOfBoundsException, which is caught after the items before it were
	 * added. Example: 23 kept and 20 shown adds items 20 to 22. Once both sizes match it returns
	 * early and isScrollable stays false, so paging stops.
	 */
	private void updateNormalRewardsList(int lastposition) {
		if (normalgprewards.size() == normalgprewardsFull.size()) {
			return;
		}
		try {
			for (int i = lastposition; i < lastposition + 10; i++) {
				normalgprewards.add(normalgprewardsFull.get(i));
			}
			normalgprewadapt.notifyDataSetChanged();
			isScrollable = true;
		} catch (Exception e) {
			e.printStackTrace();
			normalgprewadapt.notifyDataSetChanged();
			isScrollable = true;
		}
	}

	/**
	 * The legacy reward being claimed, set from the tapped list and replaced by a fresh database
	 * copy in fetchRewardForConditions; every later claim step reads it.
	 */
	refrewmodel gprewmodel;
	/**
	 * Maps the spend code to the list holding the tapped item: 1 unlock, 2 referral, 3 exclusive,
	 * 4 range, 5 specific, 6 normal, each showing a confirm dialog whose last argument is 10 for
	 * unlock, 0 for codes 2 and 3, and 4 for the rest. Code 7 picks a store product from the sheet
	 * and sends dynamic_click with data 4 itself, with no confirm dialog.
	 */
	BroadcastReceiver mSpendClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before the code checks, so code 7 can switch it to MODEL_STORE.
			currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
			if (intent.getIntExtra("spend", 0) == 1) {
				pos_unlock = intent.getIntExtra("pos", -1);
				gprewmodel = unlockgprewards.get(pos_unlock);
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.confirmBottomDialog(ctx, "Are you sure?",
						"You want to unlock " + gprewmodel.getN() + " for " + gprewmodel.getG() + " Stridely Points",
						0, false, "Unlock deal", "Not now", 10);

			} else if (intent.getIntExtra("spend", 0) == 2) {

				gprewmodel = referralgprewards.get(intent.getIntExtra("pos", -1));
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.confirmBottomDialog(ctx, "Are you sure?",
						"You want to redeem " + gprewmodel.getN() + " for " + gprewmodel.getG() + " Stridely Points",
						0, false, "Redeem", "Not now", 0);

			} else if (intent.getIntExtra("spend", 0) == 3) {

				gprewmodel = gprewards.get(intent.getIntExtra("pos", -1));
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.confirmBottomDialog(ctx, "Are you sure?",
						"You want to redeem " + gprewmodel.getN() + " for " + gprewmodel.getG() + " Stridely Points",
						0, false, "Redeem", "Not now", 0);
			} else if (intent.getIntExtra("spend", 0) == 4) {

				gprewmodel = rangeRewards.get(intent.getIntExtra("pos", -1));
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.confirmBottomDialog(ctx, "Are you sure?",
						"You want to redeem " + gprewmodel.getN() + " for " + gprewmodel.getG() + " Stridely Points",
						0, false, "Redeem", "Not now", 4);
			} else if (intent.getIntExtra("spend", 0) == 5) {
				gprewmodel = specificGPReward.get(intent.getIntExtra("pos", -1));
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.confirmBottomDialog(ctx, "Are you sure?",
						"You want to redeem " + gprewmodel.getN() + " for " + gprewmodel.getG() + " Stridely Points",
						0, false, "Redeem", "Not now", 4);
			} else if (intent.getIntExtra("spend", 0) == 6) {
				gprewmodel = normalgprewards.get(intent.getIntExtra("pos", -1));
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.confirmBottomDialog(ctx, "Are you sure?",
						"You want to redeem " + gprewmodel.getN() + " for " + gprewmodel.getG() + " Stridely Points",
						0, false, "Redeem", "Not now", 4);
			} else if (intent.getIntExtra("spend", 0) == 7) {
				currentModel = Custom_functions.ModelInUse.MODEL_STORE;
				storeProductItem = bottomSheetStoreProducts.get(intent.getIntExtra("pos", -1));
				Intent dynamic_intent = new Intent("dynamic_click");
				dynamic_intent.putExtra("data", 4);
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(dynamic_intent);
			}
		}
	};
	/**
	 * A filter broadcast with a category id opens the category sheet, unless a sheet is already
	 * open.
	 */
	BroadcastReceiver FilterClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isBottomSheetOpen) {
				currentModel = Custom_functions.ModelInUse.MODEL_LEGACY;
				if (intent.getIntExtra("filter", 0) != 0) {
					last_product_key_id = "";
					last_product_key_value = -1;
					fetchFilterRewards(intent.getStringExtra("catid"), 2);
				}
			}
		}
	};
	/**
	 * Claim entry point: data 1, 10 and 4 start a claim and 11 opens the profile screen. It shows
	 * the page loader for legacy rewards, closes the sheet and stops with a toast if nothing is
	 * selected. Then, without signup_mode "gsign" and email_verify "1", a legacy cost of 49 or
	 * more or a store Points value above 49 leads to email verification instead; an empty Points
	 * attribute counts as 5 here.
	 */
	BroadcastReceiver mDynamicClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int datafromDA = intent.getIntExtra("data", 0);

			if (datafromDA == 1 || datafromDA == 10 || datafromDA == 4) {
				if (currentModel == Custom_functions.ModelInUse.MODEL_LEGACY) {
					animationView.playAnimation();
					frameLayout.setVisibility(View.VISIBLE);
				}
				if (sheetDialog != null && sheetDialog.isShowing()) {
					sheetDialog.dismiss();
				}

				Custom_functions custom_functions = new Custom_functions();

				// Stops before any field of a missing selection is read.
				if (currentModel != null && (((currentModel == Custom_functions.ModelInUse.MODEL_LEGACY) && gprewmodel == null)
						|| ((currentModel == Custom_functions.ModelInUse.MODEL_STORE) && storeProductItem == null))) {
					animationView.cancelAnimation();
					frameLayout.setVisibility(View.GONE);
					Toast.makeText(ctx, "Error reload the page", Toast.LENGTH_SHORT).show();
					return;
				}

				if (currentModel != null && settings.getString("signup_mode", "").equals("gsign") == false && settings.getString("email_verify", "").equals("1") == false &&
						((currentModel == Custom_functions.ModelInUse.MODEL_LEGACY) ? (Integer.parseInt(gprewmodel.getG()) >= 49) :
								(Integer.parseInt(storeProductItem.getAttribute("Points").equals("") ? "5" : storeProductItem.getAttribute("Points")) > 49))) {
					// The token is stored under a day-of-year key. If one exists, the verify
					// dialog is shown again only when more than five minutes have passed since
					// last_email_token: 420000 ms / 60000 gives 7 minutes, and 7 > 5.
					String verify_token = settings.getString("email_token" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), "");

					if (verify_token.equals("") == false) {
						Date currentTime = new Date();
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date lastTime = sdf.parse(settings.getString("last_email_token", ""));
							long difference = currentTime.getTime() - lastTime.getTime();

							long minutes = difference / (1000 * 60);
							if (minutes > 5) {
								custom_functions.showVerifyEmailDialog(ctx, settings, ctx.getResources().getString(R.string.ev_reward), true);
							} else {
								custom_functions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.oops),
										ctx.getResources().getString(R.string.verify_email_chk3_reward), ctx.getResources().getString(R.string.greatbut));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						custom_functions.showVerifyEmailDialog(ctx, settings, ctx.getResources().getString(R.string.ev_reward), false);
					}
					animationView.cancelAnimation();
					frameLayout.setVisibility(View.GONE);
					return;
				}

				// The claim continues only for a legacy reward whose getS() is null, or for any
				// store product.
				if ((currentModel != null &&
						(((currentModel == Custom_functions.ModelInUse.MODEL_LEGACY) && gprewmodel.getS() == null) ||
								(currentModel == Custom_functions.ModelInUse.MODEL_STORE))))
					fetchRewardForConditions(custom_functions, datafromDA);

			} else if (datafromDA == 11) {
				Intent intent1 = new Intent(ctx, profile_lite.class);
				startActivity(intent1);
			}
		}
	};
	/**
	 * unlock 1 shows the address warning; its code 11 is the value mDynamicClickReceiver answers
	 * by opening profile_lite.
	 */
	BroadcastReceiver mBuyNowClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getIntExtra("unlock", 0) == 1) {
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.confirmBottomDialog(ctx, "Warning", "You must enter your address to unlock this reward.",
						R.raw.warning, true, "Give address", "Maybe later", 11);
			}
		}
	};

	@Override
	public void onAdLoaded(MaxAd ad) {

	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {

	}

	@Override
	public void onAdDisplayed(MaxAd ad) {

	}

	@Override
	public void onAdClicked(MaxAd ad) {

	}

	/**
	 * After the interstitial closes the claim finishes: with mCanShowAd, as set by showAd, the
	 * loader is hidden and gpMyRewards opens. onAdDisplayFailed does the same, so a failed ad
	 * still completes the flow.
	 */
	@Override
	public void onAdHidden(MaxAd ad) {
		if (mCanLogShowAd) {
			Intent intent1 = new Intent(ctx, Transactions.class);
			intent1.putExtra("tb", String.valueOf(count));
			intent1.putExtra("te", earnings);
			intent1.putExtra("earning", true);
			intent1.putExtra("spend", false);
			startActivity(intent1);
		} else if (mCanShowAd) {
			animationView.cancelAnimation();
			frameLayout.setVisibility(View.GONE);
			Toast.makeText(ctx, "Reward claimed!", Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent(ctx, gpMyRewards.class);
			startActivity(intent1);
		}
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		if (mCanLogShowAd) {
			Intent intent1 = new Intent(ctx, Transactions.class);
			intent1.putExtra("tb", String.valueOf(count));
			intent1.putExtra("te", earnings);
			intent1.putExtra("earning", true);
			intent1.putExtra("spend", false);
			startActivity(intent1);
		} else if (mCanShowAd) {
			animationView.cancelAnimation();
			frameLayout.setVisibility(View.GONE);
			Toast.makeText(ctx, "Reward claimed!", Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent(ctx, gpMyRewards.class);
			startActivity(intent1);
		}
	}

	/**
	 * Hides the page loader and, the first time ever as tracked by a preference, opens the video
	 * screen without a skip option after 100 ms. The flag is saved before the delayed start, so
	 * later calls from other fetches do not open it again.
	 */
	private void doAfterOnCreate() {
		animationView.cancelAnimation();
		frameLayout.setVisibility(View.GONE);
		try {

			if (!prefManager.getGPLaunchVideo()){
				prefManager.setGPLaunchVideo(true);
				new Handler().postDelayed(new Runnable() {
					@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void run() {
						ActivityOptionsCompat options = ActivityOptionsCompat.
								makeSceneTransitionAnimation((Activity) ctx, learn_app_videos, "learn_more_videos");
						Bundle bundle = new Bundle();
						bundle.putBoolean("show_skip", false);
						Intent intent1 = new Intent(ctx, GPVideoActivity.class);
						intent1.putExtras(bundle);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							startActivity(intent1, options.toBundle());
						} else {
							startActivity(intent1);
						}
					}
				}, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Legacy rewards are re-read from GPRewards so the checks use current counters and flags, and
	 * the view model copy is updated. A store product only needs to be enabled. Either way an
	 * inactive item hides the loader with a message.
	 */
	private void fetchRewardForConditions(Custom_functions custom_functions, int datafromDA) {

		if (currentModel != null && currentModel == Custom_functions.ModelInUse.MODEL_LEGACY) {
			DatabaseReference fdbr = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPRewards");
			fdbr.child(gprewmodel.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
					if (dataSnapshot.exists()) {
						gprewmodel = dataSnapshot.getValue(refrewmodel.class);
						viewmodel.updateGpReward(gprewmodel);
						if (gprewmodel.getA().equals("1")) {
							CheckBasicActiveConditions(custom_functions, datafromDA);
						} else {
							frameLayout.setVisibility(View.GONE);
							custom_functions.sucessdialog(ctx, null, 1, "Oops", "Sorry, this reward is not active.", "OK");
						}
					}
				}

				@Override
				public void onCancelled(@NonNull DatabaseError databaseError) {
				}
			});
		} else if (currentModel != null && currentModel == Custom_functions.ModelInUse.MODEL_STORE) {
			if (storeProductItem.isEnabled()) {
				CheckBasicActiveConditions(custom_functions, datafromDA);
			} else {
				frameLayout.setVisibility(View.GONE);
				custom_functions.sucessdialog(ctx, null, 1, "Oops", "Sorry, this reward is not active.", "OK");
			}
		}
	}

	/**
	 * For a legacy reward with getUc() set and getL() no more than getUc(): if getL() exceeds
	 * getAc(), the claim continues only after getUt() plus dc minutes, and uc is first reset to
	 * getAc(). dc is "60" unless getT() is non-empty and not "0"; with getUt() 12:00 and the
	 * default, a claim at 12:30 is refused and one at 13:05 resets uc and goes on. Without
	 * getUc(), or with getL() above it, checks go straight to checkAllConditions.
	 */
	private void CheckBasicActiveConditions(Custom_functions custom_functions, int datafromDA) {

		if (currentModel != null && currentModel == Custom_functions.ModelInUse.MODEL_LEGACY) {
			if (gprewmodel.getUc() != null && Integer.parseInt(gprewmodel.getL()) <= Integer.parseInt(gprewmodel.getUc())) {
				if (Integer.parseInt(gprewmodel.getL()) > Integer.parseInt(gprewmodel.getAc())) {

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dc = "60";

					if (gprewmodel.getT() != null && !gprewmodel.getT().equals("") && !gprewmodel.getT().equals("0")) {
						dc = gprewmodel.getT();
					}

					Calendar cal = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();

					if (gprewmodel.getUt() != null) {
						try {
							cal2.setTime(sdf.parse(gprewmodel.getUt()));
							cal2.add(Calendar.MINUTE, Integer.parseInt(dc));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// A null getUt() takes the refusal branch.
					if (gprewmodel.getUt() != null && cal.compareTo(cal2) > 0) {
						Map<String, Object> childUpdates = new HashMap<>();
						childUpdates.put("uc", gprewmodel.getAc());

						FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPRewards").child(gprewmodel.getId()).updateChildren(childUpdates).addOnSuccessListener(new OnSuccessListener<Void>() {
							@Override
							public void onSuccess(Void aVoid) {
								checkAllConditions(custom_functions, datafromDA);
							}
						});

					} else {
						frameLayout.setVisibility(View.GONE);
						custom_functions.sucessdialog(ctx, null, 1, "Oops", "Just missed! This deal is unavailable right now. Please check again soon.", "OK");
					}

				} else {
					frameLayout.setVisibility(View.GONE);
					custom_functions.sucessdialog(ctx, null, 1, "Oops", "Sorry, this product is no longer available.", "OK");
				}

			} else {
				checkAllConditions(custom_functions, datafromDA);
			}
		} else if (currentModel != null && currentModel == Custom_functions.ModelInUse.MODEL_STORE) {

			checkAllConditions(custom_functions, datafromDA);

		}
	}

	/**
	 * Legacy checks run in order: cost getG() within count, getL() above getAc(), date window, no
	 * claim attempt stored for today, a points or age condition, and a getMr() session minimum,
	 * before checkRepeatable. Store products need their Points value (empty counts as 0) within
	 * count and either data 4 or earnings of at least 100, then open WebActivity with product,
	 * user and address extras.
	 */
	private void checkAllConditions(Custom_functions custom_functions, int datafromDA) {

		if (currentModel != null && currentModel == Custom_functions.ModelInUse.MODEL_LEGACY) {
			if (Integer.parseInt(gprewmodel.getG()) <= count) {
				if (Integer.parseInt(gprewmodel.getL()) > Integer.parseInt(gprewmodel.getAc())) {
					if (custom_functions.isBetween(gprewmodel.getSd(), gprewmodel.getEd())) {

						String todaysDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
						String lastattemptDate = settings.getString("gp_claimed_attempt_lite" + gprewmodel.getId(), "");

						// Dates in yyyy-MM-dd form compare as strings in date order, so greater
						// means no attempt is stored for today, and equal means onresponse stored
						// status 3 today.
						if (todaysDate.compareTo(lastattemptDate) > 0) {

							// Passes for data 10, earnings of at least 100, or a non-empty
							// getUg(); otherwise the dialog gives the shortfall, so earnings 70
							// asks for 30 more.
							if (datafromDA == 10 || Long.parseLong(earnings) >= 100 || (gprewmodel.getUg() != null && !gprewmodel.getUg().equals(""))) {

								if (gprewmodel.getMr() == null || gprewmodel.getMr().equals("") || gprewmodel.getMr().equals("0")) {
									checkRepeatable(custom_functions, datafromDA);
								} else {
									FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("DashboardData").child(settings.getString("lite_id", "")).addListenerForSingleValueEvent(new ValueEventListener() {
										@Override
										public void onDataChange(@androidx.annotation.NonNull DataSnapshot d) {
											if (d.exists()) {
												// Sums the values of DashboardData children, except
												// er, whose key parses as a number above 2019; a key
												// or value that fails to parse is skipped by its
												// catch.
												int sessions = 0;
												for (DataSnapshot dataSnapshot : d.getChildren()) {
													if (!dataSnapshot.getKey().equals("er")) {
														try {
															if (Long.parseLong(dataSnapshot.getKey()) > 2019) {
																sessions += Integer.parseInt(dataSnapshot.getValue(String.class));
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}

												if (sessions >= Integer.parseInt(gprewmodel.getMr())) {
													checkRepeatable(custom_functions, datafromDA);
												} else {
													frameLayout.setVisibility(View.GONE);
													custom_functions.sucessdialog(ctx, null, 1, "Oops", "You must do at least " + gprewmodel.getMr() + " sessions successfully to claim this reward", "OK");

												}

											} else {
												frameLayout.setVisibility(View.GONE);
												custom_functions.sucessdialog(ctx, null, 1, "Oops", "You must do at least " + gprewmodel.getMr() + " sessions successfully to claim this reward", "OK");

											}
										}

										@Override
										public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {
											frameLayout.setVisibility(View.GONE);
											Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
										}
									});
								}


							} else {
								frameLayout.setVisibility(View.GONE);
								custom_functions.sucessdialog(ctx, null, 1, "Warning", "You need at least 100 Stridely Points to redeem any reward. Please collect " + (100 - Long.parseLong(earnings)) + " more points and try again.", "OK");
							}
						} else if (todaysDate.compareTo(lastattemptDate) == 0) {
							frameLayout.setVisibility(View.GONE);
							custom_functions.sucessdialog(ctx, null, 1, "Claim In Progress", "Your Voucher code is in processing. Please try again later", "OK");
						}
					} else {
						frameLayout.setVisibility(View.GONE);
						custom_functions.sucessdialog(ctx, null, 1, "Oops", "The Activation Date for this reward has expired", "OK");
					}
				} else {
					frameLayout.setVisibility(View.GONE);
					custom_functions.sucessdialog(ctx, null, 1, "Oops", "Sorry, this reward has \"run\" out of stock.", "OK");
				}
			} else {
				frameLayout.setVisibility(View.GONE);
				custom_functions.sucessdialog(ctx, null, 1, "Oops", "You don't have enough points to claim this reward.", "OK");
			}
		} else if (currentModel != null && currentModel == Custom_functions.ModelInUse.MODEL_STORE) {

			if (((storeProductItem.getAttribute("Points").equals("")) ? 0 : Integer.parseInt(storeProductItem.getAttribute("Points"))) <= count) {
				if (datafromDA == 4 || Long.parseLong(earnings) >= 100) {
					Intent intent = new Intent(requireActivity(), WebActivity.class);
					intent.putExtra("redirect_url", "https://www.stridely.example/lite/redirect");
					intent.putExtra("productid", String.valueOf(storeProductItem.getId()));
					intent.putExtra("cid", settings.getString("corpid", ""));
					intent.putExtra("type", "4");
					intent.putExtra("voucher", "");
					intent.putExtra("deal", "1");
					intent.putExtra("cc", settings.getString("countrycode", ""));
					intent.putExtra("phone", settings.getString("mobile_lite", ""));
					intent.putExtra("pname", storeProductItem.getName());
					intent.putExtra("first_name", settings.getString("firstname", ""));
					intent.putExtra("last_name", settings.getString("endname", ""));
					intent.putExtra("email", settings.getString("email_lite", ""));
					intent.putExtra("img", storeProductItem.getSmallThumbnailUrl());
					intent.putExtra("gp", storeProductItem.getAttribute("Points"));
					if (!settings.getString("loi", "").equals("")) {
						List<String> loi_n = new ArrayList<>();
						// loi is split on commas: index 0 becomes address2, 1 city, 2 state and 4
						// zip.
						List<String> loi = Arrays.asList(settings.getString("loi", "").split(","));
						intent.putExtra("city", loi.get(1));
						intent.putExtra("state", loi.get(2));
						intent.putExtra("zip", loi.get(4));
						intent.putExtra("address2", loi.get(0));
					} else {
						intent.putExtra("city", "");
						intent.putExtra("state", "");
						intent.putExtra("zip", "");
						intent.putExtra("address2", "");
					}

					if (!settings.getString("ai", "").equals("")) {
						intent.putExtra("address1", settings.getString("ai", ""));
					} else {
						intent.putExtra("address1", "");
					}
					Bundle bundle = new Bundle();
					bundle.putString("product_id", String.valueOf(storeProductItem.getId()));
					new Custom_functions().registerEventToFB(ctx, null, "store_open", bundle, settings);
					startActivity(intent);
					requireActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}

			} else {
				frameLayout.setVisibility(View.GONE);
				custom_functions.sucessdialog(ctx, null, 1, "Oops", "You don't have enough points to claim this reward.", "OK");
			}
		}
	}

	/**
	 * Reads this user's past records for the reward. For each it keeps the latest t date in
	 * maxtime, counts records in c and, when getRe() is "1", counts in r those within getRd()
	 * days. Repeatable rewards need more than getRg() days since the latest claim and r below
	 * getRm(); others need no record at all. Passing goes to spendGp for data 10, otherwise to
	 * fetchEncData with the record count.
	 */
	private void checkRepeatable(Custom_functions custom_functions, int datafromDA) {

		Calendar mintime = Calendar.getInstance();
		// Year 2000 is the starting point, so any record's date replaces it.
		mintime.set(Calendar.YEAR, 2000);
		Calendar maxtime = Calendar.getInstance();
		maxtime.set(Calendar.YEAR, 2000);

		final String liteID = settings.getString("lite_id", "0");
		FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPTransactions").child(liteID).child(gprewmodel.getId())
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
						if (dataSnapshot.exists()) {

							try {
								SimpleDateFormat edsdf = new SimpleDateFormat("yyyy-MM-dd");
								int c = 0;
								int r = 0;
								for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
									try {
										Calendar cal1 = Calendar.getInstance();
										Calendar cal2 = Calendar.getInstance();
										// t is written with a time of day; parse(String) reads the
										// leading yyyy-MM-dd part and ignores the rest.
										cal1.setTime(edsdf.parse(snapshot1.child("ed").getValue(String.class)));
										cal2.setTime(edsdf.parse(snapshot1.child("t").getValue(String.class)));

										if (mintime.compareTo(cal1) < 0) {
											mintime.setTime(cal1.getTime());
										}
										if (maxtime.compareTo(cal2) < 0) {
											maxtime.setTime(cal2.getTime());
										}

										if (gprewmodel.getRe().equals("1") && daysBetween(cal2, Calendar.getInstance()) < Integer.parseInt(gprewmodel.getRd())) {
											r++;
										}
										c++;

									} catch (Exception e) {
										e.printStackTrace();
									}
								}


								// Example: getRe() "1", getRg() "7", getRm() "2" and getRd() "30"
								// with claims 10 and 40 days ago: the latest is 10 > 7 days back
								// and r is 1 < 2, so the claim proceeds.
								if (gprewmodel.getRe().equals("1")) {
									if (daysBetween(maxtime, Calendar.getInstance()) > Integer.parseInt(gprewmodel.getRg())) {
										if (r < Integer.parseInt(gprewmodel.getRm())) {
											if (datafromDA != 10) {
												fetchEncData(dataSnapshot.getChildrenCount());
											} else {
												spendGp(gprewmodel.getG());
											}
										} else {
											custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops),
													ctx.getResources().getString(R.string.rmpart1) + gprewmodel.getRm() +
															ctx.getResources().getString(R.string.rmpart2) + gprewmodel.getRd() +
															ctx.getResources().getString(R.string.rmpart3) + gprewmodel.getRd() +
															ctx.getResources().getString(R.string.rmpart4), ctx.getResources().getString(R.string.greatbut));
											frameLayout.setVisibility(View.GONE);
										}

									} else {
										custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.rgpart1) + gprewmodel.getRg() + ctx.getResources().getString(R.string.rgpart2), ctx.getResources().getString(R.string.greatbut));
										frameLayout.setVisibility(View.GONE);
									}
								} else {
									if (c == 0) {
										if (datafromDA != 10) {
											fetchEncData(dataSnapshot.getChildrenCount());
										} else {
											spendGp(gprewmodel.getG());
										}
									} else {
										custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.recheck), ctx.getResources().getString(R.string.greatbut));
										frameLayout.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// No records at all: nothing limits the claim, and the record count
							// passed on is 0.
							if (datafromDA != 10)
								fetchEncData(0);
							else {
								spendGp(gprewmodel.getG());
							}
						}

					}

					@Override
					public void onCancelled(@NonNull DatabaseError databaseError) {
					}
				});

	}

	/**
	 * Spends points for an unlock: a transaction adds goal to ts, and count is recomputed inside
	 * it as earnings minus the new ts, so ts "120", goal "50" and te "500" store "170" and give
	 * 330. On success it records the spend with updateGP, posts the unlock, increments the
	 * reward's uc, stamps ut, caches the unlock time and refreshes the screen.
	 */
	private void spendGp(final String goal) {

		final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
		mDatabase.child("GPHistory").child(settings.getString("lite_id", "")).child("ts").runTransaction(new Transaction.Handler() {
			@Override
			public Transaction.Result doTransaction(MutableData mutableData) {
				String t = mutableData.getValue(String.class);
				long tb = Long.parseLong((t == null) ? "0" : t);
				tb = tb + Long.parseLong(goal);
				t = String.valueOf(tb);
				mutableData.setValue(t);

				// The transaction body may run more than once when the server value differs, so
				// count ends with the value from the last run.
				count = Long.parseLong(earnings) - Long.parseLong(t);

				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
				// A failed or aborted transaction stops here, before updateGP records anything.
				if (databaseError != null || !b) {
					animationView.cancelAnimation();
					frameLayout.setVisibility(View.GONE);
					Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
					return;
				}

				new Custom_functions().updateGP(settings, cc, -Long.parseLong(goal), "uc", null, new GPHistoryupdate() {
					@Override
					public void onCallback(boolean value) {
						if (value) {
							callUnlockApi();
							// A missing uc counts as 0, so the first unlock stores "1".
							mDatabase.child("GPRewards").child(gprewmodel.getId()).child("uc").runTransaction(new Transaction.Handler() {
								@Override
								public Transaction.Result doTransaction(MutableData mutableData) {

									String uses = mutableData.getValue(String.class);
									long useint = Long.parseLong((uses == null) ? "0" : uses);
									useint = useint + 1;
									uses = String.valueOf(useint);
									mutableData.setValue(uses);
									return Transaction.success(mutableData);
								}

								@Override
								public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
									final String date_to_update = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
									Map<String, Object> childUpdates = new HashMap<>();
									childUpdates.put("ut", date_to_update);
									mDatabase.child("GPRewards").child(gprewmodel.getId()).updateChildren(childUpdates).addOnSuccessListener(new OnSuccessListener<Void>() {
										@Override
										public void onSuccess(Void aVoid) {
											editor.putString("gp_rew_unlock_time_" + gprewmodel.getId(), date_to_update);
											editor.apply();
											unlockgprewadapt.notifyDataSetChanged();
											total_points.setText(String.valueOf(count));
											new Custom_functions().registerEventToFB(ctx, null, "gp_unlock", null, settings);
											animationView.cancelAnimation();
											frameLayout.setVisibility(View.GONE);
										}
									});
								}
							});
						}
					}
				});
			}
		});

	}

	/**
	 * Posts amt, cc, ce, rrid and uid to the unlockgp endpoint; the token made by
	 * encryptThisString is saved as postapitoken before the post starts. Any error is only logged.
	 */
	private void callUnlockApi() {
		try {
			Custom_functions customFunctions = new Custom_functions();
			JSONObject formdet = new JSONObject();
			formdet.put("amt", gprewmodel.getSp());
			formdet.put("cc", cc);
			formdet.put("ce", gprewmodel.getCe());
			formdet.put("rrid", gprewmodel.getId());
			formdet.put("uid", settings.getString("lite_id", ""));

			String uniq_token = customFunctions.encryptThisString(settings.getString("api_enc_key", ""), "unlockgp", settings.getString("api_enc_method", ""), formdet);
			editor.putString("postapitoken", uniq_token);
			editor.apply(); // will save the latest api token,will save as key=postapitoken value - token

			String completeurl = "lite/unlockgp?access-token=" + customFunctions.getAccToken();
			new Server_post_service(this, ctx, formdet).execute(new String[]{completeurl});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts loading the interstitial before the claim call so it may be ready when showAd runs;
	 * id is the count of this user's earlier records for the reward.
	 */
	private void fetchEncData(long id) {
		createInterstitialAd();
		String enckey = settings.getString("api_enc_key", "");
		String method = settings.getString("api_enc_method", "");
		try {
			claimapicall(gprewmodel, id, enckey, method);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whole days from start to end, rounded down, so 36 hours give 1. It returns -1 when end is
	 * not after start, so callers comparing against 0 or more treat that as not yet passed.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {
		long end = endDate.getTimeInMillis();
		long start = startDate.getTimeInMillis();
		if (end > start)
			return TimeUnit.MILLISECONDS.toDays(Math.abs(end - start));
		else
			return -1L;
	}

	/**
	 * An empty getCe() is filled with today plus getCd() days before posting. txnid is one more
	 * than the record count, so 2 earlier records give "3"; onresponse uses it as the new record's
	 * key.
	 */
	private void claimapicall(refrewmodel refreward, long id, String enckey, final String method) throws JSONException {
		Custom_functions customFunctions = new Custom_functions();
		JSONObject formdet = new JSONObject();
		String rrid = refreward.getId();
		String uid = settings.getString("lite_id", "");

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		if (refreward.getCe().equals("")) {
			calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(refreward.getCd()));
			refreward.setCe(sdf.format(calendar.getTime()));
		}

		txnid = String.valueOf(id + 1);
		formdet.put("cc", cc);
		formdet.put("ce", refreward.getCe());
		formdet.put("rrid", rrid);
		formdet.put("uid", uid);
		String uniq_token = customFunctions.encryptThisString(enckey, "claim-gpvoucher", method, formdet);
		editor.putString("postapitoken", uniq_token);
		editor.apply(); // will save the latest api token,will save as key=postapitoken value - token
		String completeurl = "lite/claim-gpvoucher?access-token=" + customFunctions.getAccToken();
		new Server_post_service(this, ctx, formdet).execute(new String[]{completeurl});
	}

	/**
	 * Handles replies to both the claim and the unlock posts. Status "1" with data writes a record
	 * (d, t, g, vc, optional lt, ed, id) and appends its path to cl; "3" stores today as the
	 * attempt date, which blocks further claims of that reward today; the other listed statuses
	 * hide the loader with a message.
	 */
	@Override
	public void onresponse(String result) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			jobj = null;
		}
		try {

			if (jobj.getString("status").equals("1")) {
				String lt = null;
				if (jobj.has("data")) {
					final String vc = jobj.getJSONObject("data").getString("code");
					final String rrid = jobj.getJSONObject("data").getString("rrid");
					if (jobj.getJSONObject("data").has("lt")) {
						lt = jobj.getJSONObject("data").getString("lt");
					}

					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String txnuid = "0";
					txnuid = settings.getString("lite_id", "0");

					if (gprewmodel.getCe().equals("")) {
						calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(gprewmodel.getCd()));
						gprewmodel.setCe(sdf.format(calendar.getTime()));
					}

					final Map<String, Object> claimed;
					final Map<String, Object> gptransmodel = new HashMap<>();
					gptransmodel.put("d", gprewmodel.getN() + " reward claimed");
					gptransmodel.put("t", sdf2.format(new Date()));
					gptransmodel.put("g", gprewmodel.getG());
					gptransmodel.put("vc", vc);
					if (lt != null) {
						gptransmodel.put("lt", lt);
					}
					gptransmodel.put("ed", gprewmodel.getCe());
					gptransmodel.put("id", gprewmodel.getId());

					final DatabaseReference mPostReference = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPTransactions").child(txnuid);
					claimed = new HashMap<String, Object>();
					// updateChildren treats a slash in a key as a nested path, so rrid "r9" and
					// txnid "3" write under r9/3. cl is a comma list, so "a/1" becomes "a/1,r9/3".
					claimed.put(rrid + "/" + txnid, gptransmodel);
					mPostReference.child("cl").addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
							cl = dataSnapshot.getValue(String.class);
							if (cl == null || cl.equals("")) {
								claimed.put("cl", rrid + "/" + txnid);
							} else {
								claimed.put("cl", cl + "," + rrid + "/" + txnid);
							}

							mPostReference.updateChildren(claimed).addOnSuccessListener(new OnSuccessListener<Void>() {
								@Override
								public void onSuccess(Void aVoid) {
									editor.putString("claimed_gp_rewards", String.valueOf(claimed.get("cl")));
									editor.apply();
									updateactivecount(gptransmodel);
								}
							}).addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception e) {
									frameLayout.setVisibility(View.GONE);
									Toast.makeText(ctx, "Something went wrong try again", Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void onCancelled(@NonNull DatabaseError databaseError) {

						}
					});
				}
			} else if (jobj.getString("status").equals("10022")) {
				frameLayout.setVisibility(View.GONE);
				Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong22), Toast.LENGTH_SHORT).show();
			} else if (jobj.getString("status").equals("10023")) {
				frameLayout.setVisibility(View.GONE);
				Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong23), Toast.LENGTH_SHORT).show();
			} else if (jobj.getString("status").equals("10024")) {
				frameLayout.setVisibility(View.GONE);
				Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong24), Toast.LENGTH_SHORT).show();
			} else if (jobj.getString("status").equals("2") || jobj.getString("status").equals("0")) {
				frameLayout.setVisibility(View.GONE);
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.oops), jobj.getString("msg"),
						ctx.getResources().getString(R.string.greatbut));
			} else if (jobj.getString("status").equals("3")) {
				String todaysDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				editor.putString("gp_claimed_attempt_lite" + gprewmodel.getId(), todaysDate);
				editor.apply();
				frameLayout.setVisibility(View.GONE);
				Custom_functions customFunctions = new Custom_functions();
				customFunctions.sucessdialog(ctx, null, 1, "Claim In Progress", "Your Voucher code is in processing. Please try again later", "OK");
			} else if (jobj.getString("status").equals("1002")) {
				frameLayout.setVisibility(View.GONE);
				Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();
			} else if (jobj.getString("status").equals("1003")) {
				frameLayout.setVisibility(View.GONE);
				Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();
			} else if (jobj.getString("status").equals("1004")) {
				frameLayout.setVisibility(View.GONE);
				Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
			} else if (jobj.getString("status").equals("1005")) {
				frameLayout.setVisibility(View.GONE);
				Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a claim it adds g to ts in a transaction and recomputes count, then increments the
	 * reward's ac when it exists (a missing ac is left missing), then shows the ad; each step
	 * starts from the previous one's completion whether or not that succeeded.
	 */
	private void updateactivecount(final Map<String, Object> gptransmodel) {
		final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
		mDatabase.child("GPHistory").child(settings.getString("lite_id", "")).child("ts").runTransaction(new Transaction.Handler() {
			@Override
			public Transaction.Result doTransaction(MutableData mutableData) {
				String t = mutableData.getValue(String.class);
				long tb = Long.parseLong((t == null) ? "0" : t);
				tb = tb + Long.parseLong(gptransmodel.get("g").toString());
				t = String.valueOf(tb);
				mutableData.setValue(t);
				count = Long.parseLong(earnings) - Long.parseLong(t);

				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
				mDatabase.child("GPRewards").child(gptransmodel.get("id").toString()).child("ac").runTransaction(new Transaction.Handler() {
					@Override
					public Transaction.Result doTransaction(MutableData mutableData) {

						String acts = mutableData.getValue(String.class);
						if (acts == null) {
							return Transaction.success(mutableData);
						}
						long actint = Long.parseLong(acts);
						actint++;
						acts = String.valueOf(actint);
						mutableData.setValue(acts);
						return Transaction.success(mutableData);
					}

					@Override
					public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
						showAd();

					}
				});
			}
		});

	}

	/**
	 * Shows the interstitial when one is loaded, and onAdHidden then finishes the claim; otherwise
	 * it finishes at once with the same toast and gpMyRewards.
	 */
	private void showAd() {
		if (interstitialAd != null && interstitialAd.isReady()) {
			mCanShowAd = true;
			mCanLogShowAd = false;
			interstitialAd.showAd();
		} else {
			animationView.cancelAnimation();
			frameLayout.setVisibility(View.GONE);
			Toast.makeText(ctx, "Reward claimed!", Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent(ctx, gpMyRewards.class);
			startActivity(intent1);
		}
	}

	/**
	 * A new ad object is built for each claim with this fragment as listener; ctx must be an
	 * Activity for the cast.
	 */
	public void createInterstitialAd() {
		interstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.gp_inter), (Activity) ctx);
		interstitialAd.setListener(this);
		interstitialAd.loadAd(); // Initiate the loading of an interstitial AppLovin interstitial ad
	}

	/**
	 * Shows a blocking wait dialog, builds a short dynamic link carrying the stored referral code,
	 * and shares a text message with it through the system chooser. The dialog is dismissed only
	 * while the activity is alive, and a failed or empty link gives a toast.
	 */
	private void ShareMsg() {
		dialog = new Dialog(ctx);
		dialog.setContentView(R.layout.loadingwait);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.header)).setText("Collecting referral info...");
		dialog.show();
		FirebaseDynamicLinks.getInstance().createDynamicLink()
				.setLink(Uri.parse("https://www.stridely.example/app/refer-user?ref=" + settings.getString("ref_code", "AAAAAAAA")))
				.setDomainUriPrefix("https://app.stridely.example")
				.setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.garnobex.fitkit").build())
				.setIosParameters(new DynamicLink.IosParameters.Builder("com.garnobex.fitkit").setAppStoreId("YOUR_APP_STORE_ID").build())
				.setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setCampaign("refer_and_earn").setSource("mobile").setMedium("android").build())
				.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("STRIDELY - Get fit, get rewarded").setDescription("Download now").setImageUrl(Uri.parse("https://www.stridely.example/images/refer-preview.jpg")).build())
				.buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT).addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			@Override
			public void onComplete(@NonNull Task<ShortDynamicLink> task) {
				if (task.isSuccessful()) {
					Uri mInvitationUrl = task.getResult().getShortLink();
					if (mInvitationUrl != null) {
						String message = "Hey!!\n\n" +
								"I just won on Stridely app \uD83D\uDCB0" +
								"\n\nThis is a super exciting way to stay fit and win rewards !\uD83C\uDF81" +
								"\n\n\uD83D\uDCF2 Download the Stridely app " + mInvitationUrl.toString() +
								"\nUse my referral code to earn exciting rewards up to Rs 1 lac:\uD83D\uDC47\n" + settings.getString("ref_code", "AAAAAAAA");
						Intent share = new Intent();
						share.setAction(Intent.ACTION_SEND);
						share.setType("text/plain");
						share.putExtra(Intent.EXTRA_TEXT, message);
						if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
							dialog.dismiss();
						}
						startActivity(Intent.createChooser(share, "Share images..."));
					} else {
						if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
							dialog.dismiss();
						}
						Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
					}

				} else {
					if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
						dialog.dismiss();
					}
					Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Sorts by getP() numerically ascending, and for equal getP() strings by numeric id
	 * descending: P "50" comes before "100", and two rewards at "50" with ids 7 and 9 put 9 first.
	 * Any parse failure counts as equal.
	 */
	class Rewardcomp implements Comparator<refrewmodel> {
		@Override
		public int compare(refrewmodel o1, refrewmodel o2) {
			try {
				if (Integer.parseInt(o1.getP()) < Integer.parseInt(o2.getP())) {
					return -1;
				} else if (o1.getP().equals(o2.getP())) {
					return Long.compare(Long.parseLong(o2.getId()), Long.parseLong(o1.getId()));
				} else {
					return 1;
				}
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Runs on the main thread: appends the gathered products to the category, hides both loaders
	 * and clears the fetching flag so scrolling can request again. It is synchronized on this
	 * fragment.
	 */
	public synchronized void synchronizedUpdate(StoreCategoryModel category, List<Item> temporaryProductList, ProductStoreAdapter adapter) {
		category.getProductList().addAll(temporaryProductList);
		adapter.hideLoader();
		if (currentSideAdapter != null)
			currentSideAdapter.hideLoader();
		StoreSaleAdapter.dataFetching = false;
	}

	/**
	 * Given to StoreSaleAdapter to report a category tap with its layout type and side adapter.
	 */
	public interface iOnItemClickListener {
		void onItemClick(StoreCategoryModel category, ProductStoreAdapter.ProductStoreLayoutTypes layoutType,
						 ProductStoreAdapter categorySideAdapter);
	}

	/**
	 * Adapters report through this the list and layout the store bottom sheet should show next.
	 */
	public interface iBottomSheetProductList {
		void onBottomSheetProductListUpdated(ArrayList<Item> storeProducts,
											 ProductStoreAdapter.ProductStoreLayoutTypes categoryLayoutType);
	}
}
