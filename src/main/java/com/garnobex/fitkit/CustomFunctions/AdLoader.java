package com.garnobex.fitkit.CustomFunctions;

import android.content.Context;

import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.R;
import com.inmobi.sdk.InMobiSdk;

public class AdLoader {

    // Initialises the InMobi SDK, then reports whether it succeeded.
    public void initInmobi(Context ctx, GPHistoryupdate callback) {
        InMobiSdk.init(ctx, ctx.getString(R.string.inmobi_account_id), null,
                error -> callback.onCallback(error == null));
    }
}
