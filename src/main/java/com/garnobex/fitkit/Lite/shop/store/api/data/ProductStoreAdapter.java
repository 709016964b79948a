package com.garnobex.fitkit.Lite.shop.store.api.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnobex.fitkit.Lite.MainFragments.ShopFragment;
import com.garnobex.fitkit.Lite.shop.store.api.pojo.Item;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

// Store (Ecwid) products of one category, in a shop row or the "view all" sheet. A tap hands the list to
// the shop and asks it to buy the product ("spend_gp" 7 at its position). showLoader / hideLoader add and
// remove a loading row at the end while more products load.
public class ProductStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ProductStoreLayoutTypes {
        TYPE_ONLY_FEAT,
        TYPE_BANNER_WITH_FEAT,
        TYPE_ONLY_BANNER
    }

    private static final int VIEW_PRODUCT = 0;
    private static final int VIEW_LOADER = 1;

    private final Context context;
    private final ArrayList<Item> products;
    private final ShopFragment.iBottomSheetProductList bottomSheetProductList;
    private final ProductStoreLayoutTypes layoutType;
    private boolean loading = false;

    public ProductStoreAdapter(Context context, ArrayList<Item> products, SharedPreferences settings,
                               ShopFragment.iBottomSheetProductList bottomSheetProductList, int layoutType) {
        this.context = context;
        this.products = products;
        this.bottomSheetProductList = bottomSheetProductList;
        this.layoutType = ProductStoreLayoutTypes.values()[layoutType];
    }

    public void showLoader() {
        if (!loading) {
            loading = true;
            notifyItemInserted(products.size());
        }
    }

    public void hideLoader() {
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return loading && position == products.size() ? VIEW_LOADER : VIEW_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_LOADER) {
            return new LoaderHolder(inflater.inflate(R.layout.product_store_loader, parent, false));
        }
        return new ProductHolder(inflater.inflate(R.layout.product_store_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof ProductHolder)) {
            return;
        }
        ProductHolder holder = (ProductHolder) viewHolder;
        final Item item = products.get(position);
        Glide.with(context).load(item.getThumbnailUrl()).into(holder.image);
        if (layoutType == ProductStoreLayoutTypes.TYPE_ONLY_BANNER) {
            holder.name.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.name.setText(item.getName());
            holder.price.setText(item.getDefaultDisplayedPriceFormatted());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetProductList.onBottomSheetProductListUpdated(products, layoutType);
                Intent intent = new Intent("spend_gp");
                intent.putExtra("spend", 7);
                intent.putExtra("pos", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size() + (loading ? 1 : 0);
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

        ProductHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.product_image);
            name = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.product_price);
        }
    }

    static class LoaderHolder extends RecyclerView.ViewHolder {
        LoaderHolder(View itemView) {
            super(itemView);
        }
    }
}
