/*
 * Builds and shows option dialogs for groups (Board) and for people or message entries, then turns
 * the chosen option into a server job, a fragment, a navigation call or an event-bus post.
 * showGroupMenu and showPeopleMenu fill the shared items array and the shared builder field, then
 * create and show a dialog from them. Destructive choices first open a confirmation dialog built
 * with its own builder, and its positive button calls an action method. Most action methods put
 * token and appId into a parameter map, add an id under the key that endpoint uses, and pass the
 * job to JobRunner.runIfConnectedToNetwork. selectAddGroup separately lists the pod types the
 * user's level may create.
 */
package com.syvivan.syvivan.component.navigation.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.CustomAlertListDialog;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.job.BoardArchiveJob;
import com.syvivan.syvivan.component.groups.job.BoardDeleteJob;
import com.syvivan.syvivan.component.groups.job.BoardReStoreJob;
import com.syvivan.syvivan.component.groups.job.GroupAllReadJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupLeaveTopicAddJob;
import com.syvivan.syvivan.component.groups.job.MemberOutJob;
import com.syvivan.syvivan.component.navigation.model.PeopleWithMessage;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteDeleteJob;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 *
 * 네비게이션 Dialog
 */
public class NavigationContextMenu {
    /**
     * Supplies every localized string, the token, request URLs, the package name and the
     * navigation calls that the menus and actions use.
     */
    private BaseActivity activity;
    /**
     * Shared by showGroupMenu and showPeopleMenu; each call replaces its item list and click
     * listener before building a dialog, so one instance can serve repeated menu openings.
     */
    private AlertDialog.Builder builder;
    /**
     * Holds the labels most recently passed to the builder. Each click listener switches on the
     * tapped position in this array, so the order of entries and the case numbers must always be
     * changed together.
     */
    private CharSequence[] items;

