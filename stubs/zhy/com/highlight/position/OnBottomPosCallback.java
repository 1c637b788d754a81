// Stands in for zhy.com.highlight.position.OnBottomPosCallback (Highlight guide overlays), not served: a small working replacement with the members this app calls.
package zhy.com.highlight.position;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Puts the tip centred below the highlighted view.
 */
public class OnBottomPosCallback extends OnBaseCallback {

    public OnBottomPosCallback() {
    }

    public OnBottomPosCallback(float offsetDp) {
        super(offsetDp);
    }

    @Override
    public PointF getTipPosition(RectF viewRect, int tipWidth, int tipHeight) {
        return new PointF(viewRect.centerX() - tipWidth / 2f, viewRect.bottom + offset);
    }
}
