package com.garnobex.fitkit.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.Model.Customerjson;
import com.garnobex.fitkit.R;

import java.util.List;

// Customer accounts found for the phone number (Customer_select); a tap picks one.
public class Customer_select_adapter extends RecyclerView.Adapter<Customer_select_adapter.ViewHolder> {

    private final List<Customerjson> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public Customer_select_adapter(Context context, List<Customerjson> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.customer_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Customerjson customer = mData.get(position);
        holder.name.setText(customer.getName());
        holder.email.setText(customer.getEmail());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public Customerjson getItem(int id) {
        return mData.get(id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView email;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
