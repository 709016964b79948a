package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

// One digit of a score board (FoodRunner), with a settable background colour.
public class DigitTextView extends AppCompatTextView {

    public DigitTextView(Context context) {
        this(context, null);
    }

    public DigitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DigitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }

    public void setBackColor(int color) {
        setBackgroundColor(color);
    }
}
