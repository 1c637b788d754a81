// Stands in for zhy.com.highlight.shape.CircleLightShape (Highlight guide overlays), not served: a small working replacement with the members this app calls.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Lights the circle around the view's rectangle.
 */
public class CircleLightShape extends BaseLightShape {

    @Override
    public void shape(Canvas canvas, Paint paint, RectF viewRect) {
        float radius = (float) Math.hypot(viewRect.width(), viewRect.height()) / 2f;
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), radius, paint);
    }
}
