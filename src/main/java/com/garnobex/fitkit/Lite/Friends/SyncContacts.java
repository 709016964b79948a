package com.garnobex.fitkit.Lite.Friends;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Referral.ConnectedFriendsListAdapter;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

// Finds the user's phone contacts that use the app and lists them as friends to connect with, or the connected ones.
// Prefs written: "contactlist" and "Finalcontact" (phone contacts, [name, phone, "0"/"1"]), "friendslist" (contacts on
// the app, [name, phone, "1"]), "FriendsMap" (phone -> [name, phone, "1", s_stat, colour], as referActivity keeps it).
// Extras: open_friends (sync the contacts on open), show_buttons (show the Add friends / Connected tabs),
// show_connected (1 = friends to connect, 2 = connected friends), show_switch_button (show the sync button).
public class SyncContacts extends AppCompatActivity implements Serverpostlistenerinterface {

    private static final int CONTACTS_REQUEST = 101;

    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    final Gson gson = new Gson();
    String cc;
    int showConnected;
    int pendingChecks;
    RecyclerView friendsRv;
    TextView emptyText;
    FrameLayout loader;
    Map<String, String[]> friendsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contacts);
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        cc = settings.getString("countrycode", "");

        Intent intent = getIntent();
        boolean openFriends = intent.getBooleanExtra("open_friends", true);
        boolean showButtons = intent.getBooleanExtra("show_buttons", false);
        boolean showSwitchButton = intent.getBooleanExtra("show_switch_button", true);
        showConnected = intent.getIntExtra("show_connected", 1);

        ImageView back = findViewById(R.id.back);
        TextView syncButton = findViewById(R.id.sync_button);
        View tabs = findViewById(R.id.tabs);
        TextView addTab = findViewById(R.id.add_tab);
        TextView connectedTab = findViewById(R.id.connected_tab);
        friendsRv = findViewById(R.id.friends_rv);
        emptyText = findViewById(R.id.empty_text);
        loader = findViewById(R.id.loader);

        friendsRv.setLayoutManager(new LinearLayoutManager(ctx));
        back.setOnClickListener(v -> finish());
        syncButton.setVisibility(showSwitchButton ? View.VISIBLE : View.GONE);
        syncButton.setOnClickListener(v -> startSync());
        tabs.setVisibility(showButtons ? View.VISIBLE : View.GONE);
        addTab.setOnClickListener(v -> {
            showConnected = 1;
            showList();
        });
        connectedTab.setOnClickListener(v -> {
            showConnected = 2;
            showList();
        });

        showList();
        if (openFriends) {
            startSync();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(connectReceiver, new IntentFilter("connect-api"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(connectReceiver);
    }

    private <T> T readPref(String key, Type type, T fallback) {
        String json = settings.getString(key, "");
        if (json.equals("")) {
            return fallback;
        }
        T value = gson.fromJson(json, type);
        return value != null ? value : fallback;
    }

    // FriendsMap plus the friendslist entries it does not have yet (not connected, random colour).
    private void loadFriends() {
        friendsMap = readPref("FriendsMap", new TypeToken<HashMap<String, String[]>>() {
        }.getType(), new HashMap<String, String[]>());
        ArrayList<String[]> friendslist = readPref("friendslist", new TypeToken<ArrayList<String[]>>() {
        }.getType(), new ArrayList<String[]>());
        boolean changed = false;
        for (String[] friend : friendslist) {
            if (friend.length > 2 && "1".equals(friend[2]) && !friendsMap.containsKey(friend[1])) {
                friendsMap.put(friend[1], new String[]{friend[0], friend[1], "1", "0", String.valueOf(new Random().nextInt(6))});
                changed = true;
            }
        }
        if (changed) {
            editor.putString("FriendsMap", gson.toJson(friendsMap));
            editor.apply();
        }
    }

    private void showList() {
        loadFriends();
        TreeMap<String, String> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String[]> friend : friendsMap.entrySet()) {
            boolean connected = friend.getValue().length > 3 && "1".equals(friend.getValue()[3]);
            if (connected == (showConnected == 2)) {
                byName.put(friend.getValue()[0] + "|" + friend.getKey(), friend.getKey());
            }
        }
        Map<String, String[]> shown = new LinkedHashMap<>();
        for (String key : byName.values()) {
            shown.put(key, friendsMap.get(key));
        }
        if (showConnected == 2) {
            friendsRv.setAdapter(new ConnectedFriendsListAdapter(ctx, shown, settings));
        } else {
            friendsRv.setAdapter(new FriendsListAdapter(ctx, shown, settings));
        }
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void startSync() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST);
            return;
        }
        loader.setVisibility(View.VISIBLE);
        new Thread(() -> {
            Map<String, String[]> contacts = readContacts();
            runOnUiThread(() -> findFriends(contacts));
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSync();
            } else {
                Toast.makeText(ctx, getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Phone contacts keyed by the last 10 digits of the number (as referActivity stores them).
    private Map<String, String[]> readContacts() {
        Map<String, String[]> contacts = readPref("Finalcontact", new TypeToken<HashMap<String, String[]>>() {
        }.getType(), new HashMap<String, String[]>());
        Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cur == null) {
            return contacts;
        }
        while (cur.moveToNext()) {
            String name = cur.getString(0);
            String number = cur.getString(1);
            if (number == null) {
                continue;
            }
            String phone = number.replaceAll("\\D", "");
            if (phone.length() < 10) {
                continue;
            }
            phone = phone.substring(phone.length() - 10);
            if (!contacts.containsKey(phone)) {
                contacts.put(phone, new String[]{name, phone, "0"});
            }
        }
        editor.putLong("sync_start_count", cur.getCount());
        cur.close();
        return contacts;
    }

    // Looks each contact up in liteusers_<cc> by mobile number; the ones found become friends.
    private void findFriends(Map<String, String[]> contacts) {
        ArrayList<String[]> friendslist = readPref("friendslist", new TypeToken<ArrayList<String[]>>() {
        }.getType(), new ArrayList<String[]>());
        String myMobile = settings.getString("mobile_lite", "");
        ArrayList<String> toCheck = new ArrayList<>();
        for (String[] contact : contacts.values()) {
            if (!"1".equals(contact[2]) && !contact[1].equals(myMobile)) {
                toCheck.add(contact[1]);
            }
        }
        pendingChecks = toCheck.size();
        if (pendingChecks == 0) {
            saveSync(contacts, friendslist);
            return;
        }
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        for (String phone : toCheck) {
            db.collection("liteusers_" + cc).whereEqualTo("mn", phone).get().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        if (phone.equals(document.getString("mn"))) {
                            String[] contact = contacts.get(phone);
                            String[] friend = new String[]{contact[0], phone, "1"};
                            contacts.put(phone, friend);
                            friendslist.add(friend);
                            break;
                        }
                    }
                }
                pendingChecks--;
                if (pendingChecks == 0) {
                    saveSync(contacts, friendslist);
                }
            });
        }
    }

    private void saveSync(Map<String, String[]> contacts, ArrayList<String[]> friendslist) {
        ArrayList<String[]> contactlist = new ArrayList<>();
        for (String[] contact : contacts.values()) {
            if (!"1".equals(contact[2])) {
                contactlist.add(contact);
            }
        }
        editor.putString("Finalcontact", gson.toJson(contacts));
        editor.putString("contactlist", gson.toJson(contactlist));
        if (!friendslist.isEmpty()) {
            editor.putString("friendslist", gson.toJson(friendslist));
        }
        editor.apply();
        loader.setVisibility(View.GONE);
        if (friendslist.isEmpty()) {
            Toast.makeText(ctx, "None of your contacts use the app yet", Toast.LENGTH_SHORT).show();
        }
        showList();
    }

    // Connect / Accept from FriendsListAdapter: same request as referActivity.callConnectApi.
    private final BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("item");
            String[] friend = key != null ? friendsMap.get(key) : null;
            if (friend == null) {
                return;
            }
            boolean isconnect = intent.getBooleanExtra("isconnect", true);
            Custom_functions cust_fun = new Custom_functions();
            JSONObject postdata = new JSONObject();
            try {
                postdata.put("cc", cc);
                postdata.put("r_n", friend[0]);
                postdata.put("r_stat", isconnect ? "3" : "1");
                postdata.put("r_uid", friend[1]);
                postdata.put("s_n", settings.getString("firstname", "") + " " + settings.getString("endname", ""));
                postdata.put("s_stat", isconnect ? "2" : "1");
                postdata.put("s_uid", settings.getString("lite_id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String post_token = cust_fun.encryptThisString(settings.getString("api_enc_key", ""), "connect",
                    settings.getString("api_enc_method", ""), postdata);
            editor.putString("postapitoken", post_token);
            editor.apply();
            if (cust_fun.isInternetWorking(ctx)) {
                loader.setVisibility(View.VISIBLE);
                new Server_post_service(SyncContacts.this, ctx, postdata).execute("lite/connect?access-token=" + cust_fun.getAccToken());
            }
        }
    };

    @Override
    public void onresponse(String result) {
        loader.setVisibility(View.GONE);
        try {
            JSONObject job = new JSONObject(result);
            String[] friend = job.getString("status").equals("1") ? friendsMap.get(job.getString("r_uid")) : null;
            if (friend == null) {
                Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                return;
            }
            String sStat = job.getString("s_stat");
            friendsMap.put(friend[1], new String[]{friend[0], friend[1], "1", sStat, friend.length > 4 ? friend[4] : "0"});
            editor.putString("FriendsMap", gson.toJson(friendsMap));
            editor.apply();
            new Custom_functions().registerEventToFB(ctx, null, sStat.equals("1") ? "ua_accept" : "ua_connect", null, settings);
            showList();
        } catch (JSONException e) {
            Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
    }
}
