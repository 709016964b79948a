/*
 * Binds a list of string arrays to the rows of a comparison table in a RecyclerView, one array per
 * row. A flag set once in the constructor picks both the layout that onCreateViewHolder inflates
 * and the branch of onBindViewHolder that fills it. In every row, a cell holding "0" becomes a
 * cross image, "1" becomes a tick or check image, and any other string is shown as text, while
 * index 3 gives the row title. In the non-insurance mode, position 0 is drawn as a heading row.
 * Later rows there get column widths worked out from the screen width, and the array length, from
 * 4 to 9, decides how many extra plan columns (none up to five) appear after the free and premium
 * cells.
 */
package com.garnobex.fitkit.Lite.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.DrawableRelativeLayout;
import com.garnobex.fitkit.R;

import java.util.List;

/**
 * Adapter whose item count is the list size and whose items all share one view type, so a single
 * MyViewHolder class serves whichever layout the flag selects.
 */
public class CompAdapter extends RecyclerView.Adapter<CompAdapter.MyViewHolder> {

    /**
     * Each array is one table row: index 0 feeds the free_* views, index 1 the prem_* views, index
     * 3 the title, and indices 4 to 8 the optional plan columns. Index 2 is not read anywhere in
     * this adapter. The list is held by reference, so changes the caller makes to it are what
     * getItemCount and later binds see.
     */
    private List<String[]> mData;
    private Context ctx;
    /**
     * Package-private switch between the two row layouts and bind paths; this class only assigns
     * it in the constructor.
     */
    boolean fromInsurance;


