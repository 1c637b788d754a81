/*
 * Shows a two-page dialog in which a ViewFlipper holds a date picker on its first page and a
 * 24-hour time picker on its second. Both pickers start from a "year-month-day hour:minute"
 * string, or from the current time. Both pickers report changes to this object, and onDateChanged
 * rebuilds the dateTime string from the two picker fields each time. The right button moves to the
 * time page and then, on confirm, writes dateTime into the given TextView only if it lies more
 * than INTERAL_TIME ahead of now; the left button steps back or dismisses. createTimePickDialog
 * assigns the picker fields before any change callback reads them.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.zenvolio.app3045.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.view.dialog.MyCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *
 * 时间选择器
 * <p/>
 * 这里的逻辑有点不好理解
 *
 */
public class DateTimePickDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker dPicker;
    private TimePicker tPicker;
    private MyCustomDialog customViewDialog;
    private Activity activity;
    /**
     * Initial value as "year-month-day hour:minute"; when null or empty, init replaces it with the
     * current time so the pre-Lollipop title has text.
     */
    private String startDateTime;
    private float widthScale = 0.8f;
    private ViewFlipper viewFlipper;
    /**
     * Latest selection as "yyyy-MM-dd HH:mm", rewritten by onDateChanged and read on confirm.
     */
    private String dateTime;
    /**
     * Epoch milliseconds used as the date picker's lower bound, applied only on API 21 and later.
     */
    private long minTime;
    /**
     * Minimum lead in milliseconds: 60 * 1000 = 60000, so a choice must be more than one minute
     * after the current time.
     */
    private final long INTERAL_TIME =  60 * 1000;

    public DateTimePickDialog(Activity activity, String startDateTime, long minTime) {
        this.activity = activity;
        this.startDateTime = startDateTime;
        this.minTime = minTime;
    }

    /**
     * Sets both pickers from startDateTime, or from the current time when it is empty. The string
     * built in the else branch has unpadded fields, so minute 7 appears as ":7". The date picker
     * gets this object as its listener here; the time picker's listener is set in
     * createTimePickDialog.
     */
    public void init(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();

        if (startDateTime != null && !"".equals(startDateTime)) {
            calendar = getCalendarByInintData(startDateTime);
        }else{
            startDateTime = calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DATE) + " "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        }

        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), this);
        // Older versions get no lower bound from the picker; for them only the lead-time check on
        // confirm limits the choice.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            datePicker.setMinDate(minTime);
        }
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public MyCustomDialog createTimePickDialog(final TextView inputDate){
        customViewDialog = new MyCustomDialog(activity, widthScale);
        View dateTimeLayout = customViewDialog.setCustomView(R.layout.dialog_commom_data);
        dPicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        tPicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        viewFlipper = (ViewFlipper) dateTimeLayout.findViewById(com.zenvolio.core.R.id.fliper);
        tPicker.setIs24HourView(true);
        tPicker.setOnTimeChangedListener(this);
        // Blocking descendant focus keeps the inner fields of both pickers from taking focus.
        dPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        tPicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        init(dPicker, tPicker);
        // Before Lollipop the dialog title mirrors the selection; it starts as startDateTime and
        // onDateChanged keeps it current.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            customViewDialog.setTitle(startDateTime);
        }

        customViewDialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 1 is the time page: going back restores the first page's Cancel/Next
                // labels, while on the date page this button closes the dialog.
                if(viewFlipper.getDisplayedChild() == 1){
                    viewFlipper.showPrevious();
                    customViewDialog.setLeftBtn(activity.getString(com.zenvolio.core.R.string.cancel));
                    customViewDialog.setRightBtn(activity.getString(R.string.next_step));
                }else{
                    customViewDialog.dismiss();
                }
            }
        });

        customViewDialog.setRightBtn(activity.getString(R.string.next_step), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewFlipper.getDisplayedChild() == 0) {
                    viewFlipper.showNext();
                    customViewDialog.setLeftBtn(activity.getString(R.string.previous_step));
                    customViewDialog.setRightBtn(activity.getString(R.string.sure));
                    // On API 21+ dateTime is refreshed by reading both pickers directly before
                    // moving on.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        onDateChanged(dPicker, 0, 0, 0);
                    }
                } else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        onTimeChanged(tPicker, 0, 0);
                    }
                    // Both sides are epoch milliseconds: a time 30 seconds ahead gives 30000 <=
                    // 60000, and a past time gives a negative difference, so both show the alert
                    // and keep the dialog open.
                    long startTime = CommonTimeUtils.formatDate(dateTime);
                    if (startTime - System.currentTimeMillis() <= INTERAL_TIME) {
                        BaseUtils.showToast(activity, activity.getString(R.string.activity_time_alert));
                    } else {
                        inputDate.setText(dateTime);
                        customViewDialog.dismiss();
                    }
                }
            }
        });
        customViewDialog.show();
        // Runs after init so dateTime holds the starting selection even if the user confirms
        // without touching a picker.
        onDateChanged(null, 0, 0, 0);
        return customViewDialog;
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * The arguments are ignored, which lets the dialog call it with null and zeros; the value
     * comes from the dPicker and tPicker fields, so those must be assigned first.
     * Calendar.getInstance keeps the current seconds, but the format drops them.
     */
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // 获得日历实例
        Calendar calendar = Calendar.getInstance();

        calendar.set(dPicker.getYear(), dPicker.getMonth(),
                dPicker.getDayOfMonth(), tPicker.getCurrentHour(),
                tPicker.getCurrentMinute());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateTime = sdf.format(calendar.getTime());
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            customViewDialog.setTitle(dateTime);
        }
    }

    /**
     * Splits at the first space, then twice at the first '-', and at the first ':'. A missing part
     * gives an empty string, on which Integer.valueOf throws NumberFormatException; a time with
     * seconds such as "16:45:30" leaves "45:30" as the minute and also throws.
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();

        // 将初始日期时间（如 2012-07-02 16:45）拆分成年 月 日 时 分
        String date = spliteStr(initDateTime, " ", "index", "front"); // 日期
        String time = spliteStr(initDateTime, " ", "index", "back"); // 时间

        String yearStr = spliteStr(date, "-", "index", "front"); // 年份
        String monthAndDay = spliteStr(date, "-", "index", "back"); // 月日

        String monthStr = spliteStr(monthAndDay, "-", "index", "front"); // 月
        String dayStr = spliteStr(monthAndDay, "-", "index", "back"); // 日

        String hourStr = spliteStr(time, ":", "index", "front"); // 时
        String miniuteStr = spliteStr(time, ":", "index", "back"); // 分

        int currentYear = Integer.valueOf(yearStr.trim()).intValue();
        // Calendar months are zero-based, so month 7 becomes 6.
        int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;
        int currentDay = Integer.valueOf(dayStr.trim()).intValue();
        int currentHour = Integer.valueOf(hourStr.trim()).intValue();
        int currentMinute = Integer.valueOf(miniuteStr.trim()).intValue();
        calendar.set(currentYear, currentMonth, currentDay, currentHour,
                currentMinute);
        return calendar;
    }

    /**
     * 截取子串
     *
     * @param srcStr      源串
     * @param pattern     匹配模式
     * @param indexOrLast "index" 取第一次出现的位置，否则取最后一次出现的位置
     * @param frontOrBack "front" 取匹配位置之前的部分，否则取之后的部分
     * @return 截取的子串，未匹配时为空串
     */
    public static String spliteStr(String srcStr, String pattern,
                                   String indexOrLast, String frontOrBack) {
        // If the pattern is absent, both branches return the empty string. The back part skips one
        // character past the match, which suits the single-character separators used here: "7-02"
        // split at "-" gives "7" in front and "02" behind.
        String result = "";
        int loc = -1;
        if (indexOrLast.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
        }
        if (frontOrBack.equalsIgnoreCase("front")) {
            if (loc != -1)
                result = srcStr.substring(0, loc); // 截取子串
        } else {
            if (loc != -1)
                result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
        }
        return result;
    }
}
