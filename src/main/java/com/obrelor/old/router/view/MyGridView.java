/*
 * Lays out a grid of tool tiles as a vertical stack of horizontal LinearLayout rows. Callers set
 * the counts, the tile size, the header line and the data through the chained setters, then call
 * Create. Create clears the view and rebuilds every row from those values. Each tile is inflated
 * from the item layout, shows its icon and title, and starts its target activity when tapped.
 */
package com.obrelor.old.router.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrelor.old.router.R;

import java.util.List;

/**
 * A grid of tools, horizontalCount per row and verticalCount rows, each an icon over its name;
 * a tap opens the tool's screen.
 */
public class MyGridView extends LinearLayout {
    /**
     * Tiles per row; together with verticalCount it caps how many entries Create can show, for
     * example 4 × 2 = 8.
     */
    private int horizontalCount = 1;
    private int verticalCount = 1;
    /**
     * Zero, the default, or any value below it makes the tiles share the row width equally instead
     * of taking a fixed size.
     */
    private int pluginLength;
    private boolean headerDividerLine = true;
    /**
     * Read in order across the rows; null leaves every row empty.
     */
    private List<MyGridPlugin> datas;

    /**
     * One tool: its icon, the screen it opens (none: null) and its name.
     */
    public static class MyGridPlugin {
        public final int icon;
        public final Class<?> target;
        public final String title;

        private MyGridPlugin(int icon, Class<?> target, String title) {
            this.icon = icon;
            this.target = target;
            this.title = title;
        }

        /**
         * Factory for one tile entry; a null target gives a tile that does nothing when tapped.
         */
        public static MyGridPlugin getInstences(int icon, Class<?> target, String title) {
            return new MyGridPlugin(icon, target, title);
        }
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MyGridView setHorizontalCount(int horizontalCount) {
        this.horizontalCount = horizontalCount;
        return this;
    }

    public MyGridView setVerticalCount(int verticalCount) {
        this.verticalCount = verticalCount;
        return this;
    }

    public MyGridView setDatas(List<MyGridPlugin> datas) {
        this.datas = datas;
        return this;
    }

    /**
     * Whether a line is drawn above the grid.
     */
    public MyGridView setHeaderDividerLine(boolean headerDividerLine) {
        this.headerDividerLine = headerDividerLine;
        return this;
    }

    /**
     * Width and height of each tool, px.
     */
    public MyGridView setPluginLength(int pluginLength) {
        this.pluginLength = pluginLength;
        return this;
    }

    /**
     * The setters must be called first; calling this again throws away the old rows and builds new
     * ones from the current values.
     */
    public void Create() {
        removeAllViews();
        if (headerDividerLine) {
            View line = new View(getContext());
            line.setBackgroundResource(R.color.old_divider);
            // One px tall and the full width.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int row = 0; row < verticalCount; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            addView(line);
            for (int column = 0; column < horizontalCount; column++) {
                // Row-major position: with 4 tiles per row, row 1 column 2 reads entry 6.
                int index = row * horizontalCount + column;
                // Stops filling this row once the entries run out; the later rows are still added,
                // but stay empty.
                if (datas == null || index >= datas.size()) {
                    break;
                }
                MyGridPlugin plugin = datas.get(index);
                View item = inflater.inflate(R.layout.item_grid_plugin, line, false);
                ((ImageView) item.findViewById(R.id.iv_plugin_icon)).setImageResource(plugin.icon);
                ((TextView) item.findViewById(R.id.tv_plugin_name)).setText(plugin.title);
                item.setOnClickListener(v -> {
                    if (plugin.target != null) {
                        getContext().startActivity(new Intent(getContext(), plugin.target));
                    }
                });
                // A fixed square when pluginLength is set; otherwise width 0 with weight 1, so
                // each tile gets an equal share of the row.
                LayoutParams params = pluginLength > 0 ? new LayoutParams(pluginLength, pluginLength)
                        : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                params.gravity = Gravity.CENTER;
                line.addView(item, params);
            }
        }
    }
}
