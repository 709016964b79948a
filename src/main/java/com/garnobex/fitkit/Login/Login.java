/*
 * Runs the phone-number login screen. On creation it restores any number and country code passed
 * in the launching intent, sets up clickable terms and privacy links, and records the app version
 * in shared preferences. It also signs in to Firebase anonymously once so the country table can be
 * read. Pressing the login button validates the prefix plus number, requests runtime permissions,
 * and then, after an anonymous sign-in if the saved flag is not set, fetches the domain value and
 * hands off to Customer_select with the number stored; a permission grant re-enters that same flow
 * from onRequestPermissionsResult. The preferences file and editor held in fields carry the
 * anonymous flag, language code, domain and number between these steps and across launches, while
 * country choice goes through CountryCode and language choice through a database-filled dialog
 * that restarts the screen.
 */
package com.garnobex.fitkit.Login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomListAdapterDialog;
import com.garnobex.fitkit.Fontpackage.openmedium;
import com.garnobex.fitkit.Fontpackage.openregular;
import com.garnobex.fitkit.Lite.SignUp.slider_signupinfo;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the views, the preferences handle and the country and language lists as state shared by
 * the click handlers and database callbacks below; ctx, settings, dialog and clad are static and
 * are reassigned each time onCreate or ChangeLangClicked runs.
 */
public class Login extends AppCompatActivity {

    openregular sign_up_here;
    EditText editText;
    private openmedium country;
    Button button;
    openregular tnctext;
    private FrameLayout pb;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when the
     * result carries this same code.
     */
    private static final int REQUEST = 112;
    LottieAnimationView lottieAnimationView;
    static Context ctx;
    static SharedPreferences settings;
    SharedPreferences.Editor editor;
    LinearLayout poweredby;
    private TextView version;
    private DatabaseReference mDatabase,mPostReference1;
    ImageView logo;
    Dialog dialogCountry;
    FirebaseAuth mAuth;
    static Dialog dialog;
    /**
     * Sent as the accesstoken query parameter of both policy URLs built in the link spans.
     */
    String accesstoken;
    static CustomListAdapterDialog clad;
    private EditText search;
    ArrayList<String[]> temp = new ArrayList<String[]>();
    ArrayList<String[]> temp2 = new ArrayList<String[]>();
    /**
     * Rows filled by loadCountry, each holding the node key and the values of children n and l for
     * one child of the country node.
     */
    ArrayList<String[]> arrayList = new ArrayList<>();
    /**
     * Rows shown in the language dialog as language code and display name; ChangeLangClicked
     * always puts the built-in English row at index 0 before any database result arrives.
     */
    ArrayList<String[]> arrayLangList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sign_up_here = findViewById(R.id.sign_up_here);
        editText = findViewById(R.id.edit_id);
        String not_yet = getResources().getString(R.string.no_account);
        String sign_up = getResources().getString(R.string.sup);
        String c=String.valueOf(getResources().getColor(R.color.brand_Primary));
        // The brand colour is inserted as its integer value in a font tag so only the sign-up part
        // of the prompt is coloured.
        sign_up_here.setText(Html.fromHtml(not_yet+"<font color="+c+">"+sign_up+"</font>"));

        tnctext = findViewById(R.id.terms_text);

        // Later callbacks and the link spans use this static ctx as their Context.
        ctx = this;

        // Mode 0 is MODE_PRIVATE; the editor is kept in a field so every callback writes through
        // the same one.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        pb = (FrameLayout) findViewById(R.id.pb);
        lottieAnimationView = findViewById(R.id.anim_loader);
        country = findViewById(R.id.edit_country);
        version = (TextView) findViewById(R.id.versionhome);
        logo = findViewById(R.id.logo);
        poweredby = findViewById(R.id.powerdby);
        button = findViewById(R.id.otp);
        accesstoken="fitkit";
        poweredby.setVisibility(View.GONE);
        // Default prefix, replaced below when the launching intent carries a cc extra.
        country.setText("+91");
        logo.setImageDrawable(ctx.getResources().getDrawable(R.drawable.logo));
       // Must run after settings and editor are set, because it reads and writes the anonymous
       // flag through them; success leads on to loadCountry.
       mauthfb();
        country.setOnClickListener(view -> {
            selectCountry();
        });



