/*
 * GridView that, when an item is long-pressed, floats a preview in a separate window above the
 * pressed cell; as the finger moves, the preview switches to the cell under it, and it is removed
 * on lift or cancel. onInterceptTouchEvent installs the long-click listener on each ACTION_DOWN.
 * When the listener fires it sets isIntercept, which dispatchTouchEvent uses to keep the parent
 * from taking the gesture, and onTouchEvent then sends moves to onDrag and the end of the gesture
 * to stopDrag. The preview content depends on the adapter: EmoticonAdapter items are
 * EmoticonBean.Emoticon images loaded from the folder set by setPath, while other items are
 * Emojicon text shown with a name. Position 20 is excluded whenever setShowDel is true.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.adapter.EmoticonAdapter;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

public class EmojiGridView extends GridView {

    private LayoutInflater inflater;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    /**
     * Preview view currently added to the window manager, or null when none is shown; startDrag
     * and stopDrag rely on this so the view is never added twice.
     */
    private View dragImageView;
    /** 是否允许拦截事件 */
    private boolean isIntercept;
    /**
     * Pack folder passed to EmoticonUtils.loadLocalEmoticon; it must be set before emoticon items
     * are previewed.
     */
    private String path;
    /**
     * Adapter position whose item the preview shows; onDrag compares against it to skip redundant
     * updates.
     */
    private int dragPosition;
    /**
     * When true, position 20 is treated as a cell that cannot be dragged, both at long-press and
     * while dragging.
     */
    private boolean isShowDel;

    /**
     * 将GridView传入构造函数实例化
     * @param context
     * @param attrs
     */
    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public void setPath(String path){
        this.path = path;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    /**
     * 设置GridView的OnItemLongClickListener来监听长按事件
     * @param ev
     * @return
     */
    private boolean setOnItemLongClickListener(MotionEvent ev) {
        // A fresh listener is set on every down event; it returns false in every case, reporting
        // the long click as unhandled.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                dragPosition = position; // 获取被拖动item的位置，dragPosition表示被拖动item的索引位置。
                if (dragPosition == INVALID_POSITION||(dragPosition==20&&isShowDel)) {
                    return false ;
                }

                isIntercept = true;

                // getChildAt takes an index among the visible children, so the first visible
                // position is subtracted; e.g. position 25 with first visible 21 gives child 4.
                ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
                Object item = parent.getItemAtPosition(position); //获取被拖动的对象

                startDrag(itemView, item); //开始拖动
                return false ;
            }
        }) ;
        // The actual interception decision for the down event is left to GridView.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 拦截touch事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_DOWN ? setOnItemLongClickListener(ev) : super.onInterceptTouchEvent(ev) ;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture starts with the flag cleared, so a finished drag does not keep the
        // parent locked out.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            isIntercept = false;
        }

        if(isIntercept){
            //请求父布局不拦截Touch事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }else{
            //释放请求
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 监听竖直touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Drag handling runs only while a preview exists; otherwise every event goes straight to
        // GridView.
        if ((dragImageView != null) && (dragPosition != INVALID_POSITION)) {
            int action = ev.getAction() ;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    stopDrag();
                    // After a drag, the lift returns false without calling super.onTouchEvent.
                    if(isIntercept){
                        isIntercept = false;
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDrag(x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isIntercept = false;
                    stopDrag();
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    isIntercept = false;
                    stopDrag();
                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Rounds to the nearest pixel; e.g. 45dp at density 1.5 gives 67.5 + 0.5 = 68.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 初始化需要显示的dragImageView
     */
    private void startDrag(View item, Object object) {

        // Removes any preview still shown, so at most one window view exists at a time.
        stopDrag(); // 停止并移除上一个ImageView

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;


        int[] location = new int[2];
        item.getLocationOnScreen(location);
        View localView = null;

        if(getAdapter() instanceof EmoticonAdapter){
            localView = inflater.inflate(R.layout.dialog_emoticon_item,null,false);
            ImageView iv = (ImageView) localView.findViewById(R.id.emoticon_show);
            EmoticonBean.Emoticon emoticon = (EmoticonBean.Emoticon) object;
            EmoticonUtils.loadLocalEmoticon(getContext(), path, iv, emoticon);
            // The emoticon preview's top sits 110dp above the cell's top, centred on the cell for
            // a 100dp-wide preview; e.g. a cell at x=300 that is 80px wide, at density 2, gives x
            // = 300 - (200-80)/2 = 240.
            windowParams.y = location[1] - dip2px(110);
            windowParams.x = location[0] - (dip2px(100)-item.getWidth())/2;
        }else{
            localView = inflater.inflate(R.layout.dialog_emoji_item,null,false);
            EmojiconTextView emoji = (EmojiconTextView) localView.findViewById(R.id.emojicon_icon_show);
            Emojicon ec = (Emojicon) object;
            emoji.setText(ec.getEmoji());
            TextView txt = (TextView) localView.findViewById(R.id.emojicon_icon_name);
            txt.setText(ec.getName());
            // The emoji preview's top sits 100dp above the cell's bottom edge, centred on the cell
            // for a 45dp-wide preview.
            windowParams.y = location[1] - dip2px(100)+item.getHeight();
            windowParams.x = location[0] - (dip2px(45)-item.getWidth())/2;
        }
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;		// 窗口高度
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;		// 窗口宽度

        // Not focusable and not touchable, so the floating preview never takes the gesture, and
        // the grid keeps receiving the moves.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowParams.format = PixelFormat.TRANSLUCENT;		// 支持透明

        windowParams.windowAnimations = 0;					// 窗口所使用的动画设置

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(localView, windowParams);
        dragImageView = localView;
    }

    /**
     * 停止并释放dragImageView
     */
    private void stopDrag() {
        if (dragImageView != null) {
            // startDrag sets windowManager at the same time as dragImageView, so it is non-null
            // whenever this branch runs.
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * 拖动dragImageView
     */
    private void onDrag(int x, int y) {

        int position = pointToPosition(x, y);

        // Ignores moves over the excluded position 20, over the cell already shown, or outside any
        // cell, where pointToPosition returns INVALID_POSITION (-1).
        if (((position==20&&isShowDel))||(dragImageView == null) || (position == dragPosition) || (position < 0)) {
            return ;
        }

        ViewGroup itemView = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
        int[] loc = new int[2];
        itemView.getLocationOnScreen(loc);

        if(getAdapter() instanceof EmoticonAdapter){
            EmoticonBean.Emoticon emoticon = (EmoticonBean.Emoticon) getItemAtPosition(position - getFirstVisiblePosition());
            ImageView iv = (ImageView) dragImageView.findViewById(R.id.emoticon_show);
            EmoticonUtils.loadLocalEmoticon(getContext(),path,iv,emoticon);
            // Uses the preview's measured height, so the emoticon preview's bottom lines up with
            // the top of the hovered cell.
            windowParams.y = loc[1] - dragImageView.getHeight();
        }else {
            Emojicon ec = (Emojicon) getItemAtPosition(position - getFirstVisiblePosition());
            EmojiconTextView emoji = (EmojiconTextView) dragImageView.findViewById(R.id.emojicon_icon_show);
            emoji.setText(ec.getEmoji());

            TextView txt = (TextView) dragImageView.findViewById(R.id.emojicon_icon_name);
            txt.setText(ec.getName());
            // The emoji preview's bottom lines up with the bottom of the hovered cell.
            windowParams.y = loc[1] - dragImageView.getHeight() + itemView.getHeight();
        }

        // Centres the preview using measured widths; e.g. a cell at 300 that is 80 wide, with a
        // preview 200 wide, gives 300 - 60 = 240.
        windowParams.x = loc[0] - (dragImageView.getWidth()-itemView.getWidth())/2;

        windowManager.updateViewLayout(dragImageView, windowParams);
        // Recording the new position turns further moves within the same cell into no-ops.
        dragPosition = position;


    }
}
