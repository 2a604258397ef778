package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Names carried by a push message's language key data (station and pod).
 */
@Getter
@Setter
public class PushLangKey {
    private String station_name;
    private String pod_name;
}