        // selectCountry sends these same keys to CountryCode; when they arrive here they restore
        // the typed number and the prefix, with the plus sign added back to the code.
        if (getIntent().getStringExtra("phone_no") != null) {
            String phone_number = getIntent().getStringExtra("phone_no");
            editText.setText(phone_number);
        }

        if (getIntent().getStringExtra("cc") != null) {
            String cc = getIntent().getStringExtra("cc");
            country.setText("+" + cc);

        }

        // The span offsets below are fixed character positions in this exact sentence, so changing
        // its wording means recomputing them.
        SpannableString spannableString = new SpannableString(
                "By clicking login you agree to the Terms of Services & Privacy Policy ");

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The language saved by the language dialog, defaulting to en, goes into the URL
                // alongside the access token.
                String languageCode = settings.getString("lang_code", "en");
                String urlWeb = "https://www.appvendor.example/tnc/" + "TERMS%20OF%20USAGE" + "?lang=" + languageCode + "&accesstoken=" + accesstoken;
                Custom_functions cf = new Custom_functions();
                cf.showTnc(ctx, urlWeb, "0");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links keep the brand colour but drop the default underline.
                ds.setUnderlineText(false);
                ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String languageCode = settings.getString("lang_code", "en");
                String urlWeb = "https://www.appvendor.example/tnc/" + "PRIVACY%20POLICY" + "?lang=" + languageCode + "&accesstoken=" + accesstoken;

