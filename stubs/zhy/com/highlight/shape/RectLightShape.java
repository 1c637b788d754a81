// Stands in for zhy.com.highlight.shape.RectLightShape (Highlight guide overlays), not served: a small working replacement with the members this app calls.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Lights the view's rectangle.
 */
public class RectLightShape extends BaseLightShape {

    @Override
    public void shape(Canvas canvas, Paint paint, RectF viewRect) {
        canvas.drawRect(viewRect, paint);
    }
}
