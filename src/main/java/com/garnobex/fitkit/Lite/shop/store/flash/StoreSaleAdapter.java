/*
 * Shows a vertical list of store sale rows, where each row takes one of three forms. A row with
 * flash banners hosts a nested, horizontally snapping carousel; that carousel is another instance
 * of this adapter with type 2, and it advances every BANNER_SLIDE_TIME seconds and updates
 * position indicators. A row with a non-empty getB() shows a banner image with a countdown and,
 * for type 3 featured rows, a horizontal product list. Any other row is a plain product list with
 * a title and a view-all link. For each banner row, a Handler task runs every second: it reads the
 * clock into adapter-wide fields, re-renders the countdown, notifies the sale listener when a
 * countdown passes zero, and removes ended sales. The static fields currentPosition, flashAdapter
 * and dataFetching are shared by every instance, and onViewRecycled stops each holder's timer and
 * auto-scroll.
 */
package com.garnobex.fitkit.Lite.shop.store.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.DashedLineView;
import com.garnobex.fitkit.Fontpackage.openmedium;
import com.garnobex.fitkit.Lite.MainFragments.ShopFragment;
import com.garnobex.fitkit.Lite.shop.store.api.data.ProductStoreAdapter;
import com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Each bind picks a row form from the model, and later callbacks from the per-second timer and the
 * scroll listeners keep re-rendering that holder in place.
 */
