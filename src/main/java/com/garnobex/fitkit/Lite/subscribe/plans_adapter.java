/*
 * Fills each row of a RecyclerView with a plan from a list of planmodel objects. Each row gets a
 * title, an optional bullet list and up to five price options taken from the row's getSp map. Keys
 * "30", "90", "180" and "365" reveal four fixed blocks, and any other key fills one shared extra
 * block. Each visible block's radio button gets a listener that highlights its block through
 * select, resets the other four through deselect, and sends a local "plan_clicked" broadcast
 * describing the choice. Binding ends by clicking the monthly button, so that option starts out
 * selected.
 */
package com.garnobex.fitkit.Lite.subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.FirebaseModels.planmodel;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class plans_adapter extends RecyclerView.Adapter<plans_adapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied, and getItemCount and every bind read it
     * directly.
     */
    private ArrayList<planmodel> mData;
    private Context context;
    /**
     * Third constructor argument. Only its nullness is checked: when it is non-null, every row
     * hides its bullet-point list.
     */
    private String paid_bill = null;
    // data is passed into the constructor
    public plans_adapter(Context context, ArrayList<planmodel> data,String plan) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        paid_bill = plan;
    }

    // inflates the row layout from xml when needed
    @Override
    public plans_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself; the parent
        // is passed only so layout params resolve.
        View view = mInflater.inflate(R.layout.plan_item, parent, false);
        return new plans_adapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final plans_adapter.ViewHolder holder, final int position) {
        // Binding only ever turns option blocks visible, sets texts and attaches listeners, and
        // never resets them. Marking the holder non-recyclable keeps a previous plan's blocks and
        // listeners from showing up on another row.
        holder.setIsRecyclable(false);
        // A row whose getA value is "-1" skips all plan binding and only shows the pb frame. getA
        // must not return null here, or equals throws.
        if(!mData.get(position).getA().equals("-1")) {
            // The font is loaded from assets on every bind and applied to the radio button of each
            // option block that is shown.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Mute-Semibold.otf");

            holder.name.setText(mData.get(position).getPn());


            if (paid_bill == null) {
                //Setting Bullet Points
                List<String> h = new ArrayList<>(Arrays.asList(mData.get(position).getH().split("\\|")));
                String temp = "";
                for (String s : h) {
                    // Only the element found at the last index gets no trailing newline, so the
                    // text does not end with a blank line.
                    if (h.indexOf(s) != h.size() - 1) {
                        temp = temp + "\u2022  " + s + "\n";
                    } else
                        temp = temp + "\u2022  " + s;
                }
                holder.bullet_points.setText(temp);
            } else {
                holder.bullet_points.setVisibility(View.GONE);
            }

            // bp must parse as an integer whenever a "90", "180" or "365" key is present, because
            // those cases multiply it and Integer.parseInt throws otherwise.
            final String bp = mData.get(position).getP();

            // Each map entry is handled once, and its key picks which option block it fills.
            ArrayList<Map.Entry<String, String>> newarrlist = new ArrayList<>(mData.get(position).getSp().entrySet());

            for (final Map.Entry<String, String> entry : newarrlist) {
                switch (entry.getKey()) {
                    case "30":
                        holder.month.setVisibility(View.VISIBLE);

                        // When the "30" price differs from bp, bp is shown as the original price.
                        // When they match, both monthly_cut and the original-price text are
                        // hidden, so only one price shows.
                        if (!entry.getValue().equals(bp)) {
                            holder.month_og_price.setText("\u20B9 " + bp);
                        } else {
                            holder.monthly_cut.setVisibility(View.GONE);
                            holder.month_og_price.setVisibility(View.GONE);
                        }

                        holder.monthly.setTypeface(tf);
                        holder.month_sell_price.setText("\u20B9 " + entry.getValue());
                        // Each listener captures this holder, the entry and the bind position. A
                        // click therefore always reports the values from the bind that attached
                        // it.
                        holder.monthly.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                select(holder.month, holder.monthly,holder.month_og_price,holder.month_sell_price);
                                deselect(holder.quarter, holder.quaterly,holder.quarter_og_price,holder.quarter_sell_price);
                                deselect(holder.hyear, holder.hyearly,holder.hyearly_og_price,holder.hyearly_sell_price);
                                deselect(holder.year, holder.yearly,holder.yearly_og_price,holder.yearly_sell_price);
                                deselect(holder.extra, holder.extra1,holder.extra1_og_price,holder.extra1_sell_price);

                                // The broadcast carries the row position under "item", the
                                // rupee-prefixed price under "subitem", the radio button's text
                                // under "t_text" and the raw map key under "t".
                                // LocalBroadcastManager delivers it only to receivers registered
                                // in this process.
                                Intent intent = new Intent("plan_clicked");
                                // You can also include some extra data.
                                intent.putExtra("item", position);
                                intent.putExtra("subitem","\u20B9 " + entry.getValue());
                                intent.putExtra("t_text",holder.monthly.getText().toString());
                                intent.putExtra("t",entry.getKey());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });
                        break;
                    case "90":
                        holder.quarter.setVisibility(View.VISIBLE);
                        holder.quaterly.setTypeface(tf);

                        // The original price here is bp times three. For example, bp "199" shows
                        // "₹ 597", with the map value beside it as the sell price.
                        String temp = String.valueOf((Integer.parseInt(bp) * 3));
                        holder.quarter_og_price.setText("\u20B9 " + temp);
                        holder.quarter_sell_price.setText("\u20B9 " + entry.getValue());

                        holder.quaterly.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deselect(holder.month, holder.monthly,holder.month_og_price,holder.month_sell_price);
                                select(holder.quarter, holder.quaterly,holder.quarter_og_price,holder.quarter_sell_price);
                                deselect(holder.hyear, holder.hyearly,holder.hyearly_og_price,holder.hyearly_sell_price);
                                deselect(holder.year, holder.yearly,holder.yearly_og_price,holder.yearly_sell_price);
                                deselect(holder.extra, holder.extra1,holder.extra1_og_price,holder.extra1_sell_price);

                                Intent intent = new Intent("plan_clicked");
                                // You can also include some extra data.
                                intent.putExtra("item", position);
                                intent.putExtra("subitem","\u20B9 " + entry.getValue());
                                intent.putExtra("t_text",holder.quaterly.getText().toString());
                                intent.putExtra("t",entry.getKey());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });
                        break;
                    case "180":
                        holder.hyear.setVisibility(View.VISIBLE);
                        holder.hyearly.setTypeface(tf);

                        // The original price is bp times six, so bp "199" shows "₹ 1194".
                        String temp_hyear = String.valueOf((Integer.parseInt(bp) * 6));
                        holder.hyearly_og_price.setText("\u20B9 " + temp_hyear);
                        holder.hyearly_sell_price.setText("\u20B9 " + entry.getValue());

                        holder.hyearly.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deselect(holder.month, holder.monthly,holder.month_og_price,holder.month_sell_price);
                                deselect(holder.quarter, holder.quaterly,holder.quarter_og_price,holder.quarter_sell_price);
                                select(holder.hyear, holder.hyearly,holder.hyearly_og_price,holder.hyearly_sell_price);
                                deselect(holder.year, holder.yearly,holder.yearly_og_price,holder.yearly_sell_price);
                                deselect(holder.extra, holder.extra1,holder.extra1_og_price,holder.extra1_sell_price);

                                Intent intent = new Intent("plan_clicked");
                                // You can also include some extra data.
                                intent.putExtra("item", position);
                                intent.putExtra("subitem","\u20B9 " + entry.getValue());
                                intent.putExtra("t_text",holder.hyearly.getText().toString());
                                intent.putExtra("t",entry.getKey());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });
                        break;
                    case "365":
                        holder.year.setVisibility(View.VISIBLE);
                        holder.yearly.setTypeface(tf);

                        // The original price is bp times twelve, so bp "199" shows "₹ 2388".
                        String temp_year = String.valueOf((Integer.parseInt(bp) * 12));
                        holder.yearly_og_price.setText("\u20B9 " + temp_year);
                        holder.yearly_sell_price.setText("\u20B9 " + entry.getValue());

                        holder.yearly.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deselect(holder.month, holder.monthly,holder.month_og_price,holder.month_sell_price);
                                deselect(holder.quarter, holder.quaterly,holder.quarter_og_price,holder.quarter_sell_price);
                                deselect(holder.hyear, holder.hyearly,holder.hyearly_og_price,holder.hyearly_sell_price);
                                select(holder.year, holder.yearly,holder.yearly_og_price,holder.yearly_sell_price);
                                deselect(holder.extra, holder.extra1,holder.extra1_og_price,holder.extra1_sell_price);

                                Intent intent = new Intent("plan_clicked");
                                // You can also include some extra data.
                                intent.putExtra("item", position);
                                intent.putExtra("subitem","\u20B9 " + entry.getValue());
                                intent.putExtra("t_text",holder.yearly.getText().toString());
                                intent.putExtra("t",entry.getKey());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });
                        break;
                    // Any key other than the four fixed ones fills the single extra block,
                    // labelled with the key and the days string. No original price is set for it.
                    // If the map holds two such keys, the one iterated later overwrites the texts
                    // and listener.
                    default:
                        holder.extra.setVisibility(View.VISIBLE);
                        holder.extra1.setText(entry.getKey() + " " + context.getResources().getString(R.string.days));
                        holder.extra1.setTypeface(tf);

                        holder.extra1_sell_price.setText("\u20B9 " + entry.getValue());

                        holder.extra1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deselect(holder.month, holder.monthly,holder.month_og_price,holder.month_sell_price);
                                deselect(holder.quarter, holder.quaterly,holder.quarter_og_price,holder.quarter_sell_price);
                                deselect(holder.hyear, holder.hyearly,holder.hyearly_og_price,holder.hyearly_sell_price);
                                deselect(holder.year, holder.yearly,holder.yearly_og_price,holder.yearly_sell_price);
                                select(holder.extra, holder.extra1,holder.extra1_og_price,holder.extra1_sell_price);

                                Intent intent = new Intent("plan_clicked");
                                // You can also include some extra data.
                                intent.putExtra("item", position);
                                intent.putExtra("subitem","\u20B9 " + entry.getValue());
                                intent.putExtra("t_text",holder.extra1.getText().toString());
                                intent.putExtra("t",entry.getKey());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });
                        break;
                }
            }

            // This runs after the loop, so every listener is already attached. If the map has a
            // "30" key, the monthly block is highlighted and a broadcast is sent for it. Without
            // that key, no listener is attached to the monthly button here.
            holder.monthly.performClick();
        }
        else
        {
            // Placeholder rows show only the pb frame; their title and option blocks are left as
            // the layout defines them.
            holder.pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights one option: a coloured outline, brand-coloured button and price texts, and a
     * checked button. The listeners keep the five buttons exclusive by calling this on one block
     * and deselect on the other four.
     */
    private void select(ConstraintLayout layout, RadioButton month,TextView orgprice,TextView selprice)
    {
        layout.setBackground(context.getResources().getDrawable(R.drawable.border_outline_colored));
        month.setTextColor(context.getResources().getColor(R.color.brand_Primary));
        orgprice.setTextColor(context.getResources().getColor(R.color.brand_Primary));
        selprice.setTextColor(context.getResources().getColor(R.color.brand_Primary));
        month.setChecked(true);
    }

    /**
     * Reverses select for one option: a plain outline, default text colour and an unchecked
     * button. It is safe to call on blocks that are hidden, since it only changes their looks.
     */
    private void deselect(ConstraintLayout layout, RadioButton month,TextView orgprice,TextView selprice)
    {
        layout.setBackground(context.getResources().getDrawable(R.drawable.border_outline));
        month.setTextColor(context.getResources().getColor(R.color.liteTextBlack));
        orgprice.setTextColor(context.getResources().getColor(R.color.liteTextBlack));
        selprice.setTextColor(context.getResources().getColor(R.color.liteTextBlack));
        month.setChecked(false);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Placeholder rows count as well, so the size matches every entry in the list, including
        // "-1" rows.
        return mData.size();
    }

    /**
     * Looks up every view of a plan row once when the holder is created, so binding and the click
     * listeners can use the fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        /**
         * These are the radio buttons of the five option blocks. Their clicks drive the selection,
         * and extra1 also has its label text set from the map key.
         */
        RadioButton monthly, yearly, hyearly,quaterly,extra1;
        TextView bullet_points;
        TextView month_og_price,quarter_og_price,hyearly_og_price,yearly_og_price,extra1_og_price;
        TextView month_sell_price,quarter_sell_price,hyearly_sell_price,yearly_sell_price,extra1_sell_price;
        /**
         * The five option containers, each made visible only when the matching map key is present.
         * The outline that select and deselect change is drawn on these.
         */
        ConstraintLayout month,year,hyear,extra,quarter;
        TextView monthly_cut;
        /**
         * Frame shown only for rows whose getA value is "-1".
         */
        FrameLayout pb;
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.plan_title);
            pb = itemView.findViewById(R.id.pb);
            monthly = itemView.findViewById(R.id.monthly_text);
            yearly = itemView.findViewById(R.id.yearly_text);
            hyearly = itemView.findViewById(R.id.hyearly_text);
            quaterly = itemView.findViewById(R.id.quarter_text);
            extra1 = itemView.findViewById(R.id.extra1_text);
            bullet_points = itemView.findViewById(R.id.bullet_points);

            month_og_price = itemView.findViewById(R.id.monthly_og_price);
            quarter_og_price = itemView.findViewById(R.id.quarter_og_price);
            hyearly_og_price = itemView.findViewById(R.id.hyearly_og_price);
            yearly_og_price = itemView.findViewById(R.id.yearly_og_price);
            extra1_og_price = itemView.findViewById(R.id.extra1_og_price);

            month_sell_price = itemView.findViewById(R.id.monthly_sell_price);
            quarter_sell_price = itemView.findViewById(R.id.quarter_sell_price);
            hyearly_sell_price = itemView.findViewById(R.id.hyearly_sell_price);
            yearly_sell_price = itemView.findViewById(R.id.yearly_sell_price);
            extra1_sell_price = itemView.findViewById(R.id.extra1_sell_price);

            month = itemView.findViewById(R.id.month);
            year = itemView.findViewById(R.id.year);
            hyear = itemView.findViewById(R.id.hyear);
            extra = itemView.findViewById(R.id.extra);
            quarter = itemView.findViewById(R.id.quarter);

            monthly_cut = itemView.findViewById(R.id.monthly_cut);
        }
    }


}
