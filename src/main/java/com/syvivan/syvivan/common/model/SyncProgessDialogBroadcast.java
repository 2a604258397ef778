/*
 * Three fixed signals for the sync progress dialog, each holding an int type code; Lombok
 * generates getType and toString, and the private constructor stops code outside the class from
 * making other instances.
 */
package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class SyncProgessDialogBroadcast {
    public static final int TYPE_DIMISS = 0;
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_ERROR = -1;

    public static final SyncProgessDialogBroadcast DISMISS = new SyncProgessDialogBroadcast(TYPE_DIMISS);
    public static final SyncProgessDialogBroadcast SHOW = new SyncProgessDialogBroadcast(TYPE_SHOW);
    public static final SyncProgessDialogBroadcast ERROR = new SyncProgessDialogBroadcast(TYPE_ERROR);

    private int type;

    private SyncProgessDialogBroadcast(int type) {
        this.type = type;
    }

}
