package com.syvivan.syvivan.common.media.model;

import android.net.Uri;

import java.util.Map;

/**
 * Result of a video resample: the file to upload and the request parameters it goes with.
 */
public class ResampleData {
    private final Uri uri;
    private final Map<String, String> params;

    public ResampleData(Uri uri, Map<String, String> params) {
        this.uri = uri;
        this.params = params;
    }

    public Uri getUri() {
        return uri;
    }

    public String getStrPath() {
        return uri == null ? null : uri.getPath();
    }

    public Map<String, String> getParams() {
        return params;
    }
}
