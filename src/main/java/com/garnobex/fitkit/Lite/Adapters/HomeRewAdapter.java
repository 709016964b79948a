/*
 * Binds reward cards in one of two modes chosen at construction. With fromPremiumPage false, it
 * walks the literewardmodel list once. It colours each card, loads logo and reward images through
 * Custom_functions, and opens RewExpandlite with a shared-element transition when the button is
 * tapped. With fromPremiumPage true, it does not use that list; it reports a near-endless item
 * count and cycles through the RwDataItem images as a repeating carousel. The flag also decides
 * which layout is inflated and which ViewHolder fields are looked up.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.DrawableRelativeLayout;
import com.garnobex.fitkit.FirebaseModels.literewardmodel;
import com.garnobex.fitkit.Lite.NewRewards.RewExpandlite;
import com.garnobex.fitkit.Lite.remoteDB.models.RwDataItem;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class HomeRewAdapter extends RecyclerView.Adapter<HomeRewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<literewardmodel> mData;
    Context ctx;
    SharedPreferences settings;
    /**
     * This flag is fixed for the adapter's lifetime. It selects the layout, the ViewHolder
     * lookups, the binding branch and the item count.
     */
    private boolean fromPremiumPage;
    private ArrayList<RwDataItem> imageData;


    public HomeRewAdapter(Context context, ArrayList<literewardmodel> data, ArrayList<RwDataItem> rewImageList, SharedPreferences settings, boolean fromPremiumPage) {
        this.mInflater = LayoutInflater.from(context);
        ctx = context;
        mData = data;
        this.settings = settings;
        this.fromPremiumPage=fromPremiumPage;
        imageData=rewImageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // home_rew_item and premium_rew_item must contain the ids that the ViewHolder constructor
        // looks up for the same mode.
        View view=null;
        if(!fromPremiumPage) {
            view = mInflater.inflate(R.layout.home_rew_item, parent, false);
        }
        else {
            view = mInflater.inflate(R.layout.premium_rew_item, parent, false);
        }
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int finalPosition) {


        // A mutable copy is needed because the premium branch wraps the position. The click
        // listener below uses finalPosition, which equals position in that branch.
        int position=finalPosition;

        Custom_functions custom_functions = new Custom_functions();


        if(fromPremiumPage){

            // An empty image list leaves the row unbound, which also avoids a modulo by zero
            // below.
            if(imageData.size()!=0) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade_in_animation);
                holder.itemView.startAnimation(fadeInAnimation);

                // Wraps the huge adapter position onto the list. With 3 images, position 7 shows
                // image 1, so scrolling repeats the images endlessly.
                position = position % imageData.size();

                String flrId = imageData.get(position).getGtFlrId();
                // A floor id that is null, empty or "0" falls back to the rt image.
                if (flrId != null && !flrId.equals("") && !flrId.equals("0")) {
                    custom_functions.imagedownloadlite(holder.rewimg1, flrId, "1", "flr", ctx);
                } else {
                    custom_functions.imagedownloadlite(holder.rewimg1, imageData.get(position).getGtRt(), "1", "rt", ctx);
                }

                holder.layout1.setVisibility(View.VISIBLE);


                try {
                    int[] colours = new int[]{Color.WHITE, Color.WHITE};
                    // The colour code holds two hex colours without '#', for example
                    // "FFFFFF,000000". When it is null, setGradientColors is not called.
                    if (imageData.get(position).getGtColorCode() != null) {
                        String[] colorList = imageData.get(position).getGtColorCode().split(",");
                        colours = new int[]{Color.parseColor("#" + colorList[0]), Color.parseColor("#" + colorList[1])};

                        GradientDrawable gD = new GradientDrawable(
                                GradientDrawable.Orientation.TL_BR,
                                new int[]{colours[0], colours[1]});
                        gD.setCornerRadius(0f);
                        float[] size = new float[2]; //to store the end point (position in x-axis or y-axis) of the gradiant colours
                        for (int i = 0; i < size.length; i++) {
                            size[i] = i;
                        }
                        holder.rewardItemBackground.setGradientColors(colours, size);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        else {

            try {
                int[] colours = new int[]{Color.WHITE};
                int[] rewbackcolor = new int[]{Color.WHITE, Color.WHITE};

                holder.title.setText(mData.get(position).getN());

                if (mData.get(position).getCl() != null) {

                    // Cl holds "back1,back2,flag", and the two hex colours form the top-left to
                    // bottom-right background of st. Flag "1" gives a white title and a white
                    // button with black text. Any other flag gives a black title and a black
                    // button with white text.
                    String[] splitcolorText = mData.get(position).getCl().split(",");
                    String backcolor1 = splitcolorText[0];
                    String backcolor2 = splitcolorText[1];
                    String view = splitcolorText[2];

                    if (view.equals("1")) {
                        colours[0] = Color.parseColor("#ffffff");
                        // mutate gives this button its own drawable state, so recolouring it does
                        // not change other views that share the same background resource.
                        GradientDrawable gD1 = (GradientDrawable) holder.actrew.getBackground().mutate();
                        gD1.setColor(Color.WHITE);


                        holder.actrew.setTextColor(Color.parseColor("#000000"));

                    } else {
                        colours[0] = Color.parseColor("#000000");

                        GradientDrawable gD1 = (GradientDrawable) holder.actrew.getBackground().mutate();
                        gD1.setColor(Color.BLACK);
                        holder.actrew.setTextColor(Color.parseColor("#ffffff"));
                    }
                    rewbackcolor[0] = Color.parseColor("#" + backcolor1);
                    rewbackcolor[1] = Color.parseColor("#" + backcolor2);

                    GradientDrawable gD = new GradientDrawable(
                            GradientDrawable.Orientation.TL_BR,
                            new int[]{rewbackcolor[0], rewbackcolor[1]});
                    gD.setCornerRadius(0f);
                    holder.st.setBackground(gD);
                    holder.title.setTextColor(colours[0]);
                }


                /* set premium layout if available*/
                if (mData.get(position).getP() != null && mData.get(position).getP().equals("1")) {
                    holder.prem_tag_lay.setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(R.drawable.premium_white).into(holder.prem_tag);
                } else {
                    holder.prem_tag_lay.setVisibility(View.GONE);
                }


                custom_functions.imagedownloadlite(holder.logo, mData.get(position).getRp(), "1", "rp", ctx);


                String flrId = mData.get(position).getFlr();
                // Unlike the premium branch, "0" counts as a valid floor id here; only null or
                // empty falls back to rt.
                if (flrId != null && !flrId.equals("")) {
                    custom_functions.imagedownloadlite(holder.rewimg, flrId, "1", "flr", ctx);
                } else {
                    custom_functions.imagedownloadlite(holder.rewimg, mData.get(position).getRt(), "1", "rt", ctx);
                }


                holder.actrew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the adapter to have been built with an Activity
                        // context. maincard is the shared element, with transition name cardMain.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) ctx,
                                (View) holder.maincard, "cardMain");

                        Bundle bundle = new Bundle();
                        bundle.putString("rid_from", "home");
                        // rid carries the reward id, and rid_from is set to home for
                        // RewExpandlite.
                        bundle.putString("rid", mData.get(finalPosition).getId());

                        Intent rewintent = new Intent(ctx, RewExpandlite.class);
                        rewintent.putExtras(bundle);

                        // The scene transition options are passed only on API 26 and later. Older
                        // versions open the screen without the animation.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                            ctx.startActivity(rewintent, options.toBundle());
                        } else
                            ctx.startActivity(rewintent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the premium list effectively endless; onBindViewHolder wraps the
        // positions.
        return fromPremiumPage ? Integer.MAX_VALUE : mData.size();
    }



    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder{


        LinearLayout st;
        ImageView logo;
        TextView actrew,title;
        ImageView rewimg;
        MaterialCardView maincard;

        MaterialCardView prem_tag_lay;
        ImageView prem_tag;

        DrawableRelativeLayout rewardItemBackground;
        ConstraintLayout layout1;
        ImageView rewimg1;



        ViewHolder(View itemView) {
            super(itemView);

            // Only the current mode's fields are looked up and the others stay null, so each
            // binding branch must touch only its own mode's fields.
            if(fromPremiumPage) {
                rewimg1=itemView.findViewById(R.id.rewimg1);
                layout1=itemView.findViewById(R.id.reward1);
                rewardItemBackground =itemView.findViewById(R.id.bg1);
            }
            else {
                st = itemView.findViewById(R.id.st);
                maincard = itemView.findViewById(R.id.maincard);
                title = itemView.findViewById(R.id.title);

                logo = itemView.findViewById(R.id.logo);
                actrew = itemView.findViewById(R.id.actrew);

                rewimg = itemView.findViewById(R.id.rewimg);

                prem_tag_lay=itemView.findViewById(R.id.prem_tag_lay);
                prem_tag=itemView.findViewById(R.id.prem_tag);
            }
        }




    }
}
