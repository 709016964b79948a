package com.garnobex.fitkit.Lite.LiteHelp;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.List;

// Help form: list of issue types; a tap broadcasts "custom-message" with the position in "item" (liteform).
public class Issue_adapter extends RecyclerView.Adapter<Issue_adapter.MyViewHolder> {

    private final List<String> typelist;
    protected String action = "custom-message";

    public Issue_adapter(List<String> myDataset) {
        typelist = myDataset;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.issue_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.textView.setText(typelist.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(action);
                intent.putExtra("item", holder.getAdapterPosition());
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return typelist.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.issue_text);
        }
    }
}
