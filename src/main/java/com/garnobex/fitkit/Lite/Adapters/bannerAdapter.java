/*
 * Shows a scrolling list of promotional banners in which some entries carry a native ad instead of
 * an image. The row type is chosen per position from whether the BannerModel holds a native ad.
 * onCreateViewHolder and onBindViewHolder branch on that same test, so an ad row always gets an
 * AdViewHolder and an image row a ViewHolder. Image rows load a PNG named by the banner id, and a
 * tap on the card routes by the banner's r and ra fields to an in-app screen, a navigation
 * destination, the in-app web page or an outside browser.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.FirebaseModels.BannerModel;
import com.garnobex.fitkit.Lite.Challenges.ChallengeDetail;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.NewRewards.RewExpandlite;
import com.garnobex.fitkit.Lite.Referral.referActivity;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class bannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list kept by reference from the caller; the item count and each row's type and
     * content are all read from it by position.
     */
    private ArrayList<BannerModel> mData;
    private LayoutInflater mInflater;
    private final Context ctx;
    /**
     * Read when binding and on taps: lang_code picks the image folder, and corpid and lite_id
     * build the user query sent to the web page for redirect type 4.
     */
    private SharedPreferences settings;
    /**
     * Values returned by getItemViewType: 0 for an image banner, 1 for a row whose BannerModel
     * holds a native ad.
     */
    private static final int VIEW_TYPE_CONTENT_FEED = 0;
    private static final int VIEW_TYPE_INMOBI_STRAND = 1;



    /**
     * ctx is used for Glide, for inflating the ad layout and for starting activities; the tap
     * routes that use the navigation controller cast it to Activity, so it must be the activity
     * that holds the R.id.container nav host.
     */
    public bannerAdapter(Context context, ArrayList<BannerModel> data, SharedPreferences setting) {
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData=data;
        this.settings=setting;
    }

    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        MaterialCardView cardView;

        /**
         * Looks up the banner image and the clickable card once for each inflated banner_item
         * view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bannerimg);
            cardView=itemView.findViewById(R.id.bannercard);

        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        View adView;
        CardView adCardView;
        LinearLayout adContent;

        /**
         * Expects the inflated root to be a CardView; it inflates the ad layout with no parent and
         * adds it to the card, and adContent inside that layout is where the native ad view is
         * attached at bind time.
         */
        public AdViewHolder(Context context, View v) {
            super(v);
            adCardView = (CardView) v;
            adView = LayoutInflater.from(context).inflate(R.layout.home_banner_ad_layout, null);
            adContent = adView.findViewById(R.id.adContent);
            adCardView.addView(adView);
        }
    }



    // total number of rows
    @Override
    public int getItemCount() {
        // One row per banner model, ad entries included.
        return mData.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the content type is treated as an ad row.
        if (viewType == VIEW_TYPE_CONTENT_FEED) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_item,parent,false);
            return new ViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_card_banner, parent, false);

                // The inner ad layout is inflated with the adapter's context, not the parent's.
                return new AdViewHolder(ctx, v);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // An entry is an ad row only when its native ad is non-null, whatever its other fields
        // hold.
        if (mData.get(position).getNativeAd() != null) // check if item at index is an ad
            return VIEW_TYPE_INMOBI_STRAND;
        else
            return VIEW_TYPE_CONTENT_FEED;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, final int position) {

        // With recycling turned off, RecyclerView does not hand this view to another position, so
        // the native ad view added to adContent and the click listener stay with the row they were
        // bound for.
        mainHolder.setIsRecyclable(false);
        if (mData.get(position).getNativeAd() != null)
        {
            AdViewHolder holder = (AdViewHolder) mainHolder;

              // Asks the native ad for its primary view, sized to the card's current width; that
              // width is 0 if the card has not been laid out yet. A null result leaves the ad row
              // empty.
              View nativeAdView = mData.get(position).getNativeAd().getPrimaryViewOfWidth(ctx, holder.adView, holder.adCardView, holder.adCardView.getWidth());
               if (nativeAdView != null) {
                holder.adContent.addView(nativeAdView);
                holder.adContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            }
        }
        else {
            ViewHolder holder = (ViewHolder) mainHolder;
            // The same spinning drawable is the placeholder while the image loads and also stays
            // as the image if the load fails.
            CircularProgressDrawable circularProgressDrawable=new CircularProgressDrawable(ctx);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();
            RequestOptions requestOptions=new RequestOptions()
                    .placeholder(circularProgressDrawable)
                    .error(circularProgressDrawable);
            String url1;
            // When lt is "1" the folder is the lang_code preference, falling back to en; any other
            // value always uses the en folder. For example, id 7 with lang_code fr gives
            // .../banner/fr/7.png?ver=11.
            if (mData.get(position).getLt().equals("1")){
                url1="https://storage.googleapis.com/sample-app-bucket/banner/"+settings.getString("lang_code","en")+"/"+mData.get(position).getId()+".png?ver=11";
            }
            else {
                url1="https://storage.googleapis.com/sample-app-bucket/banner/en/"+mData.get(position).getId()+".png?ver=11";
            }
            Glide.with(ctx)
                    .load(url1)
                    .apply(requestOptions)
                    .into(holder.imageView);

            // The listener captures the position at bind time and rereads every field from mData
            // at that position when the card is tapped.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from routing, such as a null field or a context that is not an
                    // Activity, is printed, and the tap then does nothing more.
                    try {
                        // r selects the redirect kind: 1 for an in-app target named by ra, 3 and 4
                        // for the in-app web view, and 5 for an external browser. Any other value
                        // does nothing.
                        if (mData.get(position).getR().equals("1")) {
                            try {
                                // For Rewards, fc, gfc and gp, a non-empty rid opens that specific
                                // item; a null or empty rid goes to the matching list destination
                                // instead.
                                switch (mData.get(position).getRa()) {
                                    case "Rewards":
                                        if (mData.get(position).getRid()!=null&&!mData.get(position).getRid().equals(""))
                                        {
                                            Intent intent = new Intent(ctx, RewExpandlite.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("rid", mData.get(position).getRid());
                                            bundle.putString("rid_from", "banner");

                                            intent.putExtras(bundle); //Put your id to your next Intent
                                            ctx.startActivity(intent);
                                        }else
                                        {
                                            // Without a rid, the container's nav controller moves
                                            // to the rewards destination.
                                            Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_rewards);
                                        }

                                        break;
                                    case "Activities":
                                        Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_scan);
                                        break;
                                    case "fc":
                                        if (mData.get(position).getRid()!=null&&!mData.get(position).getRid().equals(""))
                                        {
                                            Intent intent = new Intent(ctx, ChallengeDetail.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("rid", mData.get(position).getRid());
                                            bundle.putString("rid_from", "banner");

                                            intent.putExtras(bundle); //Put your id to your next Intent
                                            ctx.startActivity(intent);
                                        }else
                                        {
                                            Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge);
                                        }

                                        break;
                                    // gfc differs from fc only by adding is_global set to true to
                                    // the extras.
                                    case "gfc":
                                        if (mData.get(position).getRid()!=null&&!mData.get(position).getRid().equals(""))
                                        {
                                            Intent intent = new Intent(ctx, ChallengeDetail.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("rid", mData.get(position).getRid());
                                            bundle.putString("rid_from", "banner");
                                            bundle.putBoolean("is_global",true);

                                            intent.putExtras(bundle); //Put your id to your next Intent
                                            ctx.startActivity(intent);
                                        }else
                                        {
                                            Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge);
                                        }

                                        break;
                                    case "gp":
                                        // gp passes rid to the shop destination as gp_id, the same
                                        // key gpRewAdapter uses for its featured rewards.
                                        if (mData.get(position).getRid()!=null&&!mData.get(position).getRid().equals(""))
                                        {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("gp_id", mData.get(position).getRid());
                                            Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_shop, bundle);

                                        }else
                                        {
                                            Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_shop);
                                        }

                                        break;
                                    case "Referral":
                                        Intent intent1 = new Intent(ctx, referActivity.class);
                                        ctx.startActivity(intent1);
                                        break;
                                    case "Plans":
                                        Intent intent = new Intent(ctx, NewSubscriptionActivity.class);
                                        ctx.startActivity(intent);
                                        break;
                                    // Any other ra is taken as a class name under
                                    // com.garnobex.fitkit.Lite, so ra X.Y starts
                                    // com.garnobex.fitkit.Lite.X.Y. A name with no matching
                                    // activity throws, and the exception is only printed.
                                    default:
                                        try {
                                            Intent intent2 = new Intent();
                                            intent2.setClassName(ctx, "com.garnobex.fitkit.Lite." + mData.get(position).getRa());
                                            ctx.startActivity(intent2);

                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        break;

                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }else if (mData.get(position).getR().equals("3"))
                        {
                            Intent intent = new Intent(ctx, WebActivity.class);
                            intent.putExtra("redirect_url",mData.get(position).getRa());
                            ctx.startActivity(intent);

                        }else if (mData.get(position).getR().equals("4"))
                        {
                            Intent intent = new Intent(ctx, WebActivity.class);
                            intent.putExtra("redirect_url",mData.get(position).getRa());
                            // Type 4 also passes the user identity as query text. cid is appended
                            // unless corpid is "1", so lite_id 42 with corpid 9 gives
                            // fluserid=42&cid=9, and with corpid 1 just fluserid=42. A missing
                            // corpid reads as empty and is still appended as cid=.
                            String cid=settings.getString("corpid","");
                            if (!cid.equals("1")) {
                                intent.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", "") + "&cid=" + cid);
                            } else {
                                intent.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", ""));

                            }
                            ctx.startActivity(intent);

                        }else if (mData.get(position).getR().equals("5"))
                        {
                            String meal_url=mData.get(position).getRa();
                            if (!meal_url.startsWith("http://") && !meal_url.startsWith("https://"))
                                meal_url = "https://" + meal_url;
                            Uri uri = Uri.parse(meal_url);
                            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                            ctx.startActivity(intent);
                        }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                }
            });

        }

    }
}
