/*
 * Runs the general settings screen: four notification switches, a chat text size picker, and two
 * confirmed actions that clear cached media or chat history. onCreate reads each switch and the
 * text size from SharedPreferencesUtils and only then attaches listeners, so restoring state
 * writes nothing back. A tap on a row calls toggle on its switch, and onCheckedChanged stores the
 * new value under the same key it was read from. The master message switch also shows or hides the
 * rows for the other three. Clearing work runs in an AsyncTask through BaseUtils.executeAsyncTask,
 * so file and database deletion happen off the main thread.
 */
package com.zenvolio.core.activity.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;

public class CommonSettingActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * onCheckedChanged compares these by reference to tell which setting changed, and each one
     * maps to a single preference key.
     */
    private SwitchButton   notifyMsgSwitchButton;
    private SwitchButton   notifyVoiceSwitchButton;
    private SwitchButton   notifyShockSwitchButton;
    private SwitchButton   nightNotNotifySwitchButton;
    /**
     * These are the dividers and panels below the master message switch, and they are hidden
     * together when message notification is off.
     */
    private View           notifyMsgDivider;
    private View           notifyVoiceDivider;
    private View           notifyShockDivider;
    private View           notifyVoicePanel;
    private View           notifyShockPanel;
    private View           nightNotNotifyPanel;
    /**
     * Shows the current text size label, set on load and again from the picker dialog.
     */
    private TextView       textSizeTv;

    //小1 中2 大3
    private int textSize=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        setAppBarTitle("通用");

        // Row clicks all return to onClick below, which either toggles the matching switch or
        // opens a dialog.
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
        findViewById(R.id.cleanMsgTv).setOnClickListener(this);
        findViewById(R.id.cleanCacheTv).setOnClickListener(this);
        findViewById(R.id.chatTextSizePanel).setOnClickListener(this);
        notifyVoicePanel = findViewById(R.id.notifyVoicePanel);
        notifyShockPanel = findViewById(R.id.notifyShockPanel);
        nightNotNotifyPanel = findViewById(R.id.nightNotNotifyPanel);
        notifyMsgDivider = findViewById(R.id.notifyMsgDivider);
        notifyVoiceDivider = findViewById(R.id.notifyVoiceDivider);
        notifyShockDivider = findViewById(R.id.notifyShockDivider);
        textSizeTv = (TextView) findViewById(R.id.chatTextSizeTv);
        notifyMsgSwitchButton = (SwitchButton)findViewById(R.id.notifyMsgSwitchButton);
        notifyVoiceSwitchButton = (SwitchButton)findViewById(R.id.notifyVoiceSwitchButton);
        notifyShockSwitchButton = (SwitchButton)findViewById(R.id.notifyShockSwitchButton);
        nightNotNotifySwitchButton = (SwitchButton)findViewById(R.id.nightNotNotifySwitchButton);
        notifyVoicePanel.setOnClickListener(this);
        notifyShockPanel.setOnClickListener(this);
        nightNotNotifyPanel.setOnClickListener(this);

        // These keys must stay spelled exactly as written, including msg_nofity, because
        // onCheckedChanged writes to the same strings. Each setting defaults to true when nothing
        // is stored.
        boolean notifyMsg = SharedPreferencesUtils.getBoolean("msg_nofity", true);
        if(notifyMsg){
            notifyMsgSwitchButton.setCheckedImmediately(true);
        }else{
            notifyMsgSwitchButton.setCheckedImmediately(false);
            notifyVoicePanel.setVisibility(View.GONE);
            notifyVoiceDivider.setVisibility(View.GONE);
            notifyShockPanel.setVisibility(View.GONE);
            notifyShockDivider.setVisibility(View.GONE);
            nightNotNotifyPanel.setVisibility(View.GONE);
        }
        // The listener is attached only after setCheckedImmediately, so restoring the stored state
        // does not run onCheckedChanged and rewrite the preference.
        notifyMsgSwitchButton.setOnCheckedChangeListener(this);

        boolean notifyVoice = SharedPreferencesUtils.getBoolean("msg_notify_voice", true);
        notifyVoiceSwitchButton.setCheckedImmediately(notifyVoice);
        notifyVoiceSwitchButton.setOnCheckedChangeListener(this);

        boolean notifyShock = SharedPreferencesUtils.getBoolean("msg_nofity_shock", true);
        notifyShockSwitchButton.setCheckedImmediately(notifyShock);
        notifyShockSwitchButton.setOnCheckedChangeListener(this);

        boolean nightNotNotify = SharedPreferencesUtils.getBoolean("night_mode", true);
        nightNotNotifySwitchButton.setCheckedImmediately(nightNotNotify);
        nightNotNotifySwitchButton.setOnCheckedChangeListener(this);

        // Stored values 1, 2 and 3 map to the three labels. Any other value matches no case, so
        // the label keeps its layout text and the picker shows no option checked.
        textSize = SharedPreferencesUtils.getInt("textsize", 1);
        switch (textSize){
            case 1:
                textSizeTv.setText("小");
                break;
            case 2:
                textSizeTv.setText("中");
                break;
            case 3:
                textSizeTv.setText("大");
                break;
        }
    }

    /**
     * Marks one option as checked. Callers set the other two images to unchecked themselves, so
     * only one ever shows checked.
     */
    private void setMultiChoiceDrawable(ImageView imageView){
        imageView.setImageResource(R.drawable.check_box_checked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the master switch on stores true and makes the three dividers and three
        // dependent rows visible; turning it off hides the same six views.
        if(buttonView == notifyMsgSwitchButton){
            SharedPreferencesUtils.put("msg_nofity",isChecked);
            notifyMsgDivider.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            notifyVoiceDivider.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            notifyShockDivider.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            notifyVoicePanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            notifyShockPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            nightNotNotifyPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }else if(buttonView == notifyVoiceSwitchButton){
            SharedPreferencesUtils.put("msg_notify_voice", isChecked);
        }else if(buttonView == notifyShockSwitchButton){
            SharedPreferencesUtils.put("msg_nofity_shock", isChecked);
        }else if(buttonView == nightNotNotifySwitchButton){
            SharedPreferencesUtils.put("night_mode", isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cleanCacheTv) {
            // Nothing is cleared until the confirm button is pressed; cancel only dismisses the
            // dialog.
            final TextDialog dialog = new TextDialog();
            dialog.create(CommonSettingActivity.this);
            dialog.setTitle("确认清除缓存的所有图片和视频？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes at once while deletion continues in the background, and no
                    // notice is given when it completes.
                    dialog.dismiss();
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            // Glide requires clearDiskCache to run off the main thread, which is
                            // why this happens in doInBackground; the two directory sweeps follow
                            // it.
                            clearGlideCache();
                            clearVideoCache();
                            clearImageCache();
                            return null;
                        }
                    });
                }
            });

        } else if (v.getId() == R.id.cleanMsgTv) {
            final TextDialog dialog = new TextDialog();
            dialog.create(CommonSettingActivity.this);
            dialog.setTitle("确认清除聊天记录？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            // Removes stored messages and conversations through the database
                            // handlers, then deletes the files in the voice directory, which the
                            // media cache action does not touch.
                            MessageHandler.deleteMessages();
                            ConversationHandler.deleteConversation();
                            clearVoiceCache();
                            return null;
                        }
                    });
                }
            });
        } else if (v.getId() == R.id.chatTextSizePanel) {
            // Builds the picker in a plain Dialog with the MyDialog style. All three checkmarks
            // are reset before the current one is checked, so the dialog matches textSize.
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            View view = layoutInflater.inflate(R.layout.dialog_choose_textsize,null);
            final ImageView smallIv =(ImageView) view.findViewById(R.id.small_iv);
            final ImageView mediumIv = (ImageView) view.findViewById(R.id.mediu_iv);
            final ImageView largeIv = (ImageView) view.findViewById(R.id.large_iv);
            smallIv.setImageResource(R.drawable.check_box_unchecked);
            mediumIv.setImageResource(R.drawable.check_box_unchecked);
            largeIv.setImageResource(R.drawable.check_box_unchecked);
            switch (textSize){
                case 1:
                    setMultiChoiceDrawable(smallIv);
                    break;
                case 2:
                    setMultiChoiceDrawable(mediumIv);
                    break;
                case 3:
                    setMultiChoiceDrawable(largeIv);
                    break;
            }
            // Each option updates the checkmarks, the label, the textSize field and the stored
            // textsize value together, so the next time the picker opens and the next launch
            // agree.
            view.findViewById(R.id.small_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMultiChoiceDrawable(smallIv);
                    mediumIv.setImageResource(R.drawable.check_box_unchecked);
                    largeIv.setImageResource(R.drawable.check_box_unchecked);
                    textSizeTv.setText("小");
                    dialog.dismiss();
                    textSize=1;
                    SharedPreferencesUtils.put("textsize", 1);
                }
            });
            view.findViewById(R.id.mediu_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smallIv.setImageResource(R.drawable.check_box_unchecked);
                    setMultiChoiceDrawable(mediumIv);
                    largeIv.setImageResource(R.drawable.check_box_unchecked);
                    textSizeTv.setText("中");
                    dialog.dismiss();
                    textSize=2;
                    SharedPreferencesUtils.put("textsize", 2);
                }
            });
            view.findViewById(R.id.large_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smallIv.setImageResource(R.drawable.check_box_unchecked);
                    mediumIv.setImageResource(R.drawable.check_box_unchecked);
                    setMultiChoiceDrawable(largeIv);
                    textSizeTv.setText("大");
                    dialog.dismiss();
                    textSize=3;
                    SharedPreferencesUtils.put("textsize", 3);
                }
            });
            dialog.setContentView(view);
            // The width is 80% of the screen width, truncated to an int, so a 1080-pixel-wide
            // screen gives 864 pixels; the height wraps the content.
            dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(this).widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touching outside the dialog closes it without changing the choice.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            dialog.show();
        } else if (v.getId() == R.id.notifyMsgPanel) {
            // Toggling the switch instead of writing the preference here lets onCheckedChanged
            // handle both storage and visibility.
            notifyMsgSwitchButton.toggle();
        } else if (v.getId() == R.id.notifyVoicePanel) {
            notifyVoiceSwitchButton.toggle();
        } else if (v.getId() == R.id.notifyShockPanel) {
            notifyShockSwitchButton.toggle();
        } else if (v.getId() == R.id.nightNotNotifyPanel) {
            nightNotNotifySwitchButton.toggle();
        }
    }

    /**
     * Deletes only regular files directly inside the voice directory and keeps subdirectories and
     * their contents. If the path is missing or listFiles returns null there is nothing to do, and
     * failed deletes are ignored.
     */
    public void clearVoiceCache() {
        File dir = new File(FileSaveDir.VOICE);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Clears only Glide's disk cache, and must run off the main thread, as it does in the caller's
     * doInBackground.
     */
    public void clearGlideCache(){
        Glide.get(this).clearDiskCache();
    }

    /**
     * Runs the same sweep as clearVoiceCache on the image directory.
     */
    public void clearImageCache(){
        File dir = new File(FileSaveDir.IMAGE);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        }
    }
    /**
     * Runs the same sweep on the video directory.
     */
    public void clearVideoCache(){
        File dir = new File(FileSaveDir.VIDEO);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        }
    }

}
