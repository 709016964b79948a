// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.charts.PieChart: draws slices, hole and centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private String centerText = "";
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private boolean drawSliceText = true;
    private float holeRadius = 50f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSize = sizeDp;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        PieData data = getData();
        if (data != null && data.getDataSet() != null) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            float total = 0;
            for (Entry e : entries) {
                total += Math.max(e.getVal(), 0);
            }
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(10));
            textPaint.setTypeface(null);
            textPaint.setColor(Color.WHITE);
            float angle = 270f;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float sweep = total > 0 ? 360f * Math.max(e.getVal(), 0) / total : 0;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                if (drawSliceText && e.getXIndex() < data.getXVals().size()) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    float lr = r * (1 + holeRadius / 100f) / 2;
                    canvas.drawText(data.getXVals().get(e.getXIndex()),
                            cx + (float) (lr * Math.cos(mid)), cy + (float) (lr * Math.sin(mid)), textPaint);
                }
                angle += sweep;
            }
        }
        if (holeRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(centerTextSize));
        textPaint.setTypeface(centerTextTypeface);
        textPaint.setColor(Color.BLACK);
        String[] lines = centerText.split("\n");
        float lineHeight = textPaint.getFontSpacing();
        float y = cy - lineHeight * (lines.length - 1) / 2 + textPaint.getTextSize() / 3;
        for (String line : lines) {
            canvas.drawText(line, cx, y, textPaint);
            y += lineHeight;
        }
        super.onDraw(canvas);
    }
}
