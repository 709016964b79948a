/*
 * Shows one support ticket's chat and lets the user post to it through Firebase Realtime Database.
 * onCreate reads the ticket id from the intent extra "ticket_id" and the country code from shared
 * preferences, wires the send button, then calls setUpChat, which points db at lite/<country
 * code>/supportchat/<ticket id> and listens for its children. Typed text is appended to
 * messageList at once and also pushed under db, while entries delivered by the listener are
 * appended to the same list, so both paths share messageList and one adapter. sendMessageToChat
 * writes through db, so setUpChat must have run before any send.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.Lite.chatbot.ChatAdapter;
import com.garnobex.fitkit.Lite.chatbot.Message;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SupportChatEmp extends AppCompatActivity {

    ChatAdapter chatAdapter;
    List<Message> messageList = new ArrayList<>();
    /**
     * Set on a tap of send and never cleared; once true, incoming "g" entries are no longer
     * appended, so the locally added copy of a sent message is not listed a second time when the
     * listener reports it.
     */
    boolean isClicked = false;
    RecyclerView chatView;
    ImageView btnSend;
    EditText editMessage;
    DatabaseReference db;
    Intent intent;
    String tid;
    FrameLayout pb;
    String load;
    Context ctx;
    ImageView open_attachment;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String cc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);
        ctx=SupportChatEmp.this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), MODE_PRIVATE);
        editor = settings.edit();
        intent=getIntent();
        tid=intent.getStringExtra("ticket_id");
        load=intent.getStringExtra("loading");
        cc=settings.getString("countrycode","");
        chatView = findViewById(R.id.chatView);
        open_attachment=findViewById(R.id.open_attachment);
        open_attachment.setVisibility(View.GONE);
        editMessage = findViewById(R.id.editMessage);
        pb=findViewById(R.id.loader);
        // Null-safe check: only the exact extra "yes" shows the loader, and a missing extra leaves
        // its visibility untouched.
        if (load!=null&&load.equals("yes")){
            pb.setVisibility(View.VISIBLE);
        }
        btnSend = findViewById(R.id.send_msg);
        chatAdapter = new ChatAdapter(messageList, this);
        chatView.setAdapter(chatAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the empty-text check, so a tap with an empty field
                // also stops later "g" entries from being listed.
                isClicked = true;
                String message = editMessage.getText().toString();
                if (!message.isEmpty()) {
                    // The local copy carries the device time, while the stored copy gets the
                    // server timestamp; the steps run add, clear field, push, then notify and
                    // scroll to the last index, size - 1.
                    messageList.add(new Message(message, false, Calendar.getInstance().getTimeInMillis()));
                    editMessage.setText("");
                    sendMessageToChat(message);
                    chatView.getAdapter().notifyDataSetChanged();
                    // requireNonNull throws if the RecyclerView has no layout manager; none is set
                    // in this class, so it has to come from the layout.
                    Objects.requireNonNull(chatView.getLayoutManager()).scrollToPosition(messageList.size() - 1);
                } else {
                    Toast.makeText(ctx, "Please enter text!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setUpChat();
    }

    /**
     * Clears the list, then attaches a child listener; Firebase first reports each existing child
     * in key order and then each new one, so history and live messages arrive through the same
     * callback.
     */
    private void setUpChat() {
        messageList.clear();
        db=FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("supportchat").child(tid);
        db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot,  String previousChildName) {
                // Entries with a "g" field are the kind this screen writes (see
                // sendMessageToChat); any other entry is read from its "u" field and listed with
                // the flag true, and both kinds take their time from "t".
                if (snapshot.exists()){
                    if (snapshot.hasChild("g")) {
                        if (!isClicked) {
                            // Example: children g, u, g load as three rows before any tap; after a
                            // tap, a further g child is skipped while a u child is still added.
                            messageList.add(new Message(snapshot.child("g").getValue(String.class), false, (Long) snapshot.child("t").getValue()));
                            chatView.getAdapter().notifyDataSetChanged();
                            Objects.requireNonNull(chatView.getLayoutManager()).scrollToPosition(messageList.size() - 1);
                        }
                    }
                    else{
                        messageList.add(new Message(snapshot.child("u").getValue(String.class), true, (Long) snapshot.child("t").getValue()));
                        chatView.getAdapter().notifyDataSetChanged();
                        Objects.requireNonNull(chatView.getLayoutManager()).scrollToPosition(messageList.size() - 1);
                    }

                }
                // These steps run for every added child, existing or new, so a banner is created
                // into adView each time; the loader is hidden on the first child, so a chat with
                // no children keeps it showing.
                FrameLayout splashadcontainer = findViewById(R.id.adView);
                AppLovinBannerAd AdObj = new AppLovinBannerAd();
                AdObj.createBannerAd(SupportChatEmp.this.ctx.getResources().getString(R.string.profile_banner),splashadcontainer,ctx);
                if (pb.getVisibility()==View.VISIBLE){
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot,  String previousChildName) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot,  String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a read failure only the error text is shown; the list stays as it was.
                Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * push() creates a child with a unique, time-ordered key, and ServerValue.TIMESTAMP is
     * replaced by the server with epoch milliseconds, which the listener later reads back from
     * "t". The write's outcome is not observed.
     */
    private void sendMessageToChat(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("g", message);
        map.put("t", ServerValue.TIMESTAMP);
         db.push().setValue(map);
    }
}
