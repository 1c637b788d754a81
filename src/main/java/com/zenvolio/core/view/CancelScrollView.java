/*
 * ScrollView that reports each touch-down to an optional listener and ignores move events in its
 * own touch handling.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zenvolio.core.util.LogUtils;

public class CancelScrollView extends ScrollView {


    public CancelScrollView(Context context) {
        super(context);
    }


    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public CancelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.e("CancelScrollView","onTouchEvent");
                // The listener is optional; with none set, the down event is only passed on.
                if(listener!=null)
                listener.onClick();
                return super.onTouchEvent (ev);
            case MotionEvent.ACTION_MOVE:
                // Returning false for moves keeps ScrollView's onTouchEvent from dragging the
                // content, while down events still reach it so the gesture starts normally.
                return false;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnClickListener{
        public void onClick();
    }
}
