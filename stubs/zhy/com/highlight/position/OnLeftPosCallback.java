// Stands in for zhy.com.highlight.position.OnLeftPosCallback (Highlight guide overlays), not served: a small working replacement with the members this app calls.
package zhy.com.highlight.position;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Puts the tip left of the highlighted view, vertically centred on it.
 */
public class OnLeftPosCallback extends OnBaseCallback {

    public OnLeftPosCallback() {
    }

    public OnLeftPosCallback(float offsetDp) {
        super(offsetDp);
    }

    @Override
    public PointF getTipPosition(RectF viewRect, int tipWidth, int tipHeight) {
        return new PointF(viewRect.left - tipWidth - offset, viewRect.centerY() - tipHeight / 2f);
    }
}
