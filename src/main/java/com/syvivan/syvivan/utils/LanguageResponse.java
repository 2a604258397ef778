package com.syvivan.syvivan.utils;

public class LanguageResponse {
}
