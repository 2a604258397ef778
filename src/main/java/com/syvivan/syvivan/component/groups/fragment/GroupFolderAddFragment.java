/*
 * Creates a new group ("pod") or renames an existing one: it collects a name, a description and
 * posting and task options, then sends them to the server as a network job. Callers configure it
 * before it is shown through setPodType, setBoard and setRecipients, and a non-null board switches
 * every path into rename mode. initViews themes the views, picks the visible option rows and info
 * texts from podType, and wires the inputs so saving is possible only while both fields hold
 * non-blank text. Saving runs addForumGroup or renameGroup, which also keep the request in static
 * fields so doneConflictContinue can resend it with forceYN=Y. Results and option choices come
 * back through onEventMainThread on the component event bus.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.FontEditText;
import com.syvivan.syvivan.component.groups.job.GroupAddJob;
import com.syvivan.syvivan.component.groups.job.GroupRenameJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.mail.model.Recipient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onCreate sends an analytics screen view and onActivityCreated registers on the bus and builds
 * the views. onDestroyView unregisters, so bus handlers only run while the views they touch exist.
 */
public class GroupFolderAddFragment extends BaseFragment {
    public static final String TAG = GroupFolderAddFragment.class.getName();

    /**
     * Group being renamed, or null in create mode. initViews, updateActionBar and onControlClick
     * all read it, so it must be set before the view is created.
     */
    private Board board;
    private FontEditText mGroupFolderInput;
    private FontEditText mGroupFolderInputDesc;
    private ImageButton mSaveBtn;
    /**
     * Set on the first save tap and not cleared anywhere in this class, so each instance sends at
     * most one add or rename request.
     */
    private boolean isSave = false;
    /**
     * One-letter type sent as the podType parameter and switched on by initViews and
     * updateActionBar; the default is "C". A value other than C, D, P, O, A, S or T matches no
     * case, which leaves the layout defaults and the action bar title unchanged.
     */
    private String podType = "C";
    /**
     * Trimmed name captured when save is tapped; addTopic puts it into its message.
     */
    private String inputTitle = "";

    /**
     * Members whose ids getStringfrom joins into the id parameter of an add request. The loop
     * iterates the list directly, so it must be non-null before an add.
     */
    private List<Recipient> recipients;
    private TextView mSentenceText;

    private LinearLayout todomanagerLayout;
    private LinearLayout posttopicLayout;
    private LinearLayout postcommentLayout;
    private LinearLayout postLayout;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;
    private RelativeLayout infoLine1;
    private RelativeLayout infoLine2;
    private RelativeLayout infoLine3;
    private RelativeLayout infoLine4;
    private RelativeLayout infoLine5;
    private ScrollView msgBoardTopicEditMessageScrollview;

    private LinearLayout msgBoardTopicEditMessageParentLayout;

    /**
     * Permission flags sent as "1" or "0" for topicOption, commentOption and taskOption.
     * updatePostOption mirrors them into the subtitle texts and the checkbox.
     */
    private boolean isTopicPost;
    private boolean isCommentPost;
    private boolean isTodoManage;

    private CheckBox todoManagerChk;
    /**
     * Static copy of the last add or rename request (parameters, URL, application context and
     * mode), shared by every instance so the static doneConflictContinue can replay it without a
     * fragment reference. Each save overwrites all four.
     */
    static Map<String, String> tmpParams = new HashMap<String, String>();
    static String tmpUrl = "";
    static boolean isModificationMode;
    static Context tmpContext;

    public boolean isTopicPost() {
        return isTopicPost;
    }

    public void setTopicPost(boolean isTopicPost) {
        this.isTopicPost = isTopicPost;
    }

    public boolean isCommentPost() {
        return isCommentPost;
    }

    public void setCommentPost(boolean isCommentPost) {
        this.isCommentPost = isCommentPost;
    }

    public boolean isTodoManage() {
        return isTodoManage;
    }

    public void setTodoManage(boolean todoManage) {
        this.isTodoManage = todoManage;
    }

