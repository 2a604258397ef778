/*
 * Declares the content URIs and column names shared by the people provider and its database
 * helper. It defines one authority and a path per table. For each table it gives a plain URI plus
 * SILENT and NOTIFY variants that carry the mode query parameter. The provider matches on the path
 * only and reads mode to decide whether to broadcast a change, so callers pick the variant to
 * control notification.
 */
package com.syvivan.syvivan.component.people.provider;

import android.net.Uri;

/**
 * 目录信息协议
 *
 */
public class PeopleContract {

    private PeopleContract(){}

    public static final String AUTHORITY = "com.syvivan.syvivan.peoples";
    /**
     * Query parameter name the provider reads after each write; its value here is always set from
     * Mode.name().
     */
    public static final String PARAM_KEY_MODE = "mode";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public enum Mode {
        NOTIFY, SILENT
    }

    public static final class Groups {

        public static final String PATH = "proplegroups";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(PeopleContract.CONTENT_URI, PATH);
        public static final Uri CONTENT_URI_SILENT = CONTENT_URI.buildUpon().appendQueryParameter(PARAM_KEY_MODE, Mode.SILENT.name()).build();
        public static final Uri CONTENT_URI_NOTIFY = CONTENT_URI.buildUpon().appendQueryParameter(PARAM_KEY_MODE, Mode.NOTIFY.name()).build();

        public static final String ID = "folder_id";
        public static final String NAME = "name";
        public static final String IS_CURRENT = "is_current";
        public static final String IS_DEFAULT = "is_default";
        public static final String HAS_MORE = "has_more";
        public static final String DATA_JSON = "data_json";

    }

    public static final class Peoples {

        public static final String PATH = "peoples";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(PeopleContract.CONTENT_URI, PATH);
        public static final Uri CONTENT_URI_SILENT = CONTENT_URI.buildUpon().appendQueryParameter(PARAM_KEY_MODE, Mode.SILENT.name()).build();
        public static final Uri CONTENT_URI_NOTIFY = CONTENT_URI.buildUpon().appendQueryParameter(PARAM_KEY_MODE, Mode.NOTIFY.name()).build();

        public static final String ID = "people_id";
        /**
         * Same column name as Groups.ID, so a people row refers to its group by that shared value.
         */
        public static final String FOLDER_ID = "folder_id";
        public static final String NAME = "name";
        public static final String EMAIL = "email";
        public static final String COMPANY_DIRECTORY = "company_directory";
        public static final String EXIST_EMAIL = "exist_email";
        public static final String DATA_JSON = "data_json";

    }

}
