/*
 * Runs a support-ticket chat against a Firebase Realtime Database node named by the ticket id from
 * the intent. onCreate binds views and wires the send and attachment buttons. It then calls
 * setUpChat, which attaches a child listener that replays stored messages and receives new ones. A
 * send shows the text locally at once and pushes it with a server timestamp to the same node. The
 * isClicked flag stops the listener from adding user entries after the first send, and onDestroy
 * detaches the listener.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.chatbot.ChatAdapter;
import com.garnobex.fitkit.Lite.chatbot.Message;
import com.garnobex.fitkit.R;
import com.inmobi.ads.InMobiBanner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SupportChat extends AppCompatActivity {
    List<Message> messageList=new ArrayList<>();
    EditText editMessage;
    ImageView btnSend,open_attachment;
    RecyclerView chatView;
    ChatAdapter chatAdapter;
    DatabaseReference db;
    private ChildEventListener chatListener;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * tid comes from the ticket_id extra and names the database child, so it must be present for
     * setUpChat.
     */
    String tid;Intent intent;
    Context ctx;
    InMobiBanner mAdView;
    String cc;
    /**
     * Set to true on the first send tap, even one with empty text, and never reset in this
     * activity. From then on, incoming user entries are ignored.
     */
    boolean isClicked=false;
    FrameLayout pb;
    String load;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);
        ctx=this;
        settings =getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor=settings.edit();
        intent = getIntent();
        tid = intent.getStringExtra("ticket_id");
        load = intent.getStringExtra("loading");
        cc = settings.getString("countrycode","");
        chatView=findViewById(R.id.chatView);
        editMessage =  findViewById(R.id.editMessage);
        pb = findViewById(R.id.loader);
        // The loader shows only when the loading extra equals "yes". It is hidden on the first
        // child event.
        if (load != null) {
            if (load.equals("yes")) {
                pb.setVisibility(View.VISIBLE);
            }
        }

        open_attachment = findViewById(R.id.open_attachment);
        btnSend = findViewById(R.id.send_msg);
        chatAdapter=new ChatAdapter(messageList,this);
        chatView.setAdapter(chatAdapter);


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClicked=true;
                String message = editMessage.getText().toString().trim();
                if(!message.isEmpty()){
                    // Shown locally with the device clock. The stored copy carries the server time
                    // instead, so the two times can differ.
                    messageList.add(new Message(message,false,Calendar.getInstance().getTimeInMillis()));
                    editMessage.setText("");
                    // Uses db, which is set by setUpChat; that runs in onCreate, before any tap
                    // can happen.
                    sendMessageToChat(message);
                    Objects.requireNonNull(chatView.getAdapter()).notifyDataSetChanged();
                    // Scrolls to the last index; with 4 messages that is position 3.
                    Objects.requireNonNull(chatView.getLayoutManager()).scrollToPosition(messageList.size() - 1);

                }else{
                    Toast.makeText(ctx, "Please enter text!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        open_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upload page in WebActivity and passes the ticket id as the tid extra.
                Intent intent = new Intent(ctx, WebActivity.class);
                intent.putExtra("redirect_url","https://www.fitness-app.example/lite/upload");
                intent.putExtra("tid",tid);
                SupportChat.this.startActivity(intent);
            }
        });


        setUpChat();

    }

    private void setUpChat() {
        messageList.clear();
        // The node path is lite/<countrycode>/supportchat/<ticket id>.
        db= FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("supportchat").child(tid);
        // Firebase first delivers every stored child, then each new push, in key order; push keys
        // sort by creation time.
        chatListener = db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String s) {
                if(snapshot.exists()){
                    // "u" entries are user messages, others are replies in "g"
                    if(snapshot.hasChild("u")){
                        // Before any send, this replays the user's stored messages. After one,
                        // every user entry is skipped, including the echo of the push just made,
                        // which is already on screen.
                        if(!isClicked){
                            // The t value arrives as a number; a server timestamp resolves to
                            // epoch milliseconds, which is read here as a Long.
                            messageList.add(new Message(snapshot.child("u").getValue(String.class),false,(Long) snapshot.child("t").getValue()));
                            Objects.requireNonNull(chatView.getAdapter()).notifyDataSetChanged();
                            Objects.requireNonNull(chatView.getLayoutManager()).scrollToPosition(messageList.size() - 1);

                        }
                    }else{
                        // Replies are added whatever isClicked holds, with the flag true, where
                        // user messages use false.
                        messageList.add(new Message(snapshot.child("g").getValue(String.class),true,(Long) snapshot.child("t").getValue()));
                        Objects.requireNonNull(chatView.getAdapter()).notifyDataSetChanged();
                        Objects.requireNonNull(chatView.getLayoutManager()).scrollToPosition(messageList.size() - 1);
                    }


                }
                // Runs on every child event, so one banner request is made per message delivered.
                FrameLayout adLayout =  findViewById(R.id.adView);
                AppLovinBannerAd appLovinBannerAd=new AppLovinBannerAd();
                appLovinBannerAd.createBannerAd(ctx.getResources().getString(R.string.profile_banner),adLayout,ctx);
                // If the ticket has no children, no event arrives and the loader stays visible.
                if(pb.getVisibility()==View.VISIBLE){
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ctx,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Removing the listener stops later pushes from touching the views of a destroyed
        // activity. The null checks cover the case where setUpChat never ran.
        if (db != null && chatListener != null) {
            db.removeEventListener(chatListener);
        }
        super.onDestroy();
    }

    private void sendMessageToChat(String message1){
        Map<String, Object> map = new HashMap<>();
        map.put("u",message1);
        // The server replaces this placeholder with its own epoch milliseconds on write, and the
        // listener later reads that value back as "t".
        map.put("t", ServerValue.TIMESTAMP);
        db.push().setValue(map);
    }
}