                Custom_functions cf = new Custom_functions();
                cf.showTnc(ctx, urlWeb, "2");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
            }
        };

        // Characters 35 to 51 are "Terms of Services" (17 characters, exclusive end 52) and 55 to
        // 68 are "Privacy Policy" (14 characters, exclusive end 69), leaving " & " at 52 to 54
        // plain.
        spannableString.setSpan(clickableSpan, 35, 52, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPrivacy, 55, 69, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tnctext.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        tnctext.setMovementMethod(LinkMovementMethod.getInstance());

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Mute-Semibold.otf");


        editText.setTypeface(custom_font);


        // Overwrites the updatetime and sessionredemedtransfitid entries with the empty string
        // resource each time this screen is created.
        editor.putString(getResources().getString(R.string.updatetime), getResources().getString(R.string.empty));
        editor.putString(getResources().getString(R.string.sessionredemedtransfitid), getResources().getString(R.string.empty));
        editor.commit();
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        try {
            // Reads this app's own package info to show the version name and store both the name
            // and the code; appstoreversion is reset to "" in the same commit.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version1 = pInfo.versionName;
            int version_code = pInfo.versionCode;
            version.setText("V " + version1);
            editor.putString(getResources().getString(R.string.appversion), version1);
            editor.putString(getResources().getString(R.string.appstoreversion), "");
            editor.putString(("version_code"), String.valueOf(version_code));
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // From API 23 on, this branch validates with the plus-prefixed regex and checks
        // permissions before signing in; the older branch below skips both the permission request
        // and the domain lookup.
        if (Build.VERSION.SDK_INT >= 23) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A minimum of 9 characters is checked first, then the regex needs a plus
                    // followed by 7 to 15 digits over prefix and number combined: "+91" plus
                    // "9876543210" gives "+919876543210", 12 digits, which matches, while any
                    // letter or space fails.
                    if (editText.getText().toString().length() >= 9) {
                        String mobiletosend=country.getText()+editText.getText().toString();
                        Pattern regex = Pattern.compile("\\+[0-9]{6,14}[0-9]$");
                        Matcher m = regex.matcher(mobiletosend);

                        if (m.matches()){
                            String[] PERMISSIONS = new String[]{
                                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET
                            };
                         // POST_NOTIFICATIONS exists only from API 33, so it joins the request
                         // just on those versions.
                         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                             PERMISSIONS = new String[]{
                                     Manifest.permission.READ_PHONE_STATE,Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.INTERNET
                             };
                         }
                            // When anything is missing the request is made and this click ends; a
                            // grant resumes the same steps in onRequestPermissionsResult without
                            // another click.
                            if (!hasPermissions(Login.this, PERMISSIONS)) {

                                ActivityCompat.requestPermissions( Login.this, PERMISSIONS, REQUEST);
                            } else {

                                Custom_functions cf = new Custom_functions();
                                if (cf.isInternetWorking(Login.ctx)) {
                                    lottieAnimationView.playAnimation();
                                    pb.setVisibility(View.VISIBLE);
                                    // The flag persists across launches, so anonymous sign-in is
                                    // attempted only until one succeeds, and getDomain runs only
                                    // once a sign-in has succeeded at some point.
                                    if(!settings.getString("anonymous","").equals("1")) {
                                        mAuth = FirebaseAuth.getInstance();
                                        mAuth.signInAnonymously().addOnCompleteListener((Activity) Login.ctx, new OnCompleteListener<AuthResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<AuthResult> task) {
                                                if (task.isSuccessful()) {
                                                    // Sign in success
                                                    editor.putString("anonymous","1");
                                                    editor.apply();
                                                    getDomain();
                                                } else {
                                                    // If sign in fails, display a message to the user.
                                                    lottieAnimationView.cancelAnimation();
                                                    // On failure the loader is hidden again so the
                                                    // button can be pressed to retry.
                                                    pb.setVisibility(View.GONE);
                                                    Toast.makeText(getApplicationContext(), "Authentication failed.",
                                                            Toast.LENGTH_SHORT).show();

                                                }
                                            }
                                        });
                                    }
                                    else{
                                        getDomain();
                                    }
                                } else {
                                    // No loader has been started on this path, so nothing needs
                                    // hiding.
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Enterdigitsbetween09), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Enter10digitmobilenumber), Toast.LENGTH_SHORT).show();

                    }
                }
            });

            // The same permission set is requested once as the screen opens, so the prompt can
            // appear before the first button press.
            String[] PERMISSIONS = new String[]{
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET
            };
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PERMISSIONS = new String[]{
                        Manifest.permission.READ_PHONE_STATE,Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.INTERNET
                };
            }
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST);
            } else {
                // The Enter-key shortcut is attached only when every permission was already held
                // at creation, and it runs the same validation as a tap.
                editText.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // If the event is a key-down event on the "enter" button
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            // Perform action on key press
                            button.performClick();
                            // Returning true consumes the Enter key so the text field does not
                            // also handle it.
                            return true;
                        }
                        return false;
                    }
                });

            }

        }
        else{

            // Below API 23 no runtime request is made, so Enter is always wired here.
            editText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        button.performClick();
                        return true;
                    }
                    return false;
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This path needs more than 9 characters, digits only, in the number field
                    // alone, without the prefix: "9876543210" (10 digits) passes, "987654321" (9)
                    // does not.
                    if (editText.getText().toString().length() > 9) {
                        if (editText.getText().toString().matches("[0-9]+")) {
                            Custom_functions cf = new Custom_functions();
                            if (cf.isInternetWorking(ctx)) {


                                // Navigation happens directly here, without the anonymous sign-in
                                // or the domain lookup used on newer versions, so no domain entry
                                // is written on this path.
                                Intent intent = new Intent(Login.this, Customer_select.class);

                                settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
                                editor = settings.edit();
                                editor.putString(getResources().getString(R.string.mobilenumber), editText.getText().toString());
                                editor.putString("mobile_lite",editText.getText().toString());
                                editor.putString("country",String.valueOf(country.getText()));
                                editor.putString("firsttime","No");
                                // commit writes synchronously before the next screen starts.
                                editor.commit();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();

                            }


                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Enterdigitsbetween09), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Enter10digitmobilenumber), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

    }

    /**
     * Passes the typed number and the prefix without its plus sign to CountryCode; an empty prefix
     * field falls back to 91.
     */
    private void selectCountry() {
        String phone_number = (TextUtils.isEmpty(editText.getText())) ? "" : editText.getText().toString();
        String ccprefix="91";
        if(!TextUtils.isEmpty(country.getText())){
            ccprefix=country.getText().toString();
        }
        Intent intent = new Intent( this, CountryCode.class);
        intent.putExtra("phone_no", phone_number);
        intent.putExtra("openedFrom","login");
        intent.putExtra("cc",ccprefix.replace("+",""));

        // NEW_TASK with CLEAR_TASK removes this Login instance from the task; a later Login
        // started with phone_no and cc extras restores them in onCreate.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity( intent );
    }

    /**
     * Reads the domain node once and, only when it holds a string, saves it with the number,
     * prefix and firsttime marker before opening Customer_select and closing this screen.
     */
    private void getDomain() {

        mPostReference1 = FirebaseDatabase.getInstance().getReference().child("domain");
        mPostReference1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String domain = dataSnapshot.getValue(String.class);
                // A missing node gives null; then nothing is saved or opened and the loader
                // started by the caller stays visible.
                if (domain != null) {
                    editor.putString("domain", domain);
                    // The domain is applied first, then the same editor is reused for the number
                    // fields and applied again.
                    editor.apply();
                    Intent intent = new Intent(Login.this, Customer_select.class);
                    editor.putString(getResources().getString(R.string.mobilenumber), editText.getText().toString());
                    editor.putString("mobile_lite", editText.getText().toString());
                    editor.putString("country", String.valueOf(country.getText()));
                    editor.putString("firsttime", "No");
                    editor.apply();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Read errors stop the loader so the button can be used again.
                lottieAnimationView.cancelAnimation();
                pb.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns false at the first missing permission and true otherwise, including below API 23 or
     * when context or permissions is null. On API 33 and up, POST_NOTIFICATIONS counts as held
     * when notifications are enabled for the app, instead of being checked with
     * checkSelfPermission.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permission.equals("android.permission.POST_NOTIFICATIONS")){
                    if(!NotificationManagerCompat.from(context).areNotificationsEnabled())
                        return false;
                }
                else if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST is handled; any other code passes through the switch with no action.
        switch (requestCode) {
            case REQUEST:
                // Only the first result, READ_PHONE_STATE in both permission arrays, decides the
                // outcome, so a denied notification permission does not block login here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The button's checks are repeated because the grant may answer the prompt
                    // shown in onCreate, before any number is typed; a too-short number or a
                    // failed regex ends here with no message.
                    if (editText.getText().toString().length() >= 9) {
                        String mobiletosend = country.getText() + editText.getText().toString();
                        if (mobiletosend.matches("\\+[0-9]{6,14}[0-9]$")) {
                            Custom_functions cf = new Custom_functions();
                            if (cf.isInternetWorking(Login.ctx)) {
                                lottieAnimationView.playAnimation();
                                pb.setVisibility(View.VISIBLE);
                                if (!settings.getString("anonymous", "").equals("1")) {
                                    mAuth = FirebaseAuth.getInstance();
                                    mAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                // Sign in success
                                                editor.putString("anonymous", "1");
                                                editor.apply();
                                                getDomain();
                                            } else {
                                                // If sign in fails, display a message to the user.
                                                lottieAnimationView.cancelAnimation();
                                                pb.setVisibility(View.GONE);
                                                Toast.makeText(getApplicationContext(), "Authentication failed.",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    getDomain();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } else {
                    // Shown when the request was cancelled, giving empty results, or the
                    // phone-state permission was denied.
                    Toast.makeText(this, getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications), Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    /**
     * Replaces arrayList with the country node's children; for example, a child keyed 91 becomes a
     * row holding "91" followed by the values of its n and l children.
     */
    private void loadCountry() {

        mDatabase = FirebaseDatabase.getInstance().getReference().child("country");
        mDatabase.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        arrayList.clear();

                        for (DataSnapshot single_country : snapshot.getChildren()) {
                            String[] str = new String[]{String.valueOf(single_country.getKey()),
                                    single_country.child("n").getValue(String.class),single_country.child("l").getValue(String.class)};

                            arrayList.add(str);
                        }
                        // If the country dialog is open when the data arrives, it is closed and a
                        // click on the country field is simulated, which runs selectCountry.
                        if (dialogCountry != null && dialogCountry.isShowing()) {

                            dialogCountry.dismiss();
                            country.performClick();

                        }
            }
            // Read errors are ignored, leaving arrayList as it was.
            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });

    }

    /**
     * Rebuilds the language list from scratch on each call, showing English at once and a loader
     * while the country's languages are fetched; the view parameter is not used.
     */
    public void ChangeLangClicked(View view) {
        arrayLangList.clear();
        String[] str = new String[]{"en","English"};
        arrayLangList.add(str);

        dialog = new Dialog(this);

        // clad is static, and the callbacks below reach the adapter through it.
        clad = new CustomListAdapterDialog(dialog.getContext(), arrayLangList);// Custom Adapter Class



        View dialogView = getLayoutInflater().inflate(R.layout.editlangdialog, null);
        FrameLayout loader=dialogView.findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);
        ListView listView = dialogView.findViewById(R.id.listview);
        listView.setAdapter(clad);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Choosing the language already saved only closes the dialog; any other choice is
                // stored with commit, which is written before setLocale reads the code back, and
                // the screen restarts.
                if (arrayLangList.get(position)[0].equals(settings.getString("lang_code", "en"))) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    editor.putString("lang_code", arrayLangList.get(position)[0]);
                    editor.commit();
                    setLocale(settings.getString("lang_code", "en"));
                }

            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
        // The country's language codes are read from country/code/l with the plus removed, so a
        // field showing "+91" reads country/91/l.
        String cc = country.getText().toString().replace("+", "");
        DatabaseReference db =  FirebaseDatabase.getInstance().getReference();
        db.child("country").child(cc).child("l").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An absent or empty l value leaves only English in the list and hides the loader.
                if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {

                    // l holds comma-separated codes; each one is looked up under lite/languages,
                    // and an existing node adds its key and display name as a row.
                    String[] langlist = snapshot.getValue(String.class).split(",");
                    for (int i = 0; i < langlist.length; i++) {
                        DatabaseReference dbf = db.child("lite").child("languages");
                        dbf.child(langlist[i]).addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot childsnap) {

                                        if (childsnap.exists()) {

                                            String[] str = new String[]{childsnap.getKey(),
                                                    childsnap.getValue(String.class)};
                                            arrayLangList.add(str);

                                        }
                                        // With English at index 0, size minus 1 counts the added
                                        // languages; the list refreshes and the loader hides once
                                        // that count equals the number of codes, so "hi,ta"
                                        // finishes at three rows. If l itself lists en, English
                                        // appears twice.
                                        if(arrayLangList.size()-1==langlist.length) {
                                            clad.notifyDataSetChanged();
                                            loader.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError firebaseError) {
                                    }
                                });
                    }
                }
                else{
                    loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }

    /**
     * Applies the locale to this activity's resources, then finishes and starts a fresh Login so
     * every view is inflated again with strings from the new locale.
     */
    private void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, Login.class);
        finish();
        startActivity(refresh);

    }

    /**
     * Opens the sign-up slides with the current prefix minus its plus sign and a fromlogin flag,
     * clearing the task and closing this screen.
     */
    public void show_signup_page(View view) {
        Intent intent = new Intent(ctx, slider_signupinfo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("cc", country.getText().toString().replace("+", ""));
        intent.putExtra("fromlogin", true);
        startActivity(intent);
        finish();
    }

    /**
     * Signs in anonymously only while the saved anonymous flag is not "1"; an earlier or a new
     * successful sign-in leads to loadCountry, while a failure shows a toast and leaves the
     * country list unloaded.
     */
    private void mauthfb(){
        if(!settings.getString("anonymous","").equals("1")) {
            mAuth = FirebaseAuth.getInstance();
            mAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success
                        editor.putString("anonymous","1");
                        editor.apply();
                        loadCountry();
                    } else {
                        // If sign in fails, display a message to the user.
                        Toast.makeText(getApplicationContext(), "Authentication failed.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else{
            loadCountry();
        }
    }
}
