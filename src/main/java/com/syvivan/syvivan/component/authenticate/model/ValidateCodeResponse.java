/*
 * BaseResponse subclass carrying a nextFlag string with Lombok accessors; toString also prints the
 * superclass fields.
 */
package com.syvivan.syvivan.component.authenticate.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class ValidateCodeResponse extends BaseResponse {

    @Getter
    @Setter
    private String nextFlag;
}
