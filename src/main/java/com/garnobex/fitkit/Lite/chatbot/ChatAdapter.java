package com.garnobex.fitkit.Lite.chatbot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Support chat bubbles (SupportChat, SupportChatEmp): replies on the left, the user's messages on the right.
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    private final List<Message> messageList;
    private final Context context;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MMM dd, hh:mm aaa", Locale.getDefault());

    public ChatAdapter(List<Message> messageList, Context context) {
        this.messageList = messageList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Message message = messageList.get(position);
        String time = timeFormat.format(new Date(message.getTime()));
        if (message.getIsReceived()) {
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.sentLayout.setVisibility(View.GONE);
            holder.messageReceive.setText(message.getMessage());
            holder.messageReceiveTime.setText(time);
        } else {
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.messageSend.setText(message.getMessage());
            holder.messageSendTime.setText(time);
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout receivedLayout, sentLayout;
        TextView messageReceive, messageReceiveTime, messageSend, messageSendTime;

        MyViewHolder(View view) {
            super(view);
            receivedLayout = view.findViewById(R.id.received_layout);
            sentLayout = view.findViewById(R.id.sent_layout);
            messageReceive = view.findViewById(R.id.message_receive);
            messageReceiveTime = view.findViewById(R.id.message_receive_time);
            messageSend = view.findViewById(R.id.message_send);
            messageSendTime = view.findViewById(R.id.message_send_time);
        }
    }
}
