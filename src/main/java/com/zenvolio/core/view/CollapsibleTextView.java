/*
 * Shows text capped at 10 lines, with a toggle that switches between the capped and full text when
 * the text has 10 or more lines. setText resets state to 2 and flag to false and requests layout.
 * The next onLayout checks the line count once and either hides the toggle for short text or posts
 * InnerRun, which applies or removes the cap and flips state. Tapping the toggle clears flag so
 * the next layout runs InnerRun again.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.SpanUtils;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener
{

	private TextView descTv;
	/**
	 * True once the current text or toggle tap has been handled by onLayout, so later layouts
	 * don't repeat it.
	 */
	private boolean flag;
	/**
	 * 0 means short text with no toggle; 2 means the next InnerRun caps at 10 lines; 1 means the
	 * next InnerRun shows all lines.
	 */
	private int state;
	private String shrinkUp;
	private String expand;
	private TextView descOpTv;
	private Context context;

	public CollapsibleTextView(Context context)
	{
		this(context, null);
		this.context = context;
	}

	public CollapsibleTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView()
	{
		View view = inflate(context, R.layout.layout_collapsible_text, this);
		descTv = (TextView) view.findViewById(R.id.desc_tv);
		descOpTv = (TextView) view.findViewById(R.id.desc_op_tv);
		descOpTv.setOnClickListener(this);
		shrinkUp = "收起";
		expand = "全文";
	}

	public final void setText(CharSequence charSequence)
	{
		if(context instanceof SuperActivity){
			descTv.setText(SpanUtils.getFeedSpanned(charSequence.toString(), (SuperActivity) context));
		} else {
			descTv.setText(charSequence);
		}
		descTv.setTag(charSequence.toString());
		descTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		state = 2;
		flag = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (!flag)
		{
			flag = true;
			if (descTv.getLineCount() < 10)
			{
				state = 0;
				descOpTv.setVisibility(View.GONE);
			}
			else
			{
				// Posted so the line limit changes after this layout pass rather than inside it.
				post(new InnerRun());
			}

		}
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		descTv.setOnLongClickListener(l);
	}

	@Override
	public void onClick(View v)
	{
		flag = false;
		requestLayout();
	}

	public TextView getDescTv() {
		return descTv;
	}

	public CharSequence getText(){
		return descTv.getText();
	}

	class InnerRun implements Runnable
	{
		@Override
		public void run()
		{
			if (state == 2)
			{// 收缩状态----按钮类型为“展开”
				descTv.setMaxLines(10);
				descOpTv.setVisibility(View.VISIBLE);
				descOpTv.setText(expand);
				state = 1;
			}
			else if (state == 1)
			{// 展开状态----按钮类型为“收起”
				descTv.setMaxLines(Integer.MAX_VALUE);
				descOpTv.setVisibility(View.VISIBLE);
				descOpTv.setText(shrinkUp);
				state = 2;
			}
		}
	}

}
