/*
 * Collects a note's cover, title, days, tags and introduction, then hands them to the article
 * editor along with the stored content. The static start methods pack the caller's values into
 * Intent extras through putExtra, plus one mode flag: isEdit, isRePublish or isFromDraft. onCreate
 * fills the form from those extras. onAppBarRightClick reads the form back and adds the untouched
 * extras draftRid, noteDraftId, content and noteId. The cover lives in imagePath, written by
 * setCover from the launch extras or from the image picker's result. Results from the picker and
 * from the editor both arrive in onActivityResult, told apart by request code.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * First step of writing a note (游记): its cover, title, days, tags and introduction. "下一步" opens
 * the article editor (NotesWriteActivity) for the note's content, as a new note, a draft, an edit
 * of a published note or a republish. When the editor publishes, this screen closes with
 * RESULT_OK and the draft id; when the editor keeps it as a draft, with 101 and the draft id.
 */
public class NoteInfoWriteActivity extends AppBarActivity {

    /**
     * Request codes for the cover picker and the note editor, told apart in onActivityResult. They
     * are local to this activity, so they need not differ from the caller's requestCode.
     */
    private static final int REQUEST_COVER = 1;
    private static final int REQUEST_WRITE = 2;

    private ImageView coverIv;
    private EditText titleEt;
    private EditText daysEt;
    private EditText tagsEt;
    private EditText introEt;
    /**
     * Cover source handed to Glide and to the editor. While it is null or empty the next step is
     * blocked, so it is required just like the title.
     */
    private String imagePath;

