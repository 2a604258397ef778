/*
 * A date-and-time picker dialog that keeps one Calendar in step with its DatePicker and
 * TimePicker, shows the current choice as a formatted title, and hands the chosen Date, or null on
 * cancel, to a listener. Picker callbacks write fields into the shared Calendar and refresh the
 * title. The confirm path reads the time picker once more before reporting. When a
 * DialogOrientationChange event arrives on the component bus and the screen orientation differs
 * from the stored one, the layout is inflated again and the calendar value, minimum date and
 * button labels are restored.
 */
package com.syvivan.syvivan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends Dialog implements android.view.View.OnClickListener,
	DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private Button mPositiveButton;
	private Button mNagativeButton;
	private TextView mDialogDateTime;

	private DatePicker mDatePicker;
	private TimePicker mTimePicker;

	private DateFormat dateFormat;
	private DateFormat timeFormat;
	private Calendar mCalendar;
	private OnDateTimeDialogListener mOnDateTimeDialogListener;

	/**
	 * Orientation seen when the layout was last built, compared against the current configuration
	 * to decide whether to rebuild.
	 */
	private int mOrientation;

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setTimeFormat(DateFormat timeFormat) {
		this.timeFormat = timeFormat;
	}

	public DateTimeDialog(Context context, Date initialDate,
			DateFormat dateFormat, DateFormat timeFormat) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_date_time_picker);

		// The formats must be set before initDateTime runs, because it ends by calling
		// updateTimeTitle, which formats with both of them.
		setDateFormat(dateFormat);
		setTimeFormat(timeFormat);
		initView();

		initDateTime(initialDate);
		mOrientation = context.getResources().getConfiguration().orientation;
		// Registering lets onEventMainThread receive DialogOrientationChange posts; the
		// registration is released in onDetachedFromWindow.
		EventBuses.BUS_COMPONENTS.register(this);
	}

	@Override
	public void onDetachedFromWindow() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Builds a fresh Calendar from the given date and pushes its fields into both pickers,
	 * attaching this dialog as their listener so later edits flow back into mCalendar.
	 * Calendar.MONTH and DatePicker both count months from zero, so March is passed as 2 with no
	 * conversion.
	 */
	void initDateTime(Date initialDate) {
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(initialDate);

		int year = mCalendar.get(Calendar.YEAR);
		int monthOfYear = mCalendar.get(Calendar.MONTH);
		int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);

		mDatePicker.init(year, monthOfYear, dayOfMonth, this);
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(min);
		mTimePicker.setOnTimeChangedListener(this);

		updateTimeTitle(mCalendar.getTime());
	}

	public void setMinDate(long min) {
		mDatePicker.setMinDate(min);
	}

	public void setCancelButtonText(CharSequence cancelButtonTxt) {
		mNagativeButton.setText(cancelButtonTxt);
	}

	public void setConfirmButtonText(CharSequence confirmButtonTxt) {
		mPositiveButton.setText(confirmButtonTxt);
	}

	/**
	 * Private marker type, so subscribers can only get instances through
	 * getOrientationChangeObject.
	 */
	private static class DialogOrientationChange {
	}

	private void initView() {
		mDialogDateTime = (TextView) findViewById(R.id.dialogDateTime);

		mDatePicker = (DatePicker) findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) findViewById(R.id.timePicker);

		mNagativeButton = (Button) findViewById(R.id.nagativeButton);
		mPositiveButton = (Button) findViewById(R.id.positiveButton);
		mPositiveButton.setOnClickListener(this);
		mNagativeButton.setOnClickListener(this);
	}

	private void updateTimeTitle(Date date) {
		String currentDate = dateFormat.format(date);
		String currentTime = timeFormat.format(date);
		mDialogDateTime.setText(String.format("%s %s", currentDate, currentTime));
	}

	@Override
	public void onClick(View v) {
		// Focus is moved off both pickers to a hidden field so that a value still being typed into
		// a picker's text box is committed before it is read.
		mTimePicker.clearFocus();
		mDatePicker.clearFocus();
		((EditText) super.findViewById(R.id.focus_taker)).requestFocus();
		if (v.getId() == R.id.positiveButton) {
			// Copies the time picker's final hour and minute into mCalendar, so the Date reported
			// below matches what is on screen.
			onTimeChanged(mTimePicker, mTimePicker.getCurrentHour(),
					mTimePicker.getCurrentMinute());
			if (mOnDateTimeDialogListener != null)
				mOnDateTimeDialogListener.onDateTime(getDate());

		} else {
			// Any click that is not the confirm button counts as cancel and reports null.
			if (mOnDateTimeDialogListener != null)
				mOnDateTimeDialogListener.onDateTime(null);
		}
		dismiss();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int min) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, min);

		updateTimeTitle(mCalendar.getTime());
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, monthOfYear);
		mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		updateTimeTitle(mCalendar.getTime());
	}

	public void setOnDateTimeDialogListener(
			OnDateTimeDialogListener onDateTimeDialogListener) {
		this.mOnDateTimeDialogListener = onDateTimeDialogListener;
	}

	private Date getDate() {
		return mCalendar.getTime();
	}

	public interface OnDateTimeDialogListener {
		public void onDateTime(Date date);
	}

	/**
	 * Rebuilds only when the orientation has really changed. The button texts and minimum date are
	 * read before setContentView replaces the views, then reapplied, and initDateTime is seeded
	 * with the current calendar time so the user's choice survives.
	 */
	public synchronized void onEventMainThread(DialogOrientationChange event) {
		Configuration configuration = getContext().getResources()
				.getConfiguration();
		int newOrietation = configuration.orientation;
		if (mOrientation != newOrietation) {
			mOrientation = newOrietation;

			CharSequence confirmButtonTxt = mPositiveButton.getText();
			CharSequence cancelButtonTxt = mNagativeButton.getText();
			long minDate = mDatePicker.getMinDate();
			setContentView(R.layout.dialog_date_time_picker);
			initView();

			initDateTime(mCalendar.getTime());
			setMinDate(minDate);

			setConfirmButtonText(confirmButtonTxt);
			setCancelButtonText(cancelButtonTxt);
		}
	}

	/**
	 * Lets outside code create the event object that triggers the orientation check, since the
	 * event class is private.
	 */
	public static DialogOrientationChange getOrientationChangeObject() {
		return new DialogOrientationChange();
	}
}
