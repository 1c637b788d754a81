/*
 * Horizontally scrolling strip of tabs, one per DotPage, each showing either a drawable resource
 * or an image file. setData rebuilds the tabs; tapping a tab goes through setPosition, which
 * notifies OnPageChangeEvent and then selects the tab, whereas setCurrentItem selects without
 * notifying. Selecting a tab posts a runnable that smooth-scrolls it to the centre. onMeasure
 * computes maxTabWidth, which TabView.onMeasure reads to cap each tab's width. A background
 * HandlerThread is created on attach and quit on detach; after each finger lift, a task on that
 * thread polls the scroll position until it stops changing.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;

import java.util.List;

public class ToolBarEmoticonView extends HorizontalScrollView {

	/**
	 * Width cap for each tab, or -1 for no cap; onMeasure writes it before the tabs are measured,
	 * and TabView reads it.
	 */
	private int maxTabWidth;
	/**
	 * -1 means nothing is selected yet, so a first call with index 0 still selects.
	 */
	private int selectedTabIndex = -1;

	private LinearLayout tabLayout;
	/**
	 * Pending scroll task; it is kept so a new selection cancels the old one and a task pending at
	 * attach is posted again.
	 */
	private Runnable tabSelector; // 滚动到选中tab
	private List<EmoticonFragment.DotPage> dotPages;
	private LayoutInflater inflater;
	private int childWidth;

	private HandlerThread handlerThread;
	private Handler listenerHandler;

	private OnPageChangeEvent event;

	public void setEvent(OnPageChangeEvent event) {
		this.event = event;
	}

	private View.OnClickListener mTabClickListener = new View.OnClickListener() {


		@Override
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			setPosition(tabView.getIndex());
		}
	};

	public ToolBarEmoticonView(Context context) {
		this(context, null);
	}

	public ToolBarEmoticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		inflater = LayoutInflater.from(context);
		tabLayout = new LinearLayout(getContext());
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void initHandle() {
		handlerThread = new HandlerThread("listen scroll end");
		handlerThread.start();
		listenerHandler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Selects a tab without calling the listener; repeating the current index does nothing.
	 */
	public void setCurrentItem(int item) {
		if (selectedTabIndex != item) {
			selectedTabIndex = item;
			int tabCount = tabLayout.getChildCount();
			for (int i = 0; i < tabCount; i++) {
				final View child = tabLayout.getChildAt(i);
				final boolean isSelected = (i == item);
				child.setSelected(isSelected);
				if (isSelected) {
					animateToTab(item);
				}
			}
		}
	}

	public void setPosition(int item) {
		if (selectedTabIndex != item) {
			if(event!=null){
				// The listener fires before the selection state changes; item must be a valid
				// index into the list supplied by setData.
				event.onClickPage(dotPages.get(item));
			}
			selectedTabIndex = item;
			int tabCount = tabLayout.getChildCount();
			for (int i = 0; i < tabCount; i++) {
				final View child = tabLayout.getChildAt(i);
				final boolean isSelected = (i == item);
				child.setSelected(isSelected);
				if (isSelected) {
					animateToTab(item);
				}
			}
		}
	}

	private void animateToTab(int position) {
		final View tabView = tabLayout.getChildAt(position);
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
		tabSelector = new Runnable() {
			public void run() {
				// Centres the tab: e.g. tab left 500 and width 100 in a 400-wide strip gives 500 -
				// 150 = 350.
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				tabSelector = null;
			}
		};
		// Posting means getLeft and getWidth are read when the task runs, not at the moment of
		// selection.
		post(tabSelector);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an exact width, the content is stretched to fill the viewport.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);
		final int count = tabLayout.getChildCount();
		if (count > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			// With more than two tabs, each is capped at 40% of the width (e.g. 1000px gives 400);
			// with exactly two, at half; with one tab or an unspecified width, there is no cap.
			if (count > 2) {
				maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			maxTabWidth = -1;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new HandlerThread is created on every attach, matching the quit in
		// onDetachedFromWindow.
		initHandle();
		if (tabSelector != null) {
			post(tabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handlerThread.quit();
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
	}

	private void addTab(final EmoticonFragment.DotPage dotPage,final int index) {
		// The root of item_tab must be a TabView that contains tabIv, because both the cast and
		// init depend on it.
		final TabView tabView = (TabView) inflater.inflate(R.layout.item_tab,null);

		tabView.init(this, dotPage,index);
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		tabLayout.addView(tabView, params);
	}

	public void setData(List<EmoticonFragment.DotPage> dotPages) {
		// Old tabs are dropped on every call; a null list leaves the strip empty and skips the
		// layout request.
		tabLayout.removeAllViews();
		this.dotPages = dotPages;
		if (dotPages != null) {
			int count = dotPages.size();
			for(int i=0;i<count;i++){

				addTab(dotPages.get(i),i);
			}
			if (selectedTabIndex>count) {
				selectedTabIndex = count-1;
			}
			requestLayout();
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Only a finger lift starts the scroll-settle poll.
		if(arg0.getAction() == MotionEvent.ACTION_UP){
			updateLeftAndRightButton();
		}
		return super.onTouchEvent(arg0);
	}


	/**
	 * touch 结束的时候执行
	 */
	private void updateLeftAndRightButton() {
		listenerHandler.post(new Runnable() {
			int lastScrollX;
			@Override
			public void run() {
				// Samples scrollX every 50ms on the background thread and stops once two samples
				// match, meaning the scroll has come to rest.
				do {
					lastScrollX = getScrollX();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (getScrollX() != lastScrollX);

			}
		});

	}

	public static class TabView extends LinearLayout {
		private ToolBarEmoticonView mParent;
		private EmoticonFragment.DotPage dotPage;
		private int mIndex;
		private Context context;

		public TabView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			setGravity(Gravity.CENTER_VERTICAL);
		}

		public void init(ToolBarEmoticonView parent, EmoticonFragment.DotPage dotPage, int index) {

			mParent = parent;
			mIndex = index;
			this.dotPage = dotPage;
			ImageView tabIv = (ImageView) findViewById(R.id.tabIv);
			if(dotPage.getSrcId()>0){
				tabIv.setImageResource(dotPage.getSrcId());
			}else{
				Glide.with(context).load("file://"+dotPage.getSrcPath()).into(tabIv);
			}
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Measures once freely, then again at exactly maxTabWidth only if the natural width
			// exceeds the cap; e.g. a cap of 400 and a natural width of 450 gives 400.
			if (mParent.maxTabWidth > 0
					&& getMeasuredWidth() > mParent.maxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(mParent.maxTabWidth,
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getIndex() {
			return mIndex;
		}

	}

	public int getChildWidth() {
		return childWidth;
	}

	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
	}

	/**
	 * Callback for tab taps only; setCurrentItem does not invoke it.
	 */
	public interface  OnPageChangeEvent{
		public void onClickPage(EmoticonFragment.DotPage dotPage);
	}
}
