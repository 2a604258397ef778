package com.syvivan.syvivan.common.adapter;

public class Status {
}
