/*
 * A dialog where the user writes a short recommendation of up to 50 characters under an image
 * loaded with Glide, with two buttons whose click listeners the caller supplies. The content view
 * is built in the constructor, but the window width is only known in onCreate, so the image URL
 * from setImage is loaded either at once or later in onCreate, whichever runs second. The dialog
 * watches its own text field and, after each edit, updates the remaining-count label and enables
 * the left button. A progress overlay fades in through showProgress and fades out through
 * dismissProgress.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class RecommendWordsDialog extends Dialog implements TextWatcher {

    private int width;
    /**
     * Fraction of the screen width used for the window; on a 1080 px wide screen the window is
     * (int) (1080 * 0.787) = 849 px.
     */
    private float widthScale = 0.787f;

    private ImageView imageView;
    private Button leftBtn;
    private Button rightBtn;
    private TextView countTv;
    private EditText editText;
    private Activity activity;
    private View progressContainer;
    private Animation progressShowAnim;
    private Animation progressDismissAnim;

    public RecommendWordsDialog(Activity context) {
        super(context, R.style.MyDialog);
        this.activity = context;
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this runs width stays 0, which setImage reads as "window not sized yet".
        width = (int) (DeviceUtils.getScreenWidth() * widthScale);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = width;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Loads an image whose URL was given by setImage before onCreate; the request asks for the
        // window width by 220.67dp, converted to pixels.
        if (url != null) {
            Glide.with(activity)
                    .load(BaseUtils.transformImageUrl(url, params.width, DeviceUtils.dip2px(220.67f)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(imageView);
        }
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_write_recomm_words, null);
        progressContainer = contentView.findViewById(R.id.progressContainer);
        // Swallow clicks so the content below the progress overlay can't be touched
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView = (ImageView) contentView.findViewById(R.id.imageView);
        leftBtn = (Button) contentView.findViewById(R.id.leftBtn);
        rightBtn = (Button) contentView.findViewById(R.id.rightBtn);
        countTv = (TextView) contentView.findViewById(R.id.countTv);
        // The layout is expected to hold an EmojiconEditText here, but the field is only used
        // through the plain EditText API.
        editText = (EmojiconEditText) contentView.findViewById(R.id.editText);

        // Registering the dialog itself as the watcher is what makes afterTextChanged keep the
        // counter and the left button in step with the text.
        editText.addTextChangedListener(this);

        setContentView(contentView);

        initAnimation();
    }

    private void initAnimation() {
        progressShowAnim = AnimationUtils.loadAnimation(activity, R.anim.progress_fade_in);
        progressDismissAnim = AnimationUtils.loadAnimation(activity, R.anim.progress_fade_out);
        // Only the fade-out has a listener, because the overlay may be hidden only once that
        // animation ends, while showProgress makes it visible at once.
        progressDismissAnim.setAnimationListener(progressDismissAnimListener);
    }

    @Override
    public void show() {
        // Resets the overlay so a dialog that is shown again never starts behind a progress screen
        // left over from an earlier use.
        progressContainer.setVisibility(View.GONE);
        super.show();
    }

    @Override
    public void dismiss() {
        progressContainer.setVisibility(View.GONE);
        super.dismiss();
    }

    private String url;

    /**
     * Always stores the URL; it loads now only if onCreate has already sized the window, otherwise
     * onCreate loads it with the same size.
     */
    public void setImage(String url) {
        this.url = url;
        if (width != 0) {
            Glide.with(activity)
                    .load(BaseUtils.transformImageUrl(url, width, DeviceUtils.dip2px(220.67f)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(imageView);
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void fillText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the filled text so typing continues after it.
        editText.setSelection(editText.getText().length());
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    private Animation.AnimationListener progressDismissAnimListener = new Animation
            .AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the overlay when the fade-out ends, which finishes what dismissProgress
            // started.
            progressContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void showProgress() {
        // Skips the fade-in if the overlay is already showing, so repeated calls do not restart
        // the animation.
        if (progressContainer.getVisibility() != View.VISIBLE) {
            progressContainer.startAnimation(progressShowAnim);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgress() {
        if (progressContainer.getVisibility() != View.GONE) {
            // Starts only the fade-out here; the overlay turns GONE in the animation listener when
            // it finishes.
            progressContainer.startAnimation(progressDismissAnim);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String edit = s.toString();
        // Empty text disables the left button and shows "0/50" in the normal color.
        if (TextUtils.isEmpty(edit)) {
            leftBtn.setEnabled(false);
            countTv.setText("0/50");
            countTv.setTextColor(activity.getResources().getColor(com.zenvolio.core.R.color.new_guidance));
        } else {
            // The label shows how many characters are left: 12 characters give "38/50" and an
            // enabled button, while 53 give "-3/50" in red and a disabled button.
            int length = 50 - editText.getText().length();
            countTv.setText(length + "/50");
            if (length >= 0) {
                leftBtn.setEnabled(true);
                countTv.setTextColor(activity.getResources().getColor(com.zenvolio.core.R.color.new_guidance));
            } else {
                leftBtn.setEnabled(false);
                countTv.setTextColor(activity.getResources().getColor(R.color.red));
            }
        }
    }
}
