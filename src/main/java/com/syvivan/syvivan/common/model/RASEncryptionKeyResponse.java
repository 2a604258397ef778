/*
 * Response carrying a public key string, empty instead of null until set.
 */
package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class RASEncryptionKeyResponse extends BaseResponse {
    @Getter @Setter private String publicKey = "";
}
