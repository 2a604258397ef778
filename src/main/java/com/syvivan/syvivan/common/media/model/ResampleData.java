package com.syvivan.syvivan.common.media.model;

public class ResampleData {
}
