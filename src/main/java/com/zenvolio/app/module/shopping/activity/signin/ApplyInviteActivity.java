/*
 * Shows a form for applying for a merchant invite code. It loads a list of questions from the
 * server, each with its answer options, and shows them below a header holding name and phone
 * fields. Tapping an answer selects it and clears the other answers to the same question. Submit
 * is enabled only when the answer count matches the question count and the name and phone pass
 * their checks. Submitting sends the name, phone, an id from `BaseUtils` and a JSON array of the
 * chosen answers, then shows a toast and closes the page on success.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.network.restful.api.request.shop.ApplyInfoGetParam;
import com.zenvolio.app.network.restful.api.request.shop.ApplyInfoGetResponse;
import com.zenvolio.app.network.restful.api.request.shop.ApplyInfoSubmitParam;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家邀请码申请页面
 */
public class ApplyInviteActivity extends AppBarActivity implements AdapterView.OnItemClickListener {


    /**
     * Number of questions parsed by `formatQuestionJson`. It is compared with the selected-answer
     * count to enable submit, and it is the denominator of each question's "n/m" counter.
     */
    private int questionCount = 0;
    private EditText etInviteName;
    private EditText etInvitePhone;
    private Button btnSubmit;
    private InviteAdapter inviteAdapter;
    /**
     * Raw question strings from the server. Each one is a JSON object whose first key is the
     * question text and whose value is an array of answer texts.
     */
    private List<String> questionList;
    /**
     * Flat adapter data in server order: each question row is followed by its answer rows. It is
     * also scanned to find the selected answers.
     */
    private List<SelectMode> selectModeList = new ArrayList<>();
    /**
     * Answer rows grouped by question text, so a new choice can clear the other answers to the
     * same question.
     */
    private HashMap<String, List<SelectMode>> selectModeMap;
    /**
     * Filled in `isFinishSelectQuestion` as question text to answer text. A later pick for the
     * same question overwrites the earlier entry.
     */
    private HashMap<String, String> applyInfo = new HashMap<>();

