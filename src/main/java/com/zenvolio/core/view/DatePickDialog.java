/*
 * Shows a date picker in a MyCustomDialog and writes the chosen date as yyyy-MM-dd into a
 * TextView. createTimePickDialog must be the entry point: it creates the dialog and dPicker before
 * init and onDateChanged use them, sets the starting date from initTime or today, and wires the
 * buttons. onDateChanged reads the picker itself and stores the formatted text in dateTime, which
 * the right button copies out. On Lollipop and later the title is fixed and minTime becomes the
 * picker's minimum date; earlier versions show the current date as the title.
 */
package com.zenvolio.core.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.view.dialog.MyCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickDialog implements DatePicker.OnDateChangedListener
{
	private Activity activity;
	private MyCustomDialog customViewDialog;
	private DatePicker dPicker;
	private String dateTime;
	private float widthScale = 0.8f;
	private String startDateTime;
	private long minTime;

	public DatePickDialog(Activity a, String initTime, long minTime)
	{
		this.activity = a;
		this.startDateTime = initTime;
		this.minTime= minTime;
	}

	public void init(DatePicker datePicker)
	{
		Calendar calendar = Calendar.getInstance();
		// A null or empty initTime falls back to today, and the built string is used as the title
		// before Lollipop.
		if ((startDateTime != null) && (!"".equals(this.startDateTime)))
		{// 设置指定的日期，给日历对象
			calendar = getCalendarByInitData(this.startDateTime);
		}
		else
		{
			this.startDateTime = calendar.get(Calendar.YEAR) + "-"
					+ calendar.get(Calendar.MONTH) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
		}
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
			customViewDialog.setTitle("请选择日期");
			datePicker.setMinDate(minTime);
		}
	}

	public MyCustomDialog createTimePickDialog(final TextView inputDate)
	{
		customViewDialog = new MyCustomDialog(activity, widthScale);
		View dateTimeLayout = customViewDialog
				.setCustomView(R.layout.dialog_date_data);
		dPicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		// 使Dialog中的控件没有获得焦点
		dPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		init(dPicker);

		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP) {
			customViewDialog.setTitle(this.startDateTime);
		}
		customViewDialog.setLeftBtn(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				customViewDialog.dismiss();
			}
		});
		customViewDialog.setRightBtn(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// On Lollipop and later dateTime is recomputed from the picker right before it
					// is copied out.
					onDateChanged(dPicker, 0, 0, 0);
				}
				if(inputDate!=null)
				inputDate.setText(dateTime);
				customViewDialog.dismiss();
			}
		});
		customViewDialog.show();
		// Fills dateTime with the starting date so it is set even if the date is never changed.
		onDateChanged(null, 0, 0, 0);
		return customViewDialog;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth)
	{
		// 获得日历实例
		Calendar calendar = Calendar.getInstance();

		// The arguments are ignored and dPicker is read instead, which is why the dialog can call
		// this with null and zeros.
		calendar.set(dPicker.getYear(), dPicker.getMonth(),
				dPicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateTime = sdf.format(calendar.getTime());
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP) {
			customViewDialog.setTitle(dateTime);
		}
	}

	// 通过初始化日期字符串获取日历实例
	private Calendar getCalendarByInitData(String initDateTime)
	{
		Calendar calendar = Calendar.getInstance();

		String yearStr = "";
		String monthStr = "";
		String dayStr = "";
		int year = 0;
		int month = 0;
		int day = 0;

		// 从选择器中获得初始日期 //格式为：yyyy-MM-dd HH:mm:ss
		String dateTimeStr = DatePickDialog.splitStr(initDateTime, " ",
				"index", "front");// 日期
		// From the part before the first space, year is the text before the first dash and the
		// rest splits into month and day, so "Y-M-D h:m:s" gives Y, M and D; with no space the
		// date part is empty and Integer.valueOf throws NumberFormatException.
		yearStr = DatePickDialog.splitStr(dateTimeStr, "-", "index", "front");
		monthStr = DatePickDialog.splitStr(dateTimeStr, "-", "index", "back");
		dayStr = DatePickDialog.splitStr(monthStr, "-", "index", "back");
		monthStr = DatePickDialog.splitStr(monthStr, "-", "index", "front");

		year = Integer.valueOf(yearStr.trim());
		month = Integer.valueOf(monthStr.trim()) - 1;// 月份从0开始计算
		day = Integer.valueOf(dayStr.trim());

		// 将初始日期时间赋值给日期时间控件
		calendar.set(year, month, day);
		return calendar;
	}

	/**
	 * <功能描述> 此函数实现分割指定字符串函数功能
	 * 
	 * @param srcStr
	 *            原字符串
	 * @param pattern
	 *            分隔模式字符串
	 * @param indexOrLast
	 *            第一次出现索引或最后一次出现索引：indexOrLast="index"表示第一次出现索引，
	 *            indexOrLast="last"表示最后一次出现索引
	 * @param frontOrBack
	 *            取出子字符串位置：frontOrBack="front"表示取出前面子字符串，
	 *            frontOrBack="back"表示取出后面子字符串
	 * @return 返回指定字符串*/
	public static String splitStr(String srcStr, String pattern,
			String indexOrLast, String frontOrBack)
	{
		// Any indexOrLast other than "index" searches for the last match, and any frontOrBack
		// other than "front" takes the back part; splitStr("a-b-c", "-", "last", "front") gives
		// "a-b", and a missing pattern gives an empty string.
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index"))
		{
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		}
		else
		{
			loc = srcStr.lastIndexOf(pattern); // 最后一个分隔符的索引位置
		}

		if (frontOrBack.equalsIgnoreCase("front"))
		{
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子字符串开始位置和结束位置
		}
		else
		{
			if (loc != -1)
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子字符串开始位置和结束位置
		}
		return result;
	}
}
