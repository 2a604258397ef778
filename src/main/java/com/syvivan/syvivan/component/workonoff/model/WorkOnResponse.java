/*
 * Response type used by WorkOnJob, WorkOffJob and UpdateLocationJob; it adds nothing to
 * BaseResponse.
 */
package com.syvivan.syvivan.component.workonoff.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class WorkOnResponse extends BaseResponse {
}
