/*
 * Plays a video bundled with the app in a full-screen activity, covering the video view with a
 * placeholder until the first frame is drawn. The optional boolean extra "show_skip" decides
 * whether the skip card is shown, and picks the analytics event names for start and completion.
 * When the extra is false, the "auto" variants are logged. The activity closes when playback
 * completes, when skip is tapped, or when back is pressed, and all three go through finishPage.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

public class GPVideoActivity extends AppCompatActivity {

    Context ctx;

    VideoView videoview;

    RelativeLayout placeholder;

    ConstraintLayout parent_lay;
    Custom_functions cust = new Custom_functions();


    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Bundle bundle;

    MaterialCardView skipBtn;

    Intent intent;


    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpvideo);
        ctx = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //initialize shared preferences
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();

        // The light-status-bar flag exists only from API 23. Masking it out with AND NOT keeps
        // every other system UI flag that is already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // clear the light status bar flag so the status bar icons are light
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.gp_video_back));
        }

        intent = getIntent();
        bundle = intent.getExtras();


        skipBtn = (MaterialCardView) findViewById(R.id.skipBtn);
        //decide skipbtn show or not
        String eventName = "gp_video_start";
        if (bundle != null) {
            // A missing extra defaults to true, so the skip card stays visible and
            // "gp_video_start" is logged. For example, show_skip=false hides the card and logs
            // "gp_video_auto_start".
            boolean showSkip = bundle.getBoolean("show_skip", true);
            if (!showSkip) {
                skipBtn.setVisibility(View.GONE);
                eventName = "gp_video_auto_start";
            }
        }

        cust.registerEventToFB(ctx, mFirebaseAnalytics, eventName, null, settings);

        placeholder = (RelativeLayout) findViewById(R.id.placeholder);


        parent_lay = (ConstraintLayout) findViewById(R.id.parent_lay);
        videoview = (VideoView) findViewById(R.id.videoViewRelative);

        // Builds an android.resource URI from the package name and the raw resource id, so
        // VideoView reads the video from the app's own resources.
        String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.gp_video;
        Uri uri2 = Uri.parse(videoPath);
        videoview.setVideoURI(uri2);


        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The MediaPlayer is only available once the video is prepared, so the info
                // listener can only be attached here.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The placeholder is hidden only when the first frame actually renders, so
                        // it covers the view until then. Returning true marks this info event as
                        // handled; every other event returns false.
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
                // Repeats the show_skip rule from onCreate, so each run logs the matching pair of
                // start and complete events. Leaving through skip or back logs no complete event.
                String eventName = "gp_video_complete";
                if (bundle != null) {
                    boolean showSkip = bundle.getBoolean("show_skip", true);
                    if (!showSkip) {
                        eventName = "gp_video_auto_complete";
                    }
                }

                cust.registerEventToFB(ctx, mFirebaseAnalytics, eventName, null, settings);

                finishPage();
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });


    }

    private void finishPage() {
        // From API 26 the activity closes with its exit transition; older versions use a plain
        // finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            supportFinishAfterTransition();
        } else {
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The placeholder is shown again and playback restarts each time the activity resumes.
            // Any exception is printed and otherwise ignored.
            placeholder.setVisibility(View.VISIBLE);
            parent_lay.setBackgroundColor(ctx.getResources().getColor(R.color.gp_video_back));

            videoview.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishPage();
    }
}
