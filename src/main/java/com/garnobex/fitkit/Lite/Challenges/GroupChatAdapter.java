/*
 * Binds group-challenge chat messages to a RecyclerView, one row per String array in the list. By
 * index, each array carries a sender name, the message text, a millisecond timestamp, a sender id
 * and a date-header flag. The sender id is compared with the lite_id preference to put the row on
 * the user side or the other side. The list is held by reference, so changes to it appear only
 * after a RecyclerView notify call.
 */
package com.garnobex.fitkit.Lite.Challenges;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.MyViewHolder> {


    private final Context context;
    private ArrayList<String[]> messageList;


    SharedPreferences settings;


    public GroupChatAdapter(ArrayList<String[]> item, Context ctx, SharedPreferences setting) {
        this.messageList = item;
        this.context = ctx;
        this.settings = setting;

    }

    @NonNull
    @Override
    public GroupChatAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_challenge_chat_item, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupChatAdapter.MyViewHolder myViewHolder, int pos) {

        final String sender = messageList.get(pos)[0];
        final String msg = messageList.get(pos)[1];
        // SimpleDateFormat uses the device's default locale and time zone; the pattern puts ", "
        // between the month-day part and the time part, and the code below splits on it.
        SimpleDateFormat postFormat = new SimpleDateFormat("MMM dd, hh:mm aaa");
        // Index 2 must be decimal milliseconds since the epoch, or Long.parseLong throws
        // NumberFormatException.
        String dateString = postFormat.format(new Date(Long.parseLong(messageList.get(pos)[2])));
        String todayDate =postFormat.format(new Date());

        if(!messageList.get(pos)[3].equals(settings.getString("lite_id",""))){
            myViewHolder.sender_side_layout.setVisibility(View.VISIBLE);
            myViewHolder.user_side_layout.setVisibility(View.GONE);
            myViewHolder.sender_name_left.setText(sender);
            // Only the text after the first " : " is shown; with no separator, index 1 is out of
            // bounds, and a later " : " in the body cuts the text there.
            myViewHolder.messageReceive.setText(msg.split(" : ")[1]);
            myViewHolder.messageReceiveTime.setText(dateString.split(", ")[1]);
        }
        else{
            myViewHolder.sender_side_layout.setVisibility(View.GONE);
            myViewHolder.user_side_layout.setVisibility(View.VISIBLE);
            myViewHolder.messageSend.setText(msg.split(" : ")[1]);
            myViewHolder.messageSendTime.setText(dateString.split(", ")[1]);
        }

        // The pattern has no year, so a message from the same month and day in an earlier year is
        // also labelled Today.
        if(messageList.get(pos)[4].equals("1")) {
            myViewHolder.date.setVisibility(View.VISIBLE);
            if(dateString.split(", ")[0].equals(todayDate.split(", ")[0])){
                myViewHolder.date.setText("Today");

            }

                else{
                myViewHolder.date.setText(dateString.split(", ")[0]);
            }
        }else{
            // Rows are recycled, so the header is hidden explicitly or a previous binding's header
            // would remain.
            myViewHolder.date.setVisibility(View.GONE);
        }




    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView messageSend,messageReceive,sender_name_left, messageSendTime, messageReceiveTime,date;
        RelativeLayout user_side_layout, sender_side_layout;

        MyViewHolder(View view) {
            super(view);
            messageSend = view.findViewById(R.id.message_send);
            messageReceive = view.findViewById(R.id.message_receive);
            sender_name_left = view.findViewById(R.id.sender_name_left);
            messageSendTime = view.findViewById(R.id.message_send_time);
            messageReceiveTime = view.findViewById(R.id.message_receive_time);
            user_side_layout = view.findViewById(R.id.user_side_layout);
            sender_side_layout = view.findViewById(R.id.sender_side_layout);
            date = view.findViewById(R.id.date);
        }
    }

}
