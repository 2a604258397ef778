package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;

/**
 * Fragment that shows the option menu for a single topic on a board. The menu has two halves that
 * must stay in step: showTopicOptions builds the list from the topic's state, and the click
 * listener maps the chosen position back to an action by checking that same state again.
 */
public class GroupTopicDetailFragment extends BaseFragment {
    private Board mBoardInfo = new Board();
    private String topicId = "";

    /**
     * Builds the option list for a topic from the board type, ownership, read state and pin order,
     * and shows it in a dialog that dispatches the chosen action.
     */
    void showTopicOptions(Topic topic, String isAuth) {
        CharSequence[] options;

        Board board;
        // In home search mode the topic can come from any board, so the board must come from the
        // topic itself, and topic.getBoard() must be non-null there. Everywhere else the
        // fragment's own board is used. The listener captures the chosen board, so a click is
        // resolved against the same board that built the list.
        if (isHomeSearchMode())
            board = topic.getBoard();
        else
            board = mBoardInfo;

        // This is set before any early return. The field changes even when no dialog ends up being
        // shown, for example when the pin order is not 1 or 2.
        topicId = String.valueOf(topic.getId());

        // Incomplete topics skip every board, ownership and pin rule. They always get exactly two
        // entries, delete and cancel. These entries are built directly, not through
        // getSettingOptions.
        if (!topic.isComplete()) {
            options = new CharSequence[]{
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")};
        } else if (isMemoMode()) {
            // In memo mode only pin order 1 swaps the personal pin entry for the unpin entry. A
            // null pin or pin order 2 both show the pin entry. Neither the board type nor
            // ownership is consulted.
            if (topic.getPin() != null && topic.getPin().getPinOrder() == 1) {
                options = getSettingOptions(topic, new String[]{"btn_edit", "txt_topic_unpin_personal", "REMINDER"});
            } else {
                options = getSettingOptions(topic, new String[]{"btn_edit", "txt_topic_pin_personal", "REMINDER"});
            }
        } else if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) {
            // The owner menu applies only when the board reports ownership and the topic is not
            // marked private. getPrivateYN is compared case-insensitively, so "y" counts as
            // private. A null value would throw here. A private topic on an owned board gets the
            // non-owner menu below. A null board type throws from the string switch.
            switch (board.getType()) {
                case "S":
                case "T":
                case "C":
                case "D":
                    // isAuth must be non-null, because equals is called on it. Only "mine" and
                    // "auth" are special. Any other value, including an empty string, gets the
                    // general viewer list in the last else.
                    if (isAuth.equals("mine")) {
                        // In every branch of this method, a deleteStatus of 0 selects the
                        // three-entry restore, delete-forever and read-toggle list. The pin state
                        // and comment count are not consulted there. Any other deleteStatus gets
                        // the normal menu.
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            // A comment count of zero adds the btn_delete key just before
                            // REMINDER. Any comment at all drops it from these S, T, C and D
                            // lists.
                            if (topic.getCommentCount() == 0) {
                                if (topic.getPin() == null) {
                                    // readYn has three outcomes everywhere in this method. "O"
                                    // shows no read toggle, "Y" shows mark-unread, and any other
                                    // value, including an empty string, shows mark-read. The
                                    // comparison ignores case, and a null readYn would throw.
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    // Pin orders other than 1 and 2 get no menu. The null here is
                                    // caught by the check after the switch.
                                    options = null;
                                }
                            } else {
                                if (topic.getPin() == null) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                        }
                                    }

                                } else if (topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin", "REMINDER"});
                                        }
                                    }
                                } else {
                                    options = null;
                                }
                            }
                        }

                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            options = null;
                        }
                    } else {
                        // This covers owners who are neither "mine" nor "auth" on S, T, C or D
                        // boards. The list matches the "mine" list with no share entry. btn_delete
                        // is offered regardless of the comment count.
                        if (topic.getPin() == null) {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                }
                            }

                        } else if (topic.getPin().getPinOrder() == 1) {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                }
                            }
                        } else if (topic.getPin().getPinOrder() == 2) {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin", "btn_delete", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                }
                            }
                        } else {
                            options = null;
                        }
                    }
                    break;
                // On P and O boards the owner "mine" list adds btn_edit after share. It does not
                // vary by readYn, so these lists never carry a read toggle outside the restore
                // list.
                case "P":
                case "O":
                    if (isAuth.equals("mine")) {
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            if (topic.getCommentCount() == 0) {
                                if (topic.getPin() == null) {
                                    // The key order here is id, share, edit, pin entries, delete,
                                    // reminder. The P and O dispatch below reads positions 0 to 5
                                    // in that order.
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                } else {
                                    options = null;
                                }
                            } else {
                                if (topic.getPin() == null) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                } else {
                                    options = null;
                                }
                            }
                        }

                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            options = null;
                        }
                    } else {
                        // For other owners on P and O boards the list starts with the pin entries.
                        // It has no id or share row, so index 0 is the first pin entry.
                        if (topic.getPin() == null) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                        } else if (topic.getPin().getPinOrder() == 1) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                        } else if (topic.getPin().getPinOrder() == 2) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_unpin", "btn_delete", "REMINDER"});
                        } else {
                            options = null;
                        }
                    }

                    break;
                // On A boards the "mine" and "auth" values are not consulted. Only the pin order
                // and readYn shape the owner list.
                case "A":
                    if (topic.getPin() == null) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                            }
                        }

                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin", "btn_delete", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin", "btn_delete", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_unpin", "btn_delete", "REMINDER"});
                            }
                        }
                    } else {
                        options = null;
                    }
                    break;
                // Board types other than S, T, C, D, P, O and A produce no menu.
                default:
                    options = null;
                    break;
            }
        } else {
            // In the non-owner half the pin order is checked first and isAuth inside it. The owner
            // half nests the other way round. The same key lists therefore appear in a different
            // order of branches, so check both halves when changing one combination.
            switch (board.getType()) {
                case "S":
                case "T":
                case "C":
                case "D":
                    // Non-owner lists never include the txt_topic_pin or txt_topic_unpin keys.
                    // Only the personal pin entries appear, and pin order 2 shows neither.
                    if (topic.getPin() == null) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin_personal", "REMINDER"});
                                        }
                                    }
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            // For viewers who are neither "mine" nor "auth", the list is reduced
                            // to id, read toggle, personal pin and reminder.
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_pin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin_personal", "REMINDER"});
                                        }
                                    }
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read","txt_topic_unpin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "REMINDER"});
                                        }
                                    }
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_workspace_mark_unread", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "REMINDER"});
                                }
                            }
                        }
                    } else {
                        // As in the owner half, pin orders other than 1 and 2 produce no menu.
                        options = null;
                    }
                    break;
                case "P":
                case "O":
                    if (topic.getPin() == null) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin_personal", "REMINDER"});
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_topic_pin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_pin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin_personal", "REMINDER"});
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_unpin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "REMINDER"});
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            // This is an empty array, not null. It still ends in the early return
                            // after the switch, so these viewers get no dialog for this topic.
                            options = new CharSequence[]{};
                        }
                    } else {
                        options = null;
                    }

                    break;
                // A boards in the non-owner half ignore isAuth entirely. Only the pin order and
                // readYn matter.
                case "A":
                    if (topic.getPin() == null) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_topic_pin_personal", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_pin_personal", "REMINDER"});
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_topic_unpin_personal", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_unpin_personal", "REMINDER"});
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "REMINDER"});
                            }
                        }
                    } else {
                        options = null;
                    }
                    break;
                default:
                    options = null;
                    break;
            }
        }

        // Every branch that has no menu leaves options null or empty. That includes an unknown
        // board type, a pin order other than 1 or 2, and the empty array for other viewers of a P
        // or O topic with pin order 2. In those cases no dialog is built and nothing else changes.
        if (options == null || options.length == 0) {
            return;
        }


        // The theme is read once, when the dialog is built. Changing AllThemes.darkTheme while the
        // dialog is open does not restyle it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        // The anonymous listener can only capture effectively final locals. options is assigned in
        // many branches, so it is not effectively final, and it is copied here so the listener can
        // read its length.
        CharSequence[] finalOptions = options;

        // Dispatch is by position only. The listener gets the index of the tapped row and runs the
        // nested conditions from the list-building half again to pick an action. Adding, removing
        // or reordering a key in any array above moves every later index in that list, so the
        // matching branch below must be changed too. Where the two halves line up, the usual pairs
        // are: txt_topic_id_number with copyTopicId, txt_pod_share_post with shareTopic, btn_edit
        // with editTopic, mail_read with setTopicRead, txt_workspace_mark_unread with
        // setTopicUnread, btn_restore with restoreTopic, and btn_del_forever with deleteTopic.
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // This mirrors the two-entry list for incomplete topics. Only id 0 acts. Id 1, the
                // cancel entry, falls through to the dismiss below.
                if (!topic.isComplete()) {
                    if (id == 0) {
                        deleteTopic(topic);
                    }
                } else {
                    // The memo branch dispatches three fixed positions, the same three as the memo
                    // list. The reminder check after the switch also applies here, because it sits
                    // outside the if-chain.
                    if (isMemoMode()) {
                        if (id == 0) {
                            editTopic(topic, MessageBoardAction.TopicEdit);
                        } else if (id == 1) {
                            deleteTopic(topic);
                        } else if (id == 2) {
                            postTopicPinStatus(topic);
                        }
                    } else if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) {
                        // The owner dispatch repeats the owner condition, so it lands in the same
                        // half that built the list. It reads the topic's fields at click time, so
                        // both halves must use the same fields and comparisons.
                        switch (board.getType()) {
                            case "S":
                            case "T":
                            case "C":
                            case "D":
                                // The "mine" restore branch maps 0, 1 and 2 to restore, delete and
                                // the read toggle. The read toggle direction follows readYn
                                // exactly as in the list.
                                if (isAuth.equals("mine")) {
                                    if (topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else if (topic.getCommentCount() == 0) {
                                        // A null pin and pin order 1 share one dispatch here,
                                        // because both lists have the same length and positions.
                                        // Only the pin key at one position differs. In these owner
                                        // lists the position of the txt_topic_pin key is handled
                                        // by postTopicNoticeStatus, the personal pin position by
                                        // postTopicPinStatus, and the btn_delete position by
                                        // enableTopic.
                                        if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 5) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 5) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        } else if (topic.getPin().getPinOrder() == 2) {
                                            // With pin order 2 the lists hold one pin-related key,
                                            // not two. Every later position shifts down by one
                                            // compared with the null-or-1 branch.
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        }
                                    } else {
                                        // Topics with comments have one fewer entry, because
                                        // btn_delete is dropped. The dispatch therefore stops one
                                        // index earlier than in the zero-comment branch.
                                        if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        } else if (topic.getPin().getPinOrder() == 2) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                }
                                            }
                                        }
                                    }
                                } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicUnread(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicRead(topic);
                                        }
                                    }
                                } else {
                                    // These are general owners on S, T, C or D boards. There is no
                                    // share row, so index 1 is the read toggle or, for readYn "O",
                                    // the notice action.
                                    if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                postTopicPinStatus(topic);
                                            } else if (id == 4) {
                                                enableTopic(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                postTopicPinStatus(topic);
                                            } else if (id == 4) {
                                                enableTopic(topic);
                                            }
                                        }
                                    } else if (topic.getPin().getPinOrder() == 2) {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 2) {
                                                enableTopic(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        }
                                    }
                                }
                                break;
                            case "P":
                            case "O":
                                // The P and O owner dispatch does not branch on readYn or the
                                // comment count outside the restore list. The positions follow the
                                // edit-bearing key order: id, share, edit, then pin actions.
                                if (isAuth.equals("mine")) {
                                    if (topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            shareTopic(topic);
                                        } else if (id == 2) {
                                            editTopic(topic, MessageBoardAction.TopicEdit);
                                        } else if (id == 3) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 4) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 5) {
                                            enableTopic(topic);
                                        }
                                    } else if (topic.getPin().getPinOrder() == 2) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            shareTopic(topic);
                                        } else if (id == 2) {
                                            editTopic(topic, MessageBoardAction.TopicEdit);
                                        } else if (id == 3) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 4) {
                                            enableTopic(topic);
                                        }
                                    }
                                } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicUnread(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicRead(topic);
                                        }
                                    }
                                } else if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (id == 0) {
                                        postTopicNoticeStatus(topic);
                                    } else if (id == 1) {
                                        postTopicPinStatus(topic);
                                    } else if (id == 2) {
                                        enableTopic(topic);
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (id == 0) {
                                        postTopicNoticeStatus(topic);
                                    } else if (id == 1) {
                                        enableTopic(topic);
                                    }
                                }
                                break;
                            case "A":
                                // The A-board owner dispatch again merges a null pin with pin
                                // order 1. Pin order 2 lists are one entry shorter.
                                if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 2) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 3) {
                                            enableTopic(topic);
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 4) {
                                            enableTopic(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 4) {
                                            enableTopic(topic);
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 2) {
                                            enableTopic(topic);
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            enableTopic(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            enableTopic(topic);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // The non-owner dispatch nests pin order outside isAuth, the same way as
                        // the non-owner list above. It has no notice action, because those lists
                        // have no txt_topic_pin or txt_topic_unpin key.
                        switch (board.getType()) {
                            case "S":
                            case "T":
                            case "C":
                            case "D":
                                // For a null pin, index 2 or 3, depending on whether a read toggle
                                // is present, maps to postTopicPinStatus. That is the personal pin
                                // position in these lists.
                                if (topic.getPin() == null) {
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    restoreTopic(topic);
                                                } else if (id == 1) {
                                                    deleteTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    restoreTopic(topic);
                                                } else if (id == 1) {
                                                    deleteTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                }
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        } else {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    // For pin order 1 under "mine" with deleteStatus 0, only ids 0
                                    // and 1 are acted on here.
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        } else {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        } else {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                }
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    }
                                }
                                break;
                            case "P":
                            case "O":
                                // P and O non-owners share one dispatch for a null pin and pin
                                // order 1. Inside the restore branch the pin is checked again, so
                                // the read toggle at id 2 is acted on only when there is no pin.
                                if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (topic.getPin() == null) {
                                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                    if (id == 0) {
                                                        restoreTopic(topic);
                                                    } else if (id == 1) {
                                                        deleteTopic(topic);
                                                    } else if (id == 2) {
                                                        setTopicUnread(topic);
                                                    }
                                                } else {
                                                    if (id == 0) {
                                                        restoreTopic(topic);
                                                    } else if (id == 1) {
                                                        deleteTopic(topic);
                                                    } else if (id == 2) {
                                                        setTopicRead(topic);
                                                    }
                                                }
                                            } else {
                                                if (id == 0) {
                                                    restoreTopic(topic);
                                                } else if (id == 1) {
                                                    deleteTopic(topic);
                                                }
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            // For P and O "mine" with no comments, the code
                                            // dispatches enableTopic at id 3 and
                                            // postTopicPinStatus at id 4.
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            } else if (id == 4) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            } else if (id == 3) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    // For pin order 2 the "mine" branch drops the pin action, so
                                    // the highest acted-on index is one lower than in the
                                    // null-or-1 branch.
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            }
                                        }
                                    } else if (topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    }
                                }
                                break;
                            case "A":
                                // A-board non-owners have no share or edit rows. The read toggle,
                                // when present, is always at index 1.
                                if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            postTopicPinStatus(topic);
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        } else if (id == 2) {
                                            postTopicPinStatus(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        } else if (id == 2) {
                                            postTopicPinStatus(topic);
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The reminder entry sits second to last in the option list.
                    if (topic.getDeleteStatus() != 0 && id == finalOptions.length - 2) {
                        // This check runs after the switch has handled the same id. If a switch
                        // branch also acted on this index, both actions run for one tap. The index
                        // is taken from finalOptions, which is the array returned by
                        // getSettingOptions, not the key array. For a six-entry list it fires on
                        // id 4, and for a three-entry list on id 1. getReminder must be non-null.
                        // An empty value opens the date picker to set a reminder, and any other
                        // value removes the reminder for this topic id.
                        if (topic.getReminder().isEmpty()) {
                            datePicker(topic);
                        } else {
                            topicReminderDelJob(String.valueOf(topic.getId()));
                        }
                    }
                }
                // Every tap ends here, including taps on cancel or on indexes no branch handles.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Taps outside the dialog do not close it. The back key still can, since the dialog stays
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
