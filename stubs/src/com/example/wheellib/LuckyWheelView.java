// Stand-in for the in-house wheel library's com.example.wheellib.LuckyWheelView: a wheel with a child pie view (id "pieView").
package com.example.wheellib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.example.wheellib.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheelView extends FrameLayout {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final PieView pieView;
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 5;
    private boolean touchEnabled = true;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pieView = new PieView(context);
        int id = getResources().getIdentifier("pieView", "id", context.getPackageName());
        pieView.setId(id != 0 ? id : View.generateViewId());
        addView(pieView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<LuckyItem> data) {
        items = data == null ? new ArrayList<>() : data;
        pieView.invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        float sweep = items.isEmpty() ? 0 : 360f / items.size();
        pieView.setRotation(360f * round - (index + 0.5f) * sweep);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.LuckyRoundItemSelected(index);
            }
        });
    }

    private class PieView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PieView(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xFFFFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (items.isEmpty()) {
                return;
            }
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy);
            float sweep = 360f / items.size();
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            textPaint.setTextSize(r / 10);
            for (int i = 0; i < items.size(); i++) {
                LuckyItem item = items.get(i);
                float start = 270f + i * sweep;
                paint.setColor(item.color);
                canvas.drawArc(oval, start, sweep, true, paint);
                canvas.save();
                canvas.rotate(start + sweep / 2 + 90, cx, cy);
                float y = cy - r * 0.75f;
                if (item.topText != null) {
                    for (String line : item.topText.split("\\|")) {
                        canvas.drawText(line, cx, y, textPaint);
                        y += textPaint.getFontSpacing();
                    }
                }
                if (item.bm != null) {
                    float s = r * 0.12f;
                    canvas.drawBitmap(item.bm, null, new Rect((int) (cx - s), (int) y, (int) (cx + s), (int) (y + 2 * s)), null);
                }
                canvas.restore();
            }
        }
    }
}
