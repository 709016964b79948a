/*
 * Activity where a user activates a period by entering a joining date and a voucher, or sees the
 * start and end of a period still running. onCreate applies the saved language, then updateUI
 * picks the entry form (add) or the active panel (hide) from the stored fitsd and fited dates.
 * Submit runs callapi, which posts the form to lite/activatefitkit through Server_post_service.
 * The reply arrives in onresponse, which on success computes the end date, writes both dates to
 * Firestore and redraws. The static joining field is shared with the nested DatePickerFragment,
 * which fills it with the picked date.
 */
package com.garnobex.fitkit.Lite;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import com.safedk.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Actfitkit extends AppCompatActivity implements Serverpostlistenerinterface {
    /**
     * Preference store read for lang_code, fitsd, fited, countrycode, corpid and lite_id.
     */
    SharedPreferences settings;
    Context ctx;
    Custom_functions custom_functions;
    RelativeLayout add, hide;
    /**
     * Static so the static DatePickerFragment can write the picked yyyy-MM-dd date into it without
     * a reference to the activity.
     */
    static EditText joining;
    static String prefcall;
    static EditText voucher;
    TextView sd_fit, ed_fit, submit;
    SharedPreferences.Editor editor;
    /**
     * Overlay shown while a request is in flight and hidden again by the offline, status 2, 1002
     * to 1006, Firestore and JSON-error paths.
     */
    FrameLayout loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        settings = getSharedPreferences(this.getResources().getString(R.string.PREFS_NAME), 0);
        // Falls back to "en" when no code is stored; a stored empty code leaves the current
        // configuration untouched.
        String languageToLoad = settings.getString("lang_code", "en");
        if (!languageToLoad.equals("")) {
            Locale locale = new Locale(languageToLoad);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
        }
        // Inflated only after the locale update, so the layout's strings resolve in the chosen
        // language.
        setContentView(R.layout.activity_actfitkit);
        custom_functions = new Custom_functions();
        add = findViewById(R.id.show_fitkit);
        hide = findViewById(R.id.hide_fitkit);
        joining = findViewById(R.id.joining_date);
        voucher = findViewById(R.id.voucher);
        submit = findViewById(R.id.submit);
        sd_fit = findViewById(R.id.sd_fit);
        ed_fit = findViewById(R.id.ed_fit);
        loader = findViewById(R.id.loading);
        editor = settings.edit();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and setStatusBarColor need API 23, so older devices keep
        // the default bar; clearing the flag draws light icons over the colored bar.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.splash_end));
        }
        // A missing fited comes back as "", and today's date compares greater than "", so a new
        // user sees the entry form.
        updateUI(settings.getString("fitsd", ""), settings.getString("fited", ""));
        joining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new Actfitkit.DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are required; if either is empty the toast shows and no request is
                // sent.
                if (joining.getText().toString().equals("") || voucher.getText().toString().equals("")) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.nodatafound), Toast.LENGTH_SHORT).show();
                } else {
                    callapi();
                }
            }
        });
    }

    /**
     * Decides visibility by comparing today and the end date as yyyy-MM-dd strings, whose
     * zero-padded fixed width makes string order match date order; for example, day 5 against an
     * end of day 10 of the same month gives a negative result, so the active panel shows. An end
     * equal to today still counts as active.
     */
    private void updateUI(String sddd, String dddd) {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = formatter.format(new Date());
        if (currentDate.compareTo(dddd) <= 0) {
            add.setVisibility(View.GONE);
            hide.setVisibility(View.VISIBLE);
            //till valid
            SimpleDateFormat origin = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat frmat = new SimpleDateFormat("dd MMMM yyyy");
            try {
                // Reformats to day, full month name and year; if sddd fails to parse, the
                // exception is only printed and neither label is changed.
                sd_fit.setText(frmat.format(origin.parse(sddd)));
                ed_fit.setText(frmat.format(origin.parse(dddd)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            add.setVisibility(View.VISIBLE);
            hide.setVisibility(View.GONE);
        }
    }

    private void callapi() {
        // The loader is shown before the payload is built so every later branch can hide it.
        loader.setVisibility(View.VISIBLE);
        Custom_functions cf = new Custom_functions();
        // The access token travels as a query parameter, while the form travels as the JSON body.
        String api = "lite/activatefitkit?access-token=" + cf.getAccToken();
        JSONObject json = new JSONObject();
        try {
            json.put("jd", joining.getText().toString());
            json.put("v", voucher.getText().toString());
            json.put("cc", settings.getString("countrycode", ""));
            json.put("c", settings.getString("corpid", ""));
            // The server receives lite_id without its first three characters, whereas onresponse
            // uses the full lite_id as the Firestore document key.
            json.put("uid", settings.getString("lite_id", "").substring(3));
        } catch (JSONException e) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
        // This activity is passed as the listener, so the result comes back through onresponse.
        Server_post_service server_post_service = new Server_post_service(this, ctx, json);
        // When offline, the loader is hidden again and nothing is sent.
        if (cf.isInternetWorking(ctx)) {
            server_post_service.execute(api);
        } else {
            loader.setVisibility(View.GONE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onresponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // The status key name is read from the R.string.status resource; status 1 means
            // activation succeeded and "t" carries the period length in days.
            if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) == 1) {
                String days = json.getString("t");
                String newdate = "";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(sdf.parse(joining.getText().toString()));
                    // Adds t - 1 days so the joining day counts as day 1; with t = 30, a joining
                    // date on the 1st ends on the 30th.
                    c.add(Calendar.DATE, Integer.parseInt(days) - 1);
                    newdate = sdf.format(c.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Copied to a final local because the anonymous success listener below must
                // capture it.
                final String finalEndDate = newdate;
                // Collection name is liteusers_ plus the country code, and the document id is the
                // full lite_id; the field names match the preference keys that onCreate reads.
                FirebaseFirestore.getInstance().collection("liteusers_" + settings.getString("countrycode", ""))
                        .document(settings.getString("lite_id", "")).update("fitsd", joining.getText().toString(), "fited", newdate)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                loader.setVisibility(View.GONE);
                                // The screen switches to the active panel only after the Firestore
                                // write succeeds; on failure it keeps the form and shows a toast.
                                updateUI(joining.getText().toString(), finalEndDate);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                loader.setVisibility(View.GONE);
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) == 2) {
                loader.setVisibility(View.GONE);
                Toast.makeText(ctx, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            // Checked independently of the 1/2 branch above, codes 1002 to 1006 hide the loader
            // and each one maps to its own toast below.
            if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) >= 1002 && Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) <= 1006) loader.setVisibility(View.GONE);
            if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) == 1002) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();
            } else if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) == 1003) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();
            } else if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) == 1004) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            } else if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) == 1005) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();
            } else if (Integer.valueOf(json.get(ctx.getResources().getString(R.string.status)).toString()) == 1006) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.posterror1006), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException je) {
            loader.setVisibility(View.GONE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Its View parameter fits the signature of a layout onClick handler.
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * Kept public static so the fragment manager can recreate it without an enclosing activity
     * instance.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * The fragment itself is the dialog's listener, so the chosen date arrives in onDateSet.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based, hence month + 1; month 2 and day 7 become "-03-07",
            // matching the yyyy-MM-dd format that updateUI and onresponse parse.
            prefcall = String.format("%04d", year) + String.format("-%02d", month + 1) + String.format("-%02d", day);
            joining.setText(prefcall);
        }
    }

    public void faqClicked(View view) {
        Intent i = new Intent(ctx, WebActivity.class);
        // Passes the current lang_code in the page address so WebActivity can load the matching
        // language.
        i.putExtra("redirect_url", "https://www.fitness-app.example/tnc/onopfaq?lang=" + settings.getString("lang_code", "en") + "&accesstoken=YOUR_ACCESS_TOKEN");
        safedk_Actfitkit_startActivity_2991b0f137e48cf8a2eed72ac917dfa0(this, i);
    }

    /**
     * Logs the call, then starts the activity; a null intent returns without starting anything.
     */
    public static void safedk_Actfitkit_startActivity_2991b0f137e48cf8a2eed72ac917dfa0(Actfitkit actfitkit, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/Actfitkit;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        actfitkit.startActivity(intent);
    }
}
