package com.syvivan.syvivan.component.workonoff.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One work-on ("IN") or work-off ("OUT") record: place name, member email, minutes worked (OUT
 * only), "lat,lng" location and the time it was saved. The date and time getters show that time
 * either in UTC or in the device's time zone. endData and itemTypeDS are set by the history list
 * only.
 */
public class CommuteLog {

    private String status;
    private String name;
    private String email;
    private int workTime;
    private String location;
    private String time;

    private transient CommuteLog endData;
    private transient boolean itemTypeDS;

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public int getWorkTime() {
        return workTime;
    }

    public String getLocation() {
        return location;
    }

    /** The saved time as the server sends it (Date.toString() layout). */
    public String getTime() {
        return time;
    }

    public CommuteLog getEndData() {
        return endData;
    }

    public void setEndData(CommuteLog endData) {
        this.endData = endData;
    }

    public boolean isItemTypeDS() {
        return itemTypeDS;
    }

    public void setItemTypeDS(boolean itemTypeDS) {
        this.itemTypeDS = itemTypeDS;
    }

    /** The day key used to group rows, e.g. "2025-12-16". */
    public String getDate(boolean isUtc) {
        return format("yyyy-MM-dd", isUtc);
    }

    /** The day shown above a group of rows, e.g. "2025.12.16 (Tue)". */
    public String getDateDis(boolean isUtc) {
        return format("yyyy.MM.dd (EEE)", isUtc);
    }

    /** The time of day, e.g. "09:05". */
    public String getTimeDis(boolean isUtc) {
        return format("HH:mm", isUtc);
    }

    /** The name of the zone the time is shown in, e.g. "UTC" or "GMT+09:00". */
    public String getTimeZonStr2(boolean isUtc) {
        TimeZone zone = isUtc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
        Date date = parseTime();
        return zone.getDisplayName(date != null && zone.inDaylightTime(date), TimeZone.SHORT, Locale.US);
    }

    private String format(String pattern, boolean isUtc) {
        Date date = parseTime();
        if (date == null) return "";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(isUtc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        return format.format(date);
    }

    // The Date.toString() layout, as the work-on/off code parses it; "yyyy-MM-dd HH:mm:ss" (UTC)
    // is read as well.
    private Date parseTime() {
        if (time == null) return null;
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US).parse(time);
        } catch (ParseException e) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return utc.parse(time);
            } catch (ParseException e2) {
                return null;
            }
        }
    }
}
