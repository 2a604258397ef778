package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.map.MapActivity;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import java.util.ArrayList;

/**
 * Topic detail screen. Back presses walk back through the topics opened from here, and the
 * long-press menus depend on board type, memo mode and who wrote the item.
 */
public class GroupTopicDetailFragment2 extends BaseFragment {

    public static final String TAG;

    private Context mContext = null;

    private PopupWindow popupWindow;
    private boolean isKeyBoardVisible;
    private MessageBoardDetailAdapter mAdapter;
    private ImageView mLinkTipic;
    private CheckBox mTitleFavChk;
    private Topic mTopic;
    private boolean mDefaultBoard;
    private String mBoardTitle = "";
    private Board mBoardInfo = new Board();
    private boolean mHomeBoard = false;


    private int mFolderBoardId = -1;
    private FloatingActionsMenu mFABtn_1;
    private boolean mLastItemPosionChk = false;
    private boolean isCallViewer = false;
    private boolean isAddTopicIdList = false;
    private ArrayList<String> mTopicIdList = null;

    // 음성 메모
    ResampleAsyncTask2 mResampleAsyncTask;
    private boolean isVoiceLayVisible;

    private int startTopicId = -1;


    private ImageButton rightMenu;
    private SharedPreferences passcodeOffIfImages;

    @Override
    public boolean onBackPressed() {

        if (isVoiceLayVisible) {
            setVoiceMode(false);
            return true;
        }

        if (popupWindow.isShowing()) {
            popupWindowDismiss();
            return true;
        } else if (isKeyBoardVisible) {
            keyboardIsOff();
            return true;
        }

        // mTopicIdList works as a stack of visited topic ids, and its last entry is the topic on
        // screen. For example, ["10","25","31"]: back removes "31" and loads 25. Ids are stored as
        // text, so each one must parse as an int.
        if (mTopicIdList != null && mTopicIdList.size() > 1) {
            mTopicIdList.remove(mTopicIdList.size() - 1);
            mTopic.setId(Integer.valueOf(mTopicIdList.get(mTopicIdList.size() - 1)));
            loadTopicDetail();

            // When only the first topic is left, the history is dropped, so the next back goes to
            // the later branches or to the host.
            if (mTopicIdList.size() == 1) {
                mTopicIdList = null;
                isAddTopicIdList = false;
            }

            return true;
        } else if (mHomeBoard && startTopicId != -1) {
            Topic topic = new Topic();
            topic.setId(startTopicId);
            mTopic.setId(startTopicId);

            loadTopicDetail();
            startTopicId = -1;

            return true;
        } else {
            return false;
        }
    }

