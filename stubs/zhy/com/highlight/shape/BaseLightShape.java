// Stands in for zhy.com.highlight.shape.BaseLightShape (Highlight guide overlays), not served: a small working replacement with the members this app calls.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The shape cut out of the dimmed overlay around a highlighted view.
 */
public abstract class BaseLightShape {

    /**
     * Draws the shape for the view's bounds with the clearing paint.
     */
    public abstract void shape(Canvas canvas, Paint paint, RectF viewRect);
}
