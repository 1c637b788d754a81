/*
 * Lets the user create a new album or edit an existing one. It loads the album type list into a
 * spinner and collects a cover image, title, description, public or private setting and type, then
 * posts them to the add or edit endpoint. The "type" extra picks the mode; in edit mode the album
 * arrives as JSON, and its values fill the form only after the type list has loaded. Publishing
 * can take two passes: a cover that isFingerUrl rejects is first uploaded through OSSManager, and
 * the upload callback stores the returned path and calls publish again. The result intent carries
 * the album as JSON, under "album" for edits and "create_album" for new albums.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.bean.response.AlbumAddResponse;
import com.zenvolio.core.audio.bean.response.AlbumTypeListResponse;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumCreateActivity extends AppBarActivity {
    private int type;  // 1 = edit an existing album, otherwise create a new one
    private ImageView ivPicture;
    private EditText etTitle;
    private EditText etDesc;
    private RadioGroup radioGroup;
    private Button btnAlbumPublish;
    /**
     * Holds either the local path returned by the image picker or a stored or uploaded image path;
     * publish tells them apart with isFingerUrl.
     */
    private String avatarUrl;
    private Spinner spinnerType;
    /**
     * 0 means no type is chosen. publish refuses to submit while it is 0, and the spinner's hint
     * entry maps to 0 through getTypeIdByTypeName.
     */
    private long typeId;
    /**
     * Spinner labels: the hint added in onCreate at index 0, then the type names in albumTypes
     * order, so a spinner index is the albumTypes index plus 1.
     */
    private List<String> list = new ArrayList<>();
    private ArrayAdapter adapter;
    private Album album;
    /**
     * 1 while the public radio button is checked, 2 for any other checked button; it defaults to 1
     * and is sent to the server as is.
     */
    private int secrecyType = 1;
    private List<AlbumType> albumTypes = new ArrayList<>();

    /**
     * The album travels as a JSON string in the extras. A null album adds no extra, which is how
     * the two shorter overloads below call this; onCreate reads the extra back only when type is
     * 1.
     */
    public static Intent newIntent(Context context, int type, Album album) {
        Intent it = new Intent(context, AlbumCreateActivity.class);
        it.putExtra("type", type);
        if (null != album) {
            it.putExtra("album", MyGsonUtils.toJson(album));
        }
        return it;
    }

    public static Intent newIntent(Context context, int type) {
        return newIntent(context, type, null);
    }

    /**
     * Create mode: any type other than 1 counts as creating, and 0 is used here.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_create);

        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setAppBarTitle("\u7f16\u8f91\u4e13\u8f91");
        } else {
            setAppBarTitle("\u521b\u5efa\u4e13\u8f91");
        }

        // Gson returns null for a null string, so an edit intent without an album extra leaves
        // album null, and initData then leaves the form empty.
        if (type == 1) {
            album = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("album"), Album.class);
        }

        // Added before the type request so the hint always sits at index 0, ahead of the names
        // that loadData appends.
        list.add("\u8bf7\u9009\u62e9\u5206\u7c7b");

        // initView has to run first, because the loadData callback uses spinnerType and initData
        // fills the views that initView looks up.
        initView();
        loadData();
    }

    /**
     * Linear search by name. It returns 0 when no type matches, as for the hint label, which
     * publish treats as no type selected; with duplicate names the first match wins.
     */
    private long getTypeIdByTypeName(String typeName) {
        for (int i = 0; i < albumTypes.size(); i++) {
            AlbumType albumType = albumTypes.get(i);
            if (typeName.equals(albumType.getName())) {
                return albumType.getId();
            }
        }
        return 0;
    }

    /**
     * Returns the index in albumTypes, not the spinner position, so the caller adds 1 for the
     * hint. An id that is not in the list falls back to 0: for example, id 42 missing from the
     * list gives spinner position 1.
     */
    private int getTypePositionByTypeId(long typeId) {
        for (int i = 0; i < albumTypes.size(); i++) {
            AlbumType albumType = albumTypes.get(i);
            if (typeId == albumType.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fetches the types for the current iid. The adapter, its selection listener and initData are
     * set up only on a successful response with at least one type, so on failure or an empty list
     * the spinner has no entries, typeId stays 0 and edit mode leaves the form empty.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_TYPE_LIST);
        param.setResponseClazz(AlbumTypeListResponse.class);

        param.putParam("iid", BaseApplication.getCurrentIid());

        ApiRequest request = new ApiRequest<AlbumTypeListResponse>(param,
            new MyResponseListener<AlbumTypeListResponse>(this) {
                @Override public void onResponse(AlbumTypeListResponse albumTypeListResponse) {
                    super.onResponse(albumTypeListResponse);
                    if (albumTypeListResponse.isSuccess()) {
                        if (albumTypeListResponse.getData() != null
                            && albumTypeListResponse.getData().size() > 0) {
                            albumTypes.clear();
                            albumTypes.addAll(albumTypeListResponse.getData());
                            for (int i = 0; i < albumTypes.size(); i++) {
                                list.add(albumTypes.get(i).getName());
                            }
                            adapter = new ArrayAdapter<String>(AlbumCreateActivity.this,
                                android.R.layout.simple_spinner_item, list);
                            adapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item);
                            spinnerType.setAdapter(adapter);
                            spinnerType.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                        int position, long id) {
                                        // Maps the chosen label back to an id by name; picking the
                                        // hint at position 0 sets typeId back to 0.
                                        String s = list.get(position);
                                        typeId = getTypeIdByTypeName(s);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            // Runs after the adapter is attached, so the edit-mode setSelection
                            // has entries to select.
                            initData();
                        }
                    }
                }
            }, new MyResponseErrorListener(this) {
            @Override public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request, false);
    }

    private void initView() {
        spinnerType = (Spinner) findViewById(R.id.spinnerType);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        // The activity itself is the click listener, and onClick below routes by view id.
        ivPicture.setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etDesc = (EditText) findViewById(R.id.etDesc);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonPublic) {
                    secrecyType = 1;
                } else {
                    secrecyType = 2;
                }
            }
        });
        btnAlbumPublish = (Button) findViewById(R.id.btnAlbumPublish);
        btnAlbumPublish.setOnClickListener(this);
        findViewById(R.id.rlRoot).setOnClickListener(this);
    }

    /**
     * Edit mode only. It copies the album into the views and into the fields publish reads, so an
     * unchanged album can be published without picking the cover or type again.
     */
    private void initData() {
        if (type == 1 && album != null) {
            // Keeping the stored image path lets publish skip the upload when isFingerUrl accepts
            // it.
            avatarUrl = album.getImage();
            Glide.with(this)
                .load(BaseUtils.transformImageUrl(avatarUrl, 91.0f, 91.0f))
                .placeholder(R.drawable.broadcast_icon_add_album)
                .centerCrop()
                .into(ivPicture);
            etTitle.setText(album.getTitle());
            etDesc.setText(TextUtils.isEmpty(album.getDesc()) ? "" : album.getDesc());
            // Set directly because RadioGroup.check fires the change listener only when the
            // checked button actually changes.
            this.secrecyType = album.getSecrecyType();
            radioGroup.check(album.getSecrecyType() == 1 ? R.id.radioButtonPublic
                : R.id.radioButtonPrivate);
            int position = getTypePositionByTypeId(album.getTypeId());
            // Set directly as well, so typeId is right without waiting for the spinner's selection
            // callback.
            this.typeId = album.getTypeId();
            // the spinner's first entry is the "please choose" hint
            spinnerType.setSelection(position + 1);
        }
    }

    /**
     * Checks run in the order title, description, type, then cover; each shows a toast and stops
     * at the first failure. Only after all pass is the album built and sent.
     */
    private void publish() {
        if (TextUtils.isEmpty(etTitle.getText())) {
            BaseUtils.showToast(this, "\u8bf7\u8f93\u5165\u6807\u9898");
            return;
        }
        if (TextUtils.isEmpty(etDesc.getText())) {
            BaseUtils.showToast(this, "\u8bf7\u8f93\u5165\u7b80\u4ecb");
            return;
        }
        if (typeId == 0) {
            BaseUtils.showToast(this, "\u8bf7\u9009\u62e9\u5206\u7c7b");
            return;
        }
        // An empty avatarUrl means no image was ever picked or loaded, so the user is asked to
        // pick one. Any other URL that isFingerUrl rejects is handed to uploadAvatar.
        if (TextUtils.isEmpty(avatarUrl)) {
            BaseUtils.showToast(this, "\u8bf7\u9009\u62e9\u5c01\u9762");
            return;
        }
        if (!BaseUtils.isFingerUrl(avatarUrl)) {
            // local image: upload first, publish() is called again once uploaded
            uploadAvatar(avatarUrl);
            return;
        }

        // Create mode starts from an empty Album; edit mode reuses the one from the intent, so its
        // id is kept for the "id" parameter.
        if (null == album) {
            album = new Album();
        }

        // The album object is updated before the request so the success callback can return it as
        // JSON in the result intent.
        album.setTitle(etTitle.getText().toString());
        album.setImage(avatarUrl);
        album.setDesc(etDesc.getText().toString());
        album.setSecrecyType(secrecyType);
        album.setTypeId(typeId);

        if (type == 1) {  // edit existing album
            ApiParam param = new ApiParam(Url.ALBUM_EDIT, AbstractResponse.class);

            // id names the album being edited; rid is the id of the current user's role in the
            // current iid.
            param.putParam("id", album.getId());
            param.putParam("iid", BaseApplication.getCurrentIid());
            param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid())
                .getId());
            param.putParam("title", etTitle.getText().toString());
            param.putParam("image", avatarUrl);
            param.putParam("desc", etDesc.getText().toString());
            param.putParam("tags", "");
            param.putParam("secrecyType", secrecyType);
            param.putParam("typeId", typeId);

            ApiRequest request = new ApiRequest<AbstractResponse>(param,
                new MyResponseListener<AbstractResponse>(this) {
                    @Override
                    public void onResponse(AbstractResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        if (abstractResponse.isSuccess()) {
                            Intent it = new Intent();
                            it.putExtra("album", MyGsonUtils.toJson(album));
                            setResult(RESULT_OK, it);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
                @Override public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });

            executeRequest(request);
        } else {  // create new album
            ApiParam param = new ApiParam(Url.ALBUM_ADD, AlbumAddResponse.class);
            param.putParam("iid", BaseApplication.getCurrentIid());
            param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid())
                .getId());
            param.putParam("title", etTitle.getText().toString());
            param.putParam("image", avatarUrl);
            param.putParam("desc", etDesc.getText().toString());
            param.putParam("tags", "");
            param.putParam("secrecyType", secrecyType);
            param.putParam("typeId", typeId);

            ApiRequest request = new ApiRequest<AlbumAddResponse>(param,
                new MyResponseListener<AlbumAddResponse>(this) {
                    @Override
                    public void onResponse(AlbumAddResponse albumAddResponse) {
                        super.onResponse(albumAddResponse);
                        if (albumAddResponse.isSuccess()) {
                            BaseUtils.showToast(AlbumCreateActivity.this, "\u4e13\u8f91\u521b\u5efa\u6210\u529f");
                            // The add response's data is the new album id; it is copied onto the
                            // album before the album is returned to the caller.
                            album.setId(albumAddResponse.getData());
                            Intent it = new Intent();
                            it.putExtra("create_album", MyGsonUtils.toJson(album));
                            setResult(RESULT_OK, it);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
                @Override public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });

            executeRequest(request);
        }
    }

    /**
     * Back opens a confirmation dialog instead of leaving. Only the second button dismisses it and
     * runs the superclass back handling.
     */
    @Override
    public void onBackPressed() {
        // ask for confirmation before leaving
        TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("\u786e\u5b9a\u9000\u51fa\uff1f");
        dialog.addButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                AlbumCreateActivity.super.onBackPressed();
            }
        }, getResources().getColor(R.color.red));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPicture) {
            // The picker's result comes back to onActivityResult under request code 101.
            BaseUtils.selectSingleImageAndCrop(AlbumCreateActivity.this, 1, 1, 101);
        } else if (v.getId() == R.id.btnAlbumPublish) {
            publish();
        } else if (v.getId() == R.id.rlRoot) {
            BaseUtils.hideKeyBoard(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // The new local path replaces avatarUrl, so the next publish uploads it before
                // submitting.
                avatarUrl = data.getStringExtra("extra_single_image_path");
                Glide.with(this)
                    .load(new File(avatarUrl))
                    .centerCrop()
                    .into(ivPicture);

            }
        }
    }

    /**
     * Shows progress during the upload, and both outcomes dismiss it. On success avatarUrl becomes
     * absPath and publish runs all its checks again before sending. On failure avatarUrl keeps the
     * local path, so pressing publish again retries the upload.
     */
    private void uploadAvatar(String avatarUrl) {
        showProgress();
        OSSAsyncTask ossAsyncTask = OSSManager.uploadFile(1L, 2, avatarUrl,
                BaseUtils.generateUniqueKey(BaseUtils.getCompanyInterestId(this)),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override public void onSuccess(PutObjectRequest request, PutObjectResult result,
                        String localPath, String absPath) {
                        dismissProgress();
                        AlbumCreateActivity.this.avatarUrl = absPath;
                        publish();
                    }

                    @Override public void onFailure(boolean cancel, PutObjectRequest request,
                        ClientException clientException, ServiceException serviceException) {
                        dismissProgress();
                    }
                });

        cancelTaskOnDestroy(ossAsyncTask);
    }
}
