package com.obrelor.old.router.view.recycleviewUtils.New;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the list's header row (the row whose view is tagged true) drawn at the top once it has
 * scrolled out of sight.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private View header;

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (Boolean.TRUE.equals(child.getTag())) {
                header = child;
                if (child.getTop() >= 0) {
                    return;
                }
            }
        }
        if (header != null && header.getWidth() > 0) {
            int save = canvas.save();
            canvas.translate(parent.getPaddingLeft(), 0);
            header.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
