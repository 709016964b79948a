/*
 * Image tile for a memory-matching grid that shows a back image until it is flipped. Its front
 * comes from a URL through Glide when one is set, and otherwise from a drawable resource. The
 * constructor places the tile as a btn_size square at its row and column in a GridLayout. flip
 * swaps faces and does nothing once the tile is marked matched.
 */
package com.garnobex.fitkit.Lite.FunZone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.GridLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.garnobex.fitkit.R;

public class MemoryButton extends AppCompatImageView {
    protected int row, col, frontImageID;

    protected String url;

    protected boolean isFlipped = false;
    protected boolean isMatched = false;

    protected Drawable front, back;
    Context ctx;

    public MemoryButton(final Context context, int row, int col, int frontImageID, int btn_size, String url) {
        super(context);
        this.ctx = context;
        this.row = row;
        this.col = col;

        this.frontImageID = frontImageID;
        this.url = url;
        // If the resource id can't be resolved, the error is printed and front stays null.
        try {
            this.front = context.getDrawable(frontImageID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.back = context.getDrawable(R.drawable.finalgtile);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(col));
        params.width = btn_size;
        params.height = btn_size;
        params.setMargins(5, 5, 5, 5);
        this.setLayoutParams(params);

        // Warm the cache with the front image, then show the tile back
        Glide.with(ctx)
                .load(url)
                .preload(500,500);

        Glide.with(ctx)
                .load(url)
                .into(this);

        // All three Glide requests target this view, and the last one replaces the earlier url
        // load, so the tile starts on its back.
        Glide.with(ctx)
                .load(back)
                .into(this);
    }

    public boolean isMatched() {
        return isMatched;
    }

    public void setMatched(boolean matched) {
        isMatched = matched;
    }

    public String getUrl() {
        return url;
    }

    public int getFrontImageID() {
        return frontImageID;
    }

    /**
     * isFlipped starts false, so the first call shows the front. A non-null url takes precedence
     * over the front drawable.
     */
    public void flip() {
        if (isMatched)
            return;

        if (isFlipped) {

            this.setImageDrawable(back);
            isFlipped = false;
        } else {

            if (url != null) {
                Glide.with(ctx)
                        .load(url)
                        .into(this);
            } else {
                this.setImageDrawable(front);
            }

            isFlipped = true;
        }
    }
}