public class StoreSaleAdapter extends RecyclerView.Adapter<StoreSaleAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so removeSale and the model's showFlashSale calls change the
     * caller's list and its items.
     */
    List<com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel> storeCategoryModelList;
    /**
     * These four clock fields start at construction time and are overwritten on each timer tick,
     * so every holder renders from the most recent tick of any holder.
     */
    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    int minuteOfHour = Calendar.getInstance().get(Calendar.MINUTE);
    int secondOfMinute = Calendar.getInstance().get(Calendar.SECOND);
    public final Context context;
    ShopFragment.iSaleListener saleListener;
    ShopFragment.iOnItemClickListener clickListener;
    SharedPreferences settings;
    /**
     * Static, so it holds the nested carousel adapter created most recently by any instance; each
     * holder's flashSaleListener refreshes this adapter, not the one that holder built.
     */
    static StoreSaleAdapter flashAdapter;
    ShopFragment.iFetchMoreProduct fetchMoreProduct;
    ShopFragment.iBottomSheetProductList bottomSheetProductList;

    /**
     * A value of 3 selects the type-3 layout and its extra holder views. The nested carousel is
     * built with 2. In item clicks, 1 maps to TYPE_ONLY_FEAT and 2 to TYPE_ONLY_BANNER.
     */
    private final int type;

    /**
     * Seconds between automatic carousel advances; it is multiplied by 1000 to give the 15000 ms
     * Handler delay.
     */
    public static final int BANNER_SLIDE_TIME = 15;

    /**
     * Day threshold for the countdown form. At this many days or more, an upcoming sale shows its
     * day count and a live sale shows the live badge; below it, both show the running timer.
     */
    public static final int SHOW_TIMER_WHEN_DAYS_REMAINING = 2;

    /**
     * Static guard shared by all instances and all rows. While it is true, no scroll anywhere
     * triggers another onReachedBottom request.
     */
    public static boolean dataFetching = false;


    /**
     * Static carousel index, shared by the auto-scroll task, the manual scroll listener and the
     * indicator highlighting. Each bind of a flash row resets it to 0.
     */
    static int currentPosition = 0;

    private Handler handler = new Handler();
    public StoreSaleAdapter(Context context, List<com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel> storeCategoryModelList, ShopFragment.iSaleListener saleListener, ShopFragment.iOnItemClickListener clickListener, SharedPreferences settings, ShopFragment.iBottomSheetProductList bottomSheetProductList, ShopFragment.iFetchMoreProduct fetchMoreProduct, int type) {
        this.context = context;
        this.storeCategoryModelList = storeCategoryModelList;
        this.saleListener = saleListener;
        this.clickListener = clickListener;
        this.type = type;
        this.settings = settings;
        this.bottomSheetProductList = bottomSheetProductList;
        this.fetchMoreProduct = fetchMoreProduct;
    }

    /**
     * Only notifies the insertion, so the caller must already have added the item to
     * storeCategoryModelList at that position.
     */
    public void updateList(int position) {
        notifyItemInserted(position);
    }

    /**
     * Static reference to the RecyclerView this adapter is attached to; it is set on attach and
     * cleared on detach.
     */
    private static RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        recyclerView = null;
        super.onDetachedFromRecyclerView(rv);
    }

    /**
     * Advances currentPosition by one and wraps to the start after the last banner. For example,
     * with 3 banners, a position of 2 becomes 0 and a position of 1 becomes 2. The carousel then
     * smooth-scrolls to that index.
     */
    public void autoScrollTask(List<com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel> flashSaleCategoryList, ViewHolder holder) {
        boolean endReached = currentPosition == flashSaleCategoryList.size() - 1;
        if (!endReached) {
            currentPosition++;
        } else {
            currentPosition = 0;
        }

        if (holder.flashLayoutRV != null) {
            holder.flashLayoutRV.smoothScrollToPosition(currentPosition);
        }
    }

    /**
     * Picks the layout from the adapter's type, not from viewType, so every row in one adapter
     * uses the same layout.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (this.type == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.single_flash_type_3_sale_banner, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.single_flash_sale_banner, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows with a non-empty flash banner list become a carousel. All other rows fall through
        // to the banner-or-product-row logic below.
        List<com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel> flashSaleCategoryList = storeCategoryModelList.get(position).getFlashBannersList();
        if (flashSaleCategoryList != null && flashSaleCategoryList.size() > 0) {
            holder.flashLayouts.setVisibility(View.VISIBLE);
            holder.llRoot.setVisibility(View.GONE);
            holder.cvViewAll.setVisibility(View.GONE);
            // Resets the shared carousel index so indicators and auto-scroll start from the first
            // banner on each bind.
            currentPosition = 0;
            initFlashRv(holder, flashSaleCategoryList);
        } else {
            // A row that already has products hides its loading shimmer right away, whichever form
            // it takes.
            if (storeCategoryModelList.get(position).getProductList().size() > 0) {
                hideShimmer(holder);
            }
            if (storeCategoryModelList.get(position).getB() != null && !storeCategoryModelList.get(position).getB().equals("")) {
                // A featured banner with products: a type-3 adapter row whose getF() is "1" gets a
                // horizontal product list under the banner.
                if (type == 3 && storeCategoryModelList.get(position).getF().equals("1")) {
                    holder.saleDetailsHolder.setVisibility(View.VISIBLE);
                    if (!storeCategoryModelList.get(position).isFlashSaleRunning()) {
                        hideShimmer(holder);
                    }
                    // Adds bottom padding of 32, converted by Custom_functions.longToDp, below the
                    // featured row.
                    holder.llRoot.setPadding(0, 0, 0, (int) Custom_functions.longToDp(context, 32));
                    // The nested product adapter is rebuilt on every bind and stored on the
                    // holder, so the view-all click and load-more paging use the current one.
                    holder.adapter = new ProductStoreAdapter(context, storeCategoryModelList.get(position).getProductList(), settings, bottomSheetProductList, ProductStoreAdapter.ProductStoreLayoutTypes.TYPE_BANNER_WITH_FEAT.ordinal());
                    holder.cvViewAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(storeCategoryModelList.get(position), ProductStoreAdapter.ProductStoreLayoutTypes.TYPE_BANNER_WITH_FEAT, holder.adapter);
                        }
                    });
                    holder.rvProducts.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    holder.rvProducts.setAdapter(holder.adapter);
                    holder.adapter.notifyDataSetChanged();
                    if (storeCategoryModelList.get(position).getProductList().size() > 0) {
                        hideShimmer(holder);
                    }
                    // While the sale runs and products exist, the row shows the product strip and
                    // the view-all card in place of the title and arrow. Inner branch: rebinding
                    // with a non-empty getB() takes the first case.
                    if (storeCategoryModelList.get(position).isFlashSaleRunning()) {
                        if (storeCategoryModelList.get(position).getProductList().size() > 0) {
                            if (storeCategoryModelList.get(position).getB() != null && !storeCategoryModelList.get(position).getB().equals("")) {
                                holder.rvProducts.setVisibility(View.VISIBLE);
                                holder.cvViewAll.setVisibility(View.VISIBLE);
                                holder.productStoreTitle.setVisibility(View.GONE);
                                holder.viewAll.setVisibility(View.GONE);
                                holder.rightArr.setVisibility(View.GONE);
                            } else {
                                holder.rvProducts.setVisibility(View.VISIBLE);
                                holder.cvViewAll.setVisibility(View.GONE);
                                holder.productStoreTitle.setVisibility(View.GONE);
                                holder.viewAll.setVisibility(View.GONE);
                                holder.rightArr.setVisibility(View.GONE);
                            }

                        }
                    }
                }
                // Colors apply only when exactly four entries are present, one for each
                // FlashBannerColors ordinal; any other length keeps the layout's colors.
                String[] colors = storeCategoryModelList.get(position).getColors();
                if (colors != null && colors.length == 4) {
                    updateColors(holder, colors);
                }
                // Starts or restarts the per-second countdown task for this holder before the
                // banner image loads.
                setFlashSaleTimer(storeCategoryModelList.get(position), holder, position);
                if (storeCategoryModelList.get(position).getB() != null) {
                    holder.ivBanner.setVisibility(View.VISIBLE);
                    String image_path = "https://www.store.example/uploads/storecategory/" + storeCategoryModelList.get(position).getKey() + "/" + storeCategoryModelList.get(position).getB();
                    // Paths containing ".gif" load through Glide as an animated GIF; others load
                    // as a static image.
                    if (image_path.contains(".gif")) {
                        Glide.with(this.context).asGif().load(image_path).into(holder.ivBanner);
                    } else {
                        Glide.with(this.context).load(image_path).into(holder.ivBanner);
                    }
                }
                // Renders the countdown once at bind time from the clock fields as they stand,
                // without waiting for the timer's first tick.
                updateHolderTimerViews(storeCategoryModelList.get(position), holder, position);
            } else {
                // Plain product row: white background, no banner or sale details, and the category
                // name from getN() as the title.
                holder.llRoot.setBackgroundColor(Color.WHITE);
                holder.ivBanner.setVisibility(View.GONE);
                holder.saleDetailsHolder.setVisibility(View.GONE);
                holder.productStoreTitle.setText(storeCategoryModelList.get(position).getN());
                holder.adapter = new ProductStoreAdapter(context, storeCategoryModelList.get(position).getProductList(), settings, bottomSheetProductList, ProductStoreAdapter.ProductStoreLayoutTypes.TYPE_ONLY_FEAT.ordinal());
                holder.rvProducts.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

                holder.rvProducts.setAdapter(holder.adapter);
                holder.adapter.notifyDataSetChanged();
                holder.viewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(storeCategoryModelList.get(position), ProductStoreAdapter.ProductStoreLayoutTypes.TYPE_ONLY_FEAT, holder.adapter);
                    }
                });
                // The title, view-all link and arrow appear only when the list has products, so an
                // empty category stays hidden behind its layout defaults.
                if (storeCategoryModelList.get(position).getProductList().size() > 0) {
                    holder.productStoreTitle.setVisibility(View.VISIBLE);
                    holder.viewAll.setVisibility(View.VISIBLE);
                    holder.rightArr.setVisibility(View.VISIBLE);
                    holder.rvProducts.setVisibility(View.VISIBLE);
                    holder.cvViewAll.setVisibility(View.GONE);
                }
            }
            // Load-more paging is wired only when getF() is non-empty and getOFFSET() is zero or
            // more. Carousel rows never reach this check.
            if (storeCategoryModelList.get(position).getF() != null && !storeCategoryModelList.get(position).getF().equals("") && storeCategoryModelList.get(position).getOFFSET() >= 0) {
                if (holder.rvProducts != null) {
                    fetchMoreProductsOnScroll(holder.adapter, holder.rvProducts, holder.rvProducts.getLayoutManager(), position, holder);
                }
            }
        }

    }

    /**
     * setOnScrollListener replaces any previous single listener, so rebinding does not stack
     * paging listeners.
     */
    private void fetchMoreProductsOnScroll(ProductStoreAdapter adapter, RecyclerView rvProducts, RecyclerView.LayoutManager layoutManager, int position, ViewHolder holder) {
        if (rvProducts != null) {
            rvProducts.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!dataFetching) {
                        if (layoutManager instanceof LinearLayoutManager) {
                            int itemCount = layoutManager.getItemCount();
                            int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            // Fires only when the last item is fully in view. For example, with 10
                            // items, a last visible position of 9 triggers the request. A
                            // getOFFSET() of -2 blocks the request.
                            if (lastVisibleItemPosition == itemCount - 1) {
                                if (storeCategoryModelList.get(position).getOFFSET() != -2) {
                                    // Set before the callback so further scroll events are ignored
                                    // until something clears the flag.
                                    dataFetching = true;
                                    fetchMoreProduct.onReachedBottom(adapter, storeCategoryModelList.get(position), position);
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    private void initFlashRv(ViewHolder holder, List<com.garnobex.fitkit.Lite.shop.store.firebase_model.StoreCategoryModel> flashSaleCategoryList) {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        holder.flashLayoutRV.setLayoutManager(gridLayoutManager);
        // The nested adapter uses type 2 and receives this holder's flashSaleListener, so its sale
        // start and close events refresh the static flashAdapter.
        flashAdapter = new StoreSaleAdapter(this.context, flashSaleCategoryList, holder.flashSaleListener, clickListener, settings, bottomSheetProductList, fetchMoreProduct, 2);
        // Stable ids come from getItemId below, which returns the first index at which an equal
        // model appears.
        flashAdapter.setHasStableIds(true);
        updateIndicatorPositions(holder, flashSaleCategoryList);
        holder.flashLayoutRV.setAdapter(flashAdapter);
        holder.flashLayouts.setVisibility(View.VISIBLE);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Clears any existing fling listener, because PagerSnapHelper.attachToRecyclerView throws
        // if one is already set, as happens when a holder is rebound.
        holder.flashLayoutRV.setOnFlingListener(null);
        pagerSnapHelper.attachToRecyclerView(holder.flashLayoutRV);
        // Removes the previous runnable's pending posts before replacing it; without this, a
        // rebound holder would run two auto-scroll loops.
        holder.stopAutoScrolling();
        holder.autoScrollHandler = new Handler(Looper.getMainLooper());
        // The runnable reposts itself before doing its work, so the loop continues until
        // stopAutoScrolling removes it. It then refreshes the indicators and advances one banner.
        holder.autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Scroll to next position every BANNER_SLIDE_TIME seconds
                holder.autoScrollHandler.postDelayed(this, BANNER_SLIDE_TIME * 1000); // Delay in milliseconds
                updateIndicatorPositions(holder, flashSaleCategoryList);
                autoScrollTask(flashSaleCategoryList, holder);
            }
        };

        // Start auto-scrolling
        holder.startAutoScrolling();
        // Detaches the listener from an earlier bind so scroll events are not handled twice.
        if (holder.scrollListener != null) {
            holder.flashLayoutRV.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Restarting after a drag pushes the next automatic advance a full
                // BANNER_SLIDE_TIME past the touch.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // User is touching, stop auto-scroll
                    holder.stopAutoScrolling();
                    // Restart the auto-scroll delay
                    holder.startAutoScrolling();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Update current position when scrolling manually
                int newPosition = Objects.requireNonNull((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, and that value
                // is ignored.
                if (newPosition >= 0) {
                    currentPosition = newPosition;
                    updateIndicatorPositions(holder, flashSaleCategoryList);
                }
            }
        };
        holder.flashLayoutRV.addOnScrollListener(holder.scrollListener);
    }

    /**
     * Reuses existing indicator children by index and inflates only the missing ones. Only the
     * child at currentPosition gets the active color; for example, with 3 banners and
     * currentPosition 1, the second card is active.
     */
    public void updateIndicatorPositions(ViewHolder holder, List<StoreCategoryModel> flashSaleCategoryList) {
        List<View> indicatorViews = new ArrayList<>();
        for (int i = 0; i < flashSaleCategoryList.size(); i++) {
            View indicatorView;
            if (i < holder.flashBannerIndicatorHolder.getChildCount()) {
                indicatorView = holder.flashBannerIndicatorHolder.getChildAt(i);
                indicatorViews.add(indicatorView); // Reuse existing view
            } else {
                // Inflate a new view if none exists at the index
                indicatorView = LayoutInflater.from(context).inflate(R.layout.position_indicator_item, holder.flashBannerIndicatorHolder, false);
                holder.flashBannerIndicatorHolder.addView(indicatorView);
                indicatorViews.add(indicatorView);
            }
            CardView cardIndicator = indicatorViews.get(i).findViewById(R.id.card_indicator);
            if (i == currentPosition) {
                cardIndicator.setCardBackgroundColor(context.getResources().getColor(R.color.indicator_color));
            } else {
                cardIndicator.setCardBackgroundColor(context.getResources().getColor(R.color.indicator_inactive_color));
            }
        }

        // Remove excess views if new data has fewer items
        int numIndicators = indicatorViews.size();
        if (numIndicators > flashSaleCategoryList.size()) {
            for (int i = numIndicators - 1; i >= flashSaleCategoryList.size(); i--) {
                holder.flashBannerIndicatorHolder.removeViewAt(i);
                indicatorViews.remove(i);
            }
        }
        // A carousel of one banner, or none, needs no indicators, so all are removed and the
        // holder is hidden.
        if (flashSaleCategoryList.size() <= 1) {
            holder.flashBannerIndicatorHolder.removeAllViews();
            holder.flashBannerIndicatorHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Indexes colors by FlashBannerColors ordinal and prefixes each entry with "#" for
     * Custom_functions.HextoColor. Text coloring runs only when the TEXT_COLOR entry is non-empty.
     */
    private void updateColors(ViewHolder holder, String[] colors) {
        if (colors[FlashBannerColors.TEXT_COLOR.ordinal()] != null && !colors[FlashBannerColors.TEXT_COLOR.ordinal()].equals("")) {
            holder.saleStartsInDaysText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            holder.daysLabel.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            holder.hoursLabel.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            holder.minutesLabel.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            holder.secondsLabel.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            if (holder.saleIsLiveBackgroundHolder != null) {
                holder.saleIsLiveBackgroundHolder.setCardBackgroundColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            }
            if (holder.saleWillStartInBackgroundHolder != null) {
                holder.saleWillStartInBackgroundHolder.setCardBackgroundColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            }
            if (holder.saleIsLiveDashedLine != null) {
                holder.saleIsLiveDashedLine.setLineColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            }
            if (holder.saleWillStartInDashedLine != null) {
                holder.saleWillStartInDashedLine.setLineColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            }
            // Type-3 timer digits use the text color; other rows use the second entry, because
            // their digits sit on the bordered timer background.
            if (type == 3) {
                holder.daysText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
                holder.hoursText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
                holder.minutesText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
                holder.secondsText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
            } else {
                holder.daysText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
                holder.hoursText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
                holder.minutesText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
                holder.secondsText.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
            }
            // Any of the 16 numbered text views missing from the layout stays null and is skipped.
            for (TextView textview : holder.textViews) {
                if (textview != null) {
                    textview.setTextColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_COLOR.ordinal()]));
                }
            }
        }
        // Type-3 rows also color the row background, the two sets of design lines at 0.8 alpha,
        // and the timer and label backgrounds. Other rows only tint the four digit boxes.
        if (type == 3) {
            holder.llRoot.setBackgroundColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.FEATURED_BANNER_SALE_BACKGROUND_COLOR.ordinal()]));
            for (CardView cardView : holder.lightDesignLines) {
                if (cardView != null) {
                    cardView.setCardBackgroundColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
                    cardView.setAlpha(0.8f);
                }
            }
            for (CardView cardView : holder.darkDesignLines) {
                if (cardView != null) {
                    cardView.setCardBackgroundColor(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()]));
                    cardView.setAlpha(0.8f);
                }
            }
            // Recolors a fresh copy of the timer background drawable, and only when the
            // timer-background entry is non-empty.
            if (colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()] != null && !colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()].equals("")) {
                setDrawableBackgroundColor(holder.timer, ContextCompat.getDrawable(context, R.drawable.sale_bottom_timer_background), Custom_functions.HextoColor("#" + colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()]));
            }
            if (colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()] != null && !colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()].equals("")) {
                setDrawableBackgroundColor(holder.saleEndsIn, ContextCompat.getDrawable(context, R.drawable.sale_top_background), Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
                if (holder.saleIsLive != null) {
                    // The live badge and the day-count badge are tinted through a background tint
                    // list rather than by replacing their drawables.
                    ColorStateList colorStateList = ColorStateList.valueOf(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
                    holder.saleIsLive.setBackgroundTintList(colorStateList);
                }
                if (holder.showSaleDate != null) {
                    ColorStateList colorStateList = ColorStateList.valueOf(Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
                    holder.showSaleDate.setBackgroundTintList(colorStateList);
                }
                setDrawableBackgroundColor(holder.upcomingShortSale, ContextCompat.getDrawable(context, R.drawable.sale_top_background), Custom_functions.HextoColor("#" + colors[FlashBannerColors.TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH.ordinal()]));
            }
        } else {
            if (colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()] != null && !colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()].equals("")) {
                // Each digit box gets its own copy of flash_sale_border, made by
                // setDrawableBackgroundColor, so coloring one does not affect the others.
                setDrawableBackgroundColor(holder.daysText, ContextCompat.getDrawable(context, R.drawable.flash_sale_border), Custom_functions.HextoColor("#" + colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()]));
                setDrawableBackgroundColor(holder.hoursText, ContextCompat.getDrawable(context, R.drawable.flash_sale_border), Custom_functions.HextoColor("#" + colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()]));
                setDrawableBackgroundColor(holder.minutesText, ContextCompat.getDrawable(context, R.drawable.flash_sale_border), Custom_functions.HextoColor("#" + colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()]));
                setDrawableBackgroundColor(holder.secondsText, ContextCompat.getDrawable(context, R.drawable.flash_sale_border), Custom_functions.HextoColor("#" + colors[FlashBannerColors.TIMER_BACKGROUND_COLOR.ordinal()]));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per category model, including rows that bind to a carousel.
        return storeCategoryModelList.size();
    }

    @Override
    public void onViewRecycled(@NonNull StoreSaleAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops this holder's per-second countdown and carousel auto-scroll. A recycled holder
        // would otherwise keep posting updates.
        if (holder.handler != null && holder.updateTask != null) {
            holder.handler.removeCallbacks(holder.updateTask);
        }
        holder.stopAutoScrolling();
    }

    /**
     * Called at bind and on each timer tick. An empty result from Custom_functions.calculateTime
     * is treated as an ended sale; otherwise its fields are split by ':' in the order hours, days,
     * minutes, seconds, and each field is split by ',' and indexed by SaleStatus ordinal.
     */
    public void updateHolderTimerViews(StoreCategoryModel storeCategoryModel, ViewHolder holder, int position) {
        if (storeCategoryModel.getB() != null) {
            // getR() must contain at least two comma-separated parts: the first is passed as r and
            // the second as end_time. getWd() is split into the week-day list.
            String r = storeCategoryModel.getR().split(",")[0];
            String end_time = storeCategoryModel.getR().split(",")[1];
            String[] weekDays = storeCategoryModel.getWd().split(",");
            String flashTime = Custom_functions.calculateTime(hourOfDay, minuteOfHour, secondOfMinute, dayOfWeek, weekDays, r, end_time, storeCategoryModel.getSd(), storeCategoryModel.getEd());
            if (!flashTime.equals("")) {
                if (!storeCategoryModel.isFlashSaleRunning()) {
                    // An upcoming sale is not clickable, so any listener from an earlier state is
                    // cleared.
                    holder.itemView.setOnClickListener(null);
                    String[] times = flashTime.split(":");
                    // Index 1 is the UPCOMING_SALE value. For example, a result of
                    // "4,1:0,3:15,30:0,59" gives hh 1, dd 3, mm 30 and ss 59.
                    String hh = times[0].split(",")[SaleStatus.UPCOMING_SALE.ordinal()];
                    String dd = times[1].split(",")[SaleStatus.UPCOMING_SALE.ordinal()];
                    String mm = times[2].split(",")[SaleStatus.UPCOMING_SALE.ordinal()];
                    String ss = times[3].split(",")[SaleStatus.UPCOMING_SALE.ordinal()];
                    holder.daysText.setText(getNumberInTwoDigits(dd));
                    holder.hoursText.setText(getNumberInTwoDigits(hh));
                    holder.minutesText.setText(getNumberInTwoDigits(mm));
                    holder.secondsText.setText(getNumberInTwoDigits(ss));
                    if (this.type == 3) {
                        if (storeCategoryModel.getProductList().size() > 0) {
                            hideShimmer(holder);
                        }
                        if (storeCategoryModelList.get(position).getB() == null && (storeCategoryModelList.get(position).getB().equals("") || !storeCategoryModelList.get(position).getF().equals("1"))) {
                            holder.rvProducts.setVisibility(View.VISIBLE);
                            holder.cvViewAll.setVisibility(View.GONE);
                            holder.productStoreTitle.setVisibility(View.VISIBLE);
                            holder.viewAll.setVisibility(View.VISIBLE);
                            holder.rightArr.setVisibility(View.VISIBLE);
                        } else {
                            holder.rvProducts.setVisibility(View.GONE);
                            holder.cvViewAll.setVisibility(View.GONE);
                            holder.productStoreTitle.setVisibility(View.GONE);
                            holder.viewAll.setVisibility(View.GONE);
                            holder.rightArr.setVisibility(View.GONE);
                        }
                    }
                    // With dd 3, the threshold of 2 is met, so the day count " 3 " is shown; with
                    // dd 1, the countdown timer is shown.
                    if (Integer.parseInt(dd) >= SHOW_TIMER_WHEN_DAYS_REMAINING) {
                        holder.saleStartsInDaysText.setText(" " + dd + " ");
                        setSaleShowDate(holder);
                    } else {
                        setSaleUpcoming(holder);
                    }

                    // A negative field means the start time has passed. The model is marked
                    // running and the listener is told, so the row can switch to its live form.
                    if (Integer.parseInt(dd) < 0 || Integer.parseInt(hh) < 0 || Integer.parseInt(mm) < 0 || Integer.parseInt(ss) < 0) {
                        storeCategoryModelList.get(position).showFlashSale(true);
                        saleListener.onSaleStarted(position, type);
                    }

                } else {
                    String[] times = flashTime.split(":");
                    // Index 0 is the ONGOING_SALE value, which counts down to the end of the sale.
                    String hh = times[0].split(",")[SaleStatus.ONGOING_SALE.ordinal()];
                    String dd = times[1].split(",")[SaleStatus.ONGOING_SALE.ordinal()];
                    String mm = times[2].split(",")[SaleStatus.ONGOING_SALE.ordinal()];
                    String ss = times[3].split(",")[SaleStatus.ONGOING_SALE.ordinal()];
                    holder.daysText.setText(getNumberInTwoDigits(dd));
                    holder.hoursText.setText(getNumberInTwoDigits(hh));
                    holder.minutesText.setText(getNumberInTwoDigits(mm));
                    holder.secondsText.setText(getNumberInTwoDigits(ss));
                    if (this.type == 3) {
                        if (storeCategoryModel.getProductList().size() > 0) {
                            hideShimmer(holder);
                        }
                        if (storeCategoryModelList.get(position).getB() == null && storeCategoryModelList.get(position).getB().equals("")) {
                            holder.rvProducts.setVisibility(View.VISIBLE);
                            holder.cvViewAll.setVisibility(View.GONE);
                            holder.productStoreTitle.setVisibility(View.VISIBLE);
                            holder.viewAll.setVisibility(View.VISIBLE);
                            holder.rightArr.setVisibility(View.VISIBLE);
                        } else {
                            holder.rvProducts.setVisibility(View.VISIBLE);
                            holder.cvViewAll.setVisibility(View.VISIBLE);
                            holder.productStoreTitle.setVisibility(View.GONE);
                            holder.viewAll.setVisibility(View.GONE);
                            holder.rightArr.setVisibility(View.GONE);
                        }
                    }
                    if (Integer.parseInt(dd) >= SHOW_TIMER_WHEN_DAYS_REMAINING) {
                        setSaleLive(holder);
                    } else {
                        setSaleEndsIn(holder);
                    }
                    // A negative field means the end time has passed. The model is marked not
                    // running and the listener receives onSaleClosed.
                    if (Integer.parseInt(dd) < 0 || Integer.parseInt(hh) < 0 || Integer.parseInt(mm) < 0 || Integer.parseInt(ss) < 0) {
                        storeCategoryModelList.get(position).showFlashSale(false);
                        saleListener.onSaleClosed(position, type);
                    }
                    // Featured-banner sales (sale type 3) get no row click. hasOnClickListeners
                    // keeps the per-second ticks from creating a new listener every time.
                    if (getSaleType(storeCategoryModel) != 3) {
                        if (!holder.itemView.hasOnClickListeners()) {
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Row clicks act only in type 1 and type 2 adapters; any other
                                    // type ignores the click.
                                    if (type == 1) {
                                        clickListener.onItemClick(storeCategoryModel, ProductStoreAdapter.ProductStoreLayoutTypes.TYPE_ONLY_FEAT, holder.adapter);
                                    } else if (type == 2) {
                                        clickListener.onItemClick(storeCategoryModel, ProductStoreAdapter.ProductStoreLayoutTypes.TYPE_ONLY_BANNER, holder.adapter);
                                    }

                                }
                            });
                        }
                    }
                }
            } else {
                // Ended sale: the products are hidden, the model is marked closed, the listener is
                // told, and the row's removal is scheduled.
                holder.rvProducts.setVisibility(View.GONE);
                if (storeCategoryModel.getProductList().size() > 0) {
                    hideShimmer(holder);
                }
                storeCategoryModelList.get(position).showFlashSale(false);
                saleListener.onSaleClosed(position, type);

                if (storeCategoryModelList.size() > position) {
                    StoreCategoryModel expiredSale = storeCategoryModelList.get(position);
                    // Removal is posted to the main looper and finds the model by indexOf when it
                    // runs, because the list may shift before then; a model already gone is
                    // skipped.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int index = storeCategoryModelList.indexOf(expiredSale);
                            if (index >= 0) {
                                removeSale(index);
                            }
                        }
                    });
                }
            }
        } else {
            // Without getB(), a type-3 row acts as a normal product row with its title, view-all
            // link and arrow.
            if (type == 3) {
                holder.rvProducts.setVisibility(View.VISIBLE);
                holder.cvViewAll.setVisibility(View.GONE);
                holder.productStoreTitle.setVisibility(View.VISIBLE);
                holder.viewAll.setVisibility(View.VISIBLE);
                holder.rightArr.setVisibility(View.VISIBLE);
                if (storeCategoryModel.getProductList().size() > 0) {
                    hideShimmer(holder);
                }
            }
        }
    }

    /**
     * Ignores positions past the end. Removing index 2 from 5 items notifies the removal and then
     * a change for items 2 and 3, so later rows rebind with new positions.
     */
    private void removeSale(int position) {
        if (storeCategoryModelList.size() > position) {
            storeCategoryModelList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, storeCategoryModelList.size() - position);
        }
    }

    /**
     * Each state setter calls resetViews first, so only the chosen state's views stay visible; the
     * type-3 holder views follow the same state.
     */
    public void setSaleLive(ViewHolder holder) {
        resetViews(holder);
        holder.saleIsLive.setVisibility(View.VISIBLE);
        if (this.type == 3) {
            holder.rvProducts.setVisibility(View.VISIBLE);
            holder.saleIsLiveHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the day-count badge for sales that are at least SHOW_TIMER_WHEN_DAYS_REMAINING days
     * away.
     */
    public void setSaleShowDate(ViewHolder holder) {
        resetViews(holder);
        holder.showSaleDate.setVisibility(View.VISIBLE);
        if (this.type == 3) {
            holder.showSaleDateHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ends-in label and timer appear for a running sale in its last days.
     */
    public void setSaleEndsIn(ViewHolder holder) {
        resetViews(holder);
        holder.saleEndsIn.setVisibility(View.VISIBLE);
        holder.timer.setVisibility(View.VISIBLE);
        if (this.type == 3) {
            holder.saleEndsInHolder.setVisibility(View.VISIBLE);
            holder.timerHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Upcoming label and timer appear for a sale starting within SHOW_TIMER_WHEN_DAYS_REMAINING
     * days.
     */
    public void setSaleUpcoming(ViewHolder holder) {
        resetViews(holder);
        holder.upcomingShortSale.setVisibility(View.VISIBLE);
        holder.timer.setVisibility(View.VISIBLE);
        if (this.type == 3) {
            holder.upcomingShortSaleHolder.setVisibility(View.VISIBLE);
            holder.timerHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guarded because the shimmer may be absent from the inflated layout.
     */
    public void hideShimmer(ViewHolder holder) {
        if (holder.productStoreShimmer != null) {
            holder.productStoreShimmer.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the five state views to exist in the layout; the type-3 holders exist only in the
     * type-3 layout.
     */
    public void resetViews(ViewHolder holder) {
        holder.upcomingShortSale.setVisibility(View.GONE);
        holder.saleIsLive.setVisibility(View.GONE);
        holder.timer.setVisibility(View.GONE);
        holder.saleEndsIn.setVisibility(View.GONE);
        holder.showSaleDate.setVisibility(View.GONE);
        if (this.type == 3) {
            holder.upcomingShortSaleHolder.setVisibility(View.GONE);
            holder.saleIsLiveHolder.setVisibility(View.GONE);
            holder.timerHolder.setVisibility(View.GONE);
            holder.saleEndsInHolder.setVisibility(View.GONE);
            holder.showSaleDateHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Wires a per-second loop: the runnable reads the clock, and the holder's timeListener copies
     * the reading into the adapter fields and re-renders this holder. Any earlier task is removed
     * first, so a rebind never leaves two loops running.
     */
    private void setFlashSaleTimer(StoreCategoryModel storeCategoryModel, ViewHolder holder, int position) {
        holder.timeListener = new TimeListener() {
            @Override
            public void onTimeUpdated(int dayOfWeek, int hourOfDay, int minuteOfHour, int secondOfMinute) {
                StoreSaleAdapter.this.dayOfWeek = dayOfWeek;
                StoreSaleAdapter.this.hourOfDay = hourOfDay;
                StoreSaleAdapter.this.minuteOfHour = minuteOfHour;
                StoreSaleAdapter.this.secondOfMinute = secondOfMinute;
                // Update views based on the timeListener values
                updateHolderTimerViews(storeCategoryModel, holder, position);
            }
        };
        // Start periodic update task
        if (holder.updateTask != null) {
            holder.handler.removeCallbacks(holder.updateTask);
        }
            holder.updateTask = new Runnable() {
                @Override
                public void run() {

                    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int minuteOfHour = Calendar.getInstance().get(Calendar.MINUTE);
                    int secondOfMinute = Calendar.getInstance().get(Calendar.SECOND);
                    // Only update if the holder is still bound to the same position
                    if (holder.getAdapterPosition() == position) {
                        // Update views based on the timeListener values
                        holder.timeListener.onTimeUpdated(dayOfWeek, hourOfDay, minuteOfHour, secondOfMinute);
                    }
                    // Always reschedules, so the loop ends only through removeCallbacks in
                    // onViewRecycled or at the next bind.
                    holder.handler.postDelayed(this, 1000); // Update every second
                }
            };

            // The first tick runs on the holder handler's next loop pass; after that, ticks follow
            // every 1000 ms.
            holder.handler.post(holder.updateTask);
    }

    /**
     * Holds view lookups from either layout, so any field may be null when its id is missing from
     * the inflated layout. It also owns the countdown and auto-scroll runnables with their
     * handlers.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView daysText;
        TextView hoursText;
        TextView minutesText;
        TextView secondsText;
        TextView[] textViews;
        TextView daysLabel;
        TextView hoursLabel;
        TextView minutesLabel;
        TextView secondsLabel;
        TextView saleStartsInDaysText;
        ImageView rightArr;
        LinearLayout timer;
        LinearLayout upcomingShortSale;
        LinearLayout saleIsLive;
        LinearLayout saleEndsIn;
        LinearLayout showSaleDate;
        RelativeLayout saleDetailsHolder;
        LinearLayout flashBannerIndicatorHolder;
        ImageView ivBanner;
        Runnable autoScrollRunnable;
        Handler autoScrollHandler;
        /**
         * These type-3 holder views are toggled in resetViews and the state setters only when the
         * adapter's type is 3.
         */
        ConstraintLayout timerHolder, upcomingShortSaleHolder, saleIsLiveHolder, saleEndsInHolder, showSaleDateHolder, flashLayouts;
        RecyclerView rvProducts;
        LinearLayout llRoot;
        FrameLayout cvViewAll;
        CardView[] lightDesignLines;
        CardView[] darkDesignLines;
        ProductStoreAdapter adapter;
        openmedium viewAll, productStoreTitle;
        ShimmerFrameLayout productStoreShimmer;
        /**
         * Created with the looper of the thread that builds the holder; it posts the per-second
         * countdown task.
         */
        final Handler handler = new Handler();
        Runnable updateTask;
        TimeListener timeListener = null;
        RecyclerView.OnScrollListener scrollListener = null;
        RecyclerView flashLayoutRV;
        CardView saleIsLiveBackgroundHolder;
        DashedLineView saleIsLiveDashedLine;
        DashedLineView saleWillStartInDashedLine;
        CardView saleWillStartInBackgroundHolder;

        /**
         * Given to the nested carousel adapter as its sale listener. Each start or close event
         * posts a full refresh of the static flashAdapter on the main looper.
         */
        private final ShopFragment.iSaleListener flashSaleListener = new ShopFragment.iSaleListener() {
            @Override
            public void onSaleStarted(int position, int type) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flashAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onSaleClosed(int position, int type) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flashAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.bannerImage);
            daysText = itemView.findViewById(R.id.daysText);
            hoursText = itemView.findViewById(R.id.hoursText);
            minutesText = itemView.findViewById(R.id.minutesText);
            secondsText = itemView.findViewById(R.id.secondsText);
            daysLabel = itemView.findViewById(R.id.daysLabel);
            hoursLabel = itemView.findViewById(R.id.hoursLabel);
            minutesLabel = itemView.findViewById(R.id.minutesLabel);
            secondsLabel = itemView.findViewById(R.id.secondsLabel);
            saleStartsInDaysText = itemView.findViewById(R.id.tvSaleStartsInDays);
            timer = itemView.findViewById(R.id.timer);
            upcomingShortSale = itemView.findViewById(R.id.upcomingShortSale);
            saleIsLive = itemView.findViewById(R.id.saleIsLive);
            saleEndsIn = itemView.findViewById(R.id.saleEndsIn);
            showSaleDate = itemView.findViewById(R.id.llSaleStartsInDays);
            saleDetailsHolder = itemView.findViewById(R.id.saleDetailsHolder);

            timerHolder = itemView.findViewById(R.id.timerHolder);
            upcomingShortSaleHolder = itemView.findViewById(R.id.upcomingShortSaleHolder);
            saleIsLiveHolder = itemView.findViewById(R.id.saleIsLiveHolder);
            saleEndsInHolder = itemView.findViewById(R.id.saleEndsInHolder);
            showSaleDateHolder = itemView.findViewById(R.id.llSaleStartsInDaysHolder);

            rvProducts = itemView.findViewById(R.id.productStore_rv);
            llRoot = itemView.findViewById(R.id.root);
            cvViewAll = itemView.findViewById(R.id.cvViewAll);
            textViews = initTextViews(itemView);
            initLightDesignLines(itemView);
            darkLightDesignLines(itemView);
            viewAll = itemView.findViewById(R.id.productStoreViewAll);
            productStoreTitle = itemView.findViewById(R.id.productStoreTitle);
            rightArr = itemView.findViewById(R.id.right_arr);
            flashLayoutRV = itemView.findViewById(R.id.flash_layouts_holder);
            flashBannerIndicatorHolder = itemView.findViewById(R.id.posiionIndicatorLL);
            flashLayouts = itemView.findViewById(R.id.flash_layouts);
            productStoreShimmer = itemView.findViewById(R.id.shimmerLayoutPS);
            saleIsLiveBackgroundHolder = itemView.findViewById(R.id.saleIsLiveBackgroundHolder);
            saleIsLiveDashedLine = itemView.findViewById(R.id.saleIsLiveDashedLine);
            saleWillStartInDashedLine = itemView.findViewById(R.id.saleWillStartInDashedLine);
            saleWillStartInBackgroundHolder = itemView.findViewById(R.id.saleWillStartInBackgroundHolder);
        }

        /**
         * Posts the runnable once after BANNER_SLIDE_TIME * 1000 ms; the runnable then reposts
         * itself to keep the loop going.
         */
        void startAutoScrolling() {
            if (autoScrollHandler != null) {

                autoScrollHandler.postDelayed(autoScrollRunnable, BANNER_SLIDE_TIME * 1000); // Delay in milliseconds

            }
        }

        /**
         * Removes every pending post of the current runnable, so it must run before
         * autoScrollRunnable is replaced.
         */
        void stopAutoScrolling() {
            if (autoScrollHandler != null) {

                autoScrollHandler.removeCallbacks(autoScrollRunnable);
            }
        }

        /**
         * Sized 6 with only slots 1 to 4 filled; the remaining slots stay null and are skipped by
         * updateColors.
         */
        private void darkLightDesignLines(View view) {
            darkDesignLines = new CardView[6];
            darkDesignLines[1] = view.findViewById(R.id.line4);
            darkDesignLines[2] = view.findViewById(R.id.line6);
            darkDesignLines[3] = view.findViewById(R.id.line8);
            darkDesignLines[4] = view.findViewById(R.id.line11);
        }

        /**
         * Sized 9 with only slots 2 to 6 filled; the empty slots are skipped by the null checks in
         * updateColors.
         */
        private void initLightDesignLines(View view) {
            lightDesignLines = new CardView[9];
            lightDesignLines[2] = view.findViewById(R.id.line5);
            lightDesignLines[3] = view.findViewById(R.id.line7);
            lightDesignLines[4] = view.findViewById(R.id.line9);
            lightDesignLines[5] = view.findViewById(R.id.line10);
            lightDesignLines[6] = view.findViewById(R.id.line12);
        }

        private TextView[] initTextViews(View view) {
            // Fills slots 0 to 15 from tv1 to tv16; ids absent from a layout leave null entries.
            textViews = new TextView[16];
            textViews[0] = view.findViewById(R.id.tv1);
            textViews[1] = view.findViewById(R.id.tv2);
            textViews[2] = view.findViewById(R.id.tv3);
            textViews[3] = view.findViewById(R.id.tv4);
            textViews[4] = view.findViewById(R.id.tv5);
            textViews[5] = view.findViewById(R.id.tv6);
            textViews[6] = view.findViewById(R.id.tv7);
            textViews[7] = view.findViewById(R.id.tv8);
            textViews[8] = view.findViewById(R.id.tv9);
            textViews[9] = view.findViewById(R.id.tv10);
            textViews[10] = view.findViewById(R.id.tv11);
            textViews[11] = view.findViewById(R.id.tv12);
            textViews[12] = view.findViewById(R.id.tv13);
            textViews[13] = view.findViewById(R.id.tv14);
            textViews[14] = view.findViewById(R.id.tv15);
            textViews[15] = view.findViewById(R.id.tv16);
            return textViews;
        }
    }


    /**
     * Ordinals index the comma pairs in the calculateTime result: 0 is the ongoing value and 1 is
     * the upcoming value.
     */
    public enum SaleStatus {
        ONGOING_SALE,
        UPCOMING_SALE
    }

    /**
     * Ordinals give positions in the four-entry colors array: 0 is the featured background, 1 is
     * the text background or timer text, 2 is the timer background and 3 is the text color.
     */
    public enum FlashBannerColors {

        FEATURED_BANNER_SALE_BACKGROUND_COLOR,

        TEXT_BACKGROUND_COLOR_OR_TEXT_ON_TIMER_FOR_FLASH,

        TIMER_BACKGROUND_COLOR,

        TEXT_COLOR,

    }

    /**
     * Receives each clock reading from a holder's periodic task.
     */
    interface TimeListener {
        void onTimeUpdated(int dayOfWeek, int hourOfDay, int minuteOfHour, int secondOfMinute);
    }

    /**
     * Parses the string, so non-numeric input throws NumberFormatException. Examples: "7" gives
     * "07", "-3" gives "00", and "12" stays "12".
     */
    private String getNumberInTwoDigits(String number) {
        int n = Integer.parseInt(number);
        if (n < 0) {
            return "00";
        } else if (n <= 9) {
            return "0" + number;
        } else {
            return number;
        }
    }

    /**
     * Builds a new mutated drawable from the constant state so the color change does not reach
     * other users of the same resource. Only GradientDrawable and ShapeDrawable are recolored;
     * other drawables are set unchanged.
     */
    private void setDrawableBackgroundColor(View view, Drawable originalDrawable, int color) {
        if (originalDrawable != null) {
            // Create a new Drawable from the constant state of the original Drawable
            Drawable drawable = originalDrawable.getConstantState().newDrawable().mutate();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(color);
            } else if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(color);
            }
            // Set the modified Drawable to the View
            view.setBackground(drawable);
        }
    }

    /**
     * Returns 3 when getB() is set and getF() is "1", and 2 when getB() is set and getF() is "0".
     * Anything else returns 1; for example, getB() set with getF() null gives 1.
     */
    private int getSaleType(StoreCategoryModel storeCategoryModel) {
        if (storeCategoryModel.getB() != null && storeCategoryModel.getF() != null && storeCategoryModel.getF().equals("1")) {
            // feature banner
            return 3;
        }
        if (storeCategoryModel.getB() != null && storeCategoryModel.getF() != null && storeCategoryModel.getF().equals("0")) {
            // banner only
            return 2;
        }
        if (storeCategoryModel.getB() != null) {
        }
        // Only feat
        return 1;
    }

    /**
     * Returns the first index of an equal model in the list, which matches the position when no
     * earlier model is equal.
     */
    @Override
    public long getItemId(int position) {
        StoreCategoryModel storeCategoryModel = storeCategoryModelList.get(position);
        // Use the item's index in the list as its id
        return storeCategoryModelList.indexOf(storeCategoryModel);
    }

}
