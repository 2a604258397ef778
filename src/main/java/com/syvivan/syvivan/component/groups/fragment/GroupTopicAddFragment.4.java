package com.syvivan.syvivan.component.groups.fragment;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.SoftKeyboard;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.ShowLinkDialog;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.orgpeople.fragment.OrgPeopleListFragment;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupTopicAddFragment extends BaseFragment {
    public static final String TAG;

    EditText mHashTagEdit;
    private TextView mTopicTagList;
    RelativeLayout mHashTagLayout;
    private LinearLayout mTagLayout;
    private boolean isPublic = false;
    public ImageButton mSaveBtn;

    private Topic mTopic;
    private int mBoardId;
    private EditText mTopicMessageInput;
    private int mMessageInputSelection = 0;
    PeopleGroup currentGroup = new PeopleGroup();
    private static List<Recipient> mTaggedList;
    private TagPeopleList mTagPeople = new TagPeopleList();
    private String privateStatus;

    private PopupWindow popupWindow;
    private static String[] mTagList;
    public Fragment BaseFragment = new Fragment();

    View view;
    public MediaPlayer mPlayer = null;
    Map<String, ResampleAsyncTask2> resampleAsyncTasks = new HashMap<>();

    ImageButton checkAllButton;
    ImageButton emoticonButton;
    ImageButton locationButton;
    private GridView bottomEmoticonMenu;
    private boolean isKeyBoardVisible;
    private boolean isSoftKeyboardVisible;
    private boolean isVoiceLayVisible;
    private SoftKeyboard softKeyboard;
    private boolean isShareLocationEnable = false;
    ShowLinkDialog showLink = null;
    private LinearLayout mailAttachmentsParent;
    ArrayList<String> mCalselLinkList = new ArrayList<>();

    private boolean isAttachFinished = true;

    private boolean addEmoticonMode = false;

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(mTopicMessageInput.getWindowToken(), 0);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super so the listener, keyboard callback and bus registration are
        // gone before the view is released. The task map is nulled after cancelling, which is why
        // it is null-checked.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        this.softKeyboard.closeSoftKeyboard();
        this.softKeyboard.unRegisterSoftKeyboardCallback();
        EventBuses.BUS_COMPONENTS.unregister(this);
        if (resampleAsyncTasks != null) {
            Set<String> keys = resampleAsyncTasks.keySet();
            for (String key : keys) {
                ResampleAsyncTask2 task = resampleAsyncTasks.get(key);
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                }
            }
            resampleAsyncTasks.clear();
            resampleAsyncTasks = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The player is stopped and released only while it is playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Resets the save button and attach flag so a view created again starts enabled.
        mSaveBtn.setEnabled(true);
        isAttachFinished = true;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void updateActionBar() {
        // Comment modes get comment or note-add titles and every other mode gets post or new-note
        // titles. Memo mode picks the note variant.
        if (getMode() == MessageBoardAction.CommenDraft|| getMode() == MessageBoardAction.CommentAdd) {
            if (!isMemoMode()) {
                updateActionBarTitle("txt_workspace_comment_navi");
            } else {
                updateActionBarTitle("txt_note_add_title");
            }
        } else {
            if (!isMemoMode()) {
                updateActionBarTitle("txt_post");
            } else {
                updateActionBarTitle("txt_note_new_title");
            }
        }
        // The save state is refreshed whenever the title is, so it follows the current content.
        enableSaveIfNotEmpty();
    }

    @Override
    public void onControlClick(final View v) {
        switch (v.getId()) {
            // The close button is disabled for the 300 ms delay so repeated taps cannot queue
            // several finish calls while the keyboard hides.
            case R.id.action_close:
                final ImageButton closeBtn = (ImageButton) getView().findViewById(R.id.action_close);
                closeBtn.setEnabled(false);
                keyboardIsOff();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeBtn.setEnabled(true);
                        finish();
                    }
                }, 300);
                break;
            case R.id.action_save:
                // An empty message saves nothing.
                if (isSaveMsgEmpty()) {
                    return;
                }
                addAutoSaveTopic(true);
                break;
            case R.id.msg_board_topic_tag_people:

                keyboardIsOff();
                moveToTagPicker(v.getId());
                break;
            case R.id.talk_write_bottom_voice:
                break;
            case R.id.talk_write_bottom_check_all:
                if(checkAllButton.isSelected())
                    checkAllButton.setSelected(false);
                else
                    checkAllButton.setSelected(true);
                break;
            case R.id.talk_write_bottom_share_location:
                // Without fine location permission the toggle is left as it was.
                if (!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG)) {
                    return;
                }
                if (isShareLocationEnable) {
                    isShareLocationEnable = false;
                    locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
                } else {
                    // If the GPS setting check fails, sharing stays off.
                    if(!checkGPSSetting()){
                        return;
                    }
                    isShareLocationEnable = true;
                    locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
                    showShortToast(getLocalizedString("toast_workspace_share_location"));
                }
                // The Play services check runs after both enabling and disabling. The error dialog
                // may be null, so it is only shown when present.
                int checkPlayService = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(getActivity());
                if (checkPlayService == ConnectionResult.SUCCESS) {
                    checkShareLocation();
                } else {
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                            checkPlayService, getActivity(), 0);
                    if (dialog != null)
                        dialog.show();
                }
                break;
            case R.id.talk_write_bottom_emoticon_location:
                // Second tap closes the grid. The grid opens only if isKeyBoardVisible is false
                // after asking the keyboard to hide.
                if (addEmoticonMode){
                    emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
                    addEmoticonMode = false;
                    bottomEmoticonMenu.setVisibility(View.GONE);
                } else {
                    addEmoticonMode = true;
                    keyboardIsOff();
                    if (!isKeyBoardVisible){
                        emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_press : R.drawable.ic_emoticon_ex_press);
                        bottomEmoticonMenu.setVisibility(View.VISIBLE);
                    }
                    if (popupWindow.isShowing()) {
                        popupWindowDismiss();
                    }
                }
                break;
            case R.id.talk_write_bottom_tag_people:
                keyboardIsOff();
                moveToTagPicker(v.getId());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                break;
            case R.id.talk_write_bottom_link:
                if (mailAttachmentsParent == null)
                    mailAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
                // Only one link is allowed, so the dialog opens only when the links container has
                // no children.
                if (mailAttachmentsParent.getChildCount() == 0) {
                    // Only one link may be attached; open the link input dialog
                    LayoutInflater inflater1 = getLayoutInflater();
                    final View toastLayout = inflater1.inflate(R.layout.view_alert_dialog_link_input, null);

                    final View linkInputBtn = getView().findViewById(R.id.talk_write_bottom_link);
                    final EditText editText = (EditText) toastLayout.findViewById(R.id.view_alert_dialog_edit_input);
                    SoftKeyboardUtils.showSoftKeyBoardForView(editText);
                    String failed_read = getLocalizedString("txt_link_url_failed_read");
                    String txt_try_again = getLocalizedString("txt_try_again");
                    String txt_link_url_input = getLocalizedString("txt_link_url_input");
                    String btn_done = getLocalizedString("btn_done");
                    String txt_next = getLocalizedString("txt_next");
                    String txt_link_add = getLocalizedString("txt_link_add");
                    ArrayList<String> labell = new ArrayList<>();
                    labell.add(failed_read);
                    labell.add(txt_try_again);
                    labell.add(txt_link_url_input);
                    labell.add(btn_done);
                    labell.add(txt_next);
                    labell.add(txt_link_add);
                    showLink = new ShowLinkDialog(getBaseActivity(), GroupTopicAddFragment.this, toastLayout, mailAttachmentsParent, linkInputBtn, labell);
                    // The getDialog() check keeps a second dialog from opening. The result
                    // callback clears it so a later tap can open one again.
                    if (getDialog() == null) {
                        showLink.showAddFolderDialog();
                        setDialog(showLink.getDialog());
                        showLink.setDialogResult(new ShowLinkDialog.DialogResult()
                        {
                            @Override
                            public void finish(String url)
                            {
                                GroupTopicAddFragment.this.enableSaveIfNotEmpty();
                                GroupTopicAddFragment.this.setDialog(null);
                            }
                        });

                    }
                }

                break;
            case R.id.talk_write_bottom_attach:
                keyboardIsOff();
                showAttachmentOptions();
                break;
            case R.id.talk_attachments_parent:
                enableSaveIfNotEmpty();
                break;
            case R.id.message_input_area_voice_rerecord:
            case R.id.message_input_area_voice_rerecord2:
                // Re-record
                if (isVoiceLayVisible) {
                    removeRecordingFile();
                    setVoiceMode(true);
                }
                break;
            case R.id.message_input_area_voice_cancel:
            case R.id.message_input_area_voice_cancel2:
                if (isVoiceLayVisible) {
                    removeRecordingFile();
                    // Return back to the input mode
                    setVoiceMode(false);
                    // The keyboard is reopened 200 ms later and skipped if the input field is null
                    // by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTopicMessageInput == null) {
                                return;
                            }
                            keyboardIsOn();
                        }
                    }, 200);


                }
                break;
            case R.id.message_input_area_voice_post:
            case R.id.message_input_area_voice_post2:
                if (isVoiceLayVisible) {
                    sendRecordingFile();
                }
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    private void keyboardIsOnHash() {
        mHashTagEdit.requestFocus();
        mHashTagEdit.requestFocusFromTouch();
        mTopicMessageInput.clearFocus();
    }

    /**
     * Unlike hideKeyboard this has no guard, so it needs an attached activity.
     */
    private void keyboardIsOff() {
        isSoftKeyboardVisible = false;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTopicMessageInput.getWindowToken(), 0);
    }

    /**
     * No keyboard is shown while the voice layout is visible. Focus goes to the hashtag field when
     * its layout is showing, otherwise to the message field.
     */
    private void keyboardIsOn() {
        if (isVoiceLayVisible) {
            return;
        }
        if (mHashTagLayout.getVisibility() == View.GONE) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            mTopicMessageInput.requestFocus();
            mHashTagEdit.clearFocus();
            imm.showSoftInput(mTopicMessageInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            keyboardIsOnHash();
            imm.showSoftInput(mTopicMessageInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The request code passed to the picker is the id of the tapped view. Public boards use the
     * organisation picker with the current group. Otherwise, a sync org value of "Y" selects the
     * org list for this board. Any other value selects the people picker, scoped to the topic when
     * editing one.
     */
    void moveToTagPicker(int id) {
        // The current tags go to the picker through mTagPeople.
        mTagPeople.setTagPeople(mTaggedList);
        if (isPublic) {
            PeoplePickerOrganFragment peoplePickerFragment = new PeoplePickerOrganFragment();
            peoplePickerFragment.setTargetFragment(this, id);
            peoplePickerFragment.setContactAction(ContactAction.PickPeopleTag);
            peoplePickerFragment.setPeopleGroup(currentGroup);
            peoplePickerFragment.setTagMemberList(mTagPeople);

            addFragment(peoplePickerFragment, PeoplePickerOrganFragment.TAG);
        } else {
            getBaseActivity().getThemeManager().get();
            if (getUserSyncOrg() != null && "Y".equals(getUserSyncOrg())) {
                OrgPeopleListFragment orgPeopleListFragment = new OrgPeopleListFragment();
                orgPeopleListFragment.setTargetFragment(this, id);
                orgPeopleListFragment.setContactAction(ContactAction.PickPeopleTag);
                orgPeopleListFragment.setCurrentPodId(mBoardId);
                orgPeopleListFragment.setTagMemberList(mTagPeople);
                orgPeopleListFragment.setTabEnableMode(true,false,true);
                addFragment(orgPeopleListFragment, OrgPeopleListFragment.TAG);
            } else {
                PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
                peoplePickerFragment.setTargetFragment(this, id);
                peoplePickerFragment.setContactAction(ContactAction.PickPeopleTag);
                if (mTopic != null) {
                    PeopleGroup group = new PeopleGroup();
                    group.setTopicId(String.valueOf(mTopic.getId()));
                    group.setLoginId(getUserName());
                    peoplePickerFragment.setPeopleGroup(group);
                } else {
                    peoplePickerFragment.setPeopleGroup(currentGroup);
                }
                peoplePickerFragment.setTagMemberList(mTagPeople);
                addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
            }

        }
    }

    /**
     * mTaggedList must already be non-null. It is cleared and refilled from a copy of the picked
     * list, and mTagList gets the emails in the same order.
     */
    public void setPickedRecipient(List<Recipient> pickedRecipient, int viewId) {
        List<String> theListString = new ArrayList<>();
        List<Recipient> theListRecipient = new ArrayList<>();
        theListRecipient.addAll(pickedRecipient);
        mTaggedList.clear();
        mTaggedList.addAll(theListRecipient);
        for (int i = 0; i < theListRecipient.size(); i++)
            theListString.add(i, theListRecipient.get(i).getEmail());

        mTagList = theListString.toArray(new String[theListString.size()]);
        if (theListRecipient.size() > 0) {
            String tagNames = "";
            // The label is the first display name plus the count of the others, e.g. three
            // recipients give "<first> and 2".
            if (theListRecipient.size() == 2) {
                tagNames = theListRecipient.get(0).getDiaplayName() + " " + getLocalizedString("pf_text_and") + " " + (theListRecipient.size() - 1);

            } else if (theListRecipient.size() > 2) {
                tagNames = theListRecipient.get(0).getDiaplayName() + " " + getLocalizedString("pf_text_and") + " " + (theListRecipient.size() - 1);
            } else {
                tagNames = theListRecipient.get(0).getDiaplayName();
            }
            mTopicTagList.setText(tagNames);
            mTagLayout.setVisibility(View.VISIBLE);
        } else {
            mTagLayout.setVisibility(View.GONE);
        }

        // An empty pick hides the tag row and sets privateStatus to "N".
        if (theListRecipient.size() == 0) {
            privateStatus = "N";
            setPrivateLayout();
        }
    }

    /**
     * Joins mTagList with commas, e.g. {"a@x", "b@y"} gives "a@x,b@y". Returns "" when mTaggedList
     * is empty, so both lists must be kept in step.
     */
    public String tagListResult() {
        String[] result = mTagList;
        String onlyTaglist = "";
        if (mTaggedList.size() > 0) {
            for (int i = 0; i < result.length; i++) {
                onlyTaglist += result[i];
                if (i < result.length - 1) {
                    onlyTaglist += ",";
                }
            }
        }

        return onlyTaglist;
    }

    /**
     * If the saved cursor is at or past the current span end, every occurrence of the span text is
     * replaced by the tag plus a space. If the cursor is at or beyond the text end, the tag is
     * appended. A trailing space is always added and the cursor goes to the end.
     */
    private void closeHashView2() {
        int startPos = this.mMessageInputSelection;
		String source = mTopicMessageInput.getText().toString();
        String tag = mHashTagEdit.getText().toString();
        if (startPos >= getCurrentSpanLast() && getCurrentSpanStart() != -1 && getCurrentSpanEnd() != -1) {
            String target = source.subSequence(getCurrentSpanStart(), getCurrentSpanEnd()).toString();
            source = source.replace(target, tag + " ");
        }
        if (source.length() <= startPos) {
            source = source + tag;
        }
        mTopicMessageInput.setText(source + " ");
        int length = mTopicMessageInput.getText().length();
        mTopicMessageInput.setSelection(length);
        clearAdapter();
        mHashTagLayout.setVisibility(View.GONE);
        keyboardIsOn();
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts the hashtag at the cursor, dropping the '#' typed just before it. For example "hi #"
     * with the cursor at 4 and tag "fun" becomes "hi fun " with the cursor at 7. At cursor 0
     * nothing is dropped.
     */
    private void closeHashView() {
        int cursor = mTopicMessageInput.getSelectionStart(); // Current
        // position
        String tmp = mTopicMessageInput.getText().toString();
        String hashTag = mHashTagEdit.getText().toString();
        if (cursor > 0 && (tmp.endsWith("#") || tmp.charAt(cursor - 1) == '#')) {
            tmp = tmp.substring(0, cursor - 1);
        } else {
            tmp = tmp.substring(0, cursor);
        }
        String preHash = tmp;
        tmp += hashTag + " ";
        String next = preHash + hashTag + " ";
        tmp += mTopicMessageInput.getText().toString().substring(cursor, mTopicMessageInput.getText().toString().length());
        mTopicMessageInput.setText(tmp);
        mTopicMessageInput.setSelection((next).length());

        mHashTagEdit.setText("");
        clearAdapter();
        mHashTagLayout.setVisibility(View.GONE);
        keyboardIsOn();
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Reassigns the same text and restores the cursor from mMessageInputSelection. That value must
     * not exceed the text length or setSelection throws.
     */
    private void inputBlank() {
        int startPos = this.mMessageInputSelection;
        String target = mTopicMessageInput.getText().toString();
        mTopicMessageInput.setText("" + target);
        mTopicMessageInput.setSelection(startPos);
        mTopicMessageInput.addTextChangedListener(messageTextWatcher);
        setInputMessageHashTagColor();
    }


    /**
     * Checks the last dot-separated label. It accepts the listed generic labels or any two-letter
     * label, e.g. "a.co.uk" gives true and "a.info" gives false. Matching is case-sensitive, so
     * "a.COM" is false. An empty string gives false.
     */
    public boolean CkUrlDomain(String url) {
        switch (url.split("\\.")[url.split("\\.").length - 1]) {
            case "com":
            case "net":
            case "org":
            case "gov":
            case "edu":
            case "mil":
            case "int":
            case "arpa":
            return true;
        }
        if (url.split("\\.")[url.split("\\.").length - 1].length() == 2) {
            return true;
        }
        return false;
    }

    public String UrlHtml2(String urlString) {
        StringBuffer FinalUrl = new StringBuffer();
        String regex = "[(http(s)?):\\/\\/(www\\.)?a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        Pattern patten = Pattern.compile(regex,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = patten.matcher(urlString);
        // Only the first match is returned, or "" when there is none.
        if (matcher.find()) {
            FinalUrl.append(matcher.group(0).toString());
        }
        return FinalUrl.toString();
    }

    /**
     * Collects host-style matches first, then IPv4-style matches from what remains. Each match is
     * removed from str (every occurrence) so the next find moves on. A loop stops when nothing
     * matches or the remainder length equals the match length.
     */
    public String UrlHtml(String urlString) {
        StringBuffer FinalUrl = new StringBuffer();
        List<String> urlArrayList = new ArrayList<>();
        String str = urlString;
        String regex = "[(http(s)?):\\/\\/(www\\.)?-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        String regex1 = "[(http(s)?):\\/\\/]([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        Pattern patten = Pattern.compile(regex,
                Pattern.CASE_INSENSITIVE);
        Pattern patten1 = Pattern.compile(regex1,
                Pattern.CASE_INSENSITIVE);
        boolean result = true;
        boolean result1 = true;
        while (result) {
            Matcher matcher = patten.matcher(str);
            if (matcher.find()) {
                String matcherUrl = matcher.group(0).toString();
                urlArrayList.add(matcherUrl);
                if (StringUtils.isEmpty(matcherUrl))
                    break;
                System.out.println("url===" + matcherUrl);
                str = str.replace(matcherUrl, "");
                System.out.println("str===" + str);
                if (str.length() == matcherUrl.length())
                    result = false;
            } else {
                result = false;
            }
        }

        while (result1) {
            Matcher matcher = patten1.matcher(str);
            if (matcher.find()) {
                String matcher1 = matcher.group(0).toString();
                urlArrayList.add(matcher1);
                if (StringUtils.isEmpty(matcher1))
                    break;
                System.out.println("===" + matcher1);
                str = str.replace(matcher1, "");
                System.out.println("===" + str);

                if (str.length() == matcher1.length())
                    result1 = false;
            } else {
                result1 = false;
            }
        }
        int num = 0;
        for ( String s : urlArrayList) {
            String ip = s;
            System.out.println(num + "===" + ip);
            if (StringUtils.isEmpty(ip.trim()))
                continue;
            if (!ip.startsWith("http")) {
                if (ip.substring(0, 1).equals("/")) {
                    ip = ip.replaceFirst("/", "");
                }
                ip = "http://" + ip;
            }
            // With mCalselLinkList empty the first usable match is returned. Otherwise it returns
            // the first match not contained in any entry of mCalselLinkList, or "" if all are.
            if (mCalselLinkList.size() <= 0) {
                FinalUrl.append(ip);
                break;
            } else {
                boolean isss = false;
                for (int k = 0; mCalselLinkList.size() > k; k++) {
                    if (mCalselLinkList.get(k).contains(ip)) {
                        isss = false;
                        break;
                    } else {
                        isss = true;
                    }
                }
                if (isss) {
                    return FinalUrl.append(ip).toString();
                }
            }
            num++;
        }
        System.out.println("return ===" + FinalUrl.toString());

        return FinalUrl.toString();
    }
}
