package com.syvivan.syvivan.common.view;

public class CustomAlertDialog {
}
