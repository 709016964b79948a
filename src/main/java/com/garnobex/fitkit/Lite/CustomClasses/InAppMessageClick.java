package com.garnobex.fitkit.Lite.CustomClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

// Logs clicks on Firebase in-app messages (Firebase itself opens the action URL).
public class InAppMessageClick implements FirebaseInAppMessagingClickListener {

    private final Context ctx;

    public InAppMessageClick(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        Bundle bundle = new Bundle();
        if (action != null && action.getActionUrl() != null) {
            bundle.putString("url", action.getActionUrl());
        }
        new Custom_functions().registerEventToFB(ctx, null, "inapp_click", bundle, settings);
    }
}
