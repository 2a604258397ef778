package com.syvivan.syvivan.common.model;

public class LanguageListItem {
}
