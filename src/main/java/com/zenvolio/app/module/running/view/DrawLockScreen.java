/*
 * Draws a slide-to-unlock bar: a centred line of text with an arrow image to its left, both
 * shifted right by the current drag and fading together with the white background. A background
 * thread advances the arrow frame index about every 500 ms while the view is not GONE, and waits
 * without a timeout while it is GONE. setVisibility and onDestory wake that thread through the
 * shared lock object. Touch handling reports the remaining opacity as a 0 to 1 fraction to an
 * UnLockListener and calls unlockBack on release after a drag of more than a third of the width.
 * Detaching from the window stops the thread.
 */
package com.zenvolio.app.module.running.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.app3045.R;

public class DrawLockScreen extends View{
	
	/**
	 * Arrow animation frames; the size of the last one loaded (bitmaps[3]) is used to lay out
	 * every frame.
	 */
	private Bitmap[] bitmaps = new Bitmap[4];
	private Paint textPaint;
	private int DRAW_TEXT_SIZE = 40;
	
	private final int LEFT_MARGIN = 10;
	private String content = "向右滑动解锁屏幕";
	private float TextWidth;
	private float TextHeight;
	private float bitWidth ;
	private float bitHight;
	
	/**
	 * -1 means no drag is in progress; the checks use > 0, so a press at exactly x 0 also starts
	 * no drag.
	 */
	private float startDownX = -1;
	private float startDownY = -1;
	private int baseX;
	private int baseY;
	/**
	 * Shared opacity, 0 to 255, for the background, text and arrow.
	 */
	private int alpha;
	private float moveX;
	private float startDrawY ;
	public boolean isStop = false;
	private Thread animationThread;
	private int showIndex = 0;
	public boolean isShow = false;
	/**
	 * Monitor shared by the UI thread and the animation thread; notify on it wakes a waiting frame
	 * step early.
	 */
	private Object lock = new Object();
	private long waitTime = 500l;
	
	public DrawLockScreen(Context context){
		this(context, null);
	}
	
	public DrawLockScreen(Context context, AttributeSet attrs){
		this(context, attrs,0);
		
	}
	
	public DrawLockScreen(Context context,
			AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setFocusable(true);
		this.alpha = 255;
		Bitmap mArrowImage = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sport_cycle_img_unlock_4)).getBitmap();
		bitmaps[0] = mArrowImage;
		mArrowImage = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sport_cycle_img_unlock_2)).getBitmap();
		bitmaps[1] = mArrowImage;
		mArrowImage = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sport_cycle_img_unlock_3)).getBitmap();
		bitmaps[2] = mArrowImage;
		mArrowImage = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sport_cycle_img_unlock_1)).getBitmap();
		bitmaps[3] = mArrowImage;
		DRAW_TEXT_SIZE = getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.text_size_large);
		bitWidth = mArrowImage.getWidth();
		bitHight = mArrowImage.getHeight();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DRAW_TEXT_SIZE);
		textPaint.setColor(getResources().getColor(com.zenvolio.core.R.color.new_guidance));
		TextWidth = getTextWidth();
		TextHeight = getTextHeight();
		// Cycles the arrow frames while the view is shown
		isShow = getVisibility() != GONE;
		// Started in the constructor, so it runs until onDestory sets isStop.
		animationThread = new Thread(new AnimationRun());
		animationThread.start();
	}
	
	private float getTextWidth() {
		return textPaint.measureText(content);
	}
	
	private float getTextHeight() {
		// ascent is negative, so this is usually negative: with ascent -30 and descent 8 it gives
		// -22, and baseY = height/2 + 11 centres the glyphs vertically.
		return textPaint.descent() + textPaint.ascent();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres the arrow and text as one block, then offsets it by the drag. For example, width
		// 600, text 200 and arrow 40 give 300-100-20 = 180 before moveX.
		baseX = (int)(canvas.getWidth() / 2 - TextWidth / 2 - bitWidth / 2 + moveX);
		baseY = (int) (canvas.getHeight() / 2 - TextHeight / 2);
		startDrawY = (int)(canvas.getHeight() / 2 - bitHight / 2);
		canvas.drawColor(Color.argb(alpha,255,255,255));
		textPaint.setAlpha(alpha);
		canvas.drawText(content, baseX + bitWidth + LEFT_MARGIN, baseY,
				textPaint);
		// Index 3 reuses frame 0, so the cycle shows frames 0, 1, 2, 0.
		if(showIndex < 3){
			canvas.drawBitmap(bitmaps[showIndex], baseX, startDrawY, textPaint);
		}else{
			canvas.drawBitmap(bitmaps[0], baseX, startDrawY, textPaint);
		}
	}
	
	public void onDestory(){
		// The flag is set before the notify, so the woken thread steps one more frame and then
		// leaves its loop.
		isStop = true;
		synchronized(lock){
			lock.notify();
		}
		if(animationThread != null && !animationThread.isInterrupted()){
			animationThread.interrupt();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE pauses the animation; INVISIBLE still counts as shown.
		if(visibility == GONE){
			isShow = false;
		}else{
			isShow = true;
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDownX = event.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
			// On release the fade resets and the listener receives 1.0. With width 600, moveX must
			// exceed 200 (integer width/3) to unlock.
			alpha = 255;
			if(listener != null){
				listener.movePercent(alpha / 255f);
				if(moveX > getWidth() / 3){
					listener.unlockBack();
				}
			}
			moveX = 0;
			startDownX = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that moves above the view's top edge is abandoned and the view snaps back.
			if(event.getY() < 0){
				if (startDownX > 0) {
					alpha = 255;
					moveX = 0;
					startDownX = -1;
					invalidate();
				}
				return false;
			}
			if (startDownX > 0) {
				moveX = event.getX() - startDownX;
				if(moveX > 0){
					// Full opacity at no drag, zero at half the width and beyond. For
					// example, width 600 and moveX 150 gives (300-150)/300*255 = 127.
					alpha = Math.max(0, (int)((getWidth() / 2 - moveX) / (getWidth() / 2) * 255));
					invalidate();
				}
			}
			if(listener != null){
				listener.movePercent(alpha / 255f);
			}
			break;

		}
		super.onTouchEvent(event);
		// Always claims the event so that later MOVE and UP events keep arriving here.
		return true;
	}

	private class AnimationRun implements Runnable{

		@Override
		public void run() {
			while(!isStop){
				synchronized (lock) {
					try {
						// Waits at most waitTime when shown, so frames advance about twice a
						// second; it waits indefinitely when hidden until setVisibility or
						// onDestory notifies.
						if(isShow){
							lock.wait(waitTime);
						}else{
							lock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				showIndex++;
				if(showIndex > 3){
					showIndex = 0;
				}
				// postInvalidate is used because this runs off the UI thread.
				postInvalidate();
			}
		}
	}
	
	/**
	 * movePercent gets alpha/255 during drags and on release; unlockBack fires only when the drag
	 * passed the threshold.
	 */
	public interface UnLockListener{
		void movePercent(float percent );
		void unlockBack();
	}
	
	private UnLockListener listener;
	public void setListener(UnLockListener listener){
		this.listener = listener;
	}

}
