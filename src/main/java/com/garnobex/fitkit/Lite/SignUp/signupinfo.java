/*
 * Shows the sign-up information screen: it applies the saved language, colors four progress bars
 * and their labels, loads a horizontal list from the realtime database and offers a start button
 * that opens a bottom sheet of sign-up choices. The launching intent steers the flow. "cc" picks
 * the database node, "show" hides the start button and changes what back does, and "refby" is
 * passed on to sign_up_lite. Picking a card starts sign_up_lite with a mode string in a fresh task
 * and finishes this activity.
 */
package com.garnobex.fitkit.Lite.SignUp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.Lite.Adapters.rpadapter;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class signupinfo extends AppCompatActivity {

    /**
     * Scratch references reused in turn for each of the four bars in onResume.
     */
    Drawable progressDrawable;
    LayerDrawable progressBarDrawable;

    Context ctx;
    String langcode="";
    TextView prog25,prog50,prog75,prog100;
    ProgressBar progressBar_sinfo1,progressBar_sinfo2,progressBar_sinfo3,progressBar_sinfo4;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Intent intent;
    TextView start;
    ImageView white_logo;
    /**
     * Each entry is a two-element key/value pair read from the database; filled by loadpartners.
     */
    ArrayList<String[]> arrayList;
    RecyclerView recyclerView;
    rpadapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=signupinfo.this;
        // Mode 0 opens the preferences file privately under the name stored in resources.
        settings = ctx.getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        langcode = settings.getString("lang_code","en");
        // Since the default is "en", this is skipped only when an empty code was saved.
        if (!langcode.equals("")) {
            Locale locale = new Locale(langcode);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            // The locale must be set before setContentView so the layout inflates with strings in
            // the chosen language.
            resources.updateConfiguration(configuration, displayMetrics);
        }
        setContentView(R.layout.gft_signupinfo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // On API 23 and up, clearing the light-status-bar flag gives light icons over the
            // colored status bar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.mercergrowlogo_color));
        }
        // Kept in a field because loadpartners, gotosignup and onBackPressed all read extras from
        // it.
        intent=getIntent();
        start=findViewById(R.id.startnow);
        editor=settings.edit();
        arrayList =new ArrayList<>();
        recyclerView =findViewById(R.id.rprv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
        // The adapter is built on the still-empty list; loadpartners fills it later and notifies.
        mAdapter=new rpadapter(ctx,arrayList,settings);
        recyclerView.setAdapter(mAdapter);
        white_logo=findViewById(R.id.white_logo);
        white_logo.setImageDrawable(ctx.getResources().getDrawable(R.drawable.gft_logo_white));
        // Starts an asynchronous read, so the views found below are ready before any result
        // arrives.
        loadpartners();
        prog25=findViewById(R.id.prog25);
        prog50=findViewById(R.id.prog50);
        prog75=findViewById(R.id.prog75);
        prog100=findViewById(R.id.prog100);
        progressBar_sinfo1=findViewById(R.id.progressBar_sinfo1);
        progressBar_sinfo2=findViewById(R.id.progressBar_sinfo2);
        progressBar_sinfo3=findViewById(R.id.progressBar_sinfo3);
        progressBar_sinfo4=findViewById(R.id.progressBar_sinfo4);
        // "show" defaults to true; only an explicit false hides the start button.
        if(!intent.getBooleanExtra("show",true)){start.setVisibility(View.GONE);}
    }
    protected void onStart(){
        super.onStart();
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmodes();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast assumes each bar's progress drawable is a LayerDrawable; layer index 1 is
        // tinted with SRC_IN, which keeps its shape and replaces its color. This repeats on every
        // resume.
        progressBarDrawable=(LayerDrawable)progressBar_sinfo1.getProgressDrawable();
        progressDrawable=progressBarDrawable.getDrawable(1);
        progressDrawable.setColorFilter(ContextCompat.getColor(ctx, R.color.goal25), android.graphics.PorterDuff.Mode.SRC_IN);
        prog25.setTextColor(ctx.getResources().getColor(R.color.goal25));
        progressBarDrawable=(LayerDrawable)progressBar_sinfo2.getProgressDrawable();
        progressDrawable=progressBarDrawable.getDrawable(1);
        progressDrawable.setColorFilter(ContextCompat.getColor(ctx, R.color.goal50), android.graphics.PorterDuff.Mode.SRC_IN);
        prog50.setTextColor(ctx.getResources().getColor(R.color.goal50));
        progressBarDrawable=(LayerDrawable)progressBar_sinfo3.getProgressDrawable();
        progressDrawable=progressBarDrawable.getDrawable(1);
        progressDrawable.setColorFilter(ContextCompat.getColor(ctx, R.color.goal75), android.graphics.PorterDuff.Mode.SRC_IN);
        prog75.setTextColor(ctx.getResources().getColor(R.color.goal75));
        progressBarDrawable=(LayerDrawable)progressBar_sinfo4.getProgressDrawable();
        progressDrawable=progressBarDrawable.getDrawable(1);
        progressDrawable.setColorFilter(ContextCompat.getColor(ctx, R.color.goal100), android.graphics.PorterDuff.Mode.SRC_IN);
        prog100.setTextColor(ctx.getResources().getColor(R.color.goal100));

    }

    private void loadpartners() {
        String cc="91";
        // Without a "cc" extra the read goes to the "91" node.
        if (intent.getStringExtra("cc") != null) {cc= intent.getStringExtra("cc");}
        // Cleared first so a repeated load doesn't append duplicates.
        arrayList.clear();
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        final DatabaseReference mDatabase = db.getReference();
        // A single-value listener reads lite/<cc>/rp once and does not follow later changes.
        mDatabase.child("lite").child(cc).child("rp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dS) {
                if (dS.exists()) {
                    for (DataSnapshot dst : dS.getChildren()) {
                        // A child keyed "k" with string value "v" becomes {"k", "v"}; the trailing
                        // comma still gives a length of 2.
                        String[] dt= {dst.getKey(), dst.getValue(String.class),};
                        arrayList.add(dt);
                    }
                    // One refresh after all children are added; an absent node leaves the list
                    // empty and unchanged on screen.
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    private void showmodes() {
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(ctx);
        sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                // design_bottom_sheet is the Material library's container for the sheet content,
                // so its background and state can be set here.
                FrameLayout bottomSheet = (FrameLayout)d.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                // Forcing the expanded state shows the whole choice list instead of a partly
                // collapsed sheet.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        sheetDialog.setContentView(R.layout.signup_with_dialog);
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);
        MaterialCardView su_card_gl = sheetDialog.findViewById(R.id.su_card_gl);
        MaterialCardView su_card_fb = sheetDialog.findViewById(R.id.su_card_fb);
        MaterialCardView su_card_mo = sheetDialog.findViewById(R.id.su_card_mo);
        su_card_gl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {sheetDialog.dismiss();gotosignup("gsign");}
        });
        su_card_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {sheetDialog.dismiss();gotosignup("fsign");}
        });
        su_card_mo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {sheetDialog.dismiss();gotosignup("formsign");}
        });
        // Showing a dialog on a finishing or destroyed activity throws a window token error, so
        // showing is skipped then.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {sheetDialog.show();}
    }

    /**
     * Starts sign_up_lite with the chosen mode and closes this screen.
     */
    private void gotosignup(String s) {
        Intent intent=new Intent(ctx, com.garnobex.fitkit.Lite.SignUp.sign_up_lite.class);
        intent.putExtra("mode",s);
        // The local intent hides the field, so this.intent is needed to read the launching
        // intent's "refby", which is passed on as "link_refby".
        if(this.intent.getStringExtra("refby")!=null){intent.putExtra("link_refby",this.intent.getStringExtra("refby"));}
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from sign-up cannot return
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx,intent);
        signupinfo.this.finish();
    }

    /**
     * Logs the call through the imported Logger, returns without launching when the intent is
     * null, and otherwise calls startActivity on the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With the default "show" of true, back goes to Login in a cleared task; when "show" is
        // false it falls back to normal back handling and just finishes.
        if(intent.getBooleanExtra("show",true)){
            Intent intent=new Intent(ctx, com.garnobex.fitkit.Login.Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx,intent);
            signupinfo.this.finish();
        }else {
            super.onBackPressed();
        }
    }
}