    public NavigationContextMenu(BaseActivity activity) {
        this.activity = activity;
        // The holo theme is picked once, from AllThemes.darkTheme at construction time; the
        // confirmation dialogs create their own builders and read the flag again when they open.
        this.builder = new AlertDialog.Builder(activity, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
    }

    /***
     * 해당 그룹에 대해 아이템(Dialog)을 만든다.
     * @param board
     */
    public void showGroupMenu(final Board board) {

        // statusNo 0 and 1 both offer restore, and 2 gives the full per-type menu. Any other value
        // sets no items here, so the dialog is built from whatever the shared builder already
        // holds.
        switch (board.getStatusNo()) {
            case 0:
                // Status 0 offers restore, archive and cancel. Cancel sits at position 2, which
                // has no case below, so tapping it only reaches the dismiss call.
                items = new CharSequence[]{
                        activity.getLocalizedString("txt_pod_archive_restore", "복구"),
                        activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                        activity.getLocalizedString("btn_cancel", "취소")
                };
                // The listener captures the final board parameter, so the confirmation dialogs it
                // opens act on the board that was passed when the menu was shown.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showAlertRestoreGroup(board);
                                break;

                            case 1:
                                showAlertArchiveGroup(board);
                                break;
                        }
                        // Runs after every choice, cancel included. Because the builder is made
                        // non-cancelable further down, tapping an entry is the only way to close
                        // the menu.
                        dialog.dismiss();
                    }
                });
                break;

            // Status 1 swaps archive for close; the close label comes from getLocalizedColorString
            // and leads to the delete confirmation instead of the archive one.
            case 1:
                items = new CharSequence[]{
                        activity.getLocalizedString("txt_pod_archive_restore"),
                        activity.getLocalizedColorString("txt_group_close"),
                        activity.getLocalizedString("btn_cancel")
                };

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showAlertRestoreGroup(board);
                                break;

                            case 1:
                                showAlertDeleteGroup(board);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case 2:
                // A Java switch on a String calls hashCode on it, so board.getType() must not be
                // null here or a NullPointerException is thrown. Types not listed below set no
                // items.
                switch (board.getType()) {
                    // Types "O" and "A" share one menu and never show the mark-all-read entry,
                    // whatever getReadCnt returns.
                    case "O":
                    case "A":

                        // Owners may edit, move, archive and close the group; everyone else gets
                        // only move and cancel.
                        if (board.isOwner()) {

                            // Positions are 0 edit, 1 move, 2 archive, 3 close and 4 cancel;
                            // cancel has no case and only dismisses.
                            items = new CharSequence[]{
                                    activity.getLocalizedString("txt_group_edit"),
                                    activity.getLocalizedString("btn_move", "이동"),
                                    activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                                    activity.getLocalizedColorString("txt_group_close"),
                                    activity.getLocalizedString("btn_cancel")
                            };

                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            changeGroupNameAction(board);
                                            break;

                                        case 1:
                                            // Move does not act on this board directly; it hands
                                            // off to the activity's workspaceSort screen.
                                            activity.workspaceSort();
                                            break;

                                        case 2:
                                            showAlertArchiveGroup(board);
                                            break;

                                        case 3:
                                            showAlertDeleteGroup(board);
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            });

                        } else {

                            // Non-owner menu: position 0 moves and position 1 is cancel, which
                            // falls through to dismiss.
                            items = new CharSequence[]{
                                    activity.getLocalizedString("btn_move", "이동"),
                                    activity.getLocalizedString("btn_cancel")
                            };

                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            activity.workspaceSort();
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;

                    // For type "P", owners see mark-all-read as the first entry only while
                    // getReadCnt is above zero, which shifts every later position down by one.
                    case "P":
                        if (board.isOwner()) {

                            // Example: an owner board with readCnt 3 gets six entries and move is
                            // at position 2; with readCnt 0 it gets five entries and move is at
                            // position 1. That is why each case has its own listener.
                            if (board.getReadCnt() > 0) {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_workspace_mark_read", "모두 읽은 상태로 표시"),
                                        activity.getLocalizedString("txt_group_edit"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                                        activity.getLocalizedColorString("txt_group_close"),
                                        activity.getLocalizedString("btn_cancel")
                                };

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // The unread count is checked again at tap time, so
                                                // if it has dropped to zero since the menu opened,
                                                // no GroupAllReadJob is sent.
                                                if (board.getReadCnt() > 0)
                                                    allReadGroup(board);
                                                break;
                                            case 1:
                                                changeGroupNameAction(board);
                                                break;

                                            case 2:
                                                activity.workspaceSort();
                                                break;

                                            case 3:
                                                showAlertArchiveGroup(board);
                                                break;

                                            case 4:
                                                showAlertDeleteGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_group_edit"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                                        activity.getLocalizedColorString("txt_group_close"),
                                        activity.getLocalizedString("btn_cancel")
                                };

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                changeGroupNameAction(board);
                                                break;

                                            case 1:
                                                activity.workspaceSort();
                                                break;

                                            case 2:
                                                showAlertArchiveGroup(board);
                                                break;

                                            case 3:
                                                showAlertDeleteGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            // Non-owners of a "P" board get the same move-only menu as non-owners
                            // of "O" and "A", with no mark-read or leave entry.
                            items = new CharSequence[]{
                                    activity.getLocalizedString("btn_move", "이동"),
                                    activity.getLocalizedString("btn_cancel")
                            };
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            activity.workspaceSort();
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                    // Type "C" matches "P" for owners. Non-owners also get a leave entry, built
                    // with getLocalizedColorString.
                    case "C":
                        if (board.isOwner()) {

                            if (board.getReadCnt() > 0) {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_workspace_mark_read", "모두 읽은 상태로 표시"),
                                        activity.getLocalizedString("txt_group_edit"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                                        activity.getLocalizedColorString("txt_group_close"),
                                        activity.getLocalizedString("btn_cancel")
                                };

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                if (board.getReadCnt() > 0)
                                                    allReadGroup(board);
                                                break;
                                            case 1:
                                                changeGroupNameAction(board);
                                                break;

                                            case 2:
                                                activity.workspaceSort();
                                                break;

                                            case 3:
                                                showAlertArchiveGroup(board);
                                                break;

                                            case 4:
                                                showAlertDeleteGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_group_edit"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                                        activity.getLocalizedColorString("txt_group_close"),
                                        activity.getLocalizedString("btn_cancel")
                                };

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                changeGroupNameAction(board);
                                                break;

                                            case 1:
                                                activity.workspaceSort();
                                                break;

                                            case 2:
                                                showAlertArchiveGroup(board);
                                                break;

                                            case 3:
                                                showAlertDeleteGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            // Non-owner "C" menu: mark-read appears only while there are unread
                            // items, so leave is at position 2 with unread items and at position 1
                            // without them.
                            if (board.getReadCnt() > 0) {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_workspace_mark_read", "모두 읽은 상태로 표시"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedColorString("txt_group_leave"),
                                        activity.getLocalizedString("btn_cancel")
                                };
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                if (board.getReadCnt() > 0)
                                                    allReadGroup(board);
                                                break;
                                            case 1:
                                                activity.workspaceSort();
                                                break;

                                            case 2:
                                                // Leaving goes through a confirmation whose positive
                                                // button posts the leave system message for this
                                                // board.
                                                showAlertLeaveGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedColorString("txt_group_leave"),
                                        activity.getLocalizedString("btn_cancel")
                                };
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                activity.workspaceSort();
                                                break;

                                            case 1:
                                                // With no mark-read entry the leave action moves to
                                                // position 1, matching the three-entry array above.
                                                showAlertLeaveGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                        break;
                    // Types "D", "S" and "T" share one block; for owners it is identical to the
                    // "P" and "C" owner menus.
                    case "D":
                    case "S":
                    case "T":
                        if (board.isOwner()) {

                            if (board.getReadCnt() > 0) {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_workspace_mark_read", "모두 읽은 상태로 표시"),
                                        activity.getLocalizedString("txt_group_edit"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                                        activity.getLocalizedColorString("txt_group_close"),
                                        activity.getLocalizedString("btn_cancel")
                                };

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                if (board.getReadCnt() > 0)
                                                    allReadGroup(board);
                                                break;
                                            case 1:
                                                changeGroupNameAction(board);
                                                break;

                                            case 2:
                                                activity.workspaceSort();
                                                break;

                                            case 3:
                                                showAlertArchiveGroup(board);
                                                break;

                                            case 4:
                                                showAlertDeleteGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_group_edit"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("txt_workspace_archive_actionsheet", "아카이브"),
                                        activity.getLocalizedColorString("txt_group_close"),
                                        activity.getLocalizedString("btn_cancel")
                                };

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                changeGroupNameAction(board);
                                                break;

                                            case 1:
                                                activity.workspaceSort();
                                                break;

                                            case 2:
                                                showAlertArchiveGroup(board);
                                                break;

                                            case 3:
                                                showAlertDeleteGroup(board);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            // Non-owners of "D", "S" and "T" may mark all as read and move, but
                            // get no leave entry, unlike non-owners of "C".
                            if (board.getReadCnt() > 0) {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("txt_workspace_mark_read", "모두 읽은 상태로 표시"),
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("btn_cancel")
                                };
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                if (board.getReadCnt() > 0)
                                                    allReadGroup(board);
                                                break;
                                            case 1:
                                                activity.workspaceSort();
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                items = new CharSequence[]{
                                        activity.getLocalizedString("btn_move", "이동"),
                                        activity.getLocalizedString("btn_cancel")
                                };
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                activity.workspaceSort();
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                        break;
                }
                break;
        }
        // Back presses and outside touches do not close the menu; the cancel entry, whose position
        // has no case, is the intended way out.
        builder.setCancelable(false);
        // A new dialog is created from the builder's current items and listener on every call.
        builder.create().show();
    }

    /***
     * 사용자(People)에 대해 아이템(Dialog)을 만든다.
     * @param pwm
     */
    public void showPeopleMenu(final PeopleWithMessage pwm) {
        //쪽지대화이며 즐겨찾기 멤버이면..
        if (pwm.isMessage() && pwm.isPeople()) {
            // A message entry that is also a favourite person gets send message, remove favourite
            // and leave, with leave built by getLocalizedColorString.
            items = new CharSequence[]{
                    activity.getLocalizedString("txt_message"),
                    activity.getLocalizedString("txt_group_favorite_delete"),
                    activity.getLocalizedColorString("txt_message_leave"),
                    activity.getLocalizedString("btn_cancel")
            };

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:			// 쪽지보내기
                            // The slide menu is closed first, and the message screen is opened
                            // from a delayed callback.
                            activity.closeSlide();
                            // new Handler() binds to the looper of the thread running the click
                            // callback. postDelayed runs openMessageMenu 250 ms later, after
                            // closeSlide has returned, rather than inside the same callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.openMessageMenu(pwm.getMessage());
                                }
                            }, 250);
                            break;
                        case 1:			// 즐겨찾기 삭제
                            // Removal reads pwm.getPeople().getId(), so this entry relies on pwm
                            // carrying a People object, which the isPeople check above guards.
                            deleteFavoritePeople(pwm);
                            break;
                        case 2:			// 쪽지 나가기
                            // getMessage() is passed where showAlertLeaveMessage expects a Board,
                            // so the message entry is itself a Board.
                            showAlertLeaveMessage(pwm.getMessage());
                            break;
                    }
                    dialog.dismiss();
                }
            });

        } else if (pwm.isMessage()) { // 쪽지
            // A plain message entry gets call, SMS, mail and leave; here leave uses plain
            // getLocalizedString rather than the colour variant.
            items = new CharSequence[]{
                    activity.getLocalizedString("txt_call"),
                    activity.getLocalizedString("txt_send_sms"),
                    activity.getLocalizedString("txt_send_mail"),
                    activity.getLocalizedString("txt_message_leave"),
                    activity.getLocalizedString("btn_cancel")
            };
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // A temporary People is filled with only the three phone numbers from
                            // the message so ContactUtils.showCallNumberDialog can offer them.
                            People people = new People();
                            people.setMobilePhone(pwm.getMessage().getMobilePhone());
                            people.setOfficePhone(pwm.getMessage().getOfficePhone());
                            people.setHomePhone(pwm.getMessage().getHomePhone());
                            ContactUtils.showCallNumberDialog(activity, people);
                            break;
                        case 1:
                            // SMS is attempted only when a mobile number is present; otherwise the
                            // tap just dismisses the menu.
                            if (!StringUtils.isEmpty(pwm.getMessage().getMobilePhone())) {
                                ContactUtils.smsSend(activity.lastFragment(), pwm.getMessage().getMobilePhone());
                            }
                            break;

                        case 2:
                            // A ThemeManager is created on each tap from the application context.
                            // Mail is sent only when getConnectTypeUntype() returns true;
                            // otherwise nothing happens.
                            ThemeManager themeManager = new ThemeManager(activity.getApplicationContext());
                            if (themeManager.getConnectTypeUntype()) {
                                // The single email address is wrapped in a one-element array, and
                                // the send is started from the activity's last fragment.
                                EmailUtils.sendEmail(activity.lastFragment(), new String[]{pwm.getMessage().getEmail()});
                            }
                            break;

                        case 3:
                            showAlertLeaveMessage(pwm.getMessage());
                            break;
                    }
                    dialog.dismiss();
                }
            });
        } else if (!pwm.isMessage()) {
            //즐겨찾기
            items = new CharSequence[]{
                    activity.getLocalizedString("txt_group_favorite_delete"),
                    activity.getLocalizedString("btn_cancel")
            };
            // An entry that is not a message conversation only offers to remove the favourite
            // person at position 0, plus cancel.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            deleteFavoritePeople(pwm);
                            break;
                    }
                    dialog.dismiss();
                }
            });
        } else {
            items = new CharSequence[]{
                    activity.getLocalizedString("txt_message"),
                    activity.getLocalizedString("txt_group_favorite_delete"),
                    activity.getLocalizedString("btn_cancel")
            };

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:			// 쪽지보내기
                            activity.closeSlide();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.openMessageMenu(pwm.getMessage());
                                }
                            }, 250);
                            break;
                        case 1:			// 즐겨찾기 삭제
                            deleteFavoritePeople(pwm);
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
        // Same rule as the group menu: the menu cannot be dismissed without picking an entry.
        builder.setCancelable(false);
        builder.create().show();
    }

    /***
     * Alert를 띄우며 해당 그룹을 아카이브한다.
     * @param board
     */
    private void showAlertArchiveGroup(final Board board) {
        // A new local builder is used so this confirmation does not inherit the item list and
        // listener set on the menu builder. The builder field keeps holding the menu's builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        // The prompt comes from the txt_archive_pop_up key; confirm and cancel labels are looked
        // up on every call.
        builder.setMessage(activity.getLocalizedString("txt_archive_pop_up"));


        String doneStr = activity.getLocalizedString("btn_done");
        String cancelStr = activity.getLocalizedString("btn_cancel");

        // Confirm runs archiveGroupAction, which sends the archive request, and then dismisses;
        // nothing is sent before this button is pressed.
        builder.setPositiveButton(doneStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        archiveGroupAction(board);
                        dialog.dismiss();
                    }
                });

        // Cancel only dismisses; the board and the server are not touched.
        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.create().show();

    }

    /***
     * Alert를 띄우며 해당 그룹을 복구한다.
     * @param board
     */
    private void showAlertRestoreGroup(final Board board) {
        // Built like the archive confirmation with a fresh builder, so the menu builder field
        // keeps its own items.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(activity.getLocalizedString("txt_restore_pop_up"));


        String doneStr = activity.getLocalizedString("btn_done");
        String cancelStr = activity.getLocalizedString("btn_cancel");

        builder.setPositiveButton(doneStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Confirm sends the restore request for this board, then closes the
                        // prompt.
                        restoreGroupAction(board);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    /***
     * Alert를 띄우며 해당 그룹을 삭제한다.
     * @param board
     */
    private void showAlertDeleteGroup(final Board board) {
        // Uses alert_confirm_group_forum_delete as the prompt; this is the confirmation behind
        // every close entry in the group menus.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(activity.getLocalizedString("alert_confirm_group_forum_delete"));

        String doneStr = activity.getLocalizedString("btn_done");
        String cancelStr = activity.getLocalizedString("btn_cancel");

        builder.setPositiveButton(doneStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Confirm runs deleteGroupAction, which sends BoardDeleteJob with the
                        // board id under the key "id".
                        deleteGroupAction(board);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    /***
     * Alert를 띄우며 해당 그룹을 나간다.
     * @param board
     */
    private void showAlertLeaveGroup(final Board board) {
        // Same structure as the other confirmations, but the prompt text is filled in with the
        // group title.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        String msg = activity.getLocalizedString("alert_confirm_group_out");
        // String.replace swaps every "{groupname}" in the template for the title. A null title
        // would make replace throw, so the board must have a title.
        msg = msg.replace("{groupname}", board.getTitle());
        builder.setMessage(msg);

        String doneStr = activity.getLocalizedString("btn_done");
        String cancelStr = activity.getLocalizedString("btn_cancel");

        builder.setPositiveButton(doneStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Confirm calls sendSystemMsg, which posts a leave system message to the
                        // board; the shown code sends no other request from this button.
                        sendSystemMsg(board);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    /***
     * 쪽지를 나가는 Alert dialog를 띄운다
     * @param board
     */
    private void showAlertLeaveMessage(final Board board) {
        // Used by both message branches of showPeopleMenu; the prompt comes from
        // alert_confirm_message_memberout.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(activity.getLocalizedString("alert_confirm_message_memberout"));

        String doneStr = activity.getLocalizedString("btn_done");
        String cancelStr = activity.getLocalizedString("btn_cancel");

        builder.setPositiveButton(doneStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Confirm calls leaveMessageRoomAction, which only posts an event on the
                        // config bus.
                        leaveMessageRoomAction(board);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    /**
     * 이름 변경 액션
     *
     * @param board
     */
    public void changeGroupNameAction(Board board) {

        // Opens the group form pre-filled from the board: an empty recipient list, the board
        // itself, its type and its three option flags.
        GroupFolderAddFragment fragment = new GroupFolderAddFragment();
        fragment.setRecipients(new ArrayList<>());
        fragment.setBoard(board);
        fragment.setPodType(board.getType());
        // Topic and comment options are ints, and only the value 1 turns the flag on; 0 or any
        // other value sets false.
        fragment.setTopicPost(board.getTopicOption() == 1);
        fragment.setCommentPost(board.getCommentOption() == 1);
        fragment.setTodoManage(board.isTaskOption());
        // The fragment is added through the activity under GroupFolderAddFragment.TAG.
        activity.addFragment(fragment, GroupFolderAddFragment.TAG);
    }

    /***
     * 즐겨찾기 삭제 액션
     * @param board
     */
    public void deleteFavoriteAction(Board board) {
        // The three parameters are the token, the board id as decimal text under "id", and the
        // package name as appId.
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        params.put("id", String.valueOf(board.getId()));
        params.put("appId", activity.getPackageName());
        // Add and remove use the same GroupFavoriteJob class; only the URL resource differs,
        // url_groups_favorite_delete here.
        GroupFavoriteJob job = new GroupFavoriteJob(activity.getRequestUrl(R.string.url_groups_favorite_delete), params);
        // The job is handed to JobRunner together with the application context, not the activity.
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /***
     * 즐겨찾기 추가 액션
     * @param board
     */
    public void addFavoriteAction(Board board) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        params.put("id", String.valueOf(board.getId()));
        params.put("appId", activity.getPackageName());
        // Same parameters as the delete variant, posted to url_groups_favorite_add.
        GroupFavoriteJob job = new GroupFavoriteJob(activity.getRequestUrl(R.string.url_groups_favorite_add), params);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /***
     * 사용자 즐겨찾기 삭제
     * @param pwm
     */
    public void deleteFavoritePeople(PeopleWithMessage pwm) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        // The member id is put in as returned by getId(), with no conversion, under the key
        // "member_id" rather than "id".
        params.put("member_id", pwm.getPeople().getId());
        params.put("appId", activity.getPackageName());
        // Posted to the profile favourite delete URL, using the same token and appId parameters as
        // the group actions.
        PeopleFavoriteDeleteJob job =
                new PeopleFavoriteDeleteJob(activity.getRequestUrl(R.string.url_profile_favourite_delete), params);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /***
     * 그룹에 대해 읽음 처리를 한다.
     * @param board
     */
    public void allReadGroup(Board board) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        // This endpoint takes the board id under "boardId", unlike the favourite and delete
        // endpoints, which use "id".
        params.put("boardId", String.valueOf(board.getId()));
        params.put("appId", activity.getPackageName());
        // The menus call this only after confirming getReadCnt is above zero at tap time.
        GroupAllReadJob job = new GroupAllReadJob(activity.getRequestUrl(R.string.url_group_topic_allread), params);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /**
     * Identifies the member by login_id from activity.getUserName() and sends it with the token
     * and appId to the member-out URL.
     */
    public void leaveGroupAction(Board board) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        params.put("login_id", activity.getUserName());
        params.put("appId", activity.getPackageName());
        MemberOutJob job = new MemberOutJob(activity.getRequestUrl(R.string.url_groups_member_out), params);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /**
     * Posts a system topic that announces the current user leaving the board, using a localized
     * template.
     */
    private void sendSystemMsg(Board board) {
        String message = activity.getLocalizedString("alert_confirm_group_outOk");
        // If the template key resolves to null or "", no request is made at all.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Every "{name}" is replaced with the display name; for example "{name} has left" with the
        // display name "Guest" becomes "Guest has left".
        message = message.replace("{name}", activity.getDisplayName());

        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        // Attachments and location are sent as empty strings, sysmsg "Y" marks the topic as a
        // system message, and publicView is "N".
        params.put("fslinks", "");
        params.put("location", "");
        params.put("message", message);
        params.put("sysmsg", "Y");
        params.put("id", String.valueOf(board.getId()));
        params.put("publicView", "N");
        // A language code is added only when no language is selected, using
        // Language.getAlternativeLanguage(); otherwise the parameter is left out.
        if (activity.getLanguagePackManager().getSelectedLanguage() == null) {
            params.put("language", Language.getAlternativeLanguage().getLanguageCode());
        }
        params.put("appId", activity.getPackageName());
        // Unlike the other jobs, this one also receives the activity and a null final argument.
        GroupLeaveTopicAddJob job =
                new GroupLeaveTopicAddJob(activity, activity.getRequestUrl(R.string.url_msgboard_topic_add), params, null);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /**
     * Sends the board id as "boardId" to url_msgboard_topic_archive; the menus call this only from
     * the archive confirmation.
     */
    public void archiveGroupAction(Board board) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        params.put("boardId", String.valueOf(board.getId()));
        params.put("appId", activity.getPackageName());
        BoardArchiveJob job = new BoardArchiveJob(activity.getRequestUrl(R.string.url_msgboard_topic_archive), params);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /**
     * Mirrors archiveGroupAction with the same parameter keys, posted to
     * url_msgboard_topic_restore.
     */
    public void restoreGroupAction(Board board) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        params.put("boardId", String.valueOf(board.getId()));
        params.put("appId", activity.getPackageName());
        BoardReStoreJob job = new BoardReStoreJob(activity.getRequestUrl(R.string.url_msgboard_topic_restore), params);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }

    /**
     * Sends the board id under "id" to url_msgboard_delete_board; it is reached only from the
     * close confirmation.
     */
    public void deleteGroupAction(Board board) {
        Map<String, String> params = new HashMap<>();
        params.put("token", activity.getToken());
        params.put("id", String.valueOf(board.getId()));
        params.put("appId", activity.getPackageName());
        BoardDeleteJob job = new BoardDeleteJob(activity.getRequestUrl(R.string.url_msgboard_delete_board), params);
        JobRunner.runIfConnectedToNetwork(activity.getApplicationContext(), job);
    }
    /**
     * Sends no request itself; leaving the room is left to whatever handles this event on the
     * config bus.
     */
    public void leaveMessageRoomAction(Board board){
        EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
        eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LEAVE_ROOM_SYSTEM_MSG);
        // The event carries only its config type, BUS_CONFIG_LEAVE_ROOM_SYSTEM_MSG.
        EventBuses.BUS_CONFIG.post(eventConfig);
    }

    /**
     * Builds the list of pod types the user may create and shows it in a CustomAlertListDialog, or
     * opens group creation directly for unlisted levels.
     */
    public void selectAddGroup() {

        // The level read here decides which rows appear and is also passed to the dialog.
        int plexLevel = activity.getSyvivanApplication().getUserPlexLevel();

        // Each row is a two-string list of title then description, which is the shape
        // CustomAlertListDialog receives.
        ArrayList<ArrayList<String>> items = new ArrayList<>();

        // Anonymous pod row; it is appended to every listed level's menu after the level-specific
        // rows.
        ArrayList<String> openInfo = new ArrayList<>();
        openInfo.add(activity.getLocalizedString("txt_open_pod_title","익명 파드"));
        openInfo.add(activity.getLocalizedString("txt_open_pod_exp","익명성이 보장된 자유로운 파드입니다."));

        ArrayList<String> publicInfo = new ArrayList<>();
        publicInfo.add(activity.getLocalizedString("txt_create_pod_public","공개 파드"));
        publicInfo.add(activity.getLocalizedString("txt_create_pod_public_detail","모든 사용자에게 공개"));

        ArrayList<String> plexInfo = new ArrayList<>();
        plexInfo.add(activity.getLocalizedString("txt_create_pod_plex","플래닛 파드"));
        plexInfo.add(activity.getLocalizedString("txt_create_pod_plex_detail","플래닛 내의 모든 사용자들이 들어갈 수 있습니다."));

        ArrayList<String> plexDomain = new ArrayList<>();
        plexDomain.add(activity.getLocalizedString("txt_create_pod_domain","도메인 파드"));
        plexDomain.add(activity.getLocalizedString("txt_create_pod_domain_detail","이메일 도메인이 같은 사용자들만 들어갈 수 있습니다."));

        ArrayList<String> plexPrivate = new ArrayList<>();
        plexPrivate.add(activity.getLocalizedString("txt_create_pod_private","프로젝트 파드"));
        plexPrivate.add(activity.getLocalizedString("txt_create_pod_private_detail","초대된 사용자들만 들어갈 수 있습니다."));

        // Resident pod row, offered only to the two admin levels that also get the planet row.
        ArrayList<String> channelInfo = new ArrayList<>();
        channelInfo.add(activity.getLocalizedString("txt_create_pod_tenant","레지던트 파드"));
        channelInfo.add(activity.getLocalizedString("txt_create_pod_tenant_detail","홈 플래닛인 사용자들과 레지던트로 등록된 사용자들만 들어갈 수 있습니다."));

        // The CS pod row is prepared but is added to no level below.
        ArrayList<String> csInfo = new ArrayList<>();
        csInfo.add(activity.getLocalizedString("txt_create_pod_cs","CS 파드"));
        csInfo.add(activity.getLocalizedString("txt_create_pod_cs_detail","플래닛 관리자만 볼 수 있는 토픽을 작성할 수 있습니다."));

        ArrayList<String> cancel = new ArrayList<>();
        cancel.add(activity.getLocalizedString("btn_cancel","취소"));
        // The cancel row has an empty description so it keeps the same two-string shape as the
        // other rows.
        cancel.add("");

        // Example: LEVEL_AGENT yields domain, project, anonymous and cancel, four rows in all;
        // LEVEL_SUPER_ADMIN yields planet, domain, project, resident, anonymous and cancel.
        switch (plexLevel) {
            // Plain users may create only project pods before the shared rows are appended.
            case BaseActivity.LEVEL_USER:
                items.add(plexPrivate);
                break;

            // Agents and domain admins get the same two rows: domain, then project.
            case BaseActivity.LEVEL_AGENT:
                items.add(plexDomain);
                items.add(plexPrivate);
                break;

            case BaseActivity.LEVEL_DOMAIN_ADMIN:
                items.add(plexDomain);
                items.add(plexPrivate);
                break;

            // Super admins and plex admins get the same four rows in the same order.
            case BaseActivity.LEVEL_SUPER_ADMIN:
                items.add(plexInfo);
                items.add(plexDomain);
                items.add(plexPrivate);
                items.add(channelInfo);
                break;
            case BaseActivity.LEVEL_PLEX_ADMIN:
                items.add(plexInfo);
                items.add(plexDomain);
                items.add(plexPrivate);
                items.add(channelInfo);
                break;

            default:
                // 그 외 등급은 선택 목록 없이 바로 그룹 추가 화면을 연다
                activity.openGroupAdd(null, "C");
                return;
        }
        // Appended last for every listed level, so anonymous is always second to last and cancel
        // is always last.
        items.add(openInfo);
        items.add(cancel);

        CustomAlertListDialog dialog = new CustomAlertListDialog(activity, items,plexLevel);
        // Outside touches do not close the list, so a row, including cancel, must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
