/*
 * Collects a phone number, an SMS verification code, a name, an address and a code, plus optional
 * profile fields when the open_vip_affiliate resource is true, to open a membership. Text watchers
 * toggle each field's clear icon and enable submit once the phone has 11 characters and both the
 * code and the name are filled. The verify button requests an SMS code and then starts a 60-second
 * countdown on a Timer. Submit checks the code on the server; on success it passes the entered
 * data and the incoming count and type extras to PayIntegralActivity, relays that screen's result
 * and finishes.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开通会员
 */
public class BindVipPhoneActivity extends AppBarActivity {
	private EditText phoneEt, verifyEdt, nameEt, addressEt, codeEt;
	/**
	 * Assigned only when openVipInfo is true and otherwise left null; the submit path reads them
	 * only under the same flag.
	 */
	private EditText wxCodeEt,jobEt,orgCodeEt,emailEt,hobbyEt;
	private ImageView phoneDel, nameDel, addressDel, codeDel;
	private TextView verifyTv;
	private Button commitBtn;
	/**
	 * Created by startTimer and cancelled in onDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Read from the "count" extra and forwarded unchanged to the payment screen, as pageType is
	 * from "type".
	 */
	private long totalIntegral;
	private int pageType;
	private boolean openVipInfo;
	private RadioButton manRdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_vip_phone);
		// Both extras default to 0 when the starting intent lacks them.
		pageType = getIntent().getIntExtra("type", 0);
		totalIntegral = getIntent().getLongExtra("count", 0);

		initView();
	}

	private void initView() {
		setAppBarTitle("开通会员");
		// Runs after setContentView because it looks up layout views, and it sets openVipInfo
		// before any submit can read it.
		initVipInfo();

		phoneEt = (EditText) findViewById(R.id.phoneEt);
		verifyEdt = (EditText) findViewById(R.id.verifyEdt);
		nameEt = (EditText) findViewById(R.id.nameEt);
		codeEt = (EditText) findViewById(R.id.codeEt);
		addressEt = (EditText) findViewById(R.id.addressEt);
		commitBtn = (Button) findViewById(R.id.btn_commit);
		verifyTv = (TextView) findViewById(R.id.verify_btn);
		phoneDel = (ImageView) findViewById(R.id.phoneDel);
		nameDel = (ImageView) findViewById(R.id.nameDel);
		addressDel = (ImageView) findViewById(R.id.addressDel);
		codeDel = (ImageView) findViewById(R.id.codeDel);
		// The activity itself handles these clicks; onClick dispatches by view id.
		phoneDel.setOnClickListener(this);
		nameDel.setOnClickListener(this);
		addressDel.setOnClickListener(this);
		verifyTv.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		codeDel.setOnClickListener(this);

		phoneEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())){
					phoneDel.setVisibility(View.GONE);
				}else{
					phoneDel.setVisibility(View.VISIBLE);
				}
				// Every phone edit re-evaluates whether submit is enabled.
				checkBtnStatus();
			}
		});
		verifyEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnStatus();
			}
		});
		nameEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty name hides its clear icon, and the submit button is rechecked because
				// name is a required field.
				if(TextUtils.isEmpty(s.toString())){
					nameDel.setVisibility(View.GONE);
				}else{
					nameDel.setVisibility(View.VISIBLE);
				}
				checkBtnStatus();
			}
		});

		codeEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Code is not one of the fields checkBtnStatus requires, but its edits still
				// trigger a recheck.
				if(TextUtils.isEmpty(s.toString())){
					codeDel.setVisibility(View.GONE);
				}else{
					codeDel.setVisibility(View.VISIBLE);
				}
				checkBtnStatus();
			}
		});

		addressEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Address is optional, so unlike the other watchers this one only toggles its
				// clear icon and never rechecks the submit button.
				if(TextUtils.isEmpty(s.toString())){
					addressDel.setVisibility(View.GONE);
				}else{
					addressDel.setVisibility(View.VISIBLE);
				}
			}
		});

        // Prefills the phone from the saved login name only if it is all digits. setText fires the
        // phone watcher, which shows the clear icon and rechecks submit, and setSelection moves
        // the cursor to the end.
        String username = SharedPreferencesUtils.getString("login_username", null);
        if(!TextUtils.isEmpty(username) && TextUtils.isDigitsOnly(username)){
            phoneEt.setText(username);
            phoneEt.setSelection(username.length());
        }
	}

	/**
	 * 处理是否开启会员信息逻辑
	 */
	private void initVipInfo() {
		// Boolean resource from the core module; the extra rows stay at their layout default
		// unless it is true.
		openVipInfo = getResources().getBoolean(com.zenvolio.core.R.bool.open_vip_affiliate);
		manRdt = (RadioButton) findViewById(R.id.manRdt);
		//如果为true 在xml设置为gone,则显示会员必填用户信息
		if(openVipInfo) {
			findViewById(R.id.sexRl).setVisibility(View.VISIBLE);
			findViewById(R.id.wxCodeRl).setVisibility(View.VISIBLE);
			findViewById(R.id.jobRl).setVisibility(View.VISIBLE);
			findViewById(R.id.orgCodeRl).setVisibility(View.VISIBLE);
			findViewById(R.id.emailRl).setVisibility(View.VISIBLE);
			findViewById(R.id.hobbyRl).setVisibility(View.VISIBLE);
			wxCodeEt = (EditText) findViewById(R.id.wxCodeEt);
			jobEt = (EditText) findViewById(R.id.jobEt);
			orgCodeEt = (EditText) findViewById(R.id.orgCodeEt);
			emailEt = (EditText) findViewById(R.id.emailEt);
			hobbyEt = (EditText) findViewById(R.id.hobbyEt);
		}
	}

	private void checkBtnStatus() {
		// Checks length only, not content: a 10-character phone keeps submit disabled even when
		// the code and name are filled.
		if(phoneEt.getText().toString().length() == 11
				&& !TextUtils.isEmpty(verifyEdt.getText().toString())
				&& !TextUtils.isEmpty(nameEt.getText().toString())){
			commitBtn.setEnabled(true);
		}else{
			commitBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.verify_btn) {
			// Repeats the 11-character check. Making the button unclickable at once blocks repeat
			// taps while the request is in flight; the failure paths make it clickable again.
			if (!TextUtils.isEmpty(phoneEt.getText())
					&& phoneEt.getText().length() == 11) {
				getVerifyCode();
				verifyTv.setClickable(false);
			} else {
				BaseUtils.showToast(this, "手机号码格式有问题");
			}
		} else if (id == R.id.phoneDel) {
			// Clearing the text fires the watcher, which hides the clear icon and, for phone and
			// name, rechecks submit.
			phoneEt.getText().clear();
		} else if (id == R.id.nameDel) {
			nameEt.getText().clear();
		} else if (id == R.id.addressDel) {
			addressEt.getText().clear();
		} else if (id == R.id.codeDel) {
			codeEt.getText().clear();
		} else if (id == R.id.btn_commit) {
			// Submit first verifies the SMS code on the server; only success moves on to payment.
			checkVerifyCode();
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getVerifyCode() {
		ApiParam params = new ApiParam();
		params.setUrl(Url.GET_VIP_PHONE_VERIFYCODE_URL);
		params.setResponseClazz(ApiResponse.class);
		params.putParam("loginName", phoneEt.getText().toString());
		params.putParam("baseRoleId", AppApplication.getCurrentUserRole(bindIid).getId());
		ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(params,
				new MyResponseListener<ApiResponse>(this) {
					@Override
					public void onResponse(ApiResponse response) {
						if (response.isSuccess()) {
							verifyTv.setClickable(false);
							// The countdown starts only after the server accepts the request, not
							// when the button is tapped.
							startTimer();
							showCustomToast("验证码已经发送到您的手机\n请查收");
						}else {
							showCustomToast(response.getMsg());
							verifyTv.setClickable(true);
                        }
					}
				}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				BaseUtils.showToast(BindVipPhoneActivity.this, "发送验证码失败");
				verifyTv.setClickable(true);
			}
		});
		executeRequest(request, false);
	}

	/**
	 * 手机验证码校验
	 */
	private void checkVerifyCode() {
		ApiParam params = new ApiParam();
		params.setUrl(Url.VIP_CHECK_VERIFY);
		params.setResponseClazz(ApiResponse.class);
		params.putParam("loginName", phoneEt.getText().toString());
		params.putParam("verifyCode", verifyEdt.getText().toString());
		params.putParam("type ", 3);
		params.putParam("baseRoleId", AppApplication.getCurrentUserRole(bindIid).getId());
		ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(params,
				new MyResponseListener<ApiResponse>(this) {
					@Override
					public void onResponse(ApiResponse response) {
						// On success every entered field goes into the intent for the payment
						// screen; the address travels as "remark".
						if (response.isSuccess()) {
							Intent intent = new Intent();
							intent.putExtra("phone",phoneEt.getText().toString());
							intent.putExtra("name",nameEt.getText().toString());
							intent.putExtra("remark",addressEt.getText().toString());
							intent.putExtra("code",codeEt.getText().toString());
							intent.putExtra("count",totalIntegral);
							intent.putExtra("type", pageType);

                            if(openVipInfo) {
                                Map<String, Object> map = new HashMap<>();
                                // Sex is sent as 1 when the man radio button is checked and as 2
                                // otherwise.
                                map.put("sex", manRdt.isChecked()?1:2);
                                map.put("wxCode", wxCodeEt.getEditableText().toString());
                                map.put("job", jobEt.getEditableText().toString());
                                map.put("orgCode", orgCodeEt.getEditableText().toString());
                                map.put("email", emailEt.getEditableText().toString());
                                map.put("hobby", hobbyEt.getEditableText().toString());
                                // The profile fields travel as one JSON string in the "club_desc"
                                // extra.
                                String info = MyGsonUtils.toJson(map);
                                intent.putExtra("club_desc", info);
                            }
                            //页面跳转
							intent.setClass(BindVipPhoneActivity.this,PayIntegralActivity.class);
							// Request code 1001 is matched in onActivityResult.
							startActivityForResult(intent,1001);

						}else {
							showCustomToast(response.getMsg());
							verifyTv.setClickable(true);
						}
					}
				}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				BaseUtils.showToast(BindVipPhoneActivity.this, "开通会员失败");
				verifyTv.setClickable(true);
			}
		});
		executeRequest(request, false);
	}

	private void startTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Remaining seconds live in the verify view's tag as an Integer. This runs on the
				// Timer thread, so text changes are posted with runOnUiThread. Example: the tag
				// starts at 60, the first tick after 1 s makes it 59 and shows 重发（59″）; the
				// sixtieth tick reaches 0 and restores the button.
				int time = (Integer) verifyTv.getTag();
				time--;
				verifyTv.setTag(time);
				// Ticks continue after zero, taking the tag negative and re-applying the restored
				// state each second.
				if (time <= 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							verifyTv.setText("获取验证码");
							verifyTv.setClickable(true);
							verifyTv.setTextColor(getResources().getColor(R.color.black));
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							verifyTv.setText("重发（" + verifyTv.getTag().toString()
											+ "″）");
							verifyTv.setClickable(false);
							verifyTv.setTextColor(getResources().getColor(R.color.login_gray));
						}
					});
				}
			}
		};
		// The tag is set before scheduling so the first tick, 1000 ms later, finds an Integer, and
		// the first label shows 60 right away.
		verifyTv.setTag(60);
		verifyTv.setText("重发（" + verifyTv.getTag().toString() + "″）");
		verifyTv.setTextColor(getResources().getColor(R.color.login_gray));
		timer.schedule(timerTask, 1000, 1000);
	}

	private void showCustomToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		// Restyles the Toast's own message view: centered text, padding, 1.5 line spacing, white
		// text and a rounded background, shown in the center of the screen.
		TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
		tv.setGravity(Gravity.CENTER);//字体居中
		tv.setPadding(8, 32, 8, 32);
		tv.setLineSpacing(0, 1.5f);//行间距
		tv.setTextColor(getResources().getColor(R.color.white));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.getView().setBackgroundResource(R.drawable.toast_bg_shape_corners_18px);//背景
		toast.show();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, so the countdown no longer posts updates to this
		// activity's views.
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data is passed back only when the payment screen returned OK with data; in every case
		// this activity then finishes, so the caller otherwise sees the default cancelled result.
		if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
			setResult(RESULT_OK,data);
		}
		finish();
	}
}
