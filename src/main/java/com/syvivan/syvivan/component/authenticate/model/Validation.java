/*
 * BaseResponse subclass with a nextFlag string and Lombok accessors, but no generated toString.
 */
package com.syvivan.syvivan.component.authenticate.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import lombok.Getter;
import lombok.Setter;

public class Validation extends BaseResponse {
    @Getter
    @Setter
    private String nextFlag;

}
