package com.garnobex.fitkit.Fontpackage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// TextView with the medium system sans-serif typeface
public class openmedium extends AppCompatTextView {

    public openmedium(Context context) {
        super(context);
        init();
    }

    public openmedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public openmedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.create("sans-serif-medium", style));
    }
}
