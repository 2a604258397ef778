package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Reply naming the customer (and its server) a station is served from.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class ServerUrlResponse extends BaseResponse {
    private Customer data;
}
