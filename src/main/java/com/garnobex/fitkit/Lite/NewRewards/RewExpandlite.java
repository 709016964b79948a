package com.garnobex.fitkit.Lite.NewRewards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literewardmodel;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Reward detail: shows one reward (passed in, or read from lite/<cc>/Reward/list/<rid>) and activates it.
public class RewExpandlite extends AppCompatActivity {

    private SharedPreferences settings;
    private literewardmodel reward;
    private String rid, cc;
    private TextView actrew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rew_expandlite);
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        findViewById(R.id.go_back).setOnClickListener(v -> close());
        actrew = findViewById(R.id.actrew);
        actrew.setEnabled(false);

        Intent i = getIntent();
        reward = (literewardmodel) i.getSerializableExtra("fbrewardsmodel");
        rid = reward != null ? reward.getId() : i.getStringExtra("rid");
        boolean global = i.getBooleanExtra("is_global", false) || (reward != null && "1".equals(reward.getGb()));
        cc = global ? "0" : settings.getString("countrycode", "");
        if (reward != null) {
            show(i.getStringArrayExtra("lang"), i.getIntArrayExtra("cl"));
        }
        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Reward").child("list").child(rid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot node) {
                        literewardmodel r = node.getValue(literewardmodel.class);
                        if (r == null || r.getLi() == null || Long.parseLong(r.getLi()) <= r.getAc()) {
                            Toast.makeText(RewExpandlite.this, R.string.not_available, Toast.LENGTH_SHORT).show();
                            close();
                            return;
                        }
                        if (reward == null) {
                            reward = r;
                            reward.setId(rid);
                            show(null, null);
                        }
                        actrew.setEnabled(true);
                        actrew.setOnClickListener(v -> activate(node));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(RewExpandlite.this, R.string.SomethingWentWrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void show(String[] lang, int[] cl) {
        ((TextView) findViewById(R.id.title)).setText(lang != null ? lang[0] : reward.getN());
        ((TextView) findViewById(R.id.detail)).setText(lang != null ? lang[1] : reward.getDes());
        if (cl != null && cl[0] != -1) {
            findViewById(R.id.maincard).setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{cl[0], cl[1]}));
        }
        Custom_functions cf = new Custom_functions();
        cf.imagedownloadlite((ImageView) findViewById(R.id.logo), reward.getRp(), reward.getImg(), "rp", this);
        boolean flr = reward.getFlr() != null && !reward.getFlr().equals("");
        cf.imagedownloadlite((ImageView) findViewById(R.id.rewimg), flr ? reward.getFlr() : reward.getRt(), reward.getImg(), flr ? "flr" : "rt", this);
    }

    // Starts a reward transaction for this user (status "1" = active), the way the my-rewards code reads it back.
    @SuppressWarnings("unchecked")
    private void activate(DataSnapshot node) {
        actrew.setEnabled(false);
        String uid = settings.getString("lite_id", "");
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite");
        String txn = lite.push().getKey();
        Map<String, Object> t = new HashMap<>((Map<String, Object>) node.getValue());
        t.put("s", "1");
        t.put("sc", "0");
        t.put("ls", "0");
        t.put("sd", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        t.put("ref", "/" + uid + "/" + rid + "/" + txn);
        String active = settings.getString("active_node", "");
        String group = settings.getString("group_node", "");
        active = active.equals("") ? rid : active + "," + rid;
        group = group.equals("") ? reward.getGr() : group + "," + reward.getGr();
        String mine = settings.getString("countrycode", "") + "/RWTransactions/" + uid;
        Map<String, Object> up = new HashMap<>();
        up.put(mine + "/" + rid + "/" + txn, t);
        up.put(mine + "/active", active);
        up.put(mine + "/group", group);
        up.put(cc + "/Reward/list/" + rid + "/ac", ServerValue.increment(1));
        String newActive = active, newGroup = group;
        lite.updateChildren(up).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                settings.edit().putBoolean("activated", true).putString("active_node", newActive).putString("group_node", newGroup).apply();
                close();
            } else {
                actrew.setEnabled(true);
                Toast.makeText(this, R.string.SomethingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Deep links open this screen alone: go home instead of leaving the app.
    private void close() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, litehome.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