    //Provide a suitable constructor (depends on the kind of dataset)
    public CompAdapter(List<String[]> compList, Context context, boolean fromInsurance)
    {
        // No copy or check happens here: a null list passes through and only fails once
        // getItemCount calls size() on it, and a null context fails at the first inflate.
        mData = compList;
        ctx = context;
        this.fromInsurance = fromInsurance;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * All views of one row are looked up once when the holder is built, so each bind reuses
         * these references. An id absent from the inflated layout leaves its field null, so each
         * layout must contain every id that its bind branch touches.
         */
        TextView title, free_title, prem_title, plan1_title, plan2_title, plan3_title, plan4_title, plan5_title;
        RelativeLayout free_title_lay, free_img_lay, prem_title_lay, prem_img_lay, plan1_title_lay, plan1_img_lay, plan2_title_lay, plan2_img_lay, plan3_title_lay,
                plan3_img_lay, plan4_title_lay, plan4_img_lay, plan5_title_lay, plan5_img_lay;
        ImageView free_img,prem_img, plan1_img, plan2_img, plan3_img, plan4_img, plan5_img;
        DrawableRelativeLayout headingLayout;
        FrameLayout premiumHeading, featNameHeading, freeHeading, mainTitleLayout,plan1Heading,plan2Heading;
        View plan1Divider, plan2Divider, plan3Divider, plan4Divider, plan5Divider;
        LinearLayout featureLayout;
        /**
         * Runs once for each view that onCreateViewHolder inflates, caching the title, the free
         * and premium cells, five plan cells with their dividers, and the heading views.
         */
        MyViewHolder(View itemView) {
            super(itemView);

            // Each cell comes as a pair of layouts, a text layout and an image layout, and the
            // bind shows one of them by hiding the other.
            mainTitleLayout = itemView.findViewById(R.id.mainTitleLayout);
            title = itemView.findViewById(R.id.comptitle);
            free_title_lay = itemView.findViewById(R.id.free_title_lay);
            free_img_lay = itemView.findViewById(R.id.free_img_lay);

            free_title = itemView.findViewById(R.id.free_title);
            free_img = itemView.findViewById(R.id.free_img);

            prem_title_lay = itemView.findViewById(R.id.prem_title_lay);
            prem_img_lay = itemView.findViewById(R.id.prem_img_lay);

            prem_title = itemView.findViewById(R.id.prem_title);
            prem_img = itemView.findViewById(R.id.prem_img);

            plan1_title_lay = itemView.findViewById(R.id.plan1_title_lay);
            plan1_img_lay = itemView.findViewById(R.id.plan1_img_lay);

            plan1_title = itemView.findViewById(R.id.plan1_title);
            plan1_img = itemView.findViewById(R.id.plan1_img);

            plan2_title_lay = itemView.findViewById(R.id.plan2_title_lay);
            plan2_img_lay = itemView.findViewById(R.id.plan2_img_lay);

            plan2_title = itemView.findViewById(R.id.plan2_title);
            plan2_img = itemView.findViewById(R.id.plan2_img);

            plan3_title_lay = itemView.findViewById(R.id.plan3_title_lay);
            plan3_img_lay = itemView.findViewById(R.id.plan3_img_lay);

            plan3_title = itemView.findViewById(R.id.plan3_title);
            plan3_img = itemView.findViewById(R.id.plan3_img);

            plan4_title_lay = itemView.findViewById(R.id.plan4_title_lay);
            plan4_img_lay = itemView.findViewById(R.id.plan4_img_lay);

            plan4_title = itemView.findViewById(R.id.plan4_title);
            plan4_img = itemView.findViewById(R.id.plan4_img);

            plan5_title_lay = itemView.findViewById(R.id.plan5_title_lay);
            plan5_img_lay = itemView.findViewById(R.id.plan5_img_lay);

            plan5_title = itemView.findViewById(R.id.plan5_title);
            plan5_img = itemView.findViewById(R.id.plan5_img);

            // A divider is hidden together with its plan column whenever the row array is too
            // short to fill that column.
            plan1Divider = itemView.findViewById(R.id.plan1Divider);
            plan2Divider = itemView.findViewById(R.id.plan2Divider);
            plan3Divider = itemView.findViewById(R.id.plan3Divider);
            plan4Divider = itemView.findViewById(R.id.plan4Divider);
            plan5Divider = itemView.findViewById(R.id.plan5Divider);

            // Only the non-insurance bind touches these: it shows headingLayout at position 0 and
            // featureLayout at every other position.
            featNameHeading = itemView.findViewById(R.id.featNameHeading);
            freeHeading = itemView.findViewById(R.id.freeHeading);
            premiumHeading = itemView.findViewById(R.id.premiumHeading);
            headingLayout = itemView.findViewById(R.id.headingLayout);
            featureLayout = itemView.findViewById(R.id.featureLayout);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CompAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view;
        // viewType is ignored, so every row of one adapter instance inflates the same layout.
        // Passing false for attachToRoot leaves it to RecyclerView to add the view to the parent.
        if (fromInsurance)
            view = LayoutInflater.from(ctx).inflate(R.layout.insuarance_feature_item, parent, false);
        else
            view = LayoutInflater.from(ctx).inflate(R.layout.feature_item, parent, false);
        // The holder caches its views here, before RecyclerView calls onBindViewHolder with it.
        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.setIsRecyclable(false);

        // Insurance rows treat every position, 0 included, as data: no heading row, no width
        // changes and no plan columns. Only indices 0, 1 and 3 are read, so an array shorter than
        // four throws ArrayIndexOutOfBoundsException.
        if (fromInsurance) {
            // Title comes from index 3 in both modes, ahead of the two cell columns at indices 0
            // and 1.
            holder.title.setText(mData.get(position)[3]);

            // Three-way code for the free cell: "0" hides the text layout and shows a cross, "1"
            // does the same with a tick, and any other value goes into the text view. A null
            // element throws NullPointerException at equals.
            if (mData.get(position)[0].equals("0")) {

                holder.free_title_lay.setVisibility(View.GONE);
                holder.free_img_lay.setVisibility(View.VISIBLE);

                // The free column uses the _2 drawables and the premium column the _1 drawables,
                // so the same code can show a different image in each column.
                holder.free_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross_2));
            } else if (mData.get(position)[0].equals("1")) {
                holder.free_title_lay.setVisibility(View.GONE);
                holder.free_img_lay.setVisibility(View.VISIBLE);

                holder.free_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tick_2));
            } else {
                // The text case changes no visibility, so whether the text or the image layout
                // shows depends on their state as inflated.
                holder.free_title.setText(mData.get(position)[0]);
            }

            // Premium cell at index 1, decided by the same "0"/"1"/text rule as the free cell.
            if (mData.get(position)[1].equals("0")) {
                holder.prem_title_lay.setVisibility(View.GONE);
                holder.prem_img_lay.setVisibility(View.VISIBLE);

                // Premium cross and tick come from the _1 drawables, unlike the free column above.
                holder.prem_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross_1));

            } else if (mData.get(position)[1].equals("1")) {
                holder.prem_title_lay.setVisibility(View.GONE);
                holder.prem_img_lay.setVisibility(View.VISIBLE);

                holder.prem_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tick_1));

            } else {
                // As in the free column, only the text is set and the layouts keep their inflated
                // visibility.
                holder.prem_title.setText(mData.get(position)[1]);
            }
        }
        // Non-insurance rows: position 0 is a heading, and later positions are data rows with
        // computed column widths and up to five plan columns.
        if (!fromInsurance) {

            // Usable width is the screen width in pixels minus the int cast of what
            // Custom_functions.longToDp returns for 16. The result is kept as a double for the
            // fractional splits that follow.
            double width = ctx.getResources().getDisplayMetrics().widthPixels - (int) Custom_functions.longToDp(ctx, 16);
            // The row is split into seven parts: the feature column gets 2.7 of them and each
            // other column 1.8, truncated to int. With width 1032, feat = (int)(1032 * 2.7 / 7) =
            // 398 and generic = (int)(1032 * 1.8 / 7) = 265, so feature, free and premium together
            // take 928 pixels.
            int feat = (int) (width * (2.7) / 7.0);
            // generic is applied alike to the free, premium and every shown plan column, in both
            // the heading and the data rows.
            int generic = (int) (width * (1.8) / 7.0);

            // The heading row never reads its array, yet the array still counts in getItemCount,
            // so the list's first element only reserves the slot for the heading.
            if (position == 0) {
                holder.headingLayout.setVisibility(View.VISIBLE);
                holder.featureLayout.setVisibility(View.GONE);

                // Heading columns get the same feat and generic widths as the data rows, so each
                // heading lines up with the cells beneath it.
                ViewGroup.LayoutParams params = holder.featNameHeading.getLayoutParams();
                params.width = feat;
                holder.featNameHeading.setLayoutParams(params);

                params = holder.freeHeading.getLayoutParams();
                params.width = generic;
                holder.freeHeading.setLayoutParams(params);

                params = holder.premiumHeading.getLayoutParams();
                params.width = generic;
                holder.premiumHeading.setLayoutParams(params);
            } else {
                // Data rows swap visibility the other way round, hiding the heading and showing
                // the feature cells.
                holder.headingLayout.setVisibility(View.GONE);
                holder.featureLayout.setVisibility(View.VISIBLE);

                // The title column gets the feat width that the heading's feature column also has.
                ViewGroup.LayoutParams params = holder.mainTitleLayout.getLayoutParams();
                params.width = feat;
                holder.mainTitleLayout.setLayoutParams(params);

                // Only even positions from 2 upward are shaded, because 0 is the heading.
                // Positions 2, 4 and 6 get the light colour, while 1, 3 and 5 keep the layout's
                // own background.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.premium_table_light_row_color));
                }

                // A holder marked not recyclable stays out of RecyclerView's recycled pool, so it
                // is not reused for a different row while scrolling. The bind only ever hides
                // layouts and never shows a title layout again, so a reused holder would carry
                // hidden columns and the row colour over to another position.
                holder.setIsRecyclable(false);
                // Title from index 3; an array shorter than four throws here before any cell is
                // filled.
                holder.title.setText(mData.get(position)[3]);

                // Free cell at index 0: "0" and "1" both hide the text layout and give the image
                // layout generic width, differing only in the cross or check drawable. Any other
                // string is set as text, and the text layout gets generic width instead.
                if (mData.get(position)[0].equals("0")) {

                    holder.free_title_lay.setVisibility(View.GONE);
                    holder.free_img_lay.setVisibility(View.VISIBLE);

                    // Width goes on whichever layout will be shown, so the cell is one generic
                    // column wide whether it holds an image or text.
                    params = holder.free_img_lay.getLayoutParams();
                    params.width = generic;
                    holder.free_img_lay.setLayoutParams(params);

                    // Data rows in this mode use the plain cross and check drawables for every
                    // column, unlike the numbered ones in insurance mode.
                    holder.free_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                } else if (mData.get(position)[0].equals("1")) {
                    holder.free_title_lay.setVisibility(View.GONE);

                    params = holder.free_img_lay.getLayoutParams();
                    params.width = generic;
                    holder.free_img_lay.setLayoutParams(params);

                    holder.free_img_lay.setVisibility(View.VISIBLE);
                    holder.free_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                } else {
                    // The image layout's visibility is left as inflated here, just as in the
                    // insurance branch.
                    holder.free_title.setText(mData.get(position)[0]);
                    params = holder.free_title_lay.getLayoutParams();
                    params.width = generic;
                    holder.free_title_lay.setLayoutParams(params);
                }

                // Premium cell at index 1, handled exactly as the free cell, with the same
                // drawables and generic width.
                if (mData.get(position)[1].equals("0")) {
                    holder.prem_title_lay.setVisibility(View.GONE);
                    holder.prem_img_lay.setVisibility(View.VISIBLE);

                    params = holder.prem_img_lay.getLayoutParams();
                    params.width = generic;
                    holder.prem_img_lay.setLayoutParams(params);

                    holder.prem_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                } else if (mData.get(position)[1].equals("1")) {
                    holder.prem_title_lay.setVisibility(View.GONE);
                    holder.prem_img_lay.setVisibility(View.VISIBLE);

                    params = holder.prem_img_lay.getLayoutParams();
                    params.width = generic;
                    holder.prem_img_lay.setLayoutParams(params);

                    holder.prem_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                } else {
                    // Text value: the premium text layout is sized to generic and the image layout
                    // is left alone.
                    holder.prem_title.setText(mData.get(position)[1]);
                    params = holder.prem_title_lay.getLayoutParams();
                    params.width = generic;
                    holder.prem_title_lay.setLayoutParams(params);
                }

                // Array length fixes how many plan columns show. Plan k reads index k + 3, so
                // length 4 shows none and length 9 shows plans 1 to 5 from indices 4 to 8. Lengths
                // outside 4 to 9 match no branch and leave every plan column as inflated. A hidden
                // plan loses its title layout, image layout and divider, while a shown plan leaves
                // its divider as inflated.
                if (mData.get(position).length == 4) {             // No important plans
                    holder.plan1_title_lay.setVisibility(View.GONE);
                    holder.plan1_img_lay.setVisibility(View.GONE);
                    holder.plan1Divider.setVisibility(View.GONE);

                    holder.plan2_title_lay.setVisibility(View.GONE);
                    holder.plan2_img_lay.setVisibility(View.GONE);
                    holder.plan2Divider.setVisibility(View.GONE);

                    holder.plan3_title_lay.setVisibility(View.GONE);
                    holder.plan3_img_lay.setVisibility(View.GONE);
                    holder.plan3Divider.setVisibility(View.GONE);

                    holder.plan4_title_lay.setVisibility(View.GONE);
                    holder.plan4_img_lay.setVisibility(View.GONE);
                    holder.plan4Divider.setVisibility(View.GONE);

                    holder.plan5_title_lay.setVisibility(View.GONE);
                    holder.plan5_img_lay.setVisibility(View.GONE);
                    holder.plan5Divider.setVisibility(View.GONE);
                }
                else if (mData.get(position).length == 5) {        // 1 important plans
                    holder.plan2_title_lay.setVisibility(View.GONE);
                    holder.plan2_img_lay.setVisibility(View.GONE);
                    holder.plan2Divider.setVisibility(View.GONE);

                    holder.plan3_title_lay.setVisibility(View.GONE);
                    holder.plan3_img_lay.setVisibility(View.GONE);
                    holder.plan3Divider.setVisibility(View.GONE);

                    holder.plan4_title_lay.setVisibility(View.GONE);
                    holder.plan4_img_lay.setVisibility(View.GONE);
                    holder.plan4Divider.setVisibility(View.GONE);

                    holder.plan5_title_lay.setVisibility(View.GONE);
                    holder.plan5_img_lay.setVisibility(View.GONE);
                    holder.plan5Divider.setVisibility(View.GONE);

                    // Plan cells follow the same "0"/"1"/text rule and generic width as the free
                    // and premium cells. For the row {"1", "Basic", "x", "Steps", "0"}, free gets
                    // a check, premium the text Basic, the title reads Steps, and plan 1 gets a
                    // cross.
                    if (mData.get(position)[4].equals("0")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[4].equals("1")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        // Text plan value: it is shown in plan1_title, whose layout is sized to
                        // one generic column.
                        holder.plan1_title.setText(mData.get(position)[4]);
                        params = holder.plan1_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_title_lay.setLayoutParams(params);
                    }
                } else if (mData.get(position).length == 6) {             // 2 important plans

                    holder.plan3_title_lay.setVisibility(View.GONE);
                    holder.plan3_img_lay.setVisibility(View.GONE);
                    holder.plan3Divider.setVisibility(View.GONE);

                    holder.plan4_title_lay.setVisibility(View.GONE);
                    holder.plan4_img_lay.setVisibility(View.GONE);
                    holder.plan4Divider.setVisibility(View.GONE);

                    holder.plan5_title_lay.setVisibility(View.GONE);
                    holder.plan5_img_lay.setVisibility(View.GONE);
                    holder.plan5Divider.setVisibility(View.GONE);

                    // Plan 1 from index 4, with the same code as in the shorter branch.
                    if (mData.get(position)[4].equals("0")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[4].equals("1")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan1_title.setText(mData.get(position)[4]);
                        params = holder.plan1_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_title_lay.setLayoutParams(params);
                    }

                    // Plan 2 reads index 5, which only exists for arrays of length 6 or more.
                    if (mData.get(position)[5].equals("0")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);
                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[5].equals("1")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);
                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);

                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan2_title.setText(mData.get(position)[5]);
                        params = holder.plan2_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_title_lay.setLayoutParams(params);
                    }
                } else if (mData.get(position).length == 7) {       // 3 important plans

                    holder.plan4_title_lay.setVisibility(View.GONE);
                    holder.plan4_img_lay.setVisibility(View.GONE);
                    holder.plan4Divider.setVisibility(View.GONE);

                    holder.plan5_title_lay.setVisibility(View.GONE);
                    holder.plan5_img_lay.setVisibility(View.GONE);
                    holder.plan5Divider.setVisibility(View.GONE);

                    // Each branch repeats the plan 1 handling, so a change to the cell rule must
                    // be made in every length branch.
                    if (mData.get(position)[4].equals("0")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[4].equals("1")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan1_title.setText(mData.get(position)[4]);
                        params = holder.plan1_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_title_lay.setLayoutParams(params);
                    }

                    // Plan 2 from index 5, the same as in the length-6 branch.
                    if (mData.get(position)[5].equals("0")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);

                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[5].equals("1")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);

                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan2_title.setText(mData.get(position)[5]);
                        params = holder.plan2_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_title_lay.setLayoutParams(params);
                    }

                    // Plan 3 reads index 6, present only for lengths 7 to 9.
                    if (mData.get(position)[6].equals("0")) {
                        holder.plan3_title_lay.setVisibility(View.GONE);
                        holder.plan3_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan3_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_img_lay.setLayoutParams(params);

                        holder.plan3_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[6].equals("1")) {
                        holder.plan3_title_lay.setVisibility(View.GONE);
                        holder.plan3_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan3_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_img_lay.setLayoutParams(params);

                        holder.plan3_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan3_title.setText(mData.get(position)[6]);
                        params = holder.plan3_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_title_lay.setLayoutParams(params);
                    }
                } else if (mData.get(position).length == 8) {
                    holder.plan5_title_lay.setVisibility(View.GONE);
                    holder.plan5_img_lay.setVisibility(View.GONE);
                    holder.plan5Divider.setVisibility(View.GONE);

                    // Plan 1 again from index 4, shown as a cross, a check or text.
                    if (mData.get(position)[4].equals("0")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[4].equals("1")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan1_title.setText(mData.get(position)[4]);
                        params = holder.plan1_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_title_lay.setLayoutParams(params);
                    }

                    // Plan 2 from index 5.
                    if (mData.get(position)[5].equals("0")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);
                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[5].equals("1")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);

                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan2_title.setText(mData.get(position)[5]);
                        params = holder.plan2_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_title_lay.setLayoutParams(params);
                    }

                    // Plan 3 from index 6.
                    if (mData.get(position)[6].equals("0")) {
                        holder.plan3_title_lay.setVisibility(View.GONE);
                        holder.plan3_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan3_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_img_lay.setLayoutParams(params);

                        holder.plan3_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[6].equals("1")) {
                        holder.plan3_title_lay.setVisibility(View.GONE);
                        holder.plan3_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan3_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_img_lay.setLayoutParams(params);

                        holder.plan3_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan3_title.setText(mData.get(position)[6]);
                        params = holder.plan3_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_title_lay.setLayoutParams(params);
                    }

                    // Plan 4 reads index 7, which exists only for arrays of length 8 and 9.
                    if (mData.get(position)[7].equals("0")) {
                        holder.plan4_title_lay.setVisibility(View.GONE);
                        holder.plan4_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan4_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan4_img_lay.setLayoutParams(params);

                        holder.plan4_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[7].equals("1")) {
                        holder.plan4_title_lay.setVisibility(View.GONE);
                        holder.plan4_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan4_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan4_img_lay.setLayoutParams(params);

                        holder.plan4_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan4_title.setText(mData.get(position)[7]);
                        params = holder.plan4_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan4_title_lay.setLayoutParams(params);
                    }
                } else if (mData.get(position).length == 9) {
                    // Plans 1 to 4 repeat the handling of the shorter branches, for indices 4 to
                    // 7.
                    if (mData.get(position)[4].equals("0")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[4].equals("1")) {
                        holder.plan1_title_lay.setVisibility(View.GONE);
                        holder.plan1_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan1_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_img_lay.setLayoutParams(params);

                        holder.plan1_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan1_title.setText(mData.get(position)[4]);
                        params = holder.plan1_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan1_title_lay.setLayoutParams(params);
                    }

                    // Plan 2 from index 5.
                    if (mData.get(position)[5].equals("0")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);
                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[5].equals("1")) {
                        holder.plan2_title_lay.setVisibility(View.GONE);
                        holder.plan2_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan2_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_img_lay.setLayoutParams(params);

                        holder.plan2_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan2_title.setText(mData.get(position)[5]);
                        params = holder.plan2_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan2_title_lay.setLayoutParams(params);
                    }

                    // Plan 3 from index 6.
                    if (mData.get(position)[6].equals("0")) {
                        holder.plan3_title_lay.setVisibility(View.GONE);
                        holder.plan3_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan3_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_img_lay.setLayoutParams(params);

                        holder.plan3_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[6].equals("1")) {
                        holder.plan3_title_lay.setVisibility(View.GONE);
                        holder.plan3_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan3_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_img_lay.setLayoutParams(params);

                        holder.plan3_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan3_title.setText(mData.get(position)[6]);
                        params = holder.plan3_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan3_title_lay.setLayoutParams(params);
                    }

                    // Plan 4 from index 7.
                    if (mData.get(position)[7].equals("0")) {
                        holder.plan4_title_lay.setVisibility(View.GONE);
                        holder.plan4_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan4_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan4_img_lay.setLayoutParams(params);

                        holder.plan4_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[7].equals("1")) {
                        holder.plan4_title_lay.setVisibility(View.GONE);
                        holder.plan4_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan4_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan4_img_lay.setLayoutParams(params);

                        holder.plan4_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        holder.plan4_title.setText(mData.get(position)[7]);
                        params = holder.plan4_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan4_title_lay.setLayoutParams(params);
                    }

                    // Plan 5 reads index 8, the last element of a nine-element row and the highest
                    // index this adapter reads.
                    if (mData.get(position)[8].equals("0")) {
                        holder.plan5_title_lay.setVisibility(View.GONE);
                        holder.plan5_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan5_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan5_img_lay.setLayoutParams(params);

                        holder.plan5_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cross));
                    } else if (mData.get(position)[8].equals("1")) {
                        holder.plan5_title_lay.setVisibility(View.GONE);
                        holder.plan5_img_lay.setVisibility(View.VISIBLE);

                        params = holder.plan5_img_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan5_img_lay.setLayoutParams(params);

                        holder.plan5_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.check));
                    } else {
                        // Text plan 5 value, shown in plan5_title with its layout one generic
                        // column wide.
                        holder.plan5_title.setText(mData.get(position)[8]);
                        params = holder.plan5_title_lay.getLayoutParams();
                        params.width = generic;
                        holder.plan5_title_lay.setLayoutParams(params);
                    }
                }
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts every list element, including the first one, which the non-insurance mode draws
        // as the heading instead of reading its contents.
        return mData.size();
    }
}
