/*
 * Holds pin metadata: pinDate and pinUpdator default to empty strings and pinOrder to -1 until
 * set, so 0 is a real order distinct from the default. Lombok @ToString generates a toString over
 * these fields.
 */
package com.syvivan.syvivan.component.groups.model;

import lombok.ToString;

@ToString
public class PinData {
    private String pinDate = "";
    private String pinUpdator = "";
    private int pinOrder = -1;

    public String getPinDate() {
        return pinDate;
    }

    public void setPinDate(String pinDate) {
        this.pinDate = pinDate;
    }

    public String getPinUpdator() {
        return pinUpdator;
    }

    public void setPinUpdator(String pinUpdator) {
        this.pinUpdator = pinUpdator;
    }

    public int getPinOrder() {
        return pinOrder;
    }

    public void setPinOrder(int pinOrder) {
        this.pinOrder = pinOrder;
    }

}
