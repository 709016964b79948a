package com.garnobex.fitkit.Fontpackage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// TextView with the regular system sans-serif typeface
public class openregular extends AppCompatTextView {

    public openregular(Context context) {
        super(context);
        init();
    }

    public openregular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public openregular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.create("sans-serif", style));
    }
}
