/*
 * Builds an emergency-help screen from a server response: loadData requests Url.SOS for bindIid
 * and, on success, showView fills llNumbers with one row per phone entry and llWords with one row
 * per word entry, placing dividers between rows. Tapping a phone row opens alert's confirmation
 * dialog, whose confirm button places the call through BaseUtils.call. If that call throws on
 * Android M or later, CALL_PHONE permission is requested instead. Failed requests only reach the
 * base error listener.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.SosPhone;
import com.zenvolio.app.module.outdoors.bean.SosWord;
import com.zenvolio.app.network.restful.api.request.outdoors.SosResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.List;

public class SosActivity extends AppBarActivity {

	/**
	 * Filled by showView; rows are appended to whatever the containers already hold.
	 */
	private LinearLayout llWords, llNumbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos);
		setAppBarTitle("紧急求助");
		llWords = (LinearLayout) findViewById(R.id.llWords);
		llNumbers = (LinearLayout) findViewById(R.id.llNumbers);
		loadData();
	}
	
	/**
	 * A null or empty list skips its section; the words header is shown only when the words list
	 * is non-empty.
	 */
	private void showView(List<SosPhone> phones, List<SosWord> words) {
		if (phones != null && phones.size() > 0) {
			for (int i = 0; i < phones.size(); i++) {
				// Declared final so the row's click listener can capture this entry and pass its
				// phone number to alert.
				final SosPhone data = phones.get(i);
				View item = layoutInflater.inflate(R.layout.layout_sos_phone, null);
				llNumbers.addView(item);
				// Dividers go only between rows: with 3 phones, rows 0 and 1 get a divider after
				// them and row 2 does not, giving 2 dividers.
				if (i != phones.size() - 1) {
					View v = new View(llNumbers.getContext());
					v.setBackgroundResource(R.drawable.divider);
					llNumbers.addView(v);
					// Layout params exist only after addView supplies LinearLayout defaults; they
					// are then set in place to full width and a 0.667 dp line.
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
					p.width = LinearLayout.LayoutParams.MATCH_PARENT;
					p.height = DeviceUtils.dip2px(0.667f);
				}
				ImageView iv = (ImageView)item.findViewById(R.id.ivIcon);
				TextView tv = (TextView) item.findViewById(R.id.tvText);
		        tv.setText(data.getTitle());
				// Glide loads the icon asynchronously, showing the default_img color until it
				// arrives and scaling it with fitCenter.
				Glide.with(this).load(data.getImage())
						.placeholder(R.color.default_img)
						.fitCenter()
						.into(iv);
		        item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
		        		alert(data.getPhone());
					}
				});
			}
		}

		if (words != null && words.size() > 0) {
			findViewById(R.id.tvEmergencyWords).setVisibility(View.VISIBLE);
			for (int i = 0; i < words.size(); i++) {
				SosWord data = words.get(i);
				View item = layoutInflater.inflate(R.layout.layout_sos_words, null);
				llWords.addView(item);
				// Same between-rows divider rule as the phone list.
				if (i != words.size() - 1) {
					View v = new View(llWords.getContext());
					v.setBackgroundResource(R.drawable.divider);
					llWords.addView(v);
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
					p.width = LinearLayout.LayoutParams.MATCH_PARENT;
					p.height = DeviceUtils.dip2px(0.667f);
				}

				TextView tvWords = (TextView) item.findViewById(R.id.tvWords);
				TextView tvValue = (TextView) item.findViewById(R.id.tvValue);
				tvWords.setText(data.getWord());
				tvValue.setText(data.getValue());
			}
		}
	}

	private void alert(final String phoneNumber) {
		// Held in a final local so both button listeners can dismiss the same dialog.
		final TextDialog dialog = new TextDialog().create(this);
		dialog.setTitle("确定拨打紧急电话" + phoneNumber + "吗？");
		dialog.addButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The confirm button is passed the red color value as its third argument; the dialog is
		// dismissed before dialing.
		dialog.addButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					BaseUtils.call(SosActivity.this, phoneNumber);
				} catch (Exception e) {
					// Calling failed, most likely because the call permission is missing
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] needPermissions = {Manifest.permission.CALL_PHONE};
						checkPermissions(needPermissions);
					}
				}
			}
		}, getResources().getColor(R.color.red));
	}

	private void loadData() {
		ApiParam param = new ApiParam();
        param.setUrl(Url.SOS);
        param.setResponseClazz(SosResponse.class);
        // The request is scoped by bindIid, a field this class inherits.
        param.putParam("iid", bindIid);

        ApiRequest request = new ApiRequest<SosResponse>(param,
                new MyResponseListener<SosResponse>(this) {
                    @Override
                    public void onResponse(SosResponse sosResponse) {
						super.onResponse(sosResponse);
						// Only a successful response builds views: getT1 supplies the phone list
						// and getT2 the word list.
						if(sosResponse.isSuccess()){
							showView(sosResponse.getT1(), sosResponse.getT2());
						}
                    }

                }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors go only to the base listener, so both lists stay empty on the screen.
                    super.onErrorResponse(error);
                }
        });

        executeRequest(request);
	}
}
