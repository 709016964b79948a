package com.garnobex.fitkit.CustomFunctions.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;

// A dashed line through the middle of the view, horizontal or vertical by the longer side.
public class DashedLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dash = Custom_functions.longToDp(context, 4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(Custom_functions.longToDp(context, 1));
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w >= h) {
            canvas.drawLine(0, h / 2f, w, h / 2f, paint);
        } else {
            canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        }
    }
}
