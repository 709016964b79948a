/*
 * Expandable FAQ list backed by two parallel lists, questions and answers, matched by position.
 * Each row is bound collapsed with the add icon. Tapping its header toggles the answer text and
 * swaps the icon, and the answer is read from its list only at tap time.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.List;

public class Faq_adapter extends RecyclerView.Adapter<Faq_adapter.MyViewHolder> {

    /**
     * Written on every toggle: true after an expand and false after a collapse. It is one flag
     * shared by all rows.
     */
    boolean clicked = false;

    private List<String> typelist;
    private List<String> subtypelist;

    /**
     * The answer list needs at least as many entries as the question list; otherwise tapping a row
     * past its end throws IndexOutOfBoundsException.
     */
    public Faq_adapter(List<String> myDataset, List<String> myansDataset) {
        typelist = myDataset;
        subtypelist = myansDataset;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lite_faq, parent, false);

        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.textView.setText(typelist.get(position));
        holder.imageView.setImageResource(R.drawable.addfaq);
        // Reset on every bind because holders are recycled; without this, a reused row could show
        // up already expanded with another question's answer.
        holder.answer.setVisibility(View.GONE);


        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle this item's answer based on its own state
                if (holder.answer.getVisibility() == View.VISIBLE) {
                    holder.imageView.setImageResource(R.drawable.addfaq);
                    holder.answer.setVisibility(View.GONE);
                    clicked = false;
                } else {
                    holder.imageView.setImageResource(R.drawable.closefaq);
                    holder.answer.setText(subtypelist.get(position));
                    holder.answer.setVisibility(View.VISIBLE);
                    clicked = true;
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        // The question list alone sets the row count.
        return typelist.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public RelativeLayout relativeLayout;
        public TextView answer;

        public MyViewHolder(View v) {
            super(v);

            imageView = (ImageView) v.findViewById(R.id.imageVfaq);
            textView = (TextView) v.findViewById(R.id.textVfaq);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLfaq);
            answer=(TextView)v.findViewById(R.id.faqans);


        }

    }
}