    /**
     * One list row. A null key marks a question row, whose content is the question text and whose
     * index is its 1-based number. A non-null key marks an answer row: the key is its question's
     * text, the content is the answer text, and `slectIndex` says whether it is chosen.
     */
    static class SelectMode {
        private String key;
        private String content;
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        SelectMode(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isSlectIndex() {
            return slectIndex;
        }

        public void setSlectIndex(boolean slectIndex) {
            this.slectIndex = slectIndex;
        }

        private boolean slectIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invite_code);
        // Builds the views and the adapter before the request starts, because the response
        // callback calls `notifyDataSetChanged` on `inviteAdapter`.
        initView();
        getApplyForCodeInfo();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setAppBarTitle(getString(R.string.apply_invite));
        // Inflated with no parent and added as a list header, so the name and phone fields scroll
        // with the questions.
        View heardView = layoutInflater.inflate(R.layout.header_apply_invite, null, false);
        etInviteName = (EditText) heardView.findViewById(R.id.invite_name);
        etInvitePhone = (EditText) heardView.findViewById(R.id.invite_phone);
        btnSubmit = (Button) findViewById(R.id.submit);
        // Stays disabled until every question is answered and the name and phone are valid.
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(this);
        ListView lvInvite = (ListView) findViewById(R.id.listview);
        // The header is added before `setAdapter`. `ListView` shifts item positions by one, and
        // `getItemAtPosition` returns null for this header.
        lvInvite.addHeaderView(heardView);
        inviteAdapter = new InviteAdapter();
        lvInvite.setAdapter(inviteAdapter);
        lvInvite.setOnItemClickListener(this);
        String phone = getIntent().getStringExtra("apply_mobile_number");
        // A phone number passed in by the caller is filled in and locked against editing.
        if (!TextUtils.isEmpty(phone)) {
            etInvitePhone.setText(phone);
            etInvitePhone.setEnabled(false);
        }
        etInviteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the whole form on every name edit, because answers alone may already
                // be complete.
                if (isFinishSelectQuestion()) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etInvitePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same check as the name field, run on every phone edit.
                if (isFinishSelectQuestion()) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Parses each question string, counts it and appends rows to `selectModeList`. For example,
     * {"Q":["A","B"]} adds row Q with index 1, then rows A and B keyed "Q", and maps "Q" to [A,
     * B]. A string that throws before the count step is skipped without being counted. Returns
     * null when no question list was received.
     */
    private HashMap<String, List<SelectMode>> formatQuestionJson() {
        HashMap<String, List<SelectMode>> mHashMap = null;
        questionCount = 0;
        if (questionList != null) {
            mHashMap = new HashMap<>();
            String key;
            for (String str : questionList) {
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    Iterator<String> keyIter = jsonObj.keys();
                    key = keyIter.next();
                    JSONArray jsonarray = jsonObj.getJSONArray(key);
                    questionCount++;
                    // A null key marks this row as a question header and not a selectable answer.
                    SelectMode selectMode = new SelectMode(null);
                    selectMode.setContent(key);
                    selectMode.setIndex(questionCount);
                    selectModeList.add(selectMode);
                    if (jsonarray != null) {
                        int size = jsonarray.length();
                        List<SelectMode> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            String content = jsonarray.getString(i);
                            SelectMode mSelectMode = new SelectMode(key);
                            mSelectMode.setContent(content);
                            list.add(mSelectMode);
                            selectModeList.add(mSelectMode);
                        }
                        mHashMap.put(key, list);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return mHashMap;
    }

    /**
     * Works like a radio group within one question. Every answer whose text equals the tapped one
     * is set to true, and the rest are set to false. Identical answer texts under the same
     * question are therefore selected together. It relies on `selectModeMap` being built, which is
     * true whenever answer rows exist.
     */
    private void setSelectMode(SelectMode selectMode) {
        List<SelectMode> selectModes = selectModeMap.get(selectMode.getKey());
        for (SelectMode s : selectModes) {
            if (s.getContent().equals(selectMode.getContent())) {
                s.setSlectIndex(true);
            } else {
                s.setSlectIndex(false);
            }
        }
        inviteAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the chosen answers as a JSON array in list order. For example, picking A for Q1 and C
     * for Q2 gives [{"Q1":"A"},{"Q2":"C"}].
     */
    private String createApplyInfo() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        for (SelectMode mSelectMode : selectModeList) {
            if (mSelectMode.isSlectIndex()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(mSelectMode.getKey(), mSelectMode.getContent());
                jsonArray.put(index, jsonObject);
                index++;
            }
        }
        return jsonArray.toString();
    }


    /**
     * Counts the selected answers and checks the text fields. The phone must be exactly 11 digits
     * and the name 2 to 6 characters long. For example, "13800000000" with the name "abc" passes.
     * Before the questions load, both counts are 0, so only the name and phone decide the result.
     */
    private boolean isFinishSelectQuestion() {
        int selectNum = 0;
        for (SelectMode mSelectMode : selectModeList) {
            if (mSelectMode.isSlectIndex()) {
                applyInfo.put(mSelectMode.getKey(), mSelectMode.getContent());
                selectNum++;
            }
        }
        String username = etInviteName.getText().toString();
        String phone = etInvitePhone.getText().toString();
        boolean isNameAndPhoneValid = phone.length() == 11 && phone.matches("[0-9]+") && username.length() >= 2 && username.length() <= 6;
        return selectNum == questionCount && isNameAndPhoneValid;
    }

    /**
     * 获取申请邀请码所需回答的问题
     */
    private void getApplyForCodeInfo() {
        ApplyInfoGetParam param = new ApplyInfoGetParam();
        ApiRequest<ApplyInfoGetResponse> request = new ApiRequest<>(param,
                new MyResponseListener<ApplyInfoGetResponse>(this) {
                    @Override
                    public void onResponse(ApplyInfoGetResponse applyInfoGetResponse) {
                        super.onResponse(applyInfoGetResponse);
                        if (applyInfoGetResponse.isSuccess()) {
                            // Only a successful response replaces the question list and rebuilds
                            // the rows. Otherwise the list stays empty.
                            questionList = applyInfoGetResponse.getRet();
                            selectModeMap = formatQuestionJson();
                            if (inviteAdapter != null)
                                inviteAdapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    private void getApplyForCode() {
        ApplyInfoSubmitParam param = new ApplyInfoSubmitParam();
        // The id is converted to a string for the request parameter.
        param.setIid(String.valueOf(BaseUtils.getCompanyInterestId(this)));
        String username = etInviteName.getText().toString();
        param.setName(username);
        String phone = etInvitePhone.getText().toString();
        param.setMobile(phone);
        // If building the answers JSON throws, the apply info is left unset and the request is
        // still sent.
        try {
            param.setApplyInfo(createApplyInfo());
        } catch (JSONException e) {
        }
        ApiRequest<ApiResponse> request = new ApiRequest<>(
                param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        // The page closes only on success. On failure it stays open so the user
                        // can retry.
                        if (response.isSuccess()) {
                            BaseUtils.showToast(ApplyInviteActivity.this, ApplyInviteActivity.this.getString(R.string.invite_reuslt));
                            finish();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        );
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                getApplyForCode();//提交数据
                break;
            default:
                super.onClick(v);
        }

    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header taps give null here. Question rows have an empty key and are ignored, so only
        // answer rows change the selection.
        SelectMode selectMode = (SelectMode) parent.getItemAtPosition(position);
        BaseUtils.hideKeyBoard(this);
        if (selectMode != null && !TextUtils.isEmpty(selectMode.getKey())) {
            setSelectMode(selectMode);
            if (isFinishSelectQuestion()) {
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setEnabled(false);
            }
        }
    }

    private class InviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectModeList.size();
        }

        @Override
        public Object getItem(int position) {
            return selectModeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Rows are looked up by position instead.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // `ListView` needs each type returned by `getItemViewType` to be below this count.
            // Types 1 and 2 are used, so the count must be at least 3.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Question rows (empty key) are type 1 and answer rows are type 2. This keeps recycled
            // views from being reused across the two layouts.
            return TextUtils.isEmpty(selectModeList.get(position).getKey()) ? 1 : 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case 1:
                    if (convertView == null) {
                        convertView = layoutInflater.inflate(R.layout.list_item_business_invite_question, parent, false);
                    }
                    TextView question_content = (TextView) convertView.findViewById(R.id.question_content);
                    question_content.setText(selectModeList.get(position).getContent());
                    TextView column = (TextView) convertView.findViewById(R.id.column);
                    // Shows the question's number over the total, for example "2/5".
                    column.setText(String.format("%d/%d", selectModeList.get(position).getIndex(), questionCount));
                    break;
                case 2:
                    if (convertView == null) {
                        convertView = layoutInflater.inflate(R.layout.list_item_business_invite_answer, parent, false);
                    }
                    TextView answer_content = (TextView) convertView.findViewById(R.id.answer_content);
                    ImageView choose_iv = (ImageView) convertView.findViewById(R.id.choose_iv);
                    SelectMode mSelectMode = selectModeList.get(position);
                    // The icon reflects the `slectIndex` flag set in `setSelectMode`. It is
                    // redrawn after each `notifyDataSetChanged`.
                    if (mSelectMode.isSlectIndex()) {
                        choose_iv.setImageResource(com.zenvolio.core.R.drawable.skin_login_select);
                    } else {
                        choose_iv.setImageResource(com.zenvolio.core.R.drawable.skin_login_unselect);
                    }
                    answer_content.setText(mSelectMode.getContent());
                    break;
            }
            return convertView;
        }


    }
}
