/*
 * Binds a list of subscription plans to swipeable cards, marking the plan the user holds as active
 * or expired and every other plan as an upgrade option. Each bind is driven by two kinds of state:
 * what setCurrentSubscribedPlanId pushes in (plan id, renewal date, flags, perk row count) and the
 * selected index, while SharedPreferences supply the tenure and the fallback price. Each card
 * lists its pipe-separated perks through the nested PlansAdapter, padded so all cards have the
 * same row count. Button taps go back through the EditPlan callback. CustomRecyclerView is a
 * separate helper that measures with unlimited height and stores the result in its layout params.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.CustomLinearLayout;
import com.garnobex.fitkit.CustomFunctions.views.DrawableRelativeLayout;
import com.garnobex.fitkit.FirebaseModels.planmodel;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PremiumCardsSliderAdapter extends RecyclerView.Adapter<PremiumCardsSliderAdapter.SliderViewHolder> {
    public static final String TAG = "CHECKLogs";
    /**
     * Kept by reference from the caller, so later changes to that list show only after a notify
     * call.
     */
    private final List<planmodel> data;
    private final ViewPagerHeightUpdater heightUpdater;
    private final boolean isUserCorp;
    Context context;
    /**
     * Set only through setCurrentSubscribedPlanId; isExpiring picks warning labels, and on the
     * active card it shows the upgrade button instead of cancel.
     */
    boolean freeTrialRunning, isExpiring;
    /**
     * Index of the card drawn with a stroke; starts at the first card.
     */
    int selectedItem = 0;
    /**
     * A null currentSubscribedPlanId means no plan is held; nextRenewalDate is parsed with the dd
     * MMM yyyy pattern in onBindViewHolder and is also shown as given.
     */
    private String currentSubscribedPlanId, nextRenewalDate;
    private int maxHeight = -1;
    private NewSubscriptionActivity.EditPlan planEditor;
    private SharedPreferences settings;
    /**
     * Target perk row count: cards with fewer perks are padded up to it, cards with more keep all
     * of theirs, and at 0 no padding happens.
     */
    int maxH = 0;
    private boolean userSubscribed = false;

    public PremiumCardsSliderAdapter(SharedPreferences settings, List<planmodel> itemList, Context context, NewSubscriptionActivity.EditPlan planEditor,
                                     ViewPagerHeightUpdater heightUpdaterBack, String currentSubscribedPlanId, String nextRenewalDate) {
        this.data = itemList;
        this.context = context;
        this.heightUpdater = heightUpdaterBack;
        this.currentSubscribedPlanId = currentSubscribedPlanId;
        this.nextRenewalDate = nextRenewalDate;
        this.planEditor = planEditor;
        // Read once here, so later changes to premium_corp in the preferences are not seen by this
        // adapter.
        isUserCorp = settings.getBoolean("premium_corp", false);
        this.settings = settings;
    }

    /**
     * Replaces the state read by onBindViewHolder but does not notify the adapter, so already
     * bound cards keep their old look until the caller triggers a rebind such as
     * notifyDataSetChanged.
     */
    public void setCurrentSubscribedPlanId(String currentSubscribedPlanId, String nextRenewalDate, String expiringAt, int maxH, boolean freeTrialRunning, boolean isUserSubscribed,boolean isSubscriptionExpiring) {
        this.currentSubscribedPlanId = currentSubscribedPlanId;
        this.nextRenewalDate = nextRenewalDate;
        this.maxH = maxH;
        this.freeTrialRunning = freeTrialRunning;
        this.userSubscribed = isUserSubscribed;
        this.isExpiring = isSubscriptionExpiring;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attach false lets the layout's params resolve against the
        // RecyclerView while leaving attachment to it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.premium_slider_item, parent, false);
        return new PremiumCardsSliderAdapter.SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, final int position) {
        // Each bind picks one of three card states: active (user subscribed and this is the held
        // plan), expired (this is the held plan but userSubscribed is false) or plain plan card. A
        // later override and the free-trial check can then change visibilities again. Holders are
        // reused, so any view a branch leaves untouched keeps the state from an earlier bind.
        planmodel currentItem = data.get(position);
        if (position == 1) {
            Log.d(TAG, "onBindViewHolder: ");
        }
        String oriFormat = "dd MMM yyyy";

        String reqFormat = "yyyy-MM-dd";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(oriFormat, Locale.ENGLISH);
        // nextRenewalDate arrives as day, short English month name and year, and is rewritten as
        // year-month-day for the Custom_functions date helpers; Locale.ENGLISH lets the month
        // names parse whatever the device language.
        SimpleDateFormat convertFormat = new SimpleDateFormat(reqFormat, Locale.ENGLISH);

        String requiredDate = "";
        try {
            if (nextRenewalDate != null) {
                Date d = simpleDateFormat.parse(nextRenewalDate);
                requiredDate = convertFormat.format(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.planName.setText(currentItem.getPn());
        // equals is called on the item's key, so a null currentSubscribedPlanId simply fails the
        // match.
        if (userSubscribed && currentItem.getKey().equals(currentSubscribedPlanId)) {
            holder.currentPlanHeader.setVisibility(View.VISIBLE);
            holder.topPlaceHolder.setVisibility(View.GONE);

            holder.planHeaderLabel.setText("  Active -");

            holder.bottomSubscriptionDetails.setVisibility(View.VISIBLE);
            holder.layoutUpgradeBottom.setVisibility(View.GONE);

            holder.planNameHeader.setText(currentItem.getPn());

            // The price is the plan's sp entry for the stored tenure (default "30"), or the stored
            // fallback bill, followed by the tenure word; e.g. sp {"30":"149"} with tenure "30"
            // shows "₹149 Monthly".
            holder.currentPlanPricing.setText("₹" + getPrice(currentItem.getSp(), settings.getString("premium_tenure", "30")) + " " + getTenure(settings));

            // userSubscribed is already true here, so only isExpiring decides: a renewing plan
            // shows the cancel button, an expiring one the upgrade button.
            if (userSubscribed && !isExpiring) {
                holder.layoutCancelBottom.setVisibility(View.VISIBLE);
                holder.layoutUpgradeBottom.setVisibility(View.INVISIBLE);
            } else {
                holder.layoutUpgradeBottom.setVisibility(View.VISIBLE);
                holder.layoutCancelBottom.setVisibility(View.INVISIBLE);
            }
            // A running trial reuses the name line for "Free Trial"; otherwise the name line is
            // hidden because the header already carries the plan name.
            if (freeTrialRunning) {
                holder.planName.setText("Free Trial");
            } else {
                holder.planName.setVisibility(View.GONE);
            }
            // Without a renewal date the days row is hidden and the card reads as expired, with
            // renew text on the upgrade button.
            if (nextRenewalDate == null) {
                holder.layoutExpiresInDays.setVisibility(View.GONE);
                holder.labelRenewAt.setText("Expired on - ");
                holder.tvUpgradePlan.setText("Renew plan");
                holder.icExpire.setImageResource(R.drawable.warning);
                holder.icExpire2.setImageResource(R.drawable.warning);
            } else {
                String daysRemaining = Custom_functions.daysRemaining(requiredDate);
                // Labels and icons are written across two checks of isExpiring; the net result is
                // "Expires In - " and "Expiring On - " with warning icons when expiring, else
                // "Renews in - " and "Renew at - " with renew icons.
                if (isExpiring) {
                    holder.labelExpiresInDays.setText("Expires In - ");
                    holder.icExpire.setImageResource(R.drawable.warning);
                    holder.icExpire2.setImageResource(R.drawable.warning);
                } else {
                    holder.labelExpiresInDays.setText("Renews In - ");
                    holder.icExpire.setImageResource(R.drawable.ic_baseline_autorenew_24);
                    holder.icExpire2.setImageResource(R.drawable.ic_baseline_autorenew_24);
                }
                holder.tvExpiresIn.setText(daysRemaining + " days");

                if (!isExpiring) {
                    holder.labelExpiresInDays.setText("Renews in - ");
                    holder.labelRenewAt.setText("Renew at - ");
                    holder.icExpire.setImageResource(R.drawable.ic_baseline_autorenew_24);
                    holder.icExpire2.setImageResource(R.drawable.ic_baseline_autorenew_24);
                } else {
                    holder.labelRenewAt.setText("Expiring On - ");
                    holder.icExpire.setImageResource(R.drawable.warning);
                    holder.icExpire2.setImageResource(R.drawable.warning);
                }
            }
            holder.tvRenewalDate.setText(nextRenewalDate);
            holder.currentPlanSpaceGenerator.setVisibility(View.INVISIBLE);
        } else {
            // The held plan while userSubscribed is false: it gets the Expired header and renew
            // text, and because userSubscribed is false on this path the inner check always takes
            // the upgrade-button side.
            if (currentSubscribedPlanId != null && currentSubscribedPlanId.equals(currentItem.getKey())) {
                holder.planName.setVisibility(View.GONE);
                holder.currentPlanHeader.setVisibility(View.VISIBLE);
                holder.topPlaceHolder.setVisibility(View.GONE);
                holder.planHeaderLabel.setText("   Expired - ");
                holder.tvUpgradePlan.setText("Renew plan");
                holder.planNameHeader.setText(currentItem.getPn());
                holder.bottomSubscriptionDetails.setVisibility(View.VISIBLE);
                if (userSubscribed) {
                    holder.layoutCancelBottom.setVisibility(View.VISIBLE);
                    holder.layoutUpgradeBottom.setVisibility(View.INVISIBLE);
                } else {
                    holder.layoutUpgradeBottom.setVisibility(View.VISIBLE);
                    holder.layoutCancelBottom.setVisibility(View.INVISIBLE);
                }
                holder.currentPlanSpaceGenerator.setVisibility(View.INVISIBLE);
            } else {
                // Any other plan hides the subscription header, details and spacer; the upgrade
                // row is set visible and then invisible, so it ends up invisible next to the
                // cancel row.
                holder.planName.setVisibility(View.VISIBLE);
                holder.layoutUpgradeBottom.setVisibility(View.VISIBLE);
                holder.bottomSubscriptionDetails.setVisibility(View.GONE);
                holder.layoutCancelBottom.setVisibility(View.INVISIBLE);
                holder.layoutUpgradeBottom.setVisibility(View.INVISIBLE);
                holder.currentPlanHeader.setVisibility(View.GONE);
                holder.currentPlanSpaceGenerator.setVisibility(View.GONE);
                // The top placeholder turns invisible (keeping its space) only when no plan id is
                // held; otherwise its earlier visibility stays.
                if (currentSubscribedPlanId == null || currentSubscribedPlanId.equals("")) {
                    holder.topPlaceHolder.setVisibility(View.INVISIBLE);
                }
            }
            // For non-active cards the renewal labels still follow requiredDate: a day count from
            // Custom_functions other than "0" on a date that is not today gives renew or expiring
            // labels, and anything else gives the expired labels.
            if (!Custom_functions.daysRemaining(requiredDate).equals("0") && !Custom_functions.isDateToday(requiredDate)) {
                holder.labelExpiresInDays.setText("Renews in - ");
                holder.labelRenewAt.setText("Renew at - ");
                holder.icExpire.setImageResource(R.drawable.ic_baseline_autorenew_24);
                holder.icExpire2.setImageResource(R.drawable.ic_baseline_autorenew_24);
                String daysRemaining = Custom_functions.daysRemaining(requiredDate);
                holder.tvExpiresIn.setText(daysRemaining + " days");
                if (isExpiring) {
                    holder.labelRenewAt.setText("Expiring - ");
                    holder.icExpire.setImageResource(R.drawable.warning);
                    holder.icExpire2.setImageResource(R.drawable.warning);
                } else {
                    holder.labelExpiresInDays.setText("Renews in - ");
                    holder.labelRenewAt.setText("Renew at - ");
                    holder.icExpire.setImageResource(R.drawable.ic_baseline_autorenew_24);
                    holder.icExpire2.setImageResource(R.drawable.ic_baseline_autorenew_24);
                }
            } else {
                holder.layoutExpiresInDays.setVisibility(View.GONE);
                holder.labelRenewAt.setText("Expired on - ");
                holder.tvUpgradePlan.setText("Renew plan");
                holder.icExpire.setImageResource(R.drawable.warning);
                holder.icExpire2.setImageResource(R.drawable.warning);
            }

            holder.tvRenewalDate.setText(nextRenewalDate);
        }
        // Override for a user with no plan and no subscription: every card becomes a plain plan
        // card with name and perks only, whatever the branches above set.
        if (currentSubscribedPlanId == null && !userSubscribed) {
            holder.planName.setVisibility(View.VISIBLE);
            holder.currentPlanHeader.setVisibility(View.GONE);
            holder.topPlaceHolder.setVisibility(View.INVISIBLE);
            holder.bottomSubscriptionDetails.setVisibility(View.GONE);
            holder.layoutUpgradeBottom.setVisibility(View.GONE);
            holder.layoutCancelBottom.setVisibility(View.GONE);
            holder.currentPlanSpaceGenerator.setVisibility(View.GONE);
        }
        // split takes a regular expression, so the pipe is escaped; trailing empty pieces are
        // dropped, so "A|B|" yields two perks.
        String[] temp = currentItem.getH().split("\\|");
        // pad the perk list with empty rows so every card has maxH rows
        if (temp.length < maxH) {
            // Example: maxH 5 and "A|B" give {"A","B","","",""}; a list already at or above maxH
            // is used unchanged, never cut.
            String[] modifiedTemp = new String[maxH];
            for (int i = 0; i < maxH; i++) {
                if (i < temp.length) {
                    modifiedTemp[i] = temp[i];
                } else {
                    modifiedTemp[i] = "";
                }
            }
            holder.adapter = new PlansAdapter(modifiedTemp, context);

        } else {
            holder.adapter = new PlansAdapter(temp, context);
        }
        // The perk container is cleared first because a reused holder still holds the rows of its
        // previous plan; a fresh PlansAdapter is built on every bind.
        holder.planCardRv.removeAllViews();
        holder.planCardRv.addItemsFromAdapter(holder.adapter);

        // Only the selected card gets a visible stroke; the others get width 0 and white, so
        // rebinding after a selection change clears the old highlight.
        if (position == selectedItem) {
            holder.card.setStrokeWidth((int) Custom_functions.longToDp(context, 4));
            holder.card.setStrokeColor(Color.parseColor("#FF3300"));
            holder.card.avoidPaddingStroke(true);
        } else {
            holder.card.setStrokeWidth((int) Custom_functions.longToDp(context, 0));
            holder.card.setStrokeColor(Color.parseColor("#FFFFFF"));
            holder.card.avoidPaddingStroke(true);
        }
        // Listeners are replaced on every bind. The cancel tap reads the currentSubscribedPlanId
        // field at click time, so it sends the latest held plan id with code 4, while the upgrade
        // tap sends the key of this card's own plan with code 3.
        holder.layoutCancelBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planEditor.onPlanEdit(4, currentSubscribedPlanId);
            }
        });
        holder.layoutUpgradeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planEditor.onPlanEdit(3, currentItem.getKey());
            }
        });

        // The trial banner appears only for a user with no plan and no subscription whose plan has
        // a trial period other than "0"; e.g. tp "7" reads "7 days free trial available".
        if (!userSubscribed && currentSubscribedPlanId==null&&currentItem.getTp()!=null&&!currentItem.getTp().equals("0")){
            holder.tvTrialPeriod.setText(currentItem.getTp()+" days free trial available");
            holder.freeTrialView.setVisibility(View.VISIBLE);
            holder.topPlaceHolder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the price for tenure key pe in the plan's sp map; a missing key falls back to the
     * stored bill, itself "149" when unset. sp must not be null, since containsKey is called on
     * it.
     */
    private String getPrice(Map<String, String> sp, String pe) {
        String defaultBill=settings.getString("premiun_bill", "149");
        if (sp.containsKey(pe)){
            return sp.get(pe);
        }else {
            return defaultBill;
        }
    }

    /**
     * Maps the stored tenure in days to a label: "30" Monthly, "90" Quarterly, "180" Half Yearly,
     * "365" Yearly; any other value gives "Monthly-", and an unset key counts as "30".
     */
    private String getTenure(SharedPreferences settings) {
        String mTenure = settings.getString("premium_tenure", "30");
        String tenure = "Monthly-";
        if (mTenure.equals("30")) {
            tenure = "Monthly";
        } else if (mTenure.equals("90")) {
            tenure = "Quarterly";
        } else if (mTenure.equals("365")) {
            tenure = "Yearly";
        } else if (mTenure.equals("180")) {
            tenure = "Half Yearly";
        }
        return tenure;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Rebinding both the old and new positions moves the highlight; passing the current index just
     * rebinds that one card twice.
     */
    public void setItemSelectedPosition(int newItemPosition) {
        int previousPosition = selectedItem;
        selectedItem = newItemPosition;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedItem);
    }

    /**
     * Callback type taking a height and a card; the adapter keeps the instance passed to its
     * constructor.
     */
    public interface ViewPagerHeightUpdater {
        void updateHeight(int height, DrawableRelativeLayout card);
    }

    /**
     * Looks up every card view once per holder, so binds only set text, icons and visibility.
     */
    public class SliderViewHolder extends RecyclerView.ViewHolder {
        TextView planName, planNameHeader, planHeaderLabel;
        CustomLinearLayout planCardRv;
        DrawableRelativeLayout card, currentPlanHeader;
        TextView currentPlanPricing;
        LinearLayout bottomSubscriptionDetails;
        TextView labelExpiresInDays, tvExpiresIn, labelRenewAt, tvRenewalDate;
        LinearLayout layoutExpiresInDays, layoutRenewDate, layoutUpgradeBottom, layoutCancelBottom, currentPlanSpaceGenerator;
        PlansAdapter adapter;
        TextView tvTrialPeriod,tvUpgradePlan;
        DrawableRelativeLayout freeTrialView;
        View topPlaceHolder;
        ImageView icExpire,icExpire2;

        SliderViewHolder(View itemView) {
            super(itemView);
            planCardRv = itemView.findViewById(R.id.planCardRv);
            planName = itemView.findViewById(R.id.tvPlanName);
            planNameHeader = itemView.findViewById(R.id.currentPlanName);
            planHeaderLabel = itemView.findViewById(R.id.currentPlan);
            card = itemView.findViewById(R.id.cardViewPremiumPlan);
            currentPlanHeader = itemView.findViewById(R.id.currentPlanHeader);
            currentPlanPricing = itemView.findViewById(R.id.currentPricing);
            bottomSubscriptionDetails = itemView.findViewById(R.id.bottomSubscriptionDetails);
            labelExpiresInDays = itemView.findViewById(R.id.tvLabelExpiresIn);
            tvExpiresIn = itemView.findViewById(R.id.tvExpiresIn);
            labelRenewAt = itemView.findViewById(R.id.labelRenewAt);
            tvRenewalDate = itemView.findViewById(R.id.tvRenewAt);
            layoutExpiresInDays = itemView.findViewById(R.id.layoutExpiresOn);
            layoutRenewDate = itemView.findViewById(R.id.layoutRenewAt);
            layoutUpgradeBottom = itemView.findViewById(R.id.upgradeBottomLayout);
            layoutCancelBottom = itemView.findViewById(R.id.layoutCancelBottom);
            currentPlanSpaceGenerator = itemView.findViewById(R.id.currentPlanSpaceGenerator);
            tvTrialPeriod=itemView.findViewById(R.id.tvFreeTrial);
            freeTrialView=itemView.findViewById(R.id.freeTrialView);
            topPlaceHolder=itemView.findViewById(R.id.topPlaceHolder);
            icExpire=itemView.findViewById(R.id.ic_expire);
            icExpire2=itemView.findViewById(R.id.ic_expire2);
            tvUpgradePlan=itemView.findViewById(R.id.tvUpgradePlan);
        }

    }

    /**
     * Adapter over one card's perk strings, where empty strings are padding rows.
     */
    static class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.ViewHolder> {
        String[] plans;
        Context ctx;

        public PlansAdapter(String[] plans, Context context) {
            this.plans = plans;
            this.ctx = context;
        }

        @NonNull
        @Override
        public PlansAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_plan_perk_item, parent, false);
            return new PlansAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // Non-empty perks show their text and the crown; empty padding rows hide the crown
            // with INVISIBLE, so the row keeps its height and cards with fewer perks line up with
            // the rest.
            if (plans[position] != null && !plans[position].equals("")) {
                holder.perk.setText(plans[position]);
                holder.crown.setVisibility(View.VISIBLE);
            } else if (plans[position].equals("")) {
                holder.crown.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null array gives zero rows.
            return plans != null ? plans.length : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView perk;
            ImageView crown;

            public ViewHolder(View itemView) {
                super(itemView);
                perk = itemView.findViewById(R.id.tvPerk);
                crown = itemView.findViewById(R.id.ivCrown);
            }
        }
    }

    public static class CustomRecyclerView extends RecyclerView {

        public CustomRecyclerView(Context context) {
            super(context);
        }

        public CustomRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Measures children with an unspecified height, so the view takes the full height of
            // its content rather than the space offered, then copies that height into its layout
            // params; layout params must already be set when it is measured.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = getMeasuredHeight();
        }
    }
}
