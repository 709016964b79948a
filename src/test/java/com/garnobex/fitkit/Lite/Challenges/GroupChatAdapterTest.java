package com.garnobex.fitkit.Lite.Challenges;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.garnobex.fitkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GroupChatAdapterTest {

    @Test
    public void ownMessagesShowOnTheUserSideAndOthersWithTheirName() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getString(R.string.PREFS_NAME), 0);
        settings.edit().putString("lite_id", "me").commit();
        String now = String.valueOf(System.currentTimeMillis());
        ArrayList<String[]> messages = new ArrayList<>();
        messages.add(new String[]{"Asha", "Asha : Who is walking today?", now, "u7", "1"});
        messages.add(new String[]{"Me", "Me : I am!", now, "me", "0"});
        GroupChatAdapter adapter = new GroupChatAdapter(messages, ctx, settings);
        FrameLayout parent = new FrameLayout(ctx);

        GroupChatAdapter.MyViewHolder other = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(other, 0);
        assertEquals(View.VISIBLE, other.sender_side_layout.getVisibility());
        assertEquals(View.GONE, other.user_side_layout.getVisibility());
        assertEquals("Asha", other.sender_name_left.getText().toString());
        assertEquals("Who is walking today?", other.messageReceive.getText().toString());
        assertEquals("Today", other.date.getText().toString());

        GroupChatAdapter.MyViewHolder mine = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(mine, 1);
        assertEquals(View.VISIBLE, mine.user_side_layout.getVisibility());
        assertEquals(View.GONE, mine.sender_side_layout.getVisibility());
        assertEquals("I am!", mine.messageSend.getText().toString());
        assertEquals(View.GONE, mine.date.getVisibility());
    }
}
