package com.syvivan.syvivan.common.adapter;

/**
 * A presence status row: icon, server code and shown name.
 */
public class Status {
    public int icon;
    public String code;
    public String name;

    public Status(int icon, String code, String name) {
        this.icon = icon;
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
