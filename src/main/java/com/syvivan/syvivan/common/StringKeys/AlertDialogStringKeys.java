/*
 * Gathers string keys as shared constants, so callers use one definition instead of retyping the
 * literal text. Each value is the key text itself. Most are lower-case with a txt_, btn_ or mail_
 * prefix, while REMINDER is upper-case and equal to its own constant name.
 */
package com.syvivan.syvivan.common.StringKeys;

public class AlertDialogStringKeys {

    public final static String REMINDER = "REMINDER";
    public final static String TXT_POD_SHARE_POST = "txt_pod_share_post";
    public final static String TXT_WORKSPACE_MARK_UNREAD = "txt_workspace_mark_unread";
    public final static String TXT_TOPIC_ID_NUMBER = "txt_topic_id_number";
    public final static String BTN_RESTORE = "btn_restore";
    public final static String BTN_DEL_FOREVER = "btn_del_forever";
    public final static String MAIL_READ = "mail_read";
    public final static String BTN_EDIT = "btn_edit";
    public final static String BTN_DELETE = "btn_delete";
    public final static String TXT_TOPIC_PIN = "txt_topic_pin";
    public final static String TXT_TOPIC_UNPIN = "txt_topic_unpin";
    public final static String TXT_SET_REMINDER = "txt_set_reminder";
    public final static String TXT_DELETE_REMINDER = "txt_delete_reminder";
    public final static String TXT_TOPIC_PIN_PERSONAL = "txt_topic_pin_personal";
    public final static String TXT_TOPIC_UNPIN_PERSONAL = "txt_topic_unpin_personal";
}
