package com.syvivan.syvivan.common.model;

public class ServerUrlResponse extends BaseResponse {
}
