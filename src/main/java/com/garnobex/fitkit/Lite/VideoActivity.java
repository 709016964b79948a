/*
 * Plays the same bundled video as the challenge variant, with the same placeholder, skip and
 * finish flow, but logs "video_*" event names. The screen starts in a single top colour. In
 * onResume, the navigation bar and background switch to a bottom colour and a drawable 3600 ms
 * after playback starts.
 */
package com.garnobex.fitkit.Lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

public class VideoActivity extends AppCompatActivity {

    FirebaseAnalytics mFirebaseAnalytics;
    Context ctx;
    RelativeLayout placeholder;
    ConstraintLayout parent_lay;
    VideoView videoview;
    MaterialCardView skipBtn;
    Intent intent;
    Bundle bundle;
    Custom_functions cust = new Custom_functions();
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ctx = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.app_flow_video_top_color));
        }
        intent = getIntent();
        bundle = intent.getExtras();
        skipBtn = findViewById(R.id.skipBtn);
        String event_name = "video_start";
        // Only an explicit "show_skip" of false hides the skip card; missing extras keep it and
        // log "video_start".
        if(bundle != null && !bundle.getBoolean("show_skip", true)) {
            skipBtn.setVisibility(View.GONE);
            event_name = "video_auto_start";
        }
        cust.registerEventToFB(ctx, mFirebaseAnalytics, event_name, null, settings);
        placeholder = findViewById(R.id.placeholder);
        // Assigns videoview and parent_lay, which the lines below and onResume depend on.
        itntializeallids();
        String path = "android.resource://" + getPackageName() + "/" + R.raw.app_flow_video;
        Uri vidUri = Uri.parse(path);
        videoview.setVideoURI(vidUri);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The placeholder is hidden only on the rendering-start event; the listener
                // returns true for it and false for all other info codes.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            placeholder.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                String event_name = "video_complete";
                // The same "show_skip" test picks "video_auto_complete" over "video_complete",
                // matching the start event.
                if(bundle != null && !bundle.getBoolean("show_skip", true)) {
                    event_name = "video_auto_complete";
                }
                cust.registerEventToFB(ctx, mFirebaseAnalytics, event_name, null, settings);
                finishPage();
            }
        });
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
    }

    private void finishPage() {
        // On API 26 and up, the screen closes through supportFinishAfterTransition; otherwise it
        // finishes directly.
        if (Build.VERSION.SDK_INT >= 26)
            supportFinishAfterTransition();
        else
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            placeholder.setVisibility(View.VISIBLE);
            // The navigation bar and background are set to the top colour first, and the delayed
            // task below changes both later.
            if (Build.VERSION.SDK_INT >= 23)
                getWindow().setNavigationBarColor(ContextCompat.getColor(ctx, R.color.app_flow_video_top_color));
            parent_lay.setBackgroundColor(ctx.getResources().getColor(R.color.app_flow_video_top_color));
            videoview.start();
            // The Handler is tied to the main thread's looper, so run executes on the UI thread
            // 3600 ms after this resume. Each resume posts another task. The try block covers only
            // the scheduling, not the body of run.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (Build.VERSION.SDK_INT >= 23)
                        getWindow().setNavigationBarColor(ContextCompat.getColor(ctx, R.color.app_flow_video_bottom_color));
                    // Replaces the solid top colour set above with the drawable.
                    parent_lay.setBackground(ContextCompat.getDrawable(ctx, R.drawable.app_flow_video_back));
                }
            }, 3600);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void itntializeallids() {
        parent_lay = findViewById(R.id.parent_lay);
        videoview = findViewById(R.id.videoViewRelative);
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen through finishPage, like skip and completion.
        super.onBackPressed();
        finishPage();
    }
}
