package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.BaseResponse;

/**
 * Reply of the write-pod list call; only its result code is read.
 */
public class HomeWritePodResponse extends BaseResponse {
}
