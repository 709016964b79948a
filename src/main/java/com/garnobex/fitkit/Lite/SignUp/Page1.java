/*
 * Inflates the first sign-up info slide and starts three property animations on its images as soon
 * as the view is built. Each animation runs on its own and side by side with the others, so each
 * image settles on its own schedule. Page2 to Page5 repeat this with their own slide layouts.
 */
package com.garnobex.fitkit.Lite.SignUp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garnobex.fitkit.R;

public class Page1 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.signupinfo_slider1, container, false);
        final ImageView cartoon=view.findViewById(R.id.cartoon);
        final ImageView imageView8=view.findViewById(R.id.imageView8);
        final ImageView giftbox=view.findViewById(R.id.giftbox);
        // Translations are offsets from the laid-out position, so the cartoon ends 200 px left and
        // 30 px up after 750 ms.
        cartoon.animate().translationX(-200f).translationY(-30f).setDuration(750).withEndAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The gift box drifts 20 px left over 500 ms.
        giftbox.animate().translationX(-20f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Targeting 0 returns the image to its laid-out position from any offset the layout gave
        // it; with no offset nothing visibly moves.
        imageView8.animate().translationX(0f).translationY(0f).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        return view;
    }
}
