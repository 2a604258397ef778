package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.component.groups.model.Topic;

/**
 * Topic list fragment whose showTopicOptions builds a per-topic action dialog from memo mode,
 * ownership, board type, deletion, pin, read state and comment count.
 */
public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * This is the board used for every topic outside home search mode. It starts as a new Board
	 * rather than null.
	 */
	private Board mBoardInfo = new Board();

	/**
	 * Holds the id of the last topic passed to showTopicOptions, as a string, and is empty until
	 * the first call.
	 */
	private String topicId = "";

	/**
	 * Builds the option list for one topic, then attaches a tap handler that walks a parallel tree
	 * to map the tapped position to an action. The two trees must stay in step branch for branch.
	 * isAuth selects among the "mine", "auth" and default branches; topic, its readYn and
	 * privateYN must all be non-null.
	 */
	void showTopicOptions(Topic topic, String isAuth) {

		CharSequence[] options = null;
		// In home search mode the board is taken from the topic; otherwise mBoardInfo is used.
		// Ownership and board type below are read from whichever was picked, and the tap handler
		// captures this same reference.
		Board board = isHomeSearchMode() ? topic.getBoard() : mBoardInfo;
		// This is set on the fragment before any early return, so it changes even when no dialog
		// ends up shown.
		topicId = String.valueOf(topic.getId());

		// Incomplete topics skip every mode, ownership and board-type check. They get only a
		// delete item and a cancel item, built directly rather than through getSettingOptions. On
		// tap, position 0 deletes, and the cancel position matches nothing, so it only dismisses.
		if (!topic.isComplete()) {
			options = new CharSequence[]{
					getLocalizedColorString("btn_delete"),
					getLocalizedString("btn_cancel"),
			};
		} else if (isMemoMode()) { // memo
			// A missing pin is treated like any pinOrder other than 1, so such memos get the
			// personal pin item. Only pinOrder 1 gets the personal unpin item.
			if (topic.getPin() == null || topic.getPin().getPinOrder() != 1) {
				options = getSettingOptions(topic, new String[]{
						"txt_topic_pin_personal", "REMINDER",
				});
			} else {
				options = getSettingOptions(topic, new String[]{
						"txt_topic_unpin_personal", "REMINDER",
				});
			}
		} else { // not memo
			// Owner-level lists need both board ownership and a topic whose privateYN is not "Y",
			// compared case-insensitively. An owner viewing a topic marked "Y" gets the non-owner
			// lists in the else branch. getPrivateYN() must not return null.
			if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) { //일반권한 owner(세부)
				// Board types are matched as exact, case-sensitive strings. Any type other than A,
				// C, D, S, T, O or P matches no case and leaves options null, so no dialog
				// appears. A null type throws in the string switch.
				switch (board.getType()) {
					case "A":
						if (topic.getPin() == null) {
							// readYn chooses the read-state item. "Y" adds
							// txt_workspace_mark_unread, "O" adds none, and every other value adds
							// mail_read. The comparison ignores case, and getReadYn() must not
							// return null.
							if (topic.getReadYn().equalsIgnoreCase("O")) {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_workspace_mark_unread",
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							} else {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"mail_read",
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							}
						} else {
							// pinOrder 1 keeps the shared pin item and swaps in the personal unpin
							// item. pinOrder 2 drops the personal control and offers
							// txt_topic_unpin instead. Any other pinOrder assigns nothing, so the
							// method returns without a dialog.
							if (topic.getPin().getPinOrder() == 1) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								}
							} else if (topic.getPin().getPinOrder() == 2) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								}
							}
						}
						break;
					case "C":
					case "D":
					case "S":
					case "T":
						// isAuth is compared case-sensitively against "mine" and "auth", and any
						// other value takes the default branch at the end. A null isAuth throws
						// here.
						if (isAuth.equals("mine")) { // 내 글
							// A deleteStatus of 0 takes the restore and permanent-delete branch.
							// These lists have no id, share, pin or REMINDER items, only the
							// read-state toggle.
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else { // 기본글
								if (topic.getPin() == null) {
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										// Own posts on C, D, S and T boards insert
										// txt_pod_share_post right after the id item. Compared
										// with the A board lists, this moves every later item down
										// one position.
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_workspace_mark_unread",
												"txt_topic_pin",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"mail_read",
												"txt_topic_pin",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									}
								} else {
									if (topic.getPin().getPinOrder() == 1) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_pin",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_pin",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_pin",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										}
									} else if (topic.getPin().getPinOrder() == 2) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_unpin",
													"btn_delete",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_unpin",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_unpin",
													"btn_delete",
													"REMINDER",
											});
										}
									}
								}
							}
						} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else {
								options = null;
							}
						} else { // 기본
							// For other people's posts, owner lists on C, D, S and T have the same
							// shape as the A board lists: no share item, with the shared pin,
							// delete and REMINDER kept.
							if (topic.getPin() == null) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								}
							} else {
								if (topic.getPin().getPinOrder() == 1) {
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									}
								} else if (topic.getPin().getPinOrder() == 2) {
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									}
								}
							}
						}
						break;
					case "O":
					case "P":
						if (isAuth.equals("mine")) { // 내 글
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else { // 기본글
								if (topic.getPin() == null) {
									// On O and P boards, own non-deleted posts ignore readYn, so
									// no read or unread item appears in these lists.
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_pod_share_post",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else {
									// Pin state still shapes the list here even though read state
									// does not. A pinOrder other than 1 or 2 leaves options null.
									if (topic.getPin().getPinOrder() == 1) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getPin().getPinOrder() == 2) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									}
								}
							}
						} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else {
								options = null;
							}
						} else { // 기본
							if (topic.getPin() == null) {
								// The owner default lists on O and P boards have no id item and no
								// read-state item, so position 0 here is the shared pin item
								// rather than copy-id.
								options = getSettingOptions(topic, new String[]{
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							} else {
								if (topic.getPin().getPinOrder() == 1) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getPin().getPinOrder() == 2) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								}
							}
						}
						break;

				}
			} else {
				switch (board.getType()) {
					// Non-owner A boards ignore isAuth and deleteStatus. Only the pin and readYn
					// shape the list.
					case "A":
						if (topic.getPin() == null) {
							if (topic.getReadYn().equalsIgnoreCase("O")) {
								// Non-owners never get the shared pin or delete items on A boards;
								// the personal pin item is their only pin control.
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_topic_pin_personal",
										"REMINDER",
								});
							} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_workspace_mark_unread",
										"txt_topic_pin_personal",
										"REMINDER",
								});
							} else {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"mail_read",
										"txt_topic_pin_personal",
										"REMINDER",
								});
							}
						} else {
							if (topic.getPin().getPinOrder() == 1) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_unpin_personal",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_unpin_personal",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_unpin_personal",
											"REMINDER",
									});
								}
							} else if (topic.getPin().getPinOrder() == 2) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									// With pinOrder 2 a non-owner on an A board has no pin control
									// at all. With readYn "O" the list is just the id item and
									// REMINDER.
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"REMINDER",
									});
								}
							}
						}
						break;
					case "C":
					case "D":
					case "S":
					case "T":
						// Non-owner lists on C, D, S and T branch on the pin before isAuth, the
						// reverse of the owner lists above. Each pin state repeats the mine, auth
						// and default split.
						if (topic.getPin() == null) {
							if (isAuth.equals("mine")) { // 내 글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									// For non-owners, btn_delete is offered on their own posts
									// only while getCommentCount() is 0. Once a post has any
									// comment, the delete item is dropped and REMINDER moves up
									// one place. Owner lists never look at the comment count.
									if (topic.getCommentCount() == 0) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_pin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_pin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_pin_personal",
													"btn_delete",
													"REMINDER",
											});
										}
									} else {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_pin_personal",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_pin_personal",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_pin_personal",
													"REMINDER",
											});
										}
									}
								}
							} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									options = null;
								}
							} else { // 기본
								// On someone else's post, non-owners get only the id item, the
								// read-state item, the personal pin item and REMINDER.
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								}
							}
						} else {
							// At pinOrder 1 the personal unpin key replaces the personal pin key;
							// otherwise these lists match the unpinned case above.
							if (topic.getPin().getPinOrder() == 1) {
								if (isAuth.equals("mine")) { // 내 글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										if (topic.getCommentCount() == 0) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_topic_unpin_personal",
														"btn_delete",
														"REMINDER",
												});
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_workspace_mark_unread",
														"txt_topic_unpin_personal",
														"btn_delete",
														"REMINDER",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"mail_read",
														"txt_topic_unpin_personal",
														"btn_delete",
														"REMINDER",
												});
											}
										} else {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_topic_unpin_personal",
														"REMINDER",
												});
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_workspace_mark_unread",
														"txt_topic_unpin_personal",
														"REMINDER",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"mail_read",
														"txt_topic_unpin_personal",
														"REMINDER",
												});
											}
										}
									}
								} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										options = null;
									}
								} else { // 기본
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									}
								}
							} else {
								// Only pinOrder 2 is handled past this point. Any other value
								// leaves options null, and no dialog appears.
								if (topic.getPin().getPinOrder() == 2) {
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											// At pinOrder 2 there is no personal pin control. The
											// list keeps id, share, the read-state item, delete
											// while there are no comments, and REMINDER.
											if (topic.getCommentCount() == 0) {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"btn_delete",
															"REMINDER",
													});
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"txt_workspace_mark_unread",
															"btn_delete",
															"REMINDER",
													});
												} else {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"mail_read",
															"btn_delete",
															"REMINDER",
													});
												}
											} else {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"REMINDER",
													});
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"txt_workspace_mark_unread",
															"REMINDER",
													});
												} else {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"mail_read",
															"REMINDER",
													});
												}
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											options = null;
										}
									} else { // 기본
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_workspace_mark_unread",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"mail_read",
													"REMINDER",
											});
										}
									}
								}
							}
						}
						break;
					case "O":
					case "P":
						// The structure follows C, D, S and T, except that own non-deleted posts
						// ignore readYn. With pinOrder 2, the default lists are empty.
						if (topic.getPin() == null) {
							if (isAuth.equals("mine")) { // 내 글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									// Own posts on O and P boards ignore readYn here too. Only the
									// comment count decides whether btn_delete is present.
									if (topic.getCommentCount() == 0) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin_personal",
												"REMINDER",
										});
									}
								}
							} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									options = null;
								}
							} else { // 기본
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								}
							}
						} else {
							if (topic.getPin().getPinOrder() == 1) {
								if (isAuth.equals("mine")) { // 내 글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										if (topic.getCommentCount() == 0) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_unpin_personal",
													"REMINDER",
											});
										}
									}
								} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										options = null;
									}
								} else { // 기본
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									}
								}
							} else {
								if (topic.getPin().getPinOrder() == 2) {
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											if (topic.getCommentCount() == 0) {
												// As elsewhere for non-owners, btn_delete appears
												// only while the post has no comments.
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"btn_delete",
														"REMINDER",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"REMINDER",
												});
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											options = null;
										}
									} else { // 기본: no options, so no dialog
										options = new CharSequence[0];
									}
								}
							}
						}
						break;
				}
			}
		}
		// Both a null list and an empty list end here without a dialog. A list stays null when no
		// branch matched, for example an unknown board type or a pinOrder other than 1 or 2.
		// topicId has already been updated by this point.
		if (options == null || options.length == 0) return;

		// options is reassigned in many branches, so it is not effectively final and cannot be
		// read inside the anonymous listener. The reminder check sizes against this copy, which
		// always holds the list shown.
		final CharSequence[] finalOptions = options;
		// The dialog theme follows AllThemes.darkTheme at the moment the list is built. The
		// fragment must be attached so that getActivity() returns an activity for the builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every chain below turns the tapped position into an action with which ==
				// index++. Each test compares against the counter and then advances it by one, so
				// the first test matches position 0, the second position 1, and so on. Handlers
				// must list their actions in exactly the order the keys were passed to
				// getSettingOptions for the same branch above. Inserting, removing or reordering a
				// key on one side alone moves every later action onto a different item. Positions
				// past the last test, such as the REMINDER slot, match nothing in the chain and
				// fall through to the reminder check below.
				int index = 0;

				// The tap handler does not look up what was shown. It rebuilds the whole decision
				// tree from the captured topic and board as they are at tap time. If isComplete,
				// the pin, readYn, deleteStatus, privateYN or the comment count change while the
				// dialog is open, the branch taken here can differ from the list the user is
				// looking at.
				if (topic.isComplete()) {
					if (!isMemoMode()) {
						// Ownership is judged again from the captured board and the topic's
						// current privateYN. It has to agree with the test used when the list was
						// built, or a different chain is walked.
						if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) {
							switch (board.getType()) {
								// In the owner handlers, btn_delete reaches enableTopic, not
								// deleteTopic. deleteTopic is used for the permanent-delete item,
								// for memos and for incomplete topics.
								case "A":
									if (topic.getPin() == null) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											// For owners on A boards the list has txt_topic_pin
											// followed by the personal pin key. Those two
											// positions reach postTopicNoticeStatus and then
											// postTopicPinStatus.
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											// With readYn "Y" the unread item takes position 1.
											// This pushes notice, pin and delete one place later
											// than in the "O" chain above, where position 1 is
											// notice.
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // unread
												setTopicUnread(topic);
											} else if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										} else {
											// Any readYn other than "O" or "Y" reaches this chain,
											// which treats position 1 as mark-as-read.
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // mark as read
												setTopicRead(topic);
											} else if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										}
									} else {
										if (topic.getPin().getPinOrder() == 1) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										} else if (topic.getPin().getPinOrder() == 2) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										}
									}
									break;
								case "C":
								case "D":
								case "S":
								case "T":
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													// Deleted-post lists are ordered restore, delete
													// forever, read toggle. Position 0 restores, 1 calls
													// deleteTopic, and 2 flips the read state opposite
													// to readYn.
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else {
											if (topic.getPin() == null) { // 기본글
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													// Share sits at position 1 here, so each later
													// action is one place further along than in the A
													// branch above.
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													}
												}
											} else {
												if (topic.getPin().getPinOrder() == 1) {
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													}
												} else if (topic.getPin().getPinOrder() == 2) {
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													}
												}
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										// This branch is reached only for deleteStatus 0, so the
										// list here is always the three-item restore set.
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicUnread(topic);
											}
										} else {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicRead(topic);
											}
										}
									} else { // 기본
										if (topic.getPin() == null) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										} else {
											if (topic.getPin().getPinOrder() == 1) {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												}
											} else if (topic.getPin().getPinOrder() == 2) {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												}
											}
										}
									}
									break;
								case "O":
								case "P":
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else {
											// Own O and P posts have no read-state item, so this
											// handler needs no readYn split.
											if (topic.getPin() == null) { // 기본글
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Share topic
													shareTopic(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // Enable topic
													enableTopic(topic);
												}
											} else if (topic.getPin().getPinOrder() == 1) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Share topic
													shareTopic(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // Enable topic
													enableTopic(topic);
												}
											} else if (topic.getPin().getPinOrder() == 2) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Share topic
													shareTopic(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // Enable topic
													enableTopic(topic);
												}
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicUnread(topic);
											}
										} else {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicRead(topic);
											}
										}
									} else { // 기본
										if (topic.getPin() == null) {
											// The owner default lists on O and P boards have no id
											// item, so this chain starts with the notice call at
											// position 0.
											if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										} else {
											if (topic.getPin().getPinOrder() == 1) {
												if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getPin().getPinOrder() == 2) {
												if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										}
									}
									break;

							}
						} else {
							switch (board.getType()) {
								case "A":
									if (topic.getPin() == null) {
										// Non-owner A lists carry only the personal pin control.
										// Apart from copy-id, postTopicPinStatus and the read
										// toggle are the only actions here.
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // Pin
												postTopicPinStatus(topic);
											}
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // unread
												setTopicUnread(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											}
										} else {
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // mark as read
												setTopicRead(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											}
										}
									} else {
										if (topic.getPin().getPinOrder() == 1) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											}
										} else if (topic.getPin().getPinOrder() == 2) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												}
											}
										}
									}
									break;
								case "C":
								case "D":
								case "S":
								case "T":
									// This branches on the pin first, mirroring the list builder
									// for non-owners on C, D, S and T.
									if (topic.getPin() == null) {
										if (isAuth.equals("mine")) { // 내 글
											if (topic.getDeleteStatus() == 0) { // 삭제된 글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else {
												// The comment count is checked again here because it
												// decides whether the enableTopic position exists at
												// all.
												if (topic.getCommentCount() == 0) {
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													}
												} else {
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													}
												}
											}
										} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else { // 기본
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											}
										}
									} else {
										if (topic.getPin().getPinOrder() == 1) {
											if (isAuth.equals("mine")) { // 내 글
												if (topic.getDeleteStatus() == 0) { // 삭제된 글
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													}
												} else {
													if (topic.getCommentCount() == 0) {
														if (topic.getReadYn().equalsIgnoreCase("O")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															} else if (which == index++) { // Enable topic
																enableTopic(topic);
															}
														} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // unread
																setTopicUnread(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															} else if (which == index++) { // Enable topic
																enableTopic(topic);
															}
														} else {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // mark as read
																setTopicRead(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															}
														}
													} else {
														if (topic.getReadYn().equalsIgnoreCase("O")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															}
														} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // unread
																setTopicUnread(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															}
														} else {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // mark as read
																setTopicRead(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															}
														}
													}
												}
											} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else { // 기본
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												}
											}
										} else {
											if (topic.getPin().getPinOrder() == 2) {
												if (isAuth.equals("mine")) { // 내 글
													if (topic.getDeleteStatus() == 0) { // 삭제된 글
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														}
													} else {
														if (topic.getCommentCount() == 0) {
															if (topic.getReadYn().equalsIgnoreCase("O")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // Enable topic
																	enableTopic(topic);
																}
															} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // unread
																	setTopicUnread(topic);
																} else if (which == index++) { // Enable topic
																	enableTopic(topic);
																}
															} else {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // mark as read
																	setTopicRead(topic);
																} else if (which == index++) { // Enable topic
																	enableTopic(topic);
																}
															}
														} else {
															if (topic.getReadYn().equalsIgnoreCase("O")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																}
															} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // unread
																	setTopicUnread(topic);
																}
															} else {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // mark as read
																	setTopicRead(topic);
																}
															}
														}
													}
												} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
													if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicUnread(topic);
														}
													} else {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicRead(topic);
														}
													}
												} else { // 기본
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														}
													}
												}
											}
										}
									}
									break;
								case "O":
								case "P":
									if (topic.getPin() == null) {
										if (isAuth.equals("mine")) { // 내 글
											if (topic.getDeleteStatus() == 0) { // 삭제된 글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else {
												if (topic.getCommentCount() == 0) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												}
											}
										} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else { // 기본
											// On O and P boards the default lists keep the
											// read-state item, unlike own posts on the same
											// boards.
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											}
										}
									} else {
										if (topic.getPin().getPinOrder() == 1) {
											if (isAuth.equals("mine")) { // 내 글
												if (topic.getDeleteStatus() == 0) { // 삭제된 글
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													}
												} else {
													if (topic.getCommentCount() == 0) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													}
												}

											} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else { // 기본
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												}
											}
										} else {
											if (topic.getPin().getPinOrder() == 2) {
												if (isAuth.equals("mine")) { // 내 글
													if (topic.getDeleteStatus() == 0) { // 삭제된 글
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														}
													} else {
														if (topic.getCommentCount() == 0) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // Enable topic
																enableTopic(topic);
															}
														} else {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															}
														}
													}
												} else if (topic.getDeleteStatus() == 0) { // 삭제된 글
													if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicUnread(topic);
														}
													} else {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicRead(topic);
														}
													}
												}
											}
										}
									}
									break;
							}
						}
					} else {
						if (which == index++) { // delete memo
							deleteTopic(topic);
						} else if (which == index++) { // pin memo
							postTopicPinStatus(topic);
						}
					}

					// Only topics whose deleteStatus is not 0 reach the reminder check. The
					// deleteStatus 0 lists (restore, delete forever, read toggle) carry no
					// REMINDER key. Without this gate, a tap on their second-to-last slot would
					// start the reminder flow as well as its own action.
					if (topic.getDeleteStatus() != 0) {
						// The reminder item is found by its distance from the end of the list
						// actually shown, not by the index counter. It is the second-to-last
						// entry, so with five items it is which == 3 and with two items which ==
						// 0. The REMINDER key's place in each key list and this offset have to
						// change together.
						if (which == finalOptions.length - 2) {  // Reminder
							// The same item toggles the reminder. An empty reminder opens the date
							// picker to set one; otherwise the existing reminder is removed by
							// topic id. getReminder() must not return null here.
							if (topic.getReminder().isEmpty()) {
								datePicker(topic);
							} else {
								topicReminderDelJob(String.valueOf(topic.getId()));
							}
						}
					}
				} else {
					if (which == index++) { // delete incomplete
						deleteTopic(topic);
					}
				}
				// This runs after every tap, including positions that matched no branch, so the
				// dialog always closes after a selection.
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// Touches outside the list do not close it, so the dialog ends only through an item tap or
		// the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

}
