package com.syvivan.syvivan.common.model;

public class VersionCheckResponse extends BaseResponse {
}
