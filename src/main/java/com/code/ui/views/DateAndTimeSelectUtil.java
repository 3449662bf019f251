/*
 * Shows a Gregorian date picker or a 24-hour time picker, each preset to the current moment,
 * tinted with the app's primary color and added to the activity's fragment manager; the chosen
 * value goes straight to the caller's listener.
 */
package com.code.ui.views;

import android.app.Activity;

import com.code.R;

import java.util.Calendar;

import net.alhazmy13.hijridatepicker.date.gregorian.GregorianDatePickerDialog;
import net.alhazmy13.hijridatepicker.time.TimePickerDialog;

public class DateAndTimeSelectUtil {
	/**
	 * 选择日期
	 * 
	 * @param disablePastDays 是否禁止选择今天之前的日期
	 * @param listener
	 */
	public static void selectDate(Activity context, boolean disablePastDays, GregorianDatePickerDialog.OnDateSetListener listener) {
		Calendar now = Calendar.getInstance();
		// The same Calendar instance seeds the initial date and, when past days are disabled, also
		// serves as the minimum date.
		GregorianDatePickerDialog gregorianDatePickerDialog = GregorianDatePickerDialog.newInstance(listener, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		gregorianDatePickerDialog.dismissOnPause(true);

		if (disablePastDays) {
			// set disable days before today
			gregorianDatePickerDialog.setMinDate(now);
		}

		gregorianDatePickerDialog.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
		gregorianDatePickerDialog.setVersion(GregorianDatePickerDialog.Version.VERSION_2);
		// The tag names the dialog fragment in the manager; the time picker uses its own tag.
		gregorianDatePickerDialog.show(context.getFragmentManager(), "Datepickerdialog");
	}

	/**
	 * 选择时间
	 * 
	 * @param listener
	 */
	public static void selectTime(Activity context, TimePickerDialog.OnTimeSetListener listener) {
		Calendar now = Calendar.getInstance();
		TimePickerDialog timePickerDialog;
		// The final true asks for 24-hour mode, matching HOUR_OF_DAY's 0 to 23 range.
		timePickerDialog = TimePickerDialog.newInstance(listener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
		timePickerDialog.dismissOnPause(true);

		timePickerDialog.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
		timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
		timePickerDialog.show(context.getFragmentManager(), "Timepickerdialog");
	}
}
