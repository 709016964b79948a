/*
 * Handles the result of a database read for a corporate entry during sign-up, copying values from
 * the snapshot into the sign_up_lite instance it was built with. An entry whose child "a" equals
 * "1" fills corpid, corpname and corpfit from children "i", "n" and "f". It then passes control to
 * checkUser with the stored cc and db and a flag of 1. Every other outcome stops anim_loader,
 * hides pb and shows a toast.
 */
package com.garnobex.fitkit.Lite.SignUp;

import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.R;

class CorporateEntryListener implements ValueEventListener {
    final sign_up_lite signUpLite;
    final String cc;
    final FirebaseFirestore db;

    CorporateEntryListener(final sign_up_lite signUpLite, final String cc, final FirebaseFirestore db) {
        this.signUpLite = signUpLite;
        this.cc = cc;
        this.db = db;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A missing node gives a null value, which is reported with the accheck message rather
        // than the inactive-entry message.
        if (snapshot.getValue() != null) {
            signUpLite.corpact = snapshot.child("a").getValue(String.class);
            // The comparison is on strings, so only the exact text "1" counts as active.
            if (signUpLite.corpact.equals("1")) {
                signUpLite.corpid = snapshot.child("i").getValue(String.class);
                signUpLite.corpname = snapshot.child("n").getValue(String.class);
                signUpLite.corpfit = snapshot.child("f").getValue(String.class);
                signUpLite.checkUser(cc, db, 1);
            } else {
                signUpLite.anim_loader.cancelAnimation();
                signUpLite.pb.setVisibility(View.GONE);
                Toast.makeText(signUpLite.ctx, signUpLite.getResources().getString(R.string.corpinact), Toast.LENGTH_SHORT).show();
            }
        } else {
            signUpLite.anim_loader.cancelAnimation();
            signUpLite.pb.setVisibility(View.GONE);
            Toast.makeText(signUpLite.ctx, signUpLite.getResources().getString(R.string.accheck), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A failed read gets the same teardown as the other failure paths, so the loader stops
        // here too.
        signUpLite.anim_loader.cancelAnimation();
        signUpLite.pb.setVisibility(View.GONE);
        Toast.makeText(signUpLite.ctx, signUpLite.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
    }
}