    public void setPodType(String type) {
        this.podType = type;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public List<Recipient> getRecipients() {
        return this.recipients;
    }

    public void setRecipients(List<Recipient> recipients) {
        this.recipients = recipients;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_group_folder_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister in onDestroyView. It runs before initViews, and the handlers
        // read views and flags that initViews sets up.
        EventBuses.BUS_COMPONENTS.register(this);

        initViews();
        dismissLoadingBar();
    }

    /**
     * Every lookup goes through getView(), so this must run after the view exists. Order matters
     * inside: prefilled text is set before the TextWatchers are attached, so the watchers, which
     * use mSaveBtn, cannot fire while mSaveBtn is still null.
     */
    private void initViews() {
        ((TextView) getView().findViewById(R.id.action_bar_title))
                .setTextColor(getColorManager().getTextColor_Level2_2());
        msgBoardTopicEditMessageParentLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_parent_layout);
        msgBoardTopicEditMessageParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        msgBoardTopicEditMessageScrollview = (ScrollView) getView().findViewById(R.id.msg_board_topic_edit_message_scrollview);
        msgBoardTopicEditMessageScrollview.setBackgroundResource(getColorManager().getBackground_Level1_3());

        mGroupFolderInput = (FontEditText) getView().findViewById(R.id.msg_group_folder_edit_text);
        mGroupFolderInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mGroupFolderInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        ((TextView) getView().findViewById(R.id.msg_group_folder_edit_text_line)).setBackgroundResource(getColorManager().getDivider_Level1_1());
        mGroupFolderInputDesc = (FontEditText) getView().findViewById(R.id.msg_group_folder_edit_desc);
        mGroupFolderInputDesc.setTextColor(getColorManager().getTextColor_Level3_6());
        mGroupFolderInputDesc.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        mSentenceText = (TextView) getView().findViewById(R.id.msg_board_topic_edit_sentence);

        postLayout = (LinearLayout) getView().findViewById(R.id.msg_board_pod_post_layout);
        posttopicLayout = (LinearLayout) getView().findViewById(R.id.msg_board_pod_posttopic_layout);
        posttopicLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        postcommentLayout = (LinearLayout) getView().findViewById(R.id.msg_board_pod_postcomment_layout);
        postcommentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        todomanagerLayout = (LinearLayout) getView().findViewById(R.id.msg_board_pod_todomanager_layout);
        todomanagerLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

        posttopicLayout.setOnClickListener(postSelectedClickListener);
        postcommentLayout.setOnClickListener(postSelectedClickListener);

        infoLine1 = (RelativeLayout) getView().findViewById(R.id.pod_info_line1);
        infoLine1.setBackgroundResource(getColorManager().getDivider_Level1_1());
        infoLine2 = (RelativeLayout) getView().findViewById(R.id.pod_info_line2);
        infoLine2.setBackgroundResource(getColorManager().getDivider_Level1_1());
        infoLine3 = (RelativeLayout) getView().findViewById(R.id.pod_info_line3);
        infoLine3.setBackgroundResource(getColorManager().getDivider_Level1_1());
        infoLine4 = (RelativeLayout) getView().findViewById(R.id.pod_info_line4);
        infoLine4.setBackgroundResource(getColorManager().getDivider_Level1_1());
        infoLine5 = (RelativeLayout) getView().findViewById(R.id.pod_info_line5);
        infoLine5.setBackgroundResource(getColorManager().getDivider_Level1_1());

        infoText1 = (TextView) getView().findViewById(R.id.msg_board_pod_info1);
        infoText2 = (TextView) getView().findViewById(R.id.msg_board_pod_info2);
        infoText3 = (TextView) getView().findViewById(R.id.msg_board_pod_info3);

        infoText1.setTextColor(getColorManager().getTextColor_Level4_Yellow_Level2());
        infoText2.setTextColor(getColorManager().getTextColor_Level4_Yellow_Level2());
        infoText3.setTextColor(getColorManager().getTextColor_Level4_Yellow_Level2());
        todoManagerChk = (CheckBox) getView().findViewById(R.id.msg_board_pod_todomanager_check);
        todoManagerChk.setButtonDrawable(AllThemes.darkTheme ? R.drawable.bk_checkbox_selector_switch : R.drawable.checkbox_selector_switch);
        // The listener is attached before the podType switch, so the setChecked calls below also
        // update isTodoManage whenever they change the checked state.
        todoManagerChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTodoManage(isChecked);
            }
        });
        ((TextView) getView().findViewById(R.id.msg_board_pod_post_text))
                .setText(this.getLocalizedString("txt_create_pod_Privileges_post", "txt_create_pod_Privileges_post"));
        ((TextView) getView().findViewById(R.id.msg_board_pod_posttopic_text))
                .setText(this.getLocalizedString("txt_create_pod_post_topic", "txt_create_pod_post_topic"));
        ((TextView) getView().findViewById(R.id.msg_board_pod_postcomment_text))
                .setText(this.getLocalizedString("txt_create_pod_post_comment", "txt_create_pod_post_comment"));
        ((TextView) getView().findViewById(R.id.msg_board_pod_todomanager_text))
                .setText(this.getLocalizedString("txt_create_new_choose_task", "txt_create_new_choose_task"));

        ((TextView) getView().findViewById(R.id.msg_board_pod_posttopic_text)).setTextColor(getColorManager().getTextColor_Level2_4());
        ((TextView) getView().findViewById(R.id.msg_board_pod_postcomment_text)).setTextColor(getColorManager().getTextColor_Level2_4());
        ((TextView) getView().findViewById(R.id.msg_board_pod_todomanager_text)).setTextColor(getColorManager().getTextColor_Level2_4());
        ((TextView) getView().findViewById(R.id.msg_board_pod_posttopic_sub)).setTextColor(getColorManager().getTextColor_Level2_4());
        ((TextView) getView().findViewById(R.id.msg_board_pod_postcomment_sub)).setTextColor(getColorManager().getTextColor_Level2_4());
        ((ImageView) getView().findViewById(R.id.msg_board_pod_posttopic_icon)).setImageResource(
                AllThemes.darkTheme ? R.drawable.bk_button_selector_more_icon : R.drawable.button_selector_more_icon);
        ((ImageView) getView().findViewById(R.id.msg_board_pod_postcomment_icon)).setImageResource(
                !AllThemes.darkTheme ? R.drawable.button_selector_more_icon : R.drawable.bk_button_selector_more_icon);

        switch (this.podType) {
            case "C":
                if (board == null) {
                    // Task management starts on for a new "C" pod; the checkbox change also
                    // reaches the flag through the listener.
                    setTodoManage(true);
                    todoManagerChk.setChecked(true);
                }
                infoLine4.setVisibility(View.VISIBLE);
                infoLine5.setVisibility(View.VISIBLE);
                todomanagerLayout.setVisibility(View.VISIBLE);

                infoText1.setVisibility(View.VISIBLE);
                infoText1.setText(
                        this.getLocalizedString("txt_create_space_info",
                                "\ud504\ub85c\uc81d\ud2b8, \ud68c\uc758, \ubaa8\uc784\ub4f1 \uc6a9\ub3c4\uc5d0 \ub9de\uac8c \uacf5\uac04\uc744 \ud65c\uc6a9\ud558\uc138\uc694."));
                break;
            case "D":
                if (board == null) {
                    setTopicPost(true);
                    setCommentPost(true);
                    setTodoManage(false);
                    todoManagerChk.setChecked(false);
                }
                infoLine2.setVisibility(View.VISIBLE);
                infoLine3.setVisibility(View.VISIBLE);
                infoLine4.setVisibility(View.VISIBLE);
                infoLine5.setVisibility(View.GONE);

                posttopicLayout.setVisibility(View.VISIBLE);
                postcommentLayout.setVisibility(View.VISIBLE);
                todomanagerLayout.setVisibility(View.VISIBLE);

                infoText1.setVisibility(View.GONE);

                infoText2.setVisibility(View.VISIBLE);
                infoText2.setText(this.getLocalizedString("txt_create_new_domain_tag",
                        "\uac19\uc740 \ub3c4\uba54\uc778 \uc0ac\uc6a9\uc790\ub9cc \ucd08\ub300\uac00 \uac00\ub2a5\ud569\ub2c8\ub2e4."));
                break;
            case "P":
                // Posting is restricted by default here. isTodoManage is not assigned, so
                // updatePostOption below may set the checkbox back to whatever that flag already
                // holds.
                if (board == null) {
                    setTopicPost(false);
                    setCommentPost(false);
                    todoManagerChk.setChecked(false);
                }
                infoLine2.setVisibility(View.VISIBLE);
                infoLine3.setVisibility(View.VISIBLE);
                infoLine4.setVisibility(View.VISIBLE);

                posttopicLayout.setVisibility(View.VISIBLE);
                postcommentLayout.setVisibility(View.VISIBLE);
                todomanagerLayout.setVisibility(View.VISIBLE);

                infoText1.setVisibility(View.VISIBLE);
                infoText1.setText(this
                        .getLocalizedString("txt_create_pod_plex_detail",
                                "\ud50c\ub798\ub2db \ub0b4\uc758 \ubaa8\ub4e0 \uc0ac\uc6a9\uc790\ub4e4\uc774 \ub4e4\uc5b4\uac08 \uc218 \uc788\uc2b5\ub2c8\ub2e4."));
                infoText2.setVisibility(View.GONE);
                infoText3.setVisibility(View.GONE);
                break;
            case "O":
                if (board == null) {
                    setTopicPost(false);
                    setCommentPost(false);
                    todoManagerChk.setChecked(false);
                }
                infoLine2.setVisibility(View.VISIBLE);
                infoLine3.setVisibility(View.GONE);
                infoLine4.setVisibility(View.GONE);

                posttopicLayout.setVisibility(View.GONE);
                postcommentLayout.setVisibility(View.GONE);

                infoText1.setVisibility(View.VISIBLE);
                infoText2.setVisibility(View.GONE);
                infoText3.setVisibility(View.GONE);
                infoText1.setText(
                        this.getLocalizedString("txt_open_pod_detail",
                                "* \uc790\uc720\ub85c\uc6b4 \ub300\ud654\ub97c \ud1b5\ud574 \uc870\uc9c1\ub0b4 \uc18c\ud1b5\uc744 \ub298\ub9ac\uace0, \uac08\ub4f1\uc744 \uc904\uc77c \uc218 \uc788\ub294 \uacf5\uac04\uc785\ub2c8\ub2e4."));
                break;
            // "A" and "S" set no flags, so the caller's values or the field defaults are what get
            // sent.
            case "A":
                infoLine4.setVisibility(View.VISIBLE);
                infoLine5.setVisibility(View.VISIBLE);

                infoText1.setVisibility(View.VISIBLE);
                infoText1.setText(this.getLocalizedString("txt_open_pod_exp", "익명성이 보장된 자유로운 파드입니다."));
                break;
            case "S":
                infoLine1.setVisibility(View.VISIBLE);
                infoText1.setVisibility(View.VISIBLE);
                infoText1.setText(
                        this.getLocalizedString("txt_create_pod_cs_detail",
                                "\ud30c\ub4dc \uad00\ub9ac\uc790\ub9cc \ubcfc \uc218 \uc788\ub294 \ud1a0\ud53d\uc744 \uc791\uc131\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4."));
                break;
            case "T":
                if (board == null) {
                    setTopicPost(true);
                    setCommentPost(true);
                    setTodoManage(false);
                    todoManagerChk.setChecked(false);
                }
                infoLine2.setVisibility(View.VISIBLE);
                infoLine3.setVisibility(View.VISIBLE);
                infoLine4.setVisibility(View.VISIBLE);
                infoLine5.setVisibility(View.GONE);

                posttopicLayout.setVisibility(View.VISIBLE);
                postcommentLayout.setVisibility(View.VISIBLE);
                todomanagerLayout.setVisibility(View.VISIBLE);

                infoText1.setVisibility(View.GONE);

                infoText2.setVisibility(View.VISIBLE);
                infoText2.setText(this.getLocalizedString("txt_create_pod_tenant_detail",
                        "\ud648 \ud50c\ub798\ub2db\uc778 \uc0ac\uc6a9\uc790\ub4e4\uacfc \ub808\uc9c0\ub358\ud2b8\ub85c \ub4f1\ub85d\ub41c \uc0ac\uc6a9\uc790\ub4e4\ub9cc \ub4e4\uc5b4\uac08 \uc218 \uc788\uc2b5\ub2c8\ub2e4."));
                break;
        }

        // Brings the subtitle texts and the checkbox in line with any flags the switch just
        // changed.
        updatePostOption();

        mSentenceText.setText(
                this.getLocalizedString("txt_create_space_info"));

        String title = "";
        String desc = "";
        // Only a rename prefills the fields; otherwise both get hint text.
        if (board != null) {
            title = board.getTitle();
            desc = board.getDescription();
        }
        if (!StringUtils.isEmpty(title)) {
            mGroupFolderInput.setText(title);
            // Puts the cursor after the prefilled text so typing appends to it.
            mGroupFolderInput.setSelection(mGroupFolderInput.length());
        } else {
            mGroupFolderInput.setHint(getLocalizedString("txt_group_name", "\uc774\ub984"));
        }
        if (!StringUtils.isEmpty(desc)) {
            mGroupFolderInputDesc.setText(desc);
            mGroupFolderInputDesc.setSelection(mGroupFolderInputDesc.length());
        } else {
            mGroupFolderInputDesc.setHint(getLocalizedString("txt_group_description", "\uc124\uba85"));
        }
        mGroupFolderInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Done consumes the action, so the IME's default Done handling
                // does not run. Other actions return false and keep their normal behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0) {
                    }
                    return true;
                }

                return false;
            }
        });
        mGroupFolderInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Names are limited to 28 characters. Deleting the character at index 28 changes
                // the Editable, which calls afterTextChanged again, so a 35-character paste is
                // trimmed one pass at a time until 28 remain. Only text within the limit re-checks
                // the save button.
                if (s.length() > 28) {
                    s.delete(28, 29);
                    showAlertInformDialog(getLocalizedString("txt_create_pod_name_limit"));
                } else {
                    enableSaveIfNotEmpty(s);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        mGroupFolderInputDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0) {
                    }
                    return true;
                }

                return false;
            }
        });
        mGroupFolderInputDesc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The description is limited to 100 characters. Trimming works the same way as for
                // the name: each delete re-enters this watcher until the length is 100.
                if (s.length() > 100) {
                    s.delete(100, 101);
                    showAlertInformDialog(getLocalizedString("17"));
                } else {
                    enableSaveIfNotEmpty(s);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mSaveBtn = (ImageButton) this.getView().findViewById(R.id.action_save);
        mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_group_send : R.drawable.button_selector_group_send);
        // The button starts disabled even when rename text was prefilled, because the watchers
        // were attached after the prefill. updateActionBar re-evaluates it from the current field
        // contents.
        mSaveBtn.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports one screen view per fragment creation under a fixed screen name.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("GroupFolderAddFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Also re-checks the save button, because updateActionBar ends with enableSaveIfNotEmpty.
        updateActionBar();
        keyboardIsDelayOn();
        // With ADJUST_RESIZE the window shrinks above the soft keyboard instead of being covered
        // by it.
        getBaseActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Focuses the name field and opens the keyboard after 500 ms. The getActivity check skips this
     * if the fragment was detached during the delay, since keyboardIsOn needs the activity to
     * reach the input method service.
     */
    private void keyboardIsDelayOn() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                keyboardIsOn();
            }
        }, 500);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before the base call, so no items left from earlier menus remain.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void updateActionBar() {
        // Any board means the rename title. Otherwise each pod type passes its own localization
        // key with a literal, and an unknown type leaves the title as it was.
        if (board != null) {
            this.updateActionBarTitle("rename_the_group");
        } else {
            switch (this.podType) {
                case "C":
                    updateActionBarTitle("pf_name_new_group", "\uc0c8 \ud30c\ub4dc");
                    break;
                case "D":
                    updateActionBarTitle("txt_create_new_domain_pod",
                            "\uc0c8 \ub3c4\uba54\uc778 \ud30c\ub4dc \ub9cc\ub4e4\uae30");
                    break;
                case "P":
                    updateActionBarTitle("txt_create_new_plex_pod",
                            "\uc0c8 \ud50c\ub798\ub2db \ud30c\ub4dc \ub9cc\ub4e4\uae30");
                    break;
                case "O":
                    updateActionBarTitle("pf_name_new_group", "\uc0c8 \ud30c\ub4dc");
                    break;
                case "A":
                    updateActionBarTitle("txt_anonymous_create_title", "새 익명 파드 만들기");
                    break;
                case "S":
                    updateActionBarTitle("txt_create_new_cs_pod",
                            "\uc0c8 CS \ud30c\ub4dc \ub9cc\ub4e4\uae30");
                    break;
                case "T":
                    updateActionBarTitle("txt_create_new_tenant_pod",
                            "\uc0c8 \ub808\uc9c0\ub358\ud2b8 \ud30c\ub4dc \ub9cc\ub4e4\uae30");
                    break;
            }
        }

        // The field is null until initViews has run. Once it has, this re-check is what enables
        // save for a prefilled rename.
        if (mGroupFolderInput != null) {
            enableSaveIfNotEmpty(mGroupFolderInput.getEditableText());
        }
    }

    /**
     * Opens the permission picker for topics or for comments, passing the current flag to
     * setPostAll.
     */
    public View.OnClickListener postSelectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlexPostSelectFragment pas;
            switch (v.getId()) {
                case R.id.msg_board_pod_posttopic_layout:
                    pas = new PlexPostSelectFragment();
                    pas.setTopic(true);
                    pas.setPostAll(isTopicPost);
                    addFragment(pas, PlexPostSelectFragment.TAG);
                    break;
                case R.id.msg_board_pod_postcomment_layout:
                    pas = new PlexPostSelectFragment();
                    pas.setTopic(false);
                    pas.setPostAll(isCommentPost);
                    addFragment(pas, PlexPostSelectFragment.TAG);
                    break;
            }

        }
    };

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.action_save:
                // The guard is set before any request is built, so repeated taps while the request
                // is running send nothing more.
                if (!isSave) {
                    isSave = true;
                    // Both texts are trimmed here; enableSaveIfNotEmpty already required each to
                    // hold a non-whitespace character.
                    inputTitle = mGroupFolderInput.getText().toString().trim();
                    String inputDesc = mGroupFolderInputDesc.getText().toString().trim();
                    // isModificationMode is static and tells doneConflictContinue which job type
                    // to rebuild.
                    if (board != null) {
                        isModificationMode = true;
                        renameGroup(board.getId(), inputTitle, inputDesc);

                    } else {
                        isModificationMode = false;
                        addForumGroup(inputTitle, inputDesc, getRecipients());
                    }

                }
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Replays the stored request with forceYN=Y as a rename or add job, depending on
     * isModificationMode. It depends on an earlier addForumGroup or renameGroup having filled
     * tmpParams, tmpUrl and tmpContext. put changes the stored map, so forceYN stays in it until
     * the next save replaces the map. The add job here is built without the fragment reference
     * that addForumGroup passes.
     */
    public static void doneConflictContinue() {
        tmpParams.put("forceYN", "Y");
        if (isModificationMode) {
            GroupRenameJob job = new GroupRenameJob(tmpUrl, tmpParams);
            JobRunner.runIfConnectedToNetwork(tmpContext, job);
        } else {
            GroupAddJob groupAddJob = new GroupAddJob(tmpUrl, tmpParams);
            JobRunner.runIfConnectedToNetwork(tmpContext, groupAddJob);
        }
    }

    /**
     * Posts a topic to the current board announcing its name: the "xxx" placeholder in the
     * localized template is replaced by inputTitle, so a template "renamed to xxx" with title
     * "Team A" becomes "renamed to Team A". It needs board non-null for the id; every other post
     * field is sent empty and publicView is "N".
     */
    private void addTopic() {
        String message = getLocalizedString("txt_group_name_change")
                .replace("xxx", inputTitle);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("fslinks", "");
        params.put("tagList", "");
        params.put("linkUrl", "");
        params.put("linkImage", "");
        params.put("linkTitle", "");
        params.put("linkOrigin", "");
        params.put("location", "");
        params.put("message", message);
        params.put("id", String.valueOf(board.getId()));
        params.put("title", "");
        params.put("publicView", "N");

        TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_topic_add), params, new ArrayList<>());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
    }

    /**
     * Clears the static replay state, then stores this request before running it, so
     * doneConflictContinue always replays the latest add. The id parameter holds the comma-joined
     * recipient ids, and each flag becomes "1" when true and "0" when false.
     */
    protected void addForumGroup(String boardName, String description, List<Recipient> recipients) {
        tmpParams = null;
        tmpUrl = "";
        tmpContext = null;
        this.showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", this.getToken());
        params.put("title", boardName);
        params.put("description", description);
        params.put("id", getStringfrom(recipients));
        params.put("podType", podType);
        params.put("topicOption", isTopicPost ? "1" : "0");
        params.put("commentOption", isCommentPost ? "1" : "0");
        params.put("taskOption", isTodoManage ? "1" : "0");

        tmpParams = params;
        tmpUrl = getRequestUrl(R.string.url_groups_add);
        tmpContext = getApplicationContext();

        // This is the only job here constructed with the fragment itself as an extra argument.
        GroupAddJob job = new GroupAddJob(tmpUrl, params, this);
        JobRunner.runIfConnectedToNetwork(tmpContext, job);
    }

    /**
     * Same replay bookkeeping as addForumGroup, but the name goes under "boardName" instead of
     * "title", and the board id is sent instead of recipient ids. The URL is resolved once for
     * tmpUrl and again for the job; both calls use the same resource.
     */
    protected void renameGroup(int id, String boardName, String description) {
        this.showLoadingBar();
        tmpParams = null;
        tmpUrl = "";
        tmpContext = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.getToken());
        params.put("id", String.valueOf(id));
        params.put("boardName", boardName);
        params.put("description", description);
        params.put("podType", podType);
        params.put("topicOption", isTopicPost ? "1" : "0");
        params.put("commentOption", isCommentPost ? "1" : "0");
        params.put("taskOption", isTodoManage ? "1" : "0");
        tmpParams = params;
        tmpUrl = getRequestUrl(R.string.url_msgboard_rename_board);
        tmpContext = getApplicationContext();
        GroupRenameJob job = new GroupRenameJob(getRequestUrl(R.string.url_msgboard_rename_board), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Returns early while the fragment is not visible, so an event that arrives then changes
     * nothing, not even the loading bar.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        if (!isVisible()) {
            return;
        }

        switch (event.getConfigType()) {
            // group renamed
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_RENAME:
                showShortToast(this.getLocalizedString("toast_group_renamed"));
                finish();
                break;
            // group folder added
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_FOLDER_ADD: {
                log("BUS_CONFIG_GROUP_FOLDER_ADD : " + event.getResponse());
                // The response's redirectId must parse as an int. The new Board holds only that id
                // and the current podType before it is handed to the topic list, marked as newly
                // created.
                BaseResponse resp = JSONParser.parse(event.getResponse(), BaseResponse.class);

                GroupTopicListFragment gtf = new GroupTopicListFragment();
                int id = Integer.parseInt(resp.getRedirectId());
                Board board = new Board();
                board.setId(id);
                board.setType(podType);
                gtf.isNewlyCreated(true);
                gtf.newGroupSwitchFolder(board);
                addFragment(gtf, GroupTopicListFragment.TAG);
                break;
            }
            // topic post permission selected
            case EventBuses.EventConfig.BUS_CONFIG_PLEX_POST_TOPIC_SELECT: {
                // The check is case-insensitive. "Y" or "y" turns both topic and comment posting
                // on. Any other value turns only topic posting off and leaves the comment flag as
                // it was: with comments on, "N" leaves comments on.
                boolean isTopic = event.getResponse().equalsIgnoreCase("Y");
                if (isTopic) {
                    setTopicPost(isTopic);
                    setCommentPost(isTopic);
                } else {
                    setTopicPost(isTopic);
                }
                updatePostOption();
                break;
            }
            // comment post permission selected
            case EventBuses.EventConfig.BUS_CONFIG_PLEX_POST_COMMENT_SELECT:
                // Only the comment flag changes; "Y" in any case means on.
                boolean isComment = event.getResponse().equalsIgnoreCase("Y");
                setCommentPost(isComment);
                updatePostOption();
                break;

        }
        // Runs after every event handled while visible, including config types that match no case.
        dismissLoadingBar();
    }

    /**
     * Joins recipient ids with commas and no trailing separator: ids 3, 7 and 9 give "3,7,9", and
     * an empty list gives "". Each member's display name and id is also logged.
     */
    private String getStringfrom(List<Recipient> data) {
        String result = "";
        int i = 0;
        for (Recipient recipient : data) {
            if (i == 0) {
                result += recipient.getId();
            } else {
                result += "," + recipient.getId();
            }
            i++;
            log("member: " + recipient.getDiaplayName() + ":::" + recipient.getId());
        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(
                getBaseActivity());
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before super.onDestroyView, while the field still has a window token.
        // It then unregisters from the bus and re-enables the save button.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mGroupFolderInput.getWindowToken(), 0);
        EventBuses.BUS_COMPONENTS.unregister(this);
        mSaveBtn.setEnabled(true);
        super.onDestroyView();
    }

    private void keyboardIsOn() {
        // Focus comes first because showSoftInput opens the keyboard for the view that has focus.
        // SHOW_IMPLICIT requests the keyboard without forcing it.
        mGroupFolderInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mGroupFolderInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Ignores its argument and reads both fields, so either watcher and updateActionBar apply the
     * same rule: save is enabled only when the name and the description each hold at least one
     * non-whitespace character. For example, name "A" with description "   " keeps save disabled.
     */
    void enableSaveIfNotEmpty(Editable s) {
        boolean isInputEmpty = mGroupFolderInput.length() == 0 || mGroupFolderInput.getText().toString().trim().
                replaceAll("\\n|\\r", " ").length() == 0;
        boolean isInputDescriptionEmpty = mGroupFolderInputDesc.length() == 0 || mGroupFolderInputDesc.getText().toString().trim().
                replaceAll("\\n|\\r", " ").length() == 0;
        if (isInputEmpty || isInputDescriptionEmpty) {
            mSaveBtn.setEnabled(false);
        } else {
            mSaveBtn.setEnabled(true);
        }
    }

    /**
     * Each subtitle shows the "_a" text when its flag is true and the "_m" text otherwise. The
     * checkbox is then set from isTodoManage, and setting it can call the checkbox listener again
     * with the same value.
     */
    public void updatePostOption() {
        if (isTopicPost()) {
            ((TextView) getView().findViewById(R.id.msg_board_pod_posttopic_sub))
                    .setText(this.getLocalizedString("txt_create_pod_privileges_post_a"));
        } else {
            ((TextView) getView().findViewById(R.id.msg_board_pod_posttopic_sub))
                    .setText(this.getLocalizedString("txt_create_pod_privileges_post_m"));
        }
        if (isCommentPost()) {
            ((TextView) getView().findViewById(R.id.msg_board_pod_postcomment_sub))
                    .setText(this.getLocalizedString("txt_create_pod_privileges_post_a"));
        } else {
            ((TextView) getView().findViewById(R.id.msg_board_pod_postcomment_sub))
                    .setText(this.getLocalizedString("txt_create_pod_privileges_post_m"));
        }
        if (todoManagerChk != null) {
            todoManagerChk.setChecked(isTodoManage());
        }
    }
}
