/*
 * Runs a four-page intro carousel ahead of sign-up, then offers the sign-up choices in a bottom
 * sheet and hands off to sign_up_lite. A page-change callback keeps the next and skip labels in
 * step with swipes, and both buttons change labels and pages as well. On the last page, next opens
 * the sheet through showmodes. Picking a card there calls gotosignup with a mode string, which
 * forwards the cc and refby extras from the launching intent and clears the task. Back always
 * leaves for Login with a cleared task, whatever page is shown.
 */
package com.garnobex.fitkit.Lite.SignUp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.Login.Login;
import com.garnobex.fitkit.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class slider_signupinfo extends AppCompatActivity {

    /**
     * The activity itself, set in onCreate; used as the context for colors, the dialog and
     * intents.
     */
    Context ctx;
    ViewPager2 viewPager2;
    infoAdapter viewPageAdapter;
    DotsIndicator dotsIndicator;
    TextView next,skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_signupinfo);

        ctx = this;

        next = findViewById(R.id.next);
        skip = findViewById(R.id.skip);

        // The light-status-bar flag exists only from API 23, so older devices keep the default
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Clearing just this bit gives light status icons against the colored bar set next,
            // and the mask leaves the other visibility flags as they were.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.circle_color));
        }

        viewPager2 = findViewById(R.id.viewpager);
        dotsIndicator = findViewById(R.id.dots_indicator);

        // Keeps the labels right when the user swipes, not only when the buttons are tapped.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Index 3 is Page4, the last page added below. Here position is the page at the
                // left edge, so while dragging back from page 3 toward 2 it already reads 2 and
                // the labels revert at once.
                if (position==3){
                    next.setText("Get started");
                    skip.setText("");
                }else {
                    next.setText("Next");
                    skip.setText("Skip");
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the tap opens the sign-up sheet instead of moving on; otherwise
                // it smooth-scrolls one page ahead.
                int current = viewPager2.getCurrentItem();
                if (current==3){
                    next.setText("Get started");
                    skip.setText("");
                    showmodes();
                }else {
                    skip.setText("Skip");
                    viewPager2.setCurrentItem(current+1,true);
                }

            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the last-page labels straight away rather than waiting for the scroll
                // callback.
                skip.setText("");
                next.setText("Get started");
                int current = viewPager2.getCurrentItem();
                // From the first page, 0 + 3 lands on index 3, the last page.
                viewPager2.setCurrentItem(current+3,true);
            }
        });

        // The add order fixes the indices used above, Page1 at 0 through Page4 at 3, so adding or
        // removing a page shifts the meaning of the literal 3.
        viewPageAdapter = new infoAdapter (getSupportFragmentManager(),getLifecycle());
        viewPageAdapter.add(new Page1());
        viewPageAdapter.add(new Page2());
        viewPageAdapter.add(new Page3());
        viewPageAdapter.add(new Page4());
        viewPager2.setAdapter(viewPageAdapter);
        // The dots are bound once the adapter holds all four pages.
        dotsIndicator.setViewPager2(viewPager2);

    }

    /**
     * Builds and shows a cancelable bottom sheet with three sign-up cards, each of which dismisses
     * it and starts sign-up in its own mode.
     */
    private void showmodes() {
        BottomSheetDialog dialog = new BottomSheetDialog(ctx);

        // When shown, the sheet container gets the curved background and is forced fully expanded,
        // so all three cards are visible without dragging it up.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        dialog.setContentView(R.layout.signup_with_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The cards are looked up only after setContentView has inflated the sheet layout into the
        // dialog.
        MaterialCardView su_card_gl = (MaterialCardView) dialog.findViewById(R.id.su_card_gl);
        MaterialCardView su_card_fb = (MaterialCardView) dialog.findViewById(R.id.su_card_fb);
        MaterialCardView su_card_mo = (MaterialCardView) dialog.findViewById(R.id.su_card_mo);

        su_card_gl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before leaving, so it does not stay attached to an
                // activity that gotosignup then finishes.
                dialog.dismiss();
                gotosignup("gsign");
            }
        });

        su_card_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotosignup("fsign");
            }
        });

        su_card_mo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotosignup("formsign");
            }
        });

        // Showing a dialog on a finishing or destroyed activity fails with a bad window token, so
        // in that case the sheet is simply not shown.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            dialog.show();
        }

    }

    /**
     * The mode is "gsign", "fsign" or "formsign" from the cards. cc is passed through as received,
     * while link_refby is added only when refby exists, so the receiver can test for the key.
     */
    private void gotosignup(String sm_mode) {
        Intent intent = new Intent(ctx, sign_up_lite.class);
        intent.putExtra("mode",sm_mode);
        intent.putExtra("cc",getIntent().getStringExtra("cc"));
        if (getIntent().getStringExtra("refby")!=null){
            intent.putExtra("link_refby",getIntent().getStringExtra("refby"));
        }

        // Clearing the task means back from sign-up cannot return to this carousel.
        intent .setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

        finish();
    }

    /**
     * Back is sent to Login instead of the previous screen, regardless of which page is showing.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ctx, Login.class);
        intent .setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
