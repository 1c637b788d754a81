// Stands in for zhy.com.highlight.position.OnBaseCallback (Highlight guide overlays), not served: a small working replacement with the members this app calls.
package zhy.com.highlight.position;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Places a tip view next to a highlighted view, offset by a distance in dp.
 */
public abstract class OnBaseCallback {

    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offsetDp) {
        this.offset = offsetDp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The left and top of a tip of the given size, for the highlighted view's rectangle in the
     * overlay.
     */
    public abstract PointF getTipPosition(RectF viewRect, int tipWidth, int tipHeight);
}
