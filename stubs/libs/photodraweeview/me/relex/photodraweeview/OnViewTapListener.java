// Stand-in for PhotoDraweeView's OnViewTapListener (me.relex:photodraweeview, not served).
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    /** A single tap at (x, y) in the view's coordinates. */
    void onViewTap(View view, float x, float y);
}