    /**
     * Opens the form for an already published note, identified by noteId. draftRid and noteDraftId
     * go in as 0, so on RESULT_OK getResultDraftId yields 0.
     */
    public static void startEdit(Activity activity, int requestCode, String image, String[] tags, String title,
                                 Integer days, String intro, String content, String noteId) {
        Intent intent = new Intent(activity, NoteInfoWriteActivity.class);
        putExtra(intent, 0, image, tags, title, days, intro, content, 0);
        intent.putExtra("isEdit", true);
        intent.putExtra("noteId", noteId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries the same extras as startEdit, but flagged isRePublish and started from a fragment,
     * so the result returns to that fragment's onActivityResult.
     */
    public static void startRePublish(Fragment fragment, int requestCode, String image, String[] tags, String title,
                                      Integer days, String intro, String content, String noteId) {
        Intent intent = new Intent(fragment.getActivity(), NoteInfoWriteActivity.class);
        putExtra(intent, 0, image, tags, title, days, intro, content, 0);
        intent.putExtra("isRePublish", true);
        intent.putExtra("noteId", noteId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Reopens a saved draft. Unlike the other starters it carries real draftRid and draftId
     * values, which pass untouched to the editor and come back in the RESULT_OK data.
     */
    public static void startDraft(Fragment fragment, int requestCode, long draftRid, String image, String[] tags,
                                  String title, int days, String intro, String content, long draftId) {
        Intent intent = new Intent(fragment.getActivity(), NoteInfoWriteActivity.class);
        putExtra(intent, draftRid, image, tags, title, days, intro, content, draftId);
        intent.putExtra("isFromDraft", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the extras under the keys that onCreate and onAppBarRightClick read; a key renamed
     * here must be renamed in both readers.
     */
    private static void putExtra(Intent intent, long draftRid, String image, String[] tags, String title,
                                 Integer days, String intro, String content, long draftId) {
        intent.putExtra("draftRid", draftRid);
        intent.putExtra("path", image);
        intent.putExtra("tags", tags);
        intent.putExtra("extra_title", title);
        // A null day count is stored as 0, which onCreate treats as no value, leaving the days
        // field empty.
        intent.putExtra("days", days == null ? 0 : days);
        intent.putExtra("intro", intro);
        intent.putExtra("content", content);
        intent.putExtra("noteDraftId", draftId);
    }

    /**
     * Reads the draft id from a result of this activity. It returns 0 when the extra is absent,
     * and also for notes started through startEdit or startRePublish.
     */
    public static long getResultDraftId(Intent data) {
        return data.getLongExtra("noteDraftId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(String.format("编写%s", getString(R.string.company_note_name)));
        setAppBarRightText("下一步");

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // The padding is one 24th of the screen width, e.g. 45 px on a 1080 px wide screen.
        int padding = getResources().getDisplayMetrics().widthPixels / 24;
        form.setPadding(padding, padding, padding, padding);
        coverIv = new ImageView(this);
        coverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder colour stays until setCover loads a non-empty path.
        coverIv.setImageResource(R.color.default_img);
        coverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back with REQUEST_COVER, its path under
                // extra_single_image_path.
                BaseUtils.selectSingleImage(NoteInfoWriteActivity.this, REQUEST_COVER);
            }
        });
        // The cover is as wide as the form and half the screen width tall, e.g. 540 px on a 1080
        // px wide screen.
        form.addView(coverIv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().widthPixels / 2));
        titleEt = addField(form, "标题");
        daysEt = addField(form, "天数");
        // Digits only, so the parseInt in onAppBarRightClick sees no sign or letters.
        daysEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        tagsEt = addField(form, "标签（用逗号分隔）");
        introEt = addField(form, "简介");
        // The form is wrapped in a ScrollView so the fields stay reachable when the keyboard or a
        // short screen leaves too little room.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        setContentView(scrollView);

        // The views must already exist here, since the extras are written straight into them.
        Intent it = getIntent();
        setCover(it.getStringExtra("path"));
        titleEt.setText(it.getStringExtra("extra_title"));
        int days = it.getIntExtra("days", 0);
        // Only a positive count is shown. A 0, which is both the default and the stored value for
        // null, leaves the hint visible.
        if (days > 0) {
            daysEt.setText(String.valueOf(days));
        }
        String[] tags = it.getStringArrayExtra("tags");
        if (tags != null) {
            // Tags are joined with "," so that the split in onAppBarRightClick gives back the same
            // array, e.g. ["hike", "lake"] shows as "hike,lake".
            tagsEt.setText(TextUtils.join(",", tags));
        }
        introEt.setText(it.getStringExtra("intro"));
    }

    private EditText addField(LinearLayout form, String hint) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        form.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * imagePath is set even for an empty path, so a missing cover is caught at the next step;
     * Glide is asked to load only a non-empty one.
     */
    private void setCover(String path) {
        imagePath = path;
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this).load(path).centerCrop().into(coverIv);
        }
    }

    /**
     * Validates the cover and then the title, stopping at the first that is missing, and otherwise
     * starts the editor with REQUEST_WRITE.
     */
    @Override
    public void onAppBarRightClick() {
        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "请选择封面", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
            return;
        }
        String daysText = daysEt.getText().toString().trim();
        // An empty days field becomes 0.
        int days = TextUtils.isEmpty(daysText) ? 0 : Integer.parseInt(daysText);
        String tagsText = tagsEt.getText().toString().trim();
        // String.split keeps spaces and drops only trailing empty parts, so "hike, lake," gives
        // ["hike", " lake"]. An empty field gives null, not an empty array.
        String[] tags = TextUtils.isEmpty(tagsText) ? null : tagsText.split(",");
        Intent it = getIntent();
        // The mode flags, draftRid, noteDraftId and noteId come from the launching Intent, not the
        // form, so they reach the editor exactly as the caller passed them.
        boolean isFromDraft = it.getBooleanExtra("isFromDraft", false);
        // The introduction is passed untrimmed, unlike title, days and tags.
        // ArticleWriteActivity.getItemsFromContent turns the stored content into editor items and
        // is also told whether it came from a draft.
        NotesWriteActivity.start(this, REQUEST_WRITE, it.getLongExtra("draftRid", 0), imagePath, tags, title, days,
                introEt.getText().toString(), it.getLongExtra("noteDraftId", 0),
                ArticleWriteActivity.getItemsFromContent(it.getStringExtra("content"), isFromDraft),
                isFromDraft, it.getBooleanExtra("isEdit", false), it.getBooleanExtra("isRePublish", false),
                it.getStringExtra("noteId"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the current cover. Any other editor result, such
        // as a cancel, leaves this form open with its values.
        if (requestCode == REQUEST_COVER && resultCode == RESULT_OK && data != null) {
            setCover(data.getStringExtra("extra_single_image_path"));
        } else if (requestCode == REQUEST_WRITE && resultCode == RESULT_OK) {
            // The RESULT_OK data carries the draft id this activity was started with, not one
            // taken from the editor's result.
            Intent result = new Intent();
            result.putExtra("noteDraftId", getIntent().getLongExtra("noteDraftId", 0));
            setResult(RESULT_OK, result);
            finish();
        } else if (requestCode == REQUEST_WRITE && resultCode == 101) {
            // The editor kept the note in the draft box; the callers open it from there.
            setResult(101, data);
            finish();
        }
    }
}
