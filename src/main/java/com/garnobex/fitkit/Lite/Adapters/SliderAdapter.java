/*
 * Shows banner images, one per String array, by loading each into an ImageView with Glide. Each
 * URL is the stored banners_url prefix, then the array's first element, then a fixed query suffix.
 * A spinning progress drawable fills the slot while loading and also stays there if the load
 * fails.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.ViewHolder> {
    private final List<String[]> mSliderItems;
    private final Context ctx;
    private final SharedPreferences settings;

    public SliderAdapter(Context context, ArrayList<String[]> sliderDataArrayList, SharedPreferences setting) {
        this.mSliderItems = sliderDataArrayList;
        this.settings=setting;
        this.ctx = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null root, so the root's layout params from XML are dropped and
        // RecyclerView supplies default ones.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_banner_item, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // A new spinner is created and started on each bind so it animates while Glide loads; only
        // index 0 of each item array is read.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(ctx);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(circularProgressDrawable)
                .error(circularProgressDrawable);

        String url=settings.getString("banners_url","")+mSliderItems.get(position)[0]+"?ver=11";
        Glide.with(ctx).load(url).apply(requestOptions).into(viewHolder.imageView);

    }


    @Override
    public int getItemCount() {
        return mSliderItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bannerimg);
        }
    }


}
