package com.garnobex.fitkit.Lite.Profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.fitkit.R;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Edit profile (from profile_lite). Saves to liteusers_<cc>/<lite_id> and to the prefs profile_lite reads:
// firstname, endname, "pi" = "dob,Male|Female", "ai" = address line 1,
// "loi" = "address line 2,city,state,district,pincode,country" (gpMyRewards reads 0,1,2,4; WebActivity reads the last).
public class editprof_lite extends AppCompatActivity {

    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    EditText fname, lname, dob, address, address2, city, state, district, pincode, country;
    RadioButton male, female;
    FrameLayout loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprof_lite);
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        ImageView back = findViewById(R.id.back);
        Button save = findViewById(R.id.save);
        fname = findViewById(R.id.fname);
        lname = findViewById(R.id.lname);
        dob = findViewById(R.id.dob);
        male = findViewById(R.id.male);
        female = findViewById(R.id.female);
        address = findViewById(R.id.address);
        address2 = findViewById(R.id.address2);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        district = findViewById(R.id.district);
        pincode = findViewById(R.id.pincode);
        country = findViewById(R.id.country);
        loader = findViewById(R.id.loader);

        Intent intent = getIntent();
        fname.setText(extra(intent, "fname"));
        lname.setText(extra(intent, "lname"));
        dob.setText(extra(intent, "dob"));
        String gender = extra(intent, "gender");
        male.setChecked(gender.equals(getResources().getString(R.string.male_txt)));
        female.setChecked(gender.equals(getResources().getString(R.string.female_txt)));
        address.setText(extra(intent, "addresss"));
        String[] other = extra(intent, "other").split(",", -1);
        EditText[] otherFields = {address2, city, state, district, pincode, country};
        for (int i = 0; i < otherFields.length && i < other.length; i++) {
            otherFields[i].setText(other[i]);
        }

        back.setOnClickListener(v -> finish());
        dob.setOnClickListener(v -> pickDob());
        save.setOnClickListener(v -> save());
    }

    private static String extra(Intent intent, String key) {
        CharSequence value = intent.getCharSequenceExtra(key);
        return value == null ? "" : value.toString().trim();
    }

    private static String text(EditText field) {
        // commas separate the fields of "pi" and "loi"
        return field.getText().toString().replace(",", " ").trim();
    }

    private void pickDob() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -18);
        DatePickerDialog dialog = new DatePickerDialog(ctx, (view, year, month, day) ->
                dob.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void save() {
        String first = text(fname);
        String last = text(lname);
        if (first.isEmpty()) {
            Toast.makeText(ctx, getResources().getString(R.string.first_chk1), Toast.LENGTH_SHORT).show();
            return;
        }
        if (last.isEmpty()) {
            Toast.makeText(ctx, getResources().getString(R.string.end_chk1), Toast.LENGTH_SHORT).show();
            return;
        }
        String ai = text(address);
        String[] loiParts = {text(address2), text(city), text(state), text(district), text(pincode), text(country)};
        if (text(dob).isEmpty() || (!male.isChecked() && !female.isChecked()) || ai.isEmpty()
                || loiParts[0].isEmpty() || loiParts[1].isEmpty() || loiParts[2].isEmpty()
                || loiParts[4].isEmpty() || loiParts[5].isEmpty()) {
            Toast.makeText(ctx, "Please fill in all the details", Toast.LENGTH_SHORT).show();
            return;
        }
        final String pi = text(dob) + "," + (male.isChecked() ? "Male" : "Female");
        final String loi = String.join(",", loiParts);

        Map<String, Object> user = new HashMap<>();
        user.put("f", first);
        user.put("l", last);
        user.put("pi", pi);
        user.put("ai", ai);
        user.put("loi", loi);
        loader.setVisibility(View.VISIBLE);
        FirebaseFirestore.getInstance().collection("liteusers_" + settings.getString("countrycode", ""))
                .document(settings.getString("lite_id", ""))
                .update(user)
                .addOnSuccessListener(aVoid -> {
                    editor.putString("firstname", first);
                    editor.putString("endname", last);
                    editor.putString("pi", pi);
                    editor.putString("ai", ai);
                    editor.putString("loi", loi);
                    editor.apply();
                    loader.setVisibility(View.GONE);
                    Intent profile = new Intent(ctx, profile_lite.class);
                    profile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(profile);
                    finish();
                })
                .addOnFailureListener(e -> {
                    loader.setVisibility(View.GONE);
                    Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                });
    }
}
