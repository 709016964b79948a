package com.garnobex.fitkit.Login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.fitkit.Lite.SignUp.sign_up_lite;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

// Country-code picker (RTDB "country": key = dialling code, n = name). Reopens the screen named in
// "openedFrom" ("login" or "signup") with all the extras it was given and the chosen "cc".
public class CountryCode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        ListView list = findViewById(R.id.country_list);
        ArrayList<String> codes = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> back(codes.get(position)));

        FirebaseDatabase.getInstance().getReference().child("country").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    codes.add(ds.getKey());
                    adapter.add("+" + ds.getKey() + "  " + ds.child("n").getValue(String.class));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void back(String cc) {
        Intent i = new Intent(this, "signup".equals(getIntent().getStringExtra("openedFrom")) ? sign_up_lite.class : Login.class);
        i.putExtras(getIntent());
        i.putExtra("mobileNo", getIntent().getStringExtra("phone_no"));
        if (cc != null) {
            i.putExtra("cc", cc);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        back(null);
    }
}
