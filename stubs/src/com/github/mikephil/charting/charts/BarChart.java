// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.charts.BarChart: draws simple bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData data = getData();
        if (data != null && data.getDataSet() != null) {
            BarDataSet set = data.getDataSet();
            List<BarEntry> entries = set.getYVals();
            List<String> labels = data.getXVals();
            int slots = Math.max(labels.size(), 1);
            float max = 0;
            for (BarEntry e : entries) {
                max = Math.max(max, e.getVal());
                slots = Math.max(slots, e.getXIndex() + 1);
            }
            float textSize = dp(10);
            boolean drawLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
            float top = textSize * 1.5f;
            float bottom = getHeight() - (drawLabels ? textSize * 1.5f : 0);
            float slot = getWidth() / (float) slots;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(null);
            DecimalFormat format = new DecimalFormat("0.#");
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float h = max > 0 ? (bottom - top) * Math.max(e.getVal(), 0) / max : 0;
                float x = slot * e.getXIndex();
                paint.setColor(set.getColor(i));
                canvas.drawRect(x + slot * 0.15f, bottom - h, x + slot * 0.85f, bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(data.getValueTextColor());
                    canvas.drawText(format.format(e.getVal()), x + slot / 2, bottom - h - dp(3), textPaint);
                }
            }
            if (drawLabels) {
                textPaint.setColor(xAxis.getTextColor());
                for (int j = 0; j < labels.size(); j++) {
                    canvas.drawText(labels.get(j), slot * j + slot / 2, getHeight() - textSize * 0.4f, textPaint);
                }
            }
        }
        super.onDraw(canvas);
    }
}