    View view;

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Resize mode keeps the input area above the soft keyboard while this screen is shown.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Returning from the viewer skips the reload and the action bar refresh exactly once,
        // because the flag is cleared here.
        if (isCallViewer) {
            isCallViewer = false;
        } else {
            super.setSlideMenuEnabled(false);
            // The topic is reloaded only when the fragment has not been stopped.
            if (!hasStopped()) loadTopicDetail();

            setDuplicateRunChk(false);

            updateActionBar();

            // passcodeIfImage("") runs only when the stored "image" preference is exactly "image".
            // It also runs on view destruction.
            if ("image".equals(passcodeOffIfImages.getString("image", "")))
                passcodeIfImage("");

        }
    }


    @Override
    public void onFragmentDrawerOpenStart() {
        // The popup is closed before the drawer slides in so it does not stay over the drawer.
        popupWindowDismiss();
        super.onFragmentDrawerOpenStart();
    }

    @Override
    public void onFragmentStop() {
        // The popup is closed on stop so it does not outlive the visible screen.
        popupWindowDismiss();
        super.onFragmentStop();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops bus events from reaching a fragment
        // with no view.
        EventBuses.BUS_COMPONENTS.unregister(this);
        passcodeIfImage("");
        // 음성 메모
        if (mResampleAsyncTask != null && !mResampleAsyncTask.isCancelled()) {
            mResampleAsyncTask.cancel(true);
            mResampleAsyncTask = null;
        }
        if (mAdapter != null) {
            mAdapter.clearAudio();
        }

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes menu items left by other fragments before the base class adds its
        // own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void updateActionBar() {
        if (isMemoMode()) {
            updateActionBarTitle("mn_memo");
            return;
        }

        if (mTopic == null) return;

        rightMenu.setVisibility(View.GONE);
        mLinkTipic.setVisibility(View.GONE);
        // Board type rules, case-insensitive: P/O hide the tag-people bar and the right menu. D/T
        // show the right menu only for topics with privateYN "Y". Any other non-empty type shows
        // it, and an empty type hides it.
        if (!TextUtils.isEmpty(mBoardInfo.getType())) {
            if (mBoardInfo.getType().equalsIgnoreCase("P")
                    || mBoardInfo.getType().equalsIgnoreCase("O")) {
                LinearLayout tagPeopleLayout = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
                if (tagPeopleLayout != null) {
                    tagPeopleLayout.setVisibility(View.GONE);
                }
            }

            if (mBoardInfo.getType().equalsIgnoreCase("P") || mBoardInfo.getType().equalsIgnoreCase("O")) {
                rightMenu.setVisibility(View.GONE);
            } else if (mBoardInfo.getType().equalsIgnoreCase("D") || mBoardInfo.getType().equalsIgnoreCase("T")) {
                if (mTopic != null && !TextUtils.isEmpty(mTopic.getPrivateYN()) &&
                        mTopic.getPrivateYN().equals("Y")) {
                    rightMenu.setVisibility(View.VISIBLE);
                } else {
                    rightMenu.setVisibility(View.GONE);
                }
            } else {
                rightMenu.setVisibility(View.VISIBLE);
            }

        } else {
            rightMenu.setVisibility(View.GONE);
        }


        // The favorite box is checked only when favoriteYN is "Y" in any case. Empty or any other
        // value leaves it unchecked.
        if (!TextUtils.isEmpty(mBoardInfo.getFavoriteYN())) {
            if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) mTitleFavChk.setChecked(true);
            else mTitleFavChk.setChecked(false);

        } else {
            mTitleFavChk.setChecked(false);
        }


        // On a home board, publicView is compared case-sensitively. An empty publicView gives a
        // blank title and returns early, so the "#id" label is not updated.
        if (mHomeBoard) {
            mTitleFavChk.setVisibility(View.GONE);

            if (StringUtils.isEmpty(mTopic.getPublicView())) {
                updateActionBarTitle("", "");
                return;
            } else if (mTopic.getPublicView().equals("Y")) {
                // A public topic resets mFolderBoardId to 0. Later calls with publicView "N" then
                // take the folder-0 branch.
                mFolderBoardId = 0;
                if (mDefaultBoard) {
                    updateActionBarTitle("mn_default");
                } else {
                    updateActionBarTitle("", mBoardTitle);
                }
            } else if (mFolderBoardId == 0 && mTopic.getPublicView().equals("N")) {
                // A board titled exactly "ALL" is shown with the default board title.
                if ("ALL".equals(mBoardTitle)) {
                    updateActionBarTitle("mn_default");
                } else {
                    updateActionBarTitle("", mBoardTitle);
                }
            } else if (mFolderBoardId != 0 && mTopic.getPublicView().equals("N")) {
                updateActionBarTitle("", mBoardTitle);
            }

            if (!isMemoMode()) {
                mLinkTipic.setVisibility(View.GONE);
            }
        } else {
            if (mDefaultBoard) {
                updateActionBarTitle("mn_default");
            } else if (!mDefaultBoard && mFolderBoardId == 0) {
                updateActionBarTitle("", mBoardTitle);
            } else {
                updateActionBarTitle("", mBoardTitle);
                StringUtils.isEmpty(mBoardTitle);
            }
        }

        if (!isMemoMode()) {
            TextView actionTopicId = (TextView) getView().findViewById(R.id.action_bar_sub);
            if (mTopic != null) {
                // String.valueOf never returns an empty string, so a non-null topic always shows
                // its id, e.g. "#1532".
                if (!TextUtils.isEmpty(String.valueOf(mTopic.getId()))) {
                    actionTopicId.setVisibility(View.VISIBLE);
                    actionTopicId.setText("#" + String.valueOf(mTopic.getId()));
                    actionTopicId.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the id label opens the topic list for this topic's id as
                            // text.
                            showTopicListFragment(String.valueOf(mTopic.getId()), false);
                        }
                    });
                } else {
                    actionTopicId.setVisibility(View.GONE);
                }
            }
        }
    }

    public void openLinkedTopic(int topicId) {
        // Opens the linked topic on top of this one and carries memo mode over. Both screens have
        // their last-item flag cleared.
        GroupLinkedTopicDetailFragment linkedTopicDetailFragment = new GroupLinkedTopicDetailFragment();
        linkedTopicDetailFragment.setLinkedId(topicId);
        linkedTopicDetailFragment.setTopic(mTopic, false);
        linkedTopicDetailFragment.setLastItemPosionChk(false);
        linkedTopicDetailFragment.setMemoMode(isMemoMode());

        addFragment(linkedTopicDetailFragment, GroupLinkedTopicDetailFragment.TAG);
        mLastItemPosionChk = false;
    }


    public void openPeopleLikeTopic() {
        if (mTopic != null && mTopic.getLikeCount() > 0) {
            PeopleProfileLikeListFragment2 peopleProfileLikeListFragment = new PeopleProfileLikeListFragment2();
            // The like list returns its result to this fragment under request code 32769.
            peopleProfileLikeListFragment.setTargetFragment(GroupTopicDetailFragment2.this, 32769);
            peopleProfileLikeListFragment.setTopic(mTopic);

            addFragment(peopleProfileLikeListFragment, PeopleProfileLikeListFragment2.TAG);

        }

    }


    public void openLocationMap() {
        // Without fine location permission nothing opens. checkPermission handles the request
        // itself.
        if (!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG))
            return;

        // This builds a geo URI with a labelled pin. For example, location "37.5,127.0" and name
        // "Name" give "geo:37.5,127.0?q=37.5,127.0(Name)". The display name is trimmed so stray
        // spaces do not enter the label.
        String datail = "geo:" + mTopic.getLocation() + "?q=" + mTopic.getLocation() + "(" + mTopic.getCreator()
                .getDisplayName(getLocalizedString("cm_name_format"),
                        getLanguagePackManager()
                                .getSelectedLanguage()).trim() + ")";
        Uri uri = Uri.parse(datail);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            mContext.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // When no app handles geo: URIs, the in-app map is opened instead. Its tip joins first
            // and last name with no space between them.
            e.printStackTrace();
            Intent mapIntent = new Intent(mContext, MapActivity.class);
            mapIntent.putExtra("location_str",
                    mTopic.getLocation());
            mapIntent.putExtra("location_tip_str",
                    mTopic.getCreator().getFirstName() + mTopic.getCreator().getLastName());

            mContext.startActivity(mapIntent);
        }

    }

    /**
     * A null comment means the long press was on the topic itself. The role is "mine" when the
     * creator id equals the user's email, "auth" when the user owns the topic, otherwise
     * "nonauth". Always returns true so the press is consumed.
     */
    public boolean onItemLongClick(Comment comment) {

        if (mTopic != null && comment == null) {
            if (mTopic.getCreator().getId().equals(getUserEmail()))
                showLongClickOptions(mTopic, "mine");
            else if (mTopic.isOwner() && !mTopic.getCreator().getId().equals(getUserEmail()))
                showLongClickOptions(mTopic, "auth");
            else
                showLongClickOptions(mTopic, "nonauth");
        } else if (comment != null && mTopic != null && !comment.getSysMsg().equals("Y")) {
            // Unfinished (draft) comments are checked first, so even the user's own draft only
            // offers delete. System messages (sysMsg "Y") go to the last branch as "nonauth".
            if (!comment.isComplete()) //임시저장
                showCommentOwnerOptions(comment, "draft");
            else if (comment.getCreator().getId().equals(getUserEmail()))
                showCommentOwnerOptions(comment, "mine");
            else if (mTopic.isOwner() && !comment.getCreator().getId().equals(getUserEmail()))
                showCommentOwnerOptions(comment, "auth");
            else
                showCommentOwnerOptions(comment, "nonauth");
        } else {
            showCommentOwnerOptions(comment, "nonauth");
        }

        return true;
    }

    void showLongClickOptions(final Topic topic, final String isAuth) {

        CharSequence[] items = null;

        if (!isMemoMode()) {
            if (isAuth.equals("mine")) {
                switch (mBoardInfo.getType()) {
                    case "C":
                    case "S":
                    case "D":
                    case "T":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_cancel")
                        };
                        break;

                    case "P":
                    case "O":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_edit"),
                                getLocalizedColorString("btn_delete"),
                                getLocalizedString("btn_cancel")
                        };
                        break;
                }

            } else {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_cancel")
                };
            }
        } else {
            items = new CharSequence[]{
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_edit"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")
            };
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isMemoMode()) {
                            if (isAuth.equals("mine")) {
                                switch (mBoardInfo.getType()) {
                                    case "C":
                                    case "S":
                                    case "D":
                                    case "T":
                                        if (which == 0) {
                                            copyComment(topic.getMessage(getLangStrings(),
                                                    getLanguagePackManager().getSelectedLanguage()));
                                        }

                                        break;
                                    case "O":
                                    case "P":
                                        if (which == 0) {
                                            copyComment(topic.getMessage(getLangStrings(),
                                                    getLanguagePackManager().getSelectedLanguage()));
                                        } else if (which == 1) {
                                            editTopic(topic);
                                        } else if (which == 2) {
                                            deleteTopic(topic);
                                        }

                                        break;
                                }

                            } else {
                                if (which == 0) {
                                    copyComment(topic.getMessage(getLangStrings(),
                                            getLanguagePackManager().getSelectedLanguage()));
                                }
                            }

                        } else {
                            if (which == 0) {
                                copyComment(topic.getMessage(getLangStrings(),
                                        getLanguagePackManager().getSelectedLanguage()));
                            } else if (which == 1) {
                                editTopic(topic);
                            } else if (which == 2) {
                                deleteTopic(topic);
                            }
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog menuDialog = builder.create();
        // With outside touches disabled, the menu closes only on an item tap or back.
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.show();

    }

    void showCommentOwnerOptions(final Comment comment, final String isAuth) {

        CharSequence[] items = null;

        if (isAuth.equals("draft")) {
            items = new CharSequence[]{
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")
            };
        } else if (isMemoMode()){
            if (isAuth.equals("mine")) {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_edit"),
                        getLocalizedColorString("btn_delete"),
                        getLocalizedString("btn_cancel")
                };
            } else {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_cancel")
                };
            }
        } else {
            if (isAuth.equals("mine")) {
                switch (mBoardInfo.getType()) {
                    case "C":
                    case "D":
                    case "S":
                    case "T":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_cancel")
                        };
                        break;
                    case "P":
                    case "O":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_edit"),
                                getLocalizedColorString("btn_delete"),
                                getLocalizedString("btn_cancel")
                        };
                        break;
                }

            } else {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_cancel")
                };
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAuth.equals("draft")) {
                            if (which == 0) {
                                // Comment ids are passed as text to deleteComment.
                                deleteComment(String.valueOf(comment.getId()));
                            }
                        } else if (isMemoMode()) {
                            if (isAuth.equals("mine")) {
                                //내가 만든 것
                                if (which == 0) {
                                    copyComment(comment.getDescription(getLangStrings(),
                                            getLanguagePackManager().getSelectedLanguage()));
                                } else if (which == 1) {
                                    editComment(comment);
                                } else if (which == 2) {
                                    deleteComment(String.valueOf(comment.getId()));
                                }
                            } else {
                                if (which == 0) {
                                    copyComment(comment.getDescription(getLangStrings(),
                                            getLanguagePackManager().getSelectedLanguage()));
                                }
                            }

                        } else if (isAuth.equals("mine")) {
                            switch (mBoardInfo.getType()) {
                                case "P":
                                case "O":
                                    //내가 만든 것
                                    if (which == 0) {
                                        copyComment(comment.getDescription(getLangStrings(),
                                                getLanguagePackManager().getSelectedLanguage()));
                                    } else if (which == 1) {
                                        editComment(comment);
                                    } else if (which == 2) {
                                        deleteComment(String.valueOf(comment.getId()));
                                    }
                                    break;
                                case "C":
                                case "D":
                                case "S":
                                case "T":
                                    if (which == 0) {
                                        copyComment(comment.getDescription(getLangStrings(),
                                                getLanguagePackManager().getSelectedLanguage()));
                                    }
                            }
                        } else if (which == 0) {
                            copyComment(comment.getDescription(getLangStrings(),
                                    getLanguagePackManager().getSelectedLanguage()));
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog menuDialog = builder.create();
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.show();

    }


    private void shareJoinsTalk(Topic topic) {
        // Share path: if the messaging app is installed, the topic fields go to its send screen
        // through an explicit component. If that screen is missing, the app's main screen opens
        // instead. Without the app, the store package opens if present, otherwise the store web
        // page in a browser.
        if (Utils.getPackageList(getContext(), "ezq.android.JoinsTalk") && topic != null) {
            try {
                Log.e("shareJoinsTalk", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle : topic.getBoardTitle() + " :: " +
                        topic.getMessage() + " :: " + topic.getLinkUrl() + " :: "  + topic.getCreator().getDeptName() +
                        " :: " + topic.getCreationDate() + " :: "  + topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"),
                        getLanguagePackManager().getSelectedLanguage()));
                ComponentName comp = new ComponentName("ezq.android.JoinsTalk", "ezq.android.JoinsTalk.Message.MessageSendActivity");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // When the topic has no board title, the current board's title is sent instead.
                shareIntent.putExtra("title", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle : topic.getBoardTitle());
                shareIntent.putExtra("content", topic.getMessage());
                shareIntent.putExtra("link", topic.getLinkUrl());
                shareIntent.putExtra("division", topic.getCreator().getDeptName());
                shareIntent.putExtra("time", topic.getCreationDate());
                shareIntent.putExtra("writer", topic.getCreator().getDisplayName(getLocalizedString("cm_name_format")
                        , getLanguagePackManager().getSelectedLanguage()));
                shareIntent.setType("text/plain");
                // Setting the component makes the send intent go only to that one activity, not to
                // a chooser.
                shareIntent.setComponent(comp);
                startActivity(shareIntent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("ezq.android.JoinsTalk");
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
            }

        } else if (Utils.getPackageList(getContext(), "com.joins.appstore")) {
            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.joins.appstore");
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://apps.corp-store.example")));
        }
    }

    private void copyComment(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with the label "text". It replaces whatever the clipboard held.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

    }


    @Override
    public boolean isFinishEnabled() {
        // An expanded action menu is collapsed first, and that press does not finish the screen.
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        } else {
            return super.isFinishEnabled();
        }
    }

}
