// Stand-in for tooltips 1.1.x com.tomergoldst.tooltips.ToolTipsManager (1.0.6 on Central lacks dismissAll): a TextView in the root, below or above the anchor.
package com.tomergoldst.tooltips;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ToolTipsManager {

    public interface TipListener {
        void onTipDismissed(View view, int anchorViewId, boolean byUser);
    }

    private final TipListener listener;
    private final Map<Integer, View> tips = new LinkedHashMap<>();

    public ToolTipsManager(TipListener listener) {
        this.listener = listener;
    }

    public View show(ToolTip tip) {
        int anchorId = tip.anchorView.getId();
        findAndDismiss(tip.anchorView);
        TextView view = new TextView(tip.context);
        view.setText(tip.message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(tip.backgroundColor);
        if (tip.typeface != null) {
            view.setTypeface(tip.typeface);
        }
        int pad = (int) (8 * tip.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> dismiss(anchorId, true));
        tip.rootView.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tips.put(anchorId, view);
        view.post(() -> {
            int[] root = new int[2];
            int[] anchor = new int[2];
            tip.rootView.getLocationOnScreen(root);
            tip.anchorView.getLocationOnScreen(anchor);
            float x = anchor[0] - root[0];
            if (tip.align == 2) {
                x += tip.anchorView.getWidth() - view.getWidth();
            } else if (tip.align == 0) {
                x += (tip.anchorView.getWidth() - view.getWidth()) / 2f;
            }
            float y = anchor[1] - root[1];
            y += tip.position == 1 ? tip.anchorView.getHeight() : -view.getHeight();
            view.setX(x);
            view.setY(y);
        });
        return view;
    }

    public boolean findAndDismiss(View anchorView) {
        return dismiss(anchorView.getId(), false);
    }

    public void dismissAll() {
        for (Integer id : new ArrayList<>(tips.keySet())) {
            dismiss(id, false);
        }
    }

    private boolean dismiss(int anchorId, boolean byUser) {
        View view = tips.remove(anchorId);
        if (view == null) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        if (listener != null) {
            listener.onTipDismissed(view, anchorId, byUser);
        }
        return true;
    }
}
