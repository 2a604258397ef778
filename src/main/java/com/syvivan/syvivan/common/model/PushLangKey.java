package com.syvivan.syvivan.common.model;

public class PushLangKey {
}
