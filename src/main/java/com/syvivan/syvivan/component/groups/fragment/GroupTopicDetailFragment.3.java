package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Topic;

public class GroupTopicDetailFragment extends BaseFragment {

    private String mBoardTitle = "";
    private Board mBoardInfo = new Board();
    private FloatingActionsMenu mFABtn_1;
    Language mLanguage;

    /**
     * Builds the long-press menu for a topic. The click handler maps list positions back to
     * actions, so each array here must keep the same item order as its branch in onClick. Cancel
     * is always last and has no branch of its own.
     */
    void showLongClickOptions(final Topic topic, final String isAuth) {

        CharSequence[] data = null;
        if (isMemoMode()) {
            data = new CharSequence[] {
                getLocalizedString("txt_copy_text"),
                getLocalizedString("btn_edit"),
                getLocalizedColorString("btn_delete"),
                getLocalizedString("btn_cancel") };
        } else {
            // isAuth must be non-null because equals is called on it. Only "mine" can edit or
            // delete, and only on board types "O" and "P".
            if(isAuth.equals("mine")) {
                String topicType = mBoardInfo.getType();

                // getType() must be non-null, since a switch on a null String throws
                // NullPointerException. For a type not listed here, data stays null.
                switch (topicType) {
                    case "O":
                    case "P":
                        data = new CharSequence[] {
                            getLocalizedString("txt_copy_text"),
                            getLocalizedString("btn_edit"),
                            getLocalizedColorString("btn_delete"),
                            getLocalizedString("btn_cancel")};
                        break;
                    case "C":
                    case "D":
                    case "S":
                    case "T":
                        data = new CharSequence[] {
                            getLocalizedString("txt_copy_text"),
                            getLocalizedString("btn_cancel")};
                        break;
                }
            }
            else {
                data = new CharSequence[]{
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_cancel")};
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        // In the four-item lists, 0 is copy, 1 is edit and 2 is delete. In the two-item lists,
        // position 1 is Cancel and falls through to the dismiss below.
        builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (isMemoMode()) {
                    if (position == 0) {
                        copyComment(topic.getMessage(getLangStrings(), mLanguage));
                    }
                    else if (position == 1) {
                        editTopic(topic);
                    }
                    else if (position == 2) {
                        deleteTopic(topic);
                    }
                }
                else {
                    if (isAuth.equals("mine")) {
                        String topicType = mBoardInfo.getType();

                        switch (topicType) {
                            case "O":
                            case "P":
                                if (position == 0) {
                                    copyComment(topic.getMessage(getLangStrings(), mLanguage));
                                }
                                else if (position == 1) {
                                    editTopic(topic);
                                }
                                else if (position == 2) {
                                    deleteTopic(topic);
                                }
                                break;
                            case "C":
                            case "D":
                            case "S":
                            case "T":
                                if (position == 0) {
                                    copyComment(topic.getMessage(getLangStrings(), mLanguage));
                                }
                                break;
                        }
                    } else {
                        if (position == 0) {
                            copyComment(topic.getMessage(getLangStrings(), mLanguage));
                        }
                    }
                }
                // Runs for every position, Cancel included, so every choice closes the dialog.
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // A touch outside the dialog does not close it. Only a listed item, or the back key under
        // the dialog's default cancelable setting, closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds the long-press menu for a comment. "draft" is checked first, so a draft gets only
     * delete and cancel, even in memo mode.
     */
    void showCommentOwnerOptions(final Comment comment, final String isAuth) {

        CharSequence[] data = null;
        if (isAuth.equals("draft")) {
            data = new CharSequence[] {
                getLocalizedColorString("btn_delete"),
                getLocalizedString("btn_cancel") };
        }
        else if (isMemoMode()) {
            if (isAuth.equals("mine")) {
                data = new CharSequence[] {
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_edit"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel") };
            } else {
                data = new CharSequence[] {
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_cancel") };
            }
        }
        else {

            // Both "mine" and "auth" reach this menu in board mode. Board types outside the listed
            // set end up with null data.
            if (isAuth.equals("mine") || isAuth.equals("auth")) {
                String topicType = mBoardInfo.getType();

                switch (topicType) {
                    case "A":
                    case "C":
                    case "D":
                    case "O":
                    case "P":
                    case "S":
                    case "T":
                        // System messages (getSysMsg() "Y") can only be copied. Deleted comments
                        // get restore, delete forever and copy, and other comments get copy and
                        // delete.
                        if (!comment.getSysMsg().equals("Y")) {

                            if (!comment.isDelete()) {
                                data = new CharSequence[]{
                                        getLocalizedString("txt_copy_text"),
                                        getLocalizedColorString("btn_delete"),
                                        getLocalizedString("btn_cancel")
                                };
                            } else {
                                // Copy comes third in this list, so the handler's positions are 0
                                // restore, 1 delete forever, 2 copy.
                                data = new CharSequence[]{
                                        getLocalizedString("btn_restore"),
                                        getLocalizedColorString("btn_del_forever"),
                                        getLocalizedString("txt_copy_text"),
                                        getLocalizedString("btn_cancel")
                                };
                            }
                        } else {
                            data = new CharSequence[]{
                                    getLocalizedString("txt_copy_text"),
                                    getLocalizedString("btn_cancel")
                            };
                        }
                        break;
                    default:
                        data = null;
                        break;
                }
            } else {
                data = new CharSequence[]{
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_cancel")};
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (isAuth.equals("draft")) {
                    if (position == 0) {
                        // deleteComment takes the id as a String, and the draft path and the
                        // delete-forever path both call it.
                        deleteComment(String.valueOf(comment.getId()));
                    }
                }
                else if (isMemoMode()) {
                    if (isAuth.equals("mine") || isAuth.equals("auth")) {
                        if (position == 0) {
                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                        } else if (position == 1) {
                            editComment(comment);
                        } else if (position == 2) {
                            deleteComment(String.valueOf(comment.getId()));
                        }
                    } else {
                        if (position == 0) {
                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                        }
                    }
                }
                else {
                    if (isAuth.equals("mine") || isAuth.equals("auth")) {
                        String topicType = mBoardInfo.getType();

                        switch (topicType) {
                            case "A":
                            case "C":
                            case "D":
                            case "O":
                            case "P":
                            case "S":
                            case "T":
                                if (!comment.getSysMsg().equals("Y")) {
                                    if (!comment.isDelete()) {
                                        if (position == 0) {
                                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                                        } else if (position == 1) {
                                            enableComment(String.valueOf(comment.getId()));
                                        }
                                    }
                                    else {
                                        if (position == 0) {
                                            restoreComment(String.valueOf(comment.getId()));
                                        }
                                        else if (position == 1) {
                                            deleteComment(String.valueOf(comment.getId()));
                                        }
                                        else if (position == 2) {
                                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                                        }
                                    }
                                } else {
                                    if (position == 0) {
                                        copyComment(comment.getDescription(getLangStrings(), mLanguage));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (position == 0) {
                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the topic to another app through an explicit component. If that activity can't be
     * resolved, it launches the app itself. If the app isn't reported installed, or topic is null,
     * it opens a store package or falls back to a web page.
     */
    private void shareJoinsTalk(Topic topic) {

        if(Utils.getPackageList(getContext(), "ezq.android.JoinsTalk")
            && topic != null) {
            try
            {
                // Because of ?: precedence, the log holds only mBoardTitle when the topic's board
                // title is empty. Otherwise it holds the whole " :: "-joined line.
                Log.e("shareJoinsTalk", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle :
                        topic.getBoardTitle() + " :: " + topic.getMessage()
                        + " :: " + topic.getLinkUrl() + " :: " + topic.getCreator().getDeptName()
                        + " :: " + topic.getCreationDate()+ " :: " + topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"), mLanguage));

                // An explicit component sends the intent straight to this activity, so no chooser
                // is shown.
                ComponentName cn = new ComponentName("ezq.android.JoinsTalk",
                        "ezq.android.JoinsTalk.Message.MessageSendActivity");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // An empty board title on the topic falls back to this fragment's mBoardTitle.
                intent.putExtra("title", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle : topic.getBoardTitle());
                intent.putExtra("content", topic.getMessage());
                intent.putExtra("link", topic.getLinkUrl());
                intent.putExtra("division", topic.getCreator().getDeptName());
                intent.putExtra("time", topic.getCreationDate());
                intent.putExtra("writer", topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"), mLanguage));
                intent.setType("text/plain");
                intent.setComponent(cn);
                startActivity(intent);
            }
            catch(ActivityNotFoundException ex)
            {
                ex.printStackTrace();
                // Reached when the explicit activity isn't found. ACTION_MAIN on the package's
                // launch intent opens the app's entry screen, without the topic extras.
                Intent launchIntent = getApplicationContext().getPackageManager().
                        getLaunchIntentForPackage("ezq.android.JoinsTalk");
                launchIntent.setAction(Intent.ACTION_MAIN);
                startActivity(launchIntent);
            }
        }
        else {

            // Used when the target app isn't reported installed, and also when topic is null.
            if(Utils.getPackageList(getContext(), "com.joins.appstore")) {

                Intent launchIntent = getApplicationContext().getPackageManager().
                        getLaunchIntentForPackage("com.joins.appstore");
                launchIntent.setAction(Intent.ACTION_MAIN);
                startActivity(launchIntent);
            }
            else {
                // store app not installed: open the download page in a browser
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://appstore.example")));
            }
        }
    }

    /**
     * Puts the text on the clipboard as plain text with the label "text", replacing the current
     * primary clip.
     */
    private void copyComment(String comment) {
        ClipboardManager ClipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", comment);
        ClipboardManager.setPrimaryClip(clip);
    }

    @Override
    public boolean isFinishEnabled() {
        // While the floating action menu is expanded, a finish request only collapses the menu.
        // Returning false keeps the screen open, so finishing needs a second request.
        if(mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }
        else {
            return super.isFinishEnabled();
        }
    }

}
