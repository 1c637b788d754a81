/*
 * Publishing dialog built from one inflated layout: an image preview, a type badge, a text field
 * with a counter view, and two buttons whose click handling the caller supplies. The constructor
 * inflates and sets the content, so the setters work before show; onCreate sizes the window when
 * the dialog is first created. Path, video URL and type are held for the caller to read back,
 * while index is only stored.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

public class PublishTripPathDialog extends Dialog{

    private ImageView imageView,imgType;
    private Button leftBtn,rightBtn;

    private int width;
    private int type;
    private TextView countTv;
    private EditText editText;
    private float widthScale = 0.85f;
    private SuperActivity context;
    private String path;
    //视频的url
    private String videoUrl;
    private int index;

    public PublishTripPathDialog(SuperActivity context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is 85% of screen width with wrapped height, and the soft keyboard starts
        // hidden even though the dialog holds an EditText.
        width = (int) (DeviceUtils.getScreenWidth() * widthScale);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initView(SuperActivity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_publish_trip_dialog, null);
        imageView = (ImageView) contentView.findViewById(R.id.imageView);
        imgType = (ImageView) contentView.findViewById(R.id.imgType);
        leftBtn = (Button) contentView.findViewById(R.id.leftBtn);
        rightBtn = (Button) contentView.findViewById(R.id.rightBtn);
        countTv = (TextView) contentView.findViewById(R.id.countTv);
        editText = (EditText) contentView.findViewById(R.id.editText);
        setContentView(contentView);
        // Touches outside the window do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    /**
     * Type 1 hides the badge and type 2 shows it; other values are stored but leave visibility as
     * it was.
     */
    public void setType(int type) {
        this.type = type;
        if(type==1){
            imgType.setVisibility(View.GONE);
        }
        else if(type==2){
            imgType.setVisibility(View.VISIBLE);
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Empty or null content is ignored; otherwise the cursor moves to the end of the text.
     */
    public void setText(String content) {
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setImageOnClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public String getPath() {
        return path;
    }

    /**
     * Empty or null paths are ignored, and the previous path stays; otherwise Glide loads the
     * image center-cropped into the preview.
     */
    public void setImageSrc(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.path = path;
            Glide.with(context).load(path).centerCrop().into(imageView);
        }
    }
}
