// Stand-in for BRV's DefaultDecoration (com.github.liangjingkanji:BRV): gaps of a set size between the rows
// (HORIZONTAL), the columns (VERTICAL) or both (GRID) of a linear or grid list, filled with a colour when one is set.
package com.drake.brv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.annotaion.DividerOrientation;

public class DefaultDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final Paint paint = new Paint();
    private DividerOrientation orientation = DividerOrientation.HORIZONTAL;
    private int size = 1;
    private int marginStart;
    private int marginEnd;
    private boolean startVisible;
    private boolean endVisible;
    private boolean includeVisible;

    public DefaultDecoration(Context context) {
        this.context = context;
        paint.setColor(Color.TRANSPARENT);
    }

    public DividerOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(DividerOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDivider(int width) {
        setDivider(width, false);
    }

    /** Gap size in pixels, or in dp when {@code dp} is true. */
    public void setDivider(int width, boolean dp) {
        size = dp ? toPixels(width) : width;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** Insets of the drawn line from its two ends. */
    public void setMargin(int start, int end, boolean dp) {
        marginStart = dp ? toPixels(start) : start;
        marginEnd = dp ? toPixels(end) : end;
    }

    /** Whether a gap also goes before the first row or column. */
    public boolean getStartVisible() {
        return startVisible;
    }

    public void setStartVisible(boolean startVisible) {
        this.startVisible = startVisible;
    }

    /** Whether a gap also goes after the last row or column. */
    public boolean getEndVisible() {
        return endVisible;
    }

    public void setEndVisible(boolean endVisible) {
        this.endVisible = endVisible;
    }

    /** Whether gaps go around the outer edges too (start and end both). */
    public boolean getIncludeVisible() {
        return includeVisible;
    }

    public void setIncludeVisible(boolean includeVisible) {
        this.includeVisible = includeVisible;
    }

    private int toPixels(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        boolean vertical = !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        // "line" counts along the scroll direction, "cell" across it
        int line = position / spans;
        int lines = (adapter.getItemCount() + spans - 1) / spans;
        int cell = position % spans;
        int[] rows = new int[2];
        int[] columns = new int[2];
        if (orientation != DividerOrientation.VERTICAL) {
            gaps(vertical, line, lines, cell, spans, rows);
        }
        if (orientation != DividerOrientation.HORIZONTAL) {
            gaps(!vertical, line, lines, cell, spans, columns);
        }
        outRect.set(columns[0], rows[0], columns[1], rows[1]);
    }

    /** Before and after gaps of one item, between lines when {@code alongLines}, else between the cells of a line. */
    private void gaps(boolean alongLines, int line, int lines, int cell, int spans, int[] out) {
        int start = startVisible || includeVisible ? size : 0;
        int end = endVisible || includeVisible ? size : 0;
        if (alongLines) {
            out[0] = line == 0 ? start : 0;
            out[1] = line < lines - 1 ? size : end;
        } else {
            // every cell takes the same share of the gaps, so the cells keep equal widths
            float share = ((spans - 1) * size + start + end) / (float) spans;
            float before = start + cell * (size - share);
            out[0] = Math.round(before);
            out[1] = Math.round(share - before);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        Rect gaps = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(gaps, child, parent, state);
            int left = child.getLeft() - gaps.left;
            int right = child.getRight() + gaps.right;
            canvas.drawRect(left + marginStart, child.getTop() - gaps.top, right - marginEnd, child.getTop(), paint);
            canvas.drawRect(left + marginStart, child.getBottom(), right - marginEnd, child.getBottom() + gaps.bottom, paint);
            canvas.drawRect(left, child.getTop() + marginStart, child.getLeft(), child.getBottom() - marginEnd, paint);
            canvas.drawRect(child.getRight(), child.getTop() + marginStart, right, child.getBottom() - marginEnd, paint);
        }
    }
}
