/*
 * Adapter that shows FAQ categories as cards, each row a pair of strings: a category key and a
 * title. Binding sets the title and asks Custom_functions to load the logo for the key. It also
 * gives the card a click handler that opens liteFaqs with the key and title as extras, using a
 * shared-element transition named faq_main on API 26 and later.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class FaqCategory extends RecyclerView.Adapter<FaqCategory.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<String[]> mData;
    private final Context context;

    // data is passed into the constructor
    public FaqCategory(Context context, ArrayList<String[]> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.faq_catefory_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are never reused, so each bound row keeps its own click listener and logo, at
        // the price of a fresh view for every row that scrolls in.
        holder.setIsRecyclable(false);

        Custom_functions custom_functions = new Custom_functions();

        holder.name.setText(mData.get(position)[1]);
        // Slot 0 does double duty: it is the image key passed with the "faqcategory" tag here, and
        // the faq_key extra on click.
        custom_functions.imagedownloadlite(holder.logo, mData.get(position)[0], "1", "faqcategory", context);

        holder.faqcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the adapter to be built with an Activity context. The options
                // are created before the version check, so this holds on every API level, not only
                // where they are used.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation((Activity) context, holder.faqcard, "faq_main");
                Bundle bundle = new Bundle();
                bundle.putString("faq_key", mData.get(position)[0]);
                bundle.putString("faq_title", mData.get(position)[1]);
                Intent intent = new Intent(context, liteFaqs.class);
                intent.putExtras(bundle);
                // Below API 26 the activity is started without the transition bundle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no cards.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView logo;
        MaterialCardView faqcard;

        ViewHolder(View itemView) {
            super(itemView);
            faqcard = itemView.findViewById(R.id.faq_cat_card);
            name = itemView.findViewById(R.id.p_n);
            logo = itemView.findViewById(R.id.p_ic);
        }

    }
}
