/*
 * Shows and submits a user's extra profile in one of two forms: a student form and a worker form.
 * A radio group switches between them and sets roleType (2 for student, 1 for worker). The
 * from_type extra picks the mode: 1 is first-time completion with a skip action, 2 loads the saved
 * profile for editing, and 3 loads it read-only with the submit button hidden. Loading runs
 * getProfile, then showData, which checks the matching radio button and fills that form; in mode 3
 * it then locks every field. Date and region fields open a date dialog or the city picker, and
 * commit copies the visible form into fields and posts them.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.ExtraProfile;
import com.zenvolio.core.city.CityPickerActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ExtraProfileResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.view.DatePickDialog;

import java.text.ParseException;

/**
 * 用户资料
 */
public class ExtraProfileActivity extends AppBarActivity implements View.OnTouchListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Defaults to 2 (student), matching the student layout made visible in onCreate;
     * onCheckedChanged keeps it in step with the radio group and commit sends it as roleType.
     */
    private int roleType = 2;

    private RadioButton rbWorker;
    private RadioButton rbStudent;

    private LinearLayout llStudent;
    private LinearLayout llWorker;

    private RadioGroup rg;
    private Button btnSubmit;

    /**
     * Submission values filled by commit from the visible form. Only the chosen role's fields are
     * reloaded on each submit; the others keep their previous value, null if never set, and are
     * still sent as parameters.
     */
    private String college;//学校
    /**
     * Also the starting value for chooseDate; since only commit writes it, the entry date picker
     * starts at the current time until a submit has run.
     */
    private String enterTime;//入学年月
    /**
     * Starting value for chooseGraduationTime; like enterTime it is only written by commit.
     */
    private String graduateTime;//毕业时间
    private String major;//专业
    private String realName;//真实姓名
    private String mobile;//联系手机
    private String company;//工作单位
    private String position;//职位
    private String profession;//行业
    private String degree;//教育学历

    private String cityName;

    /**
     * Fields filled by showData for roleType 1 and read by commit for any role other than 2;
     * etRegion opens the city picker with request code 1001.
     */
    private EditText etRegion;
    private EditText etRealName;
    private EditText etMobile;
    private EditText etProfessional;
    private EditText etIndustry;
    private EditText etCompany;
    private EditText etSchool;
    private EditText etDegree;

    /**
     * Fields filled by showData for roleType 2 and read by commit when roleType is 2; etRegion2
     * opens the city picker with request code 1002.
     */
    private EditText etRegion2;
    private EditText etRealName2;
    private EditText etMobile2;
    private EditText etSchoolName;
    private EditText etEnterSchoolTime;
    private EditText etGraduationTime;
    private EditText etMajor;

    /**
     * Profile returned by getProfile; it stays null in mode 1, so showData is never reached there
     * and the form starts empty.
     */
    private ExtraProfile extraProfile;
    /**
     * Last city picked from either region field. It is shared by both forms, so its id is sent
     * whichever role is chosen; it stays null until a pick is made.
     */
    private City chooseCity;

    /**
     * Mode from the from_type extra, 0 if absent; any value other than 1 to 3 sets no title and
     * leaves the submit button as the layout defines it.
     */
    private int fromType;

    /**
     * Sent as rid by getProfile; 0 when the caller used the overload without role_id.
     */
    private long roleId;

    /**
     * Mode 1 never calls getProfile, so this overload carries no role id.
     */
    public static Intent newIntent(Context context, int fromType) {
        Intent it = new Intent(context, ExtraProfileActivity.class);
        it.putExtra("from_type", fromType);
        return it;
    }

    public static Intent newIntent(Context context, int fromType, long roleId) {
        Intent it = new Intent(context, ExtraProfileActivity.class);
        it.putExtra("from_type", fromType);
        it.putExtra("role_id", roleId);
        return it;
    }

    /**
     * Locks the page for mode 3: disables the radio buttons, the group and every field of both
     * forms, and clears their hints so empty fields show nothing. Disabled views skip their touch
     * and click listeners, so the date and city pickers no longer open.
     */
    private void forbiddenView() {

        rbWorker.setEnabled(false);
        rbStudent.setEnabled(false);
        rg.setEnabled(false);
        etSchoolName.setEnabled(false);
        etSchoolName.setHint("");
        etEnterSchoolTime.setEnabled(false);
        etEnterSchoolTime.setHint("");
        etGraduationTime.setEnabled(false);
        etGraduationTime.setHint("");
        etMajor.setEnabled(false);
        etMajor.setHint("");
        etRegion2.setEnabled(false);
        etRegion2.setHint("");
        etRealName2.setEnabled(false);
        etRealName2.setHint("");
        etMobile2.setEnabled(false);
        etMobile2.setHint("");
        etProfessional.setEnabled(false);
        etProfessional.setHint("");
        etCompany.setEnabled(false);
        etCompany.setHint("");
        etIndustry.setEnabled(false);
        etIndustry.setHint("");
        etSchool.setEnabled(false);
        etSchool.setHint("");
        etDegree.setEnabled(false);
        etDegree.setHint("");
        etRegion.setEnabled(false);
        etRegion.setHint("");
        etRealName.setEnabled(false);
        etRealName.setHint("");
        etMobile.setEnabled(false);
        etMobile.setHint("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_profile);
        // Keeps the keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        fromType = getIntent().getIntExtra("from_type",0);
        roleId = getIntent().getLongExtra("role_id",0);

        // Hides the keyboard when a touch on the scroll view ends; returning false lets the scroll
        // view still handle the touch and scroll.
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() ==  MotionEvent.ACTION_UP) {
                    BaseUtils.hideKeyBoard(ExtraProfileActivity.this);
                }
                return false;
            }
        });
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);
        rbWorker = (RadioButton) findViewById(R.id.rbWorker);
        rbStudent = (RadioButton) findViewById(R.id.rbStudent);

        llStudent = (LinearLayout) findViewById(R.id.llStudent);
        llStudent.setVisibility(View.VISIBLE);
        llWorker = (LinearLayout) findViewById(R.id.llWorker);


        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // The activity itself is the click listener for the button and the picker fields; onClick
        // routes by view id.
        btnSubmit.setOnClickListener(this);

        etSchoolName = (EditText) findViewById(R.id.etSchoolName);
        etEnterSchoolTime = (EditText) findViewById(R.id.etEnterSchoolTime);
        etEnterSchoolTime.setOnClickListener(this);
        // The date and region fields get both touch and click listeners; touch fires the picker on
        // ACTION_DOWN and consumes the touch, so the click listener only runs for non-touch clicks.
        etEnterSchoolTime.setOnTouchListener(this);
        etGraduationTime = (EditText) findViewById(R.id.etGraduationTime);
        etGraduationTime.setOnClickListener(this);
        etGraduationTime.setOnTouchListener(this);
        etMajor = (EditText) findViewById(R.id.etMajor);
        etRegion2 = (EditText) findViewById(R.id.etRegion2);
        etRealName2 = (EditText) findViewById(R.id.etRealName2);
        etMobile2 = (EditText) findViewById(R.id.etMobile2);
        etProfessional = (EditText) findViewById(R.id.etProfessional);
        etCompany = (EditText) findViewById(R.id.etCompany);
        etIndustry = (EditText) findViewById(R.id.etIndustry);
        etSchool = (EditText) findViewById(R.id.etSchool);
        etDegree = (EditText) findViewById(R.id.etDegree);
        etRegion = (EditText) findViewById(R.id.etRegion);
        etRealName = (EditText) findViewById(R.id.etRealName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etRegion.setOnClickListener(this);
        etRegion.setOnTouchListener(this);
        etRegion2.setOnClickListener(this);
        etRegion2.setOnTouchListener(this);

        // Mode 1 shows a skip action, hides the back icon and loads nothing.
        if(fromType == 1) {
            setAppBarTitle("完善资料");
            setAppBarRightText("跳过");
            setAppBarLeftIconVisible(false);
            btnSubmit.setVisibility(View.VISIBLE);
        } else if(fromType == 2) {
            setAppBarTitle("修改资料");
            btnSubmit.setVisibility(View.VISIBLE);
            getProfile();
        } else if(fromType == 3) {
            setAppBarTitle("详细资料");
            btnSubmit.setVisibility(View.GONE);
            getProfile();
        }
    }

    /**
     * Fills the form that matches the loaded role type and checks its radio button. Checking the
     * button fires onCheckedChanged, which swaps the visible layout and sets roleType. A role type
     * other than 1 or 2 fills nothing, but mode 3 still locks the page.
     */
    private void showData() {
        if(extraProfile != null) {
            if(extraProfile.getRoleType() == 2) {
                rbStudent.setChecked(true);
                etRegion2.setText(extraProfile.getCityName());
                etRealName2.setText(extraProfile.getRealName());
                etMobile2.setText(extraProfile.getMobile());
                etMajor.setText(extraProfile.getMajor());
                etSchoolName.setText(extraProfile.getCollege());
                etEnterSchoolTime.setText(extraProfile.getEnterTime());
                etGraduationTime.setText(extraProfile.getGraduateTime());
            } else if(extraProfile.getRoleType() == 1 ) {
                rbWorker.setChecked(true);
                etRegion.setText(extraProfile.getCityName());
                etRealName.setText(extraProfile.getRealName());
                etMobile.setText(extraProfile.getMobile());
                etProfessional.setText(extraProfile.getPosition());
                etIndustry.setText(extraProfile.getProfession());
                etCompany.setText(extraProfile.getCompany());
                etSchool.setText(extraProfile.getCollege());
                etDegree.setText(extraProfile.getDegree());
            }
            if(3 == fromType) {
                forbiddenView();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.rbStudent) {
            roleType = 2;
            llStudent.setVisibility(View.VISIBLE);
            llWorker.setVisibility(View.GONE);
        } else if(checkedId == R.id.rbWorker) {
            roleType = 1;
            llStudent.setVisibility(View.GONE);
            llWorker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request code tells onActivityResult which field receives the picked city name: 1001 for
     * etRegion, 1002 for etRegion2.
     */
    private void chooseCity(int requestCode) {
        CityPickerActivity.startCityPickerActivity(this,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves chooseCity and both fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // chooseCity is overwritten even when the extra is null, but the field text is
                    // only set for a non-null city.
                    chooseCity = (City) data.getSerializableExtra("extra_picked_city");
                    if (chooseCity != null)
                        etRegion.setText(chooseCity.getName());
                    break;
                case 1002:
                    chooseCity = (City) data.getSerializableExtra("extra_picked_city");
                    if (chooseCity != null)
                        etRegion2.setText(chooseCity.getName());
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            int i = v.getId();
            if (i == R.id.etEnterSchoolTime) {
                chooseDate();
            } else if (i == R.id.etGraduationTime) {
                chooseGraduationTime();
            } else if (i == R.id.etRegion) {
                chooseCity(1001);
            } else if (i == R.id.etRegion2) {
                chooseCity(1002);
            }
        }
            // Returning true consumes the touch, so the click listener does not open the picker again.
            return true;
    }

    @Override
    public void onClick(View v) {
        // Mirrors onTouch for the picker fields and adds the submit button; any other id goes to
        // the base activity's handler.
        int i = v.getId();
        if (i == R.id.etEnterSchoolTime) {
            chooseDate();
        } else if (i == R.id.etGraduationTime) {
            chooseGraduationTime();
        } else if (i == R.id.btnSubmit) {
            commit();
        } else if (i == R.id.etRegion) {
            chooseCity(1001);
        } else if (i == R.id.etRegion2) {
            chooseCity(1002);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Opens a date dialog that writes into etGraduationTime, bounded below by 1980-01-01. If
     * parsing fails the bound stays 0, the epoch. The start value is graduateTime with " 00:00"
     * appended, or the formatted current time when graduateTime is empty.
     */
    private void chooseGraduationTime() {
        long minTime = 0;

        try {
            minTime = CommonDateUtils.YMD_FORMAT2.parse("1980-01-01").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickDialog dateTimePicKDialog = new DatePickDialog(this,TextUtils.isEmpty(graduateTime)?
                CommonTimeUtils.formatTime(System.currentTimeMillis()):(graduateTime+" 00:00"),minTime);
        dateTimePicKDialog.createTimePickDialog(etGraduationTime);
    }

    /**
     * Same as chooseGraduationTime, but it starts from enterTime and writes into
     * etEnterSchoolTime.
     */
    private void chooseDate() {
        long minTime = 0;

        try {
            minTime = CommonDateUtils.YMD_FORMAT2.parse("1980-01-01").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickDialog dateTimePicKDialog = new DatePickDialog(this, TextUtils.isEmpty(enterTime)?
                CommonTimeUtils.formatTime(System.currentTimeMillis()):(enterTime + " 00:00"),minTime);
        dateTimePicKDialog.createTimePickDialog(etEnterSchoolTime);
    }

    /**
     * Reads the chosen role's form into the fields, then posts every field, so values kept from
     * the other role are included too. On success, mode 2 shows a toast and closes, while mode 1
     * returns RESULT_OK and closes.
     */
    private void commit(){
        ApiParam param = new ApiParam();
        param.setUrl(Url.EXTRA_PROFILE_EDIT);
        param.setResponseClazz(AbstractResponse.class);
        // When no bound iid is set (0), falls back to the company_interest_id string resource
        // parsed as a long; Long.parseLong throws NumberFormatException if that text is not a
        // number.
        param.putParam("iid", getBindIid() == 0? Long.parseLong(getString(R.string.company_interest_id)):getBindIid());
        param.putParam("roleType", roleType);
        if(roleType == 2 ){
            cityName = etRegion2.getText().toString();
            realName = etRealName2.getText().toString();
            mobile = etMobile2.getText().toString();
            major = etMajor.getText().toString();
            college = etSchoolName.getText().toString();
            enterTime = etEnterSchoolTime.getText().toString();
            graduateTime = etGraduationTime.getText().toString();
        } else {
            cityName = etRegion.getText().toString();
            realName = etRealName.getText().toString();
            mobile = etMobile.getText().toString();
            position = etProfessional.getText().toString();
            profession = etIndustry.getText().toString();
            company = etCompany.getText().toString();
            college = etSchool.getText().toString();
            degree = etDegree.getText().toString();
        }
        param.putParam("cityName", cityName);
        // cityId is sent only after a pick in this session. A loaded profile sets just the field
        // text, so an edit without a new pick sends cityName alone.
        if(chooseCity != null){
            param.putParam("cityId", chooseCity.getCityId());
        }
        param.putParam("realName", realName);
        param.putParam("mobile", mobile);
        param.putParam("position", position);
        param.putParam("profession", profession);
        param.putParam("company", company);
        param.putParam("college", college);
        param.putParam("degree", degree);
        param.putParam("major", major);
        param.putParam("enterTime", enterTime);
        param.putParam("graduateTime", graduateTime);
        ApiRequest request = new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                // A non-success response neither shows a toast nor closes the page here; mode 3
                // has no branch since its submit button is hidden.
                if (abstractResponse.isSuccess()) {
                    if(fromType == 2) {
                        BaseUtils.showToast(ExtraProfileActivity.this,"信息修改成功");
                        finish();
                    } else if(fromType == 1) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        });
        executeRequest(request);
    }

    /**
     * Loads the profile for bindIid and roleId, then stores it and calls showData on success.
     * Unlike commit, it sends bindIid with no fallback when it is 0. Errors go only to the base
     * error listener and leave the form empty.
     */
    private void getProfile() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.EXTRA_PROFILE_GET);
        param.setResponseClazz(ExtraProfileResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", roleId);
        ApiRequest request = new ApiRequest<ExtraProfileResponse>(param, new MyResponseListener<ExtraProfileResponse>(this) {
            @Override
            public void onResponse(ExtraProfileResponse extraProfileResponse) {
                super.onResponse(extraProfileResponse);
                if (extraProfileResponse.isSuccess()) {
                    extraProfile = extraProfileResponse.getData();
                    showData();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        });
        executeRequest(request);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        setResult(Activity.RESULT_OK);
        finish();
    }
}
