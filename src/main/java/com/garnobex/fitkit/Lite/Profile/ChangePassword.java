/*
 * Lets a signed-in user change their app password: a single click handler checks the current
 * password against the stored "app_p" preference, then checks the new password and its retyped
 * copy. Only if every check passes does updatePasswordToFirebase send the hashed new password to
 * Firestore. The local preference is overwritten only from the success callback, so local and
 * server values change together.
 */
package com.garnobex.fitkit.Lite.Profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangePassword extends AppCompatActivity {

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Custom_functions cust;
    FrameLayout pb;
    Button submit;
    EditText pass1,pass2,pass3;
    Context ctx;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        ctx = this;
        cust = new Custom_functions();
        // Mode 0 is Context.MODE_PRIVATE; the same preferences file supplies "app_p",
        // "countrycode" and "lite_id".
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        intent = getIntent();

        pass1 = findViewById(R.id.chpa1);
        pass2 = findViewById(R.id.chpa2);
        pass3 = findViewById(R.id.chpa3);

        pb = findViewById(R.id.progbar);
        submit = findViewById(R.id.chpasub);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is shown before any check; each rejecting branch below hides it
                // before its toast, while the accepted path leaves hiding to the Firestore
                // callbacks.
                pb.setVisibility(View.VISIBLE);
                // Check current pass
                if(!settings.getString("app_p","").equals("")){
                    // The stored value may be either the typed text itself or its "SHA512" form
                    // from encryptThisString, so both are compared; after a change made here the
                    // second comparison is the one that matches.
                    if(pass1.getText().toString().equals(settings.getString("app_p",""))  || cust.encryptThisString(pass1.getText().toString(),null,"SHA512",null).equals(settings.getString("app_p",""))) {
                        // check new pass
                        if (!pass2.getText().toString().equals("") && pass2.getText().toString().equals(pass3.getText().toString())) {
                            // New pass and retype new pass matches
                            if(pass2.getText().toString().length() > 5){
                                // Length above 5 means at least six characters: "abcde" gets the
                                // pass_chk1 toast, "abcdef" is sent on.
                                updatePasswordToFirebase(pass2.getText().toString());
                            }else {
                                pb.setVisibility(View.GONE);
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.pass_chk1), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pb.setVisibility(View.GONE);
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.curnewpasscheck), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        pb.setVisibility(View.GONE);
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.curpasscheck), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    pb.setVisibility(View.GONE);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.curpasscheck), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs only after all checks in onClick have passed; result handling is asynchronous, through
     * the listeners below.
     */
    private void updatePasswordToFirebase(String pass){
        // Hash the password
        pass = cust.encryptThisString(
                pass,null,"SHA512",null);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // With countrycode "91" the collection is "liteusers_91"; the document id comes from
        // "lite_id".
        String pathtodate = "liteusers_"+settings.getString("countrycode", "");
        // The parameter was reassigned above, so an effectively final copy is needed for the
        // anonymous listener to capture.
        String finalPass = pass;
        // Only "pw" and "lapa" change; "lapa" gets today's date as year-month-day, and Firestore's
        // update fails if the document does not exist.
        db.collection(pathtodate).document(settings.getString("lite_id","")).update(
                "pw",finalPass,
                "lapa", new SimpleDateFormat("yyyy-MM-dd").format(new Date())
        ).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The hashed value replaces "app_p" only after the server write succeeded, keeping
                // the local check in step with Firestore.
                editor.putString("app_p", finalPass);
                editor.apply();
                pb.setVisibility(View.GONE);
                cust.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.info),ctx.getResources().getString(R.string.pass_change_success),ctx.getResources().getString(R.string.greatbut));

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                pb.setVisibility(View.GONE);
                // On failure "app_p" keeps its old value, so the old current password still works.
                Toast.makeText(ctx, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
