// Stand-in for the app's backend, for local runs and tests: the language-pack keys the app looks up.
package standin.server;

/** Keys of the language pack; the pack text of each is made from the key itself (see State.text). */
final class LangKeys {
    private LangKeys() {
    }

    static final String KEYS = """
            Station_Profile_country Station_Profile_description Station_Profile_email
            Station_profile_websites alert_account_delete alert_comment_push_msg alert_confirm_comment_missing
            alert_confirm_email_attachment_exceed_limit alert_confirm_global_delete alert_confirm_group_forum_delete
            alert_confirm_group_leaderChange alert_confirm_group_leaderChangeOk alert_confirm_group_leader_unassign
            alert_confirm_group_out alert_confirm_group_outOk alert_confirm_id_missing alert_confirm_message_memberout
            alert_confirm_notice_delete alert_confirm_occurrence_duration_overflow alert_confirm_password_missing
            alert_confirm_setting_logout alert_contact_email_invalid alert_contact_phone_invalid
            alert_delete_original_conversation alert_email_push_msg alert_en_txt_message_attention
            alert_en_txt_message_due alert_en_txt_message_request_work alert_en_txt_message_work_cancel
            alert_en_txt_message_work_completed alert_en_txt_message_work_pending alert_en_txt_message_working
            alert_file_access_denied alert_file_exceed_limit alert_global_connection_error
            alert_global_no_network_connection alert_group_invalid_name alert_inform_new_version
            alert_invalid_validation_code alert_location_disabled alert_location_unavailable alert_message_push_msg
            alert_privacy_delete alert_topic_message_missing alert_unsupported_file_type alert_update_new_version
            appName btn_agree btn_attachment btn_back btn_cancel btn_close btn_confirm btn_copy btn_del_forever
            btn_delete btn_done btn_edit btn_later btn_login btn_move btn_new_folder btn_refresh btn_register
            btn_resend btn_restore btn_save btn_select btn_show btn_verification btn_view cal_location
            cm_add_folder_info cm_add_new_field cm_add_to_exist cm_agreement_title cm_contact_save cm_create_new
            cm_loading cm_name_format cm_no cm_no_data cm_no_employee_no cm_no_name cm_open_in_browser cm_private
            cm_refresh_pull cm_refresh_release cm_resize_image_actual cm_resize_image_medium cm_resize_image_small
            cm_search cm_select_people cm_yes con_address con_assignment_task con_career_field con_city con_company
            con_contact con_country con_department con_education con_email con_employee_no con_first_name
            con_home con_home_address con_home_phone con_job_title con_last_name con_middle_name con_mobile
            con_mobile_number con_new_folder con_note con_other con_other_address con_phone con_postal_code
            con_profile con_skills con_social_media con_state con_street con_website con_work con_work_address
            con_work_experience con_work_phone file_choose_from_album file_choose_local_storage file_deleted file_moved
            file_renamed file_take_photo file_take_video file_video_choose_from_album freesetmessage_add_title
            freesetmessage_confirm_delete freesetmessage_default_title freesetmessage_new_input invite_copy_message
            invite_mail_message invite_mail_title invite_popup_title invite_send_mail lang_symbol languageString
            login_email login_fullid login_id login_pwd mail_draft_delete mail_draft_save mail_from mail_read
            mail_subject mail_to mail_unread_info mb_administrator mb_message mb_name mb_publicview mb_search_assigned
            mb_search_member_select mb_search_my_topic mb_search_order_importance mb_search_order_my_importance
            mb_search_order_schedule mb_search_related mb_search_status_in_progress mb_search_status_new
            mb_search_status_requested mb_search_status_task_completed mb_search_status_task_overdue
            mb_search_status_task_pended mb_search_status_task_requested mn_Message_new mn_cal mn_contacts mn_default
            mn_deleted_items mn_drafts mn_home mn_home_notice mn_junk mn_mail mn_memo mn_people mn_sent_items
            mn_settings mn_storage msg_key my_tagged_topics notice_add_ok notice_add_title notice_home_show
            people_id pf_duplicated_member_forum pf_edit pf_name_new_group pf_new_group pf_new_group_forum pf_photo
            pf_qr_info1 pf_setup pf_signature_message pf_sms pf_text_and pre_login_info pre_login_instruction1
            rename_the_group set_change_passcode set_general set_language set_local_save set_location_share
            set_logout set_menu_setting set_notification set_notification_info set_offline_notification
            set_passcode set_passcode_info1 set_passcode_info2 set_passcode_info3 set_passcode_info4
            set_passcode_info5 set_passcode_lock set_profile_signature set_profile_signature_info set_text_signature
            set_timeline_hours set_timeline_range task_all task_in_progress task_overdue task_status task_title
            toast_filestorage_duplicate_name toast_filestorage_file_deleted toast_filestorage_file_error
            toast_filestorage_file_moved toast_filestorage_file_renamed toast_filestorage_folder_created
            toast_filestorage_folder_saved toast_filestorage_invalid_file toast_filestorage_invalid_filename
            toast_filestorage_invalid_filetype toast_filestorage_invalid_foldername toast_forum_created
            toast_forum_deleted toast_forum_notification_subscribed toast_forum_notification_unsubscribed
            toast_group_admin toast_group_copied toast_group_created toast_group_deleted toast_group_renamed
            toast_invite_message_copied toast_leader_changed toast_msgboard_comment_created
            toast_msgboard_comment_deleted toast_msgboard_topic_deleted toast_people_copied toast_people_deleted
            toast_people_moved toast_pods_alertall toast_pods_important toast_pods_muteall toast_profile_message_updated
            toast_profile_new_member toast_profile_status_offline toast_profile_status_online toast_profile_updated
            toast_workspace_share_location txt_about_android_version txt_about_info txt_about_motinkinfo
            txt_about_sourcelicense txt_about_versioninfo txt_account_delete txt_add_deadline txt_add_member
            txt_add_station_code_title txt_album txt_album_info txt_alert_resend txt_anonymous_create_title
            txt_app_permission_camera txt_app_permission_camera_info txt_app_permission_essential
            txt_app_permission_guide_android txt_app_permission_guide_common txt_app_permission_location
            txt_app_permission_location_info txt_app_permission_mic txt_app_permission_mic_info
            txt_app_permission_optional txt_app_permission_storage txt_app_permission_storage_info
            txt_app_permission_title txt_approval_info txt_archive_archived txt_archive_deleted
            txt_archive_pod_restore txt_archive_pop_up txt_attach_new_mail txt_attach_photo_empty_description
            txt_back_buttom txt_before_start txt_board txt_call txt_camera txt_camera_info txt_cancel_set_date
            txt_cancel_set_date_message txt_certification_number txt_colleague txt_comment_del_forever_confirm
            txt_comment_restore_confirm txt_conditional_search txt_confirm_different_account txt_confirm_losspassword
            txt_connect_exisitng txt_connect_new txt_copy_link txt_copy_text txt_create_new_choose_task
            txt_create_new_cs_pod txt_create_new_domain_pod txt_create_new_domain_tag txt_create_new_plex_pod
            txt_create_new_tenant_pod txt_create_pod_Privileges_post txt_create_pod_cs txt_create_pod_cs_detail
            txt_create_pod_domain txt_create_pod_domain_detail txt_create_pod_name_limit txt_create_pod_plex
            txt_create_pod_plex_detail txt_create_pod_post_comment txt_create_pod_post_topic txt_create_pod_private
            txt_create_pod_private_detail txt_create_pod_privileges_post_a txt_create_pod_privileges_post_m
            txt_create_pod_public txt_create_pod_public_detail txt_create_pod_tenant txt_create_pod_tenant_detail
            txt_create_space_info txt_created_info txt_current_place txt_current_place_input txt_darktheme txt_del_by
            txt_delete_reminder txt_delete_topic_confirm txt_deleted_comment txt_department_invite txt_department_search
            txt_deselect txt_direct_message_my_policy txt_direct_message_reciever_policy txt_dismiss_manager
            txt_dm_sending_file txt_domain_certification txt_domain_infomessage txt_edit_anonymous_profile
            txt_email_resend_popup txt_emoticon_right_menu txt_empty_file txt_empty_invitation_code txt_empty_link
            txt_empty_page_noresult_description txt_empty_page_noresult_title txt_empty_page_note_title
            txt_empty_page_starred_title txt_empty_page_storage_title txt_empty_page_timeline_title txt_enter_open_pod
            txt_enter_station txt_error_page_explain txt_exact_password txt_exceed_pod_number txt_existing_station
            txt_favorites txt_favorites_add txt_favorites_button_add txt_favorites_button_delete txt_favorites_delete
            txt_file txt_file_saving txt_filter_alarmed txt_filter_reminder txt_group_close txt_group_description
            txt_group_edit txt_group_favorite_delete txt_group_invite txt_group_leaderchange txt_group_leaderchange_to
            txt_group_leave txt_group_name txt_group_name_change txt_group_search txt_group_topic_update_ok
            txt_groupname_title txt_hashtag_search_goto txt_home_my_topics txt_home_topic_filter
            txt_homeless_code_body txt_homeless_error_code txt_homeless_login_moreinfo txt_homeless_title_code
            txt_hometimeline_new_empty txt_hometimeline_new_topic txt_hun_exceed txt_invitation_code_grey
            txt_invitation_code_input txt_invitation_group txt_invitation_group_peoples txt_invitation_people
            txt_invite_people txt_language_name_EN_US txt_language_name_ZH_TW txt_leave_group_people txt_link
            txt_link_add txt_link_delete txt_link_topic txt_link_url_failed_read txt_link_url_input txt_loading1
            txt_loading11 txt_loading12 txt_loading13 txt_loading16_1_description txt_loading16_2_description
            txt_loading16_2_title txt_loading16_3_description txt_loading16_3_title txt_loading2 txt_loading3
            txt_loading4 txt_loading9 txt_loading_error_password txt_login_required txt_login_station_name
            txt_loss_newpassword_set txt_manager_tagged txt_member_read_unread txt_message txt_message_approval_requested
            txt_message_cancel txt_message_due txt_message_for_stranger txt_message_leave txt_message_outOk
            txt_message_read txt_message_request_work txt_message_work_completed txt_message_work_pending
            txt_message_working txt_microphone txt_microphone_info txt_more_comments txt_move_setting
            txt_my_station txt_new_onboarding_title_bold_pod txt_new_onboarding_title_bold_station
            txt_new_onboarding_title_bold_topic txt_newpassword_input01 txt_newpassword_input02
            txt_next txt_note_add_title txt_note_filter_drafts txt_note_filter_starred txt_note_new_title
            txt_note_work_done txt_note_work_todo txt_notification_pods_message txt_notification_pods_tagged
            txt_onboarding_start txt_open_pod_detail txt_open_pod_exp txt_open_pod_title txt_organization
            txt_passcode_description_1 txt_passcode_description_2 txt_passcode_description_3 txt_passcode_description_6
            txt_passcode_description_7 txt_payment txt_people_invite_title txt_people_invite_workspace
            txt_people_inviting txt_permission_allow txt_photo_upload_limit txt_pickup_photos txt_place
            txt_place_holder_text_message txt_place_holder_text_workspace txt_place_info txt_plex_title_search
            txt_pod_archive_restore txt_pod_info_archive txt_pod_info_delete txt_pod_list_new_empty
            txt_pod_share_post txt_pod_share_topic txt_pod_share_topic_popup txt_pods_alertall txt_pods_important
            txt_pods_muteall txt_pop_up_button_agree txt_pop_up_button_disagree txt_pop_up_change_password
            txt_pop_up_description_app_terms txt_pop_up_notification_off txt_pop_up_title_terms txt_popup_account_delete
            txt_popup_privacy_delete txt_popup_visit_notice txt_post txt_post_cancel txt_preferred_lan
            txt_privacy_all txt_privacy_delete txt_privacy_tagged txt_profile_addtional_emails txt_profile_agent
            txt_profile_deleted_user txt_profile_employee_no txt_profile_setting txt_profile_share_message
            txt_profile_share_send txt_profile_unstable_network txt_profile_view txt_push_change_channel
            txt_push_different_account txt_read_non_members txt_recent_topic txt_reminder_disable txt_reminder_set
            txt_restore_pop_up txt_return_home txt_return_home_detail txt_search_todo_inprogress txt_search_unread
            txt_select_album txt_select_all txt_self_time_check txt_self_working_popup txt_send_mail txt_send_sms
            txt_send_voice_tap txt_send_voice_tap_cancel txt_sent_files txt_sent_syvivan txt_set_reminder
            txt_setting_my_device txt_setting_my_device_info txt_setting_my_device_last_login txt_setting_my_device_list
            txt_setting_my_device_longtap txt_setting_my_device_popup txt_setting_topic_number txt_share_cancel
            txt_share_comment txt_share_message txt_share_newtopic txt_share_workspace txt_share_yes txt_splash
            txt_starred txt_starred_myself txt_starred_people txt_starred_person txt_station_add_toast
            txt_station_desciption_more txt_station_not_permitted txt_station_profile_weburl txt_status_cancel
            txt_status_due txt_status_work_pending txt_status_work_requested txt_storage txt_tag_member
            txt_tag_member_select txt_tap_to_record txt_tenant_login_title txt_terms_disagree txt_terms_renew
            txt_theme_changing txt_three_exceed_download txt_three_exceed_run txt_time_zone txt_title_search_all_pod
            txt_toast_workspace_archive txt_topic_id_number txt_topic_id_popup txt_topic_menu_file_link txt_topic_pin
            txt_topic_pin_floating txt_topic_pin_personal txt_topic_pin_personal_floating txt_topic_restore_confirm
            txt_topic_status_Changed txt_topic_tagged_people txt_topic_unpin txt_topic_unpin_floating
            txt_topic_unpin_personal txt_topic_unpin_personal_floating txt_total_number txt_try_again
            txt_unknown_user txt_unread_non_members txt_untitled_link txt_user_contentsview txt_user_guide_save
            txt_verification_error txt_video txt_voice_record txt_welcome_description txt_who_honorific
            txt_widget_notification_message txt_work_finish_toast txt_work_report txt_workflow_tag_select txt_working
            txt_working_confirm_popup_skip txt_working_confirm_popup_start txt_working_confirm_popup_title
            txt_working_toast txt_workspace_archive_actionsheet txt_workspace_comment_navi txt_workspace_mark_read
            txt_workspace_mark_unread work_city work_country work_postal_code work_state work_street
            txt_status_work_completed txt_status_connect_new txt_status_connect_existing txt_message_in_progress
""";
}
