/*
 * Binds a list of support tickets, each a String array, to cards and lets the user open a ticket's
 * chat or give it a rating. Entries 0 to 3 are shown as ticket id, issue, sub-issue and date;
 * entry 4 is a status where "1" shows the rating row and hides the chat link and "0" makes the
 * card open SupportChat; an optional entry 5 equal to "1" hides the rating row. Rating uses five
 * grey and colour image pairs per row, where each grey tap shows its own colour and turns every
 * other visible colour back to grey. Submitting sends a local broadcast "rating_click" for some
 * registered receiver to handle.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class Ticket_adapter extends RecyclerView.Adapter<Ticket_adapter.MyViewHolder> {

    /**
     * Stored by reference, not copied, so the caller's later changes show after a notify call.
     * Each array needs at least five entries, since index 4 is read on every bind.
     */
    private ArrayList<String[]> typelist;
    private Context ctx;
    private ItemClickListener mClickListener;
    /**
     * Taps read this field when they happen, so holders created earlier also use a listener set
     * later; while it is null, row taps are ignored.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }
    public Ticket_adapter(ArrayList<String[]> myDataset, Context context) {
        typelist = myDataset;
        ctx = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lite_ticket_card, parent, false);

        MyViewHolder vh = new MyViewHolder(v);
        return vh;

    }
    /**
     * Receives the tapped view and the position from getAdapterPosition, which is
     * RecyclerView.NO_POSITION if the row is no longer laid out in the adapter.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public CardView ticketcard;
        public TextView fitkitid;
        public TextView issue;
        public TextView subissue;
        public TextView date;
        public TextView chat;
        TextView rateTitle;
        ImageView chatimg;
        LinearLayout feedbackLay;
        public Button submitFeedback;
        /**
         * Five rating slots, each a grey and a colour image shown in turn; a slot counts as picked
         * when its colour image is visible.
         */
        ImageView grey1,grey2,grey3,grey4,grey5,color1,color2,color3,color4,color5;
        public MyViewHolder(View itemView) {
            super(itemView);
            rateTitle = itemView.findViewById(R.id.rateTitle);
            feedbackLay = itemView.findViewById(R.id.feedbackLay);
            submitFeedback = itemView.findViewById(R.id.submitFeedback);
            ticketcard = (CardView)itemView.findViewById(R.id.ticket_card);
            chat=(TextView) itemView.findViewById(R.id.chat);
            chatimg=(ImageView) itemView.findViewById(R.id.chatimg);
            fitkitid=(TextView) itemView.findViewById(R.id.cardfitkitid);
            issue=(TextView) itemView.findViewById(R.id.cardissue);
            subissue=(TextView) itemView.findViewById(R.id.cardsubissue);
            date=(TextView) itemView.findViewById(R.id.carddate);
            grey1 = itemView.findViewById(R.id.grey1);
            grey2 = itemView.findViewById(R.id.grey2);
            grey3 = itemView.findViewById(R.id.grey3);
            grey4 = itemView.findViewById(R.id.grey4);
            grey5 = itemView.findViewById(R.id.grey5);
            color1 = itemView.findViewById(R.id.color1);
            color2 = itemView.findViewById(R.id.color2);
            color3 = itemView.findViewById(R.id.color3);
            color4 = itemView.findViewById(R.id.color4);
            color5 = itemView.findViewById(R.id.color5);
            // The whole row reports taps to mClickListener, separately from the card handler set
            // in onBindViewHolder.
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each holder keeps its views for its own row, so rating picks and the handlers below,
        // which capture position, are not handed to another ticket while scrolling; new holders
        // are inflated instead of reused.
        holder.setIsRecyclable(false);
        // When entry 5 exists and equals "1", the rating row is hidden whatever the status;
        // otherwise it is shown only for status "1", and for any other status its visibility is
        // left as inflated. Example: {"42", issue, sub, date, "1"} shows the rating row and hides
        // the chat link, while {"42", issue, sub, date, "1", "1"} hides both.
        if (typelist.get(position).length > 5) {
            if (typelist.get(position)[5] != null && typelist.get(position)[5].equals("1")) {
                holder.feedbackLay.setVisibility(View.GONE);
                holder.rateTitle.setVisibility(View.GONE);
            } else {
                if (typelist.get(position)[4].equals("1")) {
                    holder.feedbackLay.setVisibility(View.VISIBLE);
                    holder.rateTitle.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (typelist.get(position)[4].equals("1")) {
                holder.feedbackLay.setVisibility(View.VISIBLE);
                holder.rateTitle.setVisibility(View.VISIBLE);
            }
        }
        // INVISIBLE rather than GONE keeps the chat link's space in the card, so the layout does
        // not shift between statuses.
        if (typelist.get(position)[4].equals("1")){
            holder.chat.setVisibility(View.INVISIBLE);
            holder.chatimg.setVisibility(View.INVISIBLE);
        }
        else{
            holder.chat.setVisibility(View.VISIBLE);
            holder.chatimg.setVisibility(View.VISIBLE);
        }


        // The id gets a prefix, so "42" is shown as "Ticket: #42".
        holder.fitkitid.setText("Ticket: #" + typelist.get(position)[0]);
        holder.issue.setText( typelist.get(position)[1]);
        holder.subissue.setText(typelist.get(position)[2]);
        holder.date.setText(typelist.get(position)[3]);

        // Only status "0" opens the chat; any other status ignores the tap. The ticket id goes
        // under "ticket_id", the same extra key SupportChatEmp reads, and position is the index
        // captured at bind time.
        holder.ticketcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typelist.get(position)[4].equals("0")) {
                    Intent intent = new Intent(ctx, SupportChat.class);
                    intent.putExtra("ticket_id", typelist.get(position)[0]);
                    ctx.startActivity(intent);
                }
            }
        });
        // Hides grey1, shows color1, and swaps every other visible colour back to grey. Example:
        // with slot 3 picked, a tap here leaves color1, grey2, grey3, grey4 and grey5 showing, so
        // slot 1 becomes the only pick.
        holder.grey1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.grey1.setVisibility(View.INVISIBLE);
                holder.color1.setVisibility(View.VISIBLE);
                if (holder.color2.getVisibility() == View.VISIBLE){
                    holder.color2.setVisibility(View.INVISIBLE);
                    holder.grey2.setVisibility(View.VISIBLE);
                }
                if (holder.color3.getVisibility() == View.VISIBLE){
                    holder.color3.setVisibility(View.INVISIBLE);
                    holder.grey3.setVisibility(View.VISIBLE);
                }
                if (holder.color4.getVisibility() == View.VISIBLE){
                    holder.color4.setVisibility(View.INVISIBLE);
                    holder.grey4.setVisibility(View.VISIBLE);
                }
                if (holder.color5.getVisibility() == View.VISIBLE){
                    holder.color5.setVisibility(View.INVISIBLE);
                    holder.grey5.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pattern as grey1, picking slot 2 and clearing slots 1, 3, 4 and 5.
        holder.grey2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.grey2.setVisibility(View.INVISIBLE);
                holder.color2.setVisibility(View.VISIBLE);
                if (holder.color1.getVisibility() == View.VISIBLE){
                    holder.color1.setVisibility(View.INVISIBLE);
                    holder.grey1.setVisibility(View.VISIBLE);
                }
                if (holder.color3.getVisibility() == View.VISIBLE){
                    holder.color3.setVisibility(View.INVISIBLE);
                    holder.grey3.setVisibility(View.VISIBLE);
                }
                if (holder.color4.getVisibility() == View.VISIBLE){
                    holder.color4.setVisibility(View.INVISIBLE);
                    holder.grey4.setVisibility(View.VISIBLE);
                }
                if (holder.color5.getVisibility() == View.VISIBLE){
                    holder.color5.setVisibility(View.INVISIBLE);
                    holder.grey5.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pattern, picking slot 3 and clearing the other four.
        holder.grey3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.grey3.setVisibility(View.INVISIBLE);
                holder.color3.setVisibility(View.VISIBLE);
                if (holder.color2.getVisibility() == View.VISIBLE){
                    holder.color2.setVisibility(View.INVISIBLE);
                    holder.grey2.setVisibility(View.VISIBLE);
                }
                if (holder.color1.getVisibility() == View.VISIBLE){
                    holder.color1.setVisibility(View.INVISIBLE);
                    holder.grey1.setVisibility(View.VISIBLE);
                }
                if (holder.color4.getVisibility() == View.VISIBLE){
                    holder.color4.setVisibility(View.INVISIBLE);
                    holder.grey4.setVisibility(View.VISIBLE);
                }
                if (holder.color5.getVisibility() == View.VISIBLE){
                    holder.color5.setVisibility(View.INVISIBLE);
                    holder.grey5.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pattern, picking slot 4 and clearing the other four.
        holder.grey4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.grey4.setVisibility(View.INVISIBLE);
                holder.color4.setVisibility(View.VISIBLE);
                if (holder.color2.getVisibility() == View.VISIBLE){
                    holder.color2.setVisibility(View.INVISIBLE);
                    holder.grey2.setVisibility(View.VISIBLE);
                }
                if (holder.color3.getVisibility() == View.VISIBLE){
                    holder.color3.setVisibility(View.INVISIBLE);
                    holder.grey3.setVisibility(View.VISIBLE);
                }
                if (holder.color1.getVisibility() == View.VISIBLE){
                    holder.color1.setVisibility(View.INVISIBLE);
                    holder.grey1.setVisibility(View.VISIBLE);
                }
                if (holder.color5.getVisibility() == View.VISIBLE){
                    holder.color5.setVisibility(View.INVISIBLE);
                    holder.grey5.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pattern, picking slot 5 and clearing the other four.
        holder.grey5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.grey5.setVisibility(View.INVISIBLE);
                holder.color5.setVisibility(View.VISIBLE);
                if (holder.color2.getVisibility() == View.VISIBLE){
                    holder.color2.setVisibility(View.INVISIBLE);
                    holder.grey2.setVisibility(View.VISIBLE);
                }
                if (holder.color3.getVisibility() == View.VISIBLE){
                    holder.color3.setVisibility(View.INVISIBLE);
                    holder.grey3.setVisibility(View.VISIBLE);
                }
                if (holder.color4.getVisibility() == View.VISIBLE){
                    holder.color4.setVisibility(View.INVISIBLE);
                    holder.grey4.setVisibility(View.VISIBLE);
                }
                if (holder.color1.getVisibility() == View.VISIBLE){
                    holder.color1.setVisibility(View.INVISIBLE);
                    holder.grey1.setVisibility(View.VISIBLE);
                }
            }
        });

        // Finds the pick by checking colours from 1 upward and taking the first visible one; with
        // no pick it returns without sending. The broadcast carries id (entry 0), rating as a
        // string "1" to "5", the adapter position as an int and the status (entry 4); only a
        // receiver registered with LocalBroadcastManager for "rating_click" in this process gets
        // it, and the adapter does not hide the rating row itself.
        holder.submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rating="";
                if (holder.color1.getVisibility() == View.VISIBLE) {
                    rating="1";
                }else if (holder.color2.getVisibility() == View.VISIBLE) {
                    rating="2";
                }else if (holder.color3.getVisibility() == View.VISIBLE) {
                    rating="3";
                }else if (holder.color4.getVisibility() == View.VISIBLE) {
                    rating="4";
                }else if (holder.color5.getVisibility() == View.VISIBLE) {
                    rating="5";
                }
                else {
                    // no rating selected
                    return;
                }

                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("rating_click").putExtra("id", typelist.get(position)[0]).putExtra("rating",rating).putExtra("pos",position).putExtra("status", typelist.get(position)[4]));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the shared list's size at call time, so the caller must notify after
        // changing that list.
        return typelist.size();
    }

}
