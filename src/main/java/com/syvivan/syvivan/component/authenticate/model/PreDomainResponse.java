/*
 * Response model that adds a Customer, with Lombok getter and setter, to BaseResponse; toString
 * includes superclass fields.
 */
package com.syvivan.syvivan.component.authenticate.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Customer;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class PreDomainResponse extends BaseResponse {

    @Getter
    @Setter
    private Customer customer;

}
