/*
 * Draws a grey arc centred in its bounds whose sweep grows with the drawable's level, so callers
 * report progress through setLevel.
 */
package com.obrelor.old.router.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The progress ring of a picture being loaded (its level 0..10000).
 */
public class ImageLoadingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageLoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(0xFFCCCCCC);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is a tenth of the shorter side: bounds of 200 by 100 give a radius of 10, so
        // the ring is 20 px across.
        float radius = Math.min(bounds.width(), bounds.height()) / 10f;
        RectF ring = new RectF(bounds.centerX() - radius, bounds.centerY() - radius,
                bounds.centerX() + radius, bounds.centerY() + radius);
        // Starts at -90 degrees, the top, and sweeps clockwise: level 2500 gives 360 × 2500 /
        // 10000 = 90 degrees, a quarter ring.
        canvas.drawArc(ring, -90, 360f * getLevel() / 10000f, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells the caller the look changed, and invalidateSelf asks the host to
        // draw again with the new sweep.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
