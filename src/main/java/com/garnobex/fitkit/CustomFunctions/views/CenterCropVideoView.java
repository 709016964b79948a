package com.garnobex.fitkit.CustomFunctions.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

// VideoView that fills its box like centerCrop: it measures itself to cover the space, keeping the video's ratio.
public class CenterCropVideoView extends VideoView {
    private int videoWidth, videoHeight;

    public CenterCropVideoView(Context context) {
        super(context);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            requestLayout();
            if (listener != null) listener.onPrepared(mp);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
            setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
