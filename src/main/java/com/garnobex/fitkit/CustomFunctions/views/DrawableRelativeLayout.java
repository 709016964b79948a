package com.garnobex.fitkit.CustomFunctions.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// RelativeLayout that paints an optional horizontal gradient behind its children and a border around them.
public class DrawableRelativeLayout extends RelativeLayout {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] gradientColors;
    private float[] gradientPositions;
    private int strokeWidth;
    private boolean avoidPaddingStroke;
    private int basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom;

    public DrawableRelativeLayout(Context context) {
        this(context, null);
    }

    public DrawableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        stroke.setStyle(Paint.Style.STROKE);
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();
    }

    public void setGradientColors(int[] colors, float[] positions) {
        gradientColors = colors;
        // LinearGradient wants positions in 0..1; scale whatever range was given
        if (positions != null && positions.length > 1 && positions[positions.length - 1] > 0) {
            float last = positions[positions.length - 1];
            gradientPositions = new float[positions.length];
            for (int i = 0; i < positions.length; i++) gradientPositions[i] = positions[i] / last;
        } else {
            gradientPositions = null;
        }
        updateShader(getWidth());
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        stroke.setStrokeWidth(width);
        applyPadding();
        invalidate();
    }

    public void setStrokeColor(int color) {
        stroke.setColor(color);
        invalidate();
    }

    // When true the children are kept inside the border by padding them by the stroke width.
    public void avoidPaddingStroke(boolean avoid) {
        avoidPaddingStroke = avoid;
        applyPadding();
    }

    private void applyPadding() {
        int extra = avoidPaddingStroke ? strokeWidth : 0;
        super.setPadding(basePaddingLeft + extra, basePaddingTop + extra, basePaddingRight + extra, basePaddingBottom + extra);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        basePaddingLeft = left;
        basePaddingTop = top;
        basePaddingRight = right;
        basePaddingBottom = bottom;
        applyPadding();
    }

    private void updateShader(int width) {
        if (gradientColors != null && gradientColors.length > 1 && width > 0) {
            fill.setShader(new LinearGradient(0, 0, width, 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
        } else {
            fill.setShader(null);
            if (gradientColors != null && gradientColors.length == 1) fill.setColor(gradientColors[0]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradientColors != null && gradientColors.length > 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (strokeWidth > 0) {
            float half = strokeWidth / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, stroke);
        }
    }
}
