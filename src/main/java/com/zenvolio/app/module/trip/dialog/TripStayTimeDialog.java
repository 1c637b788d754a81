/*
 * Collects a stay time and a location in a dialog. A caller prefills the fields with setData and
 * reads them back with getStayTime and getLocation. Cancel dismisses the dialog itself, while
 * confirm does nothing until setOnConfirmClickListener gives it a listener, and that listener is
 * responsible for any dismissal.
 */
package com.zenvolio.app.module.trip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app3045.R;

public class TripStayTimeDialog extends Dialog implements View.OnClickListener{

    private EditText etStayTime;
    private EditText etLocation;
    private TextView tvCancel;
    private TextView tvConfirm;

    public TripStayTimeDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_trip_stay_time);
        etLocation = (EditText)findViewById(R.id.etLocation);
        etStayTime = (EditText)findViewById(R.id.etStayTime);
        tvCancel = (TextView)findViewById(R.id.tvCancel);
        tvConfirm = (TextView)findViewById(R.id.tvConfirm);
        tvCancel.setOnClickListener(this);
    }

    public double getStayTime(){
        // Empty text reads as 0; any other text must parse as a double, or parseDouble throws
        // NumberFormatException.
        return TextUtils.isEmpty(etStayTime.getText()) ? 0 : Double.parseDouble(etStayTime.getText().toString());
    }

    public String getLocation(){
        return etLocation.getText().toString();
    }

    public void setOnConfirmClickListener(View.OnClickListener l){
        tvConfirm.setOnClickListener(l);
    }

    public void setData(double stayTime,String location){
        // 0 is shown as an empty field, matching how getStayTime reads empty text. Other values
        // use Double's string form, so 2 shows as "2.0".
        if(stayTime == 0)
            etStayTime.setText("");
        else
            etStayTime.setText(""+stayTime);
        // An empty or null location leaves whatever the field already holds.
        if(!TextUtils.isEmpty(location))
            etLocation.setText(location);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }
}
