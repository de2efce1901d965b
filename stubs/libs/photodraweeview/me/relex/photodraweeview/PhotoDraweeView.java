// Stand-in for PhotoDraweeView (me.relex:photodraweeview, not served): a Fresco image view that can be zoomed with
// a pinch or a double tap and dragged while zoomed, and reports single taps.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix zoom = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;
    private boolean draweeMatrixEnabled = true;
    private OnViewTapListener viewTapListener;
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap only switches between 1x and 2x in this stub, whereas
                // PhotoDraweeView steps through its minimum, medium and maximum scales (1, 1.75
                // and 3 by default) before going back to the minimum.
                zoomTo(scale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                settle();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Whether the zoom applies to the drawing; while false the image shows unzoomed. */
    public void setEnableDraweeMatrix(boolean enable) {
        draweeMatrixEnabled = enable;
        invalidate();
    }

    /** The loaded image's size: the zoom is reset, and dragging stops at the edges of the image as it is fitted. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        zoom.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draweeMatrixEnabled) {
            return super.onTouchEvent(event);
        }
        scaling.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!draweeMatrixEnabled) {
            super.onDraw(canvas);
            return;
        }
        int saved = canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    private float scale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float target, float focusX, float focusY) {
        float clamped = Math.max(1f, Math.min(MAX_SCALE, target));
        float factor = clamped / scale();
        zoom.postScale(factor, factor, focusX, focusY);
        settle();
    }

    /** Keeps the zoomed image over the view: centred where it is smaller than the view, else edge to edge. */
    private void settle() {
        RectF image = imageBounds();
        zoom.mapRect(image);
        float dx = shift(image.left, image.right, getWidth());
        float dy = shift(image.top, image.bottom, getHeight());
        zoom.postTranslate(dx, dy);
        invalidate();
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0f;
    }

    /** Where the image shows unzoomed: fitted and centred (the whole view while its size is unknown). */
    private RectF imageBounds() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        float fit = Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
        float width = imageWidth * fit;
        float height = imageHeight * fit;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }
}
