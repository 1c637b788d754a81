/*
 * Wraps caller-supplied content in a frame with an optional title and one or two bottom buttons.
 * The constructor inflates the frame and makes the dialog impossible to cancel by back press or
 * outside touch, so a button listener has to dismiss it. setCustomView inflates the content into
 * the frame's container and schedules a resize that caps the window height at a fraction of the
 * screen. The title and button setters reveal their parts of the frame as they are used.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

public class MyCustomDialog extends Dialog {

	/**
	 * Default fraction of the screen height that the window may reach.
	 */
	private static float sDefaultHScale = 0.63f;
	private float hScale;
	private Context context;
	private TextView title;
	private Button leftBtn;
	private Button rightBtn;
	private View contentView;
	private View customView;
	private View divider;
	private View titleDivider;
	private View btnDivider;
	private View buttonPanel;

	public MyCustomDialog(Context context) {
		this(context,sDefaultHScale);
	}


	public MyCustomDialog(Context context, float hScale) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.hScale = hScale;
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		contentView = layoutInflater.inflate(R.layout.dialog_custom, null);
		title = (TextView) contentView.findViewById(R.id.title);
		titleDivider = contentView.findViewById(R.id.titleDivider);
		leftBtn = (Button) contentView.findViewById(R.id.button);
		rightBtn = (Button) contentView.findViewById(R.id.button2);
		btnDivider = contentView.findViewById(R.id.btnDivider);
		divider = contentView.findViewById(R.id.divider);
		buttonPanel = contentView.findViewById(R.id.buttonPanel);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public View setCustomView(int resourceId) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with a root attaches the layout to that FrameLayout and returns the
		// FrameLayout, so callers look up their views through the returned container.
		customView = layoutInflater.inflate(resourceId,(FrameLayout)findViewById(R.id.customView));
		// Posting runs the size check later on the UI thread; a height that is still 0 at that
		// point does not exceed the cap and leaves WRAP_CONTENT. With a 1920 px screen and 0.63
		// the cap is 1209 px, so 1500 px of content is limited to 1209 px while 800 px of content
		// wraps.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
				int maxHeight = (int)(dm.heightPixels * hScale);
				params.height = contentView.getHeight() > maxHeight ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;
				params.width = (int)(dm.widthPixels * 0.85);
				getWindow().setAttributes(params);
			}
		});
		return customView;
	}

	public void setTitle(String title) {
		this.title.setText(title);
		this.title.setVisibility(View.VISIBLE);
		titleDivider.setVisibility(View.VISIBLE);
	}

	public void setLeftBtn(View.OnClickListener listener) {
		leftBtn.setOnClickListener(listener);
		// Only the divider and button panel are revealed here; the left button's own visibility
		// comes from the layout.
		divider.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.VISIBLE);
	}

	public void setRightBtn(View.OnClickListener listener) {
		rightBtn.setOnClickListener(listener);
		rightBtn.setVisibility(View.VISIBLE);
		btnDivider.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.VISIBLE);
	}

	public void setRightBtn(String btnText,View.OnClickListener listener) {
		rightBtn.setText(btnText);
		rightBtn.setOnClickListener(listener);
		rightBtn.setVisibility(View.VISIBLE);
		btnDivider.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.VISIBLE);
	}

	public void setLeftBtn(String btnText) {
		leftBtn.setText(btnText);
		divider.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.VISIBLE);
	}

	public void setRightBtn(String btnText) {
		rightBtn.setText(btnText);
		rightBtn.setVisibility(View.VISIBLE);
		btnDivider.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.VISIBLE);
	}

}
