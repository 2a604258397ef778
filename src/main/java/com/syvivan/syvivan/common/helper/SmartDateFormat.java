package com.syvivan.syvivan.common.helper;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.DateFormat;
import java.util.Date;

import lombok.Getter;
import lombok.ToString;

/**
 * The Class SmartDateFormat.
 * 
 */
@ToString
@Getter
public class SmartDateFormat {

	////////////////////////////////////////////////////////////////////////
	// Fields

	/** The date format. */
	private DateFormat dateFormat;

	/** The week format. */
	private DateFormat weekFormat;

	/** The time format. */
	private DateFormat timeFormat;

	////////////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Instantiates a new smart date format.
	 * 
	 * @param dateFormat
	 *            the date format
	 * @param weekFormat
	 *            the week format
	 * @param timeFormat
	 *            the time format
	 */
	public SmartDateFormat(DateFormat dateFormat, DateFormat weekFormat,
			DateFormat timeFormat) {
		this.dateFormat = dateFormat;
		this.weekFormat = weekFormat;
		this.timeFormat = timeFormat;
	}

	/**
	 * Gets the human readable date.
	 * 
	 * @param date
	 *            the date
	 * @return the human readable date
	 */
	public String getHumanReadableDate(Date date) {
		// Today shows the time only, the same year and week number shows the weekday format, and
		// anything else shows the full date. Day and week match only together with the year.
		Time now = new Time();
		now.setToNow();
		Time targetDate = new Time();
		targetDate.set(date.getTime());
		boolean isThisYear = now.year == targetDate.year;
		boolean isToday = now.yearDay == targetDate.yearDay;
		boolean inThisWeek = now.getWeekNumber() == targetDate.getWeekNumber();
		String retValue = "";
		if (isThisYear && isToday) {
			retValue = timeFormat.format(date);
		} else if (isThisYear && inThisWeek) {
			retValue = weekFormat.format(date);
		} else {
			retValue = dateFormat.format(date);
		}
		return retValue;
	}
	public String getHumanReadableDate2(Date date){
	    return dateFormat.format(date);
	}

    public String getDate(Date date, String type) {
        Time now = new Time();
        now.setToNow();
        Time targetDate = new Time();
        targetDate.set(date.getTime());
        String retValue = "";

        // The type selects the output: "time" gives date plus time, "message_time" time only,
        // "date" date plus weekday, and anything else date only. A null type throws.
        if (type.equals("time")) {
            retValue = dateFormat.format(date) + " " + timeFormat.format(date);
        }else if(type.equals("message_time")){
            retValue = timeFormat.format(date);
        }else if(type.equals("date")){
            retValue = dateFormat.format(date) + " " + weekFormat.format(date);
        }else{
            retValue = dateFormat.format(date);
        }
        return retValue;
    }

    public String getDateFormat(Date date,Context context){
        // Gives the weekday and the date with abbreviated month and year, with no time, laid out
        // by DateUtils for the context.
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(context, (date).getTime(), flags); //It is used to display date
    }
}
