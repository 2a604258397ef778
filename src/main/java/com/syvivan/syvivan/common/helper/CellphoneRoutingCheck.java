package com.syvivan.syvivan.common.helper;

public class CellphoneRoutingCheck {
}
