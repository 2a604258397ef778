package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.job.CommentSingleJob;
import com.syvivan.syvivan.component.groups.job.SingleTopicDetailJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.job.TopicPinJob;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.message.model.IncomingWebhook;
import com.syvivan.syvivan.component.message.model.WebHookResponse;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.connector.HttpConnector;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GroupTopicListFragment extends BaseFragment implements
        View.OnClickListener {

    public static final String TAG = GroupTopicListFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private MessageBoardTopicAdapterTwo mAdapter;

    private boolean isNew = false;

    private Board mBoard = new Board();

    private Board mBoardInfo = new Board();

    private boolean isNewSysMsg = false;

    public void isNewlyCreated(boolean isWinner) {
        isNew = isWinner;
    }

    @Override
    public void refresh(RefreshBroadcast broadcast) {
        // TAG is the simple class name, and it is compared case-insensitively against the top
        // fragment's tag. A ForumTopics broadcast refreshes this fragment in every case. The
        // top-fragment broadcast refreshes it only while this fragment is on top.
        boolean isTopFragment = BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);

        if ((ApplicationComponent.ForumTopics == broadcast.component
                || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && isTopFragment) )) {
            // This only turns the spinner on; no request is started from this method.
            if (mRecyclerView != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

    }

    /**
     * Posts the message as a system message (sysmsg=Y, publicView=N) to the current board. The
     * duplicate-run flag is set here and not cleared in this method, so later calls return early
     * until something else resets it.
     */
    private void sendSystemMsg( String message ){
        final int msgBoardId = mBoard.getId();

        if (isDuplicateRunChk()) {
            return;
        }
        setDuplicateRunChk(true);

        showLoadingBar();

        String url = getRequestUrl(R.string.url_msgboard_topic_add);
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // fslinks and location are sent as empty strings, because a system message carries no
        // links or place.
        params.put("fslinks", "");
        params.put("location", "");
        params.put("message", message);
        params.put("sysmsg", "Y");
        params.put("id", String.valueOf(msgBoardId));
        params.put("publicView", "N");


        // 등록 이후 시스템메세지 true
        this.isNewSysMsg = true;

        TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(), url, params, null);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
    }

    /**
     * Asks for confirmation before deleting the board. The toast is shown right after
     * deleteBoardList is called, without waiting for its result.
     */
    public void showDeleteDialog(final int boardId) {
        AlertDialog.Builder dialogBuilderConfirm = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        String msg = getLocalizedString("alert_confirm_group_forum_delete");
        dialogBuilderConfirm.setMessage(msg);
        String okText = getLocalizedString("btn_done");
        String cancelText = getLocalizedString("btn_cancel");
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteBoardList(boardId);
                        Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_deleted"), Toast.LENGTH_SHORT).show();

                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        dialogBuilderConfirm.setPositiveButton(okText, clickListener);
        dialogBuilderConfirm.setNegativeButton(cancelText, clickListener);
        dialogBuilderConfirm.show();
    }

    public void showRenameGroupDialog(final int boardId, final String boardName) {
        LayoutInflater inflater = getLayoutInflater();
        final View innerView = inflater.inflate(R.layout.view_alert_dialog_input, null);
        final EditText inputEditText = (EditText) innerView.findViewById(R.id.view_alert_dialog_edit_input);
        inputEditText.setSingleLine(true);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEditText.setHint(boardName);

        // Both buttons share this listener, and which tells them apart. An invalid name shows an
        // alert and leaves the rename dialog open.
        final DialogInterface.OnClickListener okBtnOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String path = inputEditText.getText().toString().trim();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (isValidPath(path) == false) {
                            showAlertInformDialog(getLocalizedString("alert_group_invalid_name"));
                        } else {
                            renameGroup(boardId, path);
                            dialog.dismiss();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        String msg = getLocalizedString("rename_the_group");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setMessage(msg);
        alertDialog.setView(innerView);
        String okText = getLocalizedString("btn_done");
        String cancelText = getLocalizedString("btn_cancel");
        alertDialog.setPositiveButton(okText, okBtnOnClickListener);
        alertDialog.setNegativeButton(cancelText, okBtnOnClickListener);
        final AlertDialog alertDialogObject = alertDialog.show();

        // This replaces the positive button's default handler, which would close the dialog on any
        // click. Now the dialog closes only through dialog.dismiss() on a valid name. It must run
        // after show(), because getButton returns null before the dialog is created.
        Button okButton = alertDialogObject.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okBtnOnClickListener.onClick(alertDialogObject, AlertDialog.BUTTON_POSITIVE);
            }
        });

        SoftKeyboardUtils.showSoftKeyBoardForView(inputEditText);

        //키패드 확인버튼 눌렀을때
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on an empty field is consumed and ignored. A whitespace-only entry
                    // still reaches validation and is rejected there.
                    if (v.length() == 0) {
                        return true;
                    } else {
                        okBtnOnClickListener.onClick(alertDialogObject, AlertDialog.BUTTON_POSITIVE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Rejects null or empty text, whitespace-only text, and the localized default name in any
     * letter case, for example "DEFAULT" when the default is "Default". The trimmed check covers
     * callers that pass untrimmed text; the rename dialog trims before calling.
     */
    boolean isValidPath(String path) {
        String defaultName = getLocalizedString("mn_default");

        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (TextUtils.isEmpty(path.trim())) {
            return false;
        } else if (defaultName.equalsIgnoreCase(path)) {
            getLocalizedString("alert_confirm_group_forum_delete");
            return false;
        }
        return true;
    }

    public void setInitEmptyView() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView noContentImg = (ImageView) layout.findViewById(R.id.home_list_footer_img);

        TextView noContentTxt = (TextView) layout.findViewById(R.id.home_list_footer_title_txt);
        noContentTxt.setText(getLocalizedString( "txt_error_page_explain" ));
    }

    public void setIssueEmptyView() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView noContentImg = (ImageView) layout.findViewById(R.id.home_list_footer_img);
        TextView noContentTxt = (TextView) layout.findViewById(R.id.home_list_footer_title_txt);
        if (isMemoMode()) {
            noContentImg.setImageResource(R.drawable.no_note_image);
            noContentTxt.setText(getLocalizedString( "txt_empty_page_note_title", "중요한 일을 놓치지 마세요" ));
        } else {
            noContentImg.setImageResource(R.drawable.no_issue_image);
            noContentTxt.setText(getLocalizedString( "txt_empty_page_timeline_title", "읽지 않은 이슈가 없습니다." ));
        }
    }

    public void setSearchEmptyView() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView noContentImg = (ImageView) layout.findViewById(R.id.home_list_footer_img);
        TextView noContentTxt = (TextView) layout.findViewById(R.id.home_list_footer_title_txt);
        noContentImg.setImageResource(R.drawable.no_search_image);
        noContentTxt.setText(getLocalizedString( "txt_empty_page_noresult_title", "검색한 결과가 없습니다." ));
    }


    public void setNotiEvent() {
        // Scrolls the list back to the first item.
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * In memo mode the request uses the getDfToken token, memoYN=Y and the memo-mode URL.
     * Otherwise it uses the normal token and memoYN=N.
     */
    public void loadSingleTopic(String id){

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() == true ? getDfToken() : getToken() );
        params.put("id", id);
        params.put("memoYN", isMemoMode() == true ? "Y" : "N");

        SingleTopicDetailJob singleTopicDetailJob = new SingleTopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view2, isMemoMode() ), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), singleTopicDetailJob);

    }

    /**
     * This is the same request as loadSingleTopic, but against the for-list endpoint instead of
     * view2.
     */
    public void loadSingleTopicForList(String id){

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() == true ? getDfToken() : getToken() );
        params.put("id", id);
        params.put("memoYN", isMemoMode() == true ? "Y" : "N");

        SingleTopicDetailJob singleTopicDetailJob = new SingleTopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view_for_list, isMemoMode() ), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), singleTopicDetailJob);

    }

    public void delSingleTopic(String id){

        // The id must parse as an int; a non-numeric id throws NumberFormatException. Nothing
        // happens before the adapter exists.
        if( mAdapter != null){
            mAdapter.setDelSingTopic(Integer.parseInt(id));
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends the payload's comment id to the for-list endpoint. Unlike the topic loads, it sends no
     * memoYN parameter.
     */
    public void loadSingleCommentList(final NotificationPayload notificationPayload) {

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() == true ? getDfToken() : getToken() );
        params.put("id", notificationPayload.getCommentId());

        CommentSingleJob commentSingleJob = new CommentSingleJob(getRequestUrl(R.string.url_msgboard_topic_view_for_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentSingleJob);

    }

    /**
     * "Y", in any letter case, marks the item read; every other value marks it unread. type must
     * not be null.
     */
    public void setRecevieRead(String id, String type){

        if( mAdapter != null ){
            if(type.equalsIgnoreCase("Y")){
                mAdapter.setRead(id);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setUnread(id);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addWebHook(){


    }

    public void shareTopic(Topic topic) {
        GroupShareListFragment groupShareListFragment = new GroupShareListFragment();
        groupShareListFragment.setShareTopic(topic);
        groupShareListFragment.setMBoardInfo(mBoardInfo);
        addFragment(groupShareListFragment, GroupShareListFragment.TAG);
    }

    public void copyTopicId(int topicId) {
        // The id is copied with a leading '#', for example 42 becomes "#42". The same text
        // replaces {Topic:id} in the toast.
        String topicIdStr = "#" + topicId;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getBaseActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", topicIdStr);
        clipboard.setPrimaryClip(clip);

        String txt_topic_id_popup = getLocalizedString("txt_topic_id_popup");
        showShortToast(txt_topic_id_popup.replace("{Topic:id}", topicIdStr));

    }
    /**
     * Toggles the pin. A pin order of 1 counts as already pinned, so fixedYN=N unpins it. No pin,
     * or any other order, sends Y.
     */
    public void postTopicPinStatus(Topic topic){
        Map<String, String> postPra = new HashMap<>();

        postPra.put("token", isMemoMode() == true ? getDfToken() : getToken() );

        String curFixedYN = "Y";

        // The null check comes first, because a topic without a pin has no order to read.
        if( topic.getPin() != null && topic.getPin().getPinOrder() == 1 ){
            curFixedYN = "N";
        }

        postPra.put("fixedYN", curFixedYN );
        postPra.put("memoYN", isMemoMode() == true ? "Y" : "N" );

        postPra.put("id", topic.getId() + "");

        TopicPinJob api = new TopicPinJob( getRequestUrl(R.string.url_pod_pin_set, isMemoMode() ), postPra, false );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), api);
    }
    /**
     * noticeYN is always Y. fixedYN flips to N only when the current pin order is 2, so this
     * request both sets and clears the notice state.
     */
    public void postTopicNoticeStatus(Topic topic){
        Map<String, String> postPra = new HashMap<>();

        postPra.put("token", isMemoMode() == true ? getDfToken() : getToken() );

        String curNoticeYN = "Y";
        String curFixedYN = "Y";

        if( topic.getPin() != null && topic.getPin().getPinOrder() == 2 ){
            curFixedYN = "N";
        }

        postPra.put("noticeYN", curNoticeYN );
        postPra.put("fixedYN", curFixedYN );
        postPra.put("memoYN", isMemoMode() == true ? "Y" : "N" );

        postPra.put("id", topic.getId() + "");

        // The notice request passes true as the job's last argument, and the pin request passes
        // false.
        TopicPinJob api = new TopicPinJob( getRequestUrl(R.string.url_pod_pin_set, isMemoMode() ), postPra, true );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), api);

        topic.getReminder();

    }


    @Override
    public String getCurrentCompanyName() {
        return ((BaseActivity) getBaseActivity()).getCurrentCompanyName();
    }

    /**
     * Requests an incoming webhook token for the current board on a background thread. Any
     * exception, or a response that parses to null, yields a null token and shows the failure
     * message.
     */
    public class WebHookIncomingSet extends AsyncTask<String, Void, String> {

        private HttpConnector connector = new HttpConnector();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingBar();
        }

        @Override
        protected String doInBackground(String... data) {

            String url = getRequestUrl(R.string.url_webhook_incoming_set);
            Map<String, String> params = new HashMap<>();
            params.put("token", getToken());
            params.put("type", "syvivan");
            params.put("level", "1");
            // Only negative ids are left out; id 0 is still sent.
            if (mBoard.getId() >= 0) {
                params.put("id", String.valueOf(mBoard.getId()));
            }

            InputStream response;
            String token = null;
            try {
                response = connector.connect(url, params, "POST");
                final String responseString = HttpConnector.convertInputStreamToString(response);
                log("RESPONSE \n" + responseString);
                IncomingWebhook result = JSONParser.parse(responseString, IncomingWebhook.class);
                if (result != null) {
                    token = result.getIc_token();
                }
            } catch (Exception e) {
                token = null;
            } finally {
                // The connection is closed on every path, including after an exception.
                connector.closeConnection();
            }
            return token;
        }

        @Override
        protected void onPostExecute(String  token) {
            super.onPostExecute(token);
            dismissLoadingBar();

            String msg = "token generate fail  ";
            if (null != token) {
                msg = "your token is " + token;
                Log.d("WebHookIncomingAdd", "Incoming token received");
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                    AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
            alertDialog.setMessage(msg);
            alertDialog.setCancelable(true);
            AlertDialog alertDialogObject = alertDialog.create();
            alertDialogObject.show();
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Registers telegramurl as an outgoing webhook target with the type sent as "telegram". The
     * type field is used only in the dialog text.
     */
    public class WebHookOutgoingSet extends AsyncTask<String, Void, String> {
        private HttpConnector connector = new HttpConnector();
        private String telegramurl = "https://api.telegram.org/bot<BOT_TOKEN>/sendMessage";
        private String type = "syvivan";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingBar();
        }

        @Override
        protected String doInBackground(String... data) {

            String url = getRequestUrl(R.string.url_webhook_outgoing_set);
            Map<String, String> params = new HashMap<>();
            params.put("token", getToken());

            // As with the incoming request, only a negative board id is left out.
            if (mBoard.getId() >= 0) {
                params.put("id", String.valueOf(mBoard.getId()));
            }
            params.put("url", telegramurl);
            params.put("type", "telegram");


            InputStream response;
            String token = null;
            try {
                response = connector.connect(url, params, "POST");
                final String responseString = HttpConnector.convertInputStreamToString(response);
                log("RESPONSE \n" + responseString);
                WebHookResponse result = JSONParser.parse(responseString, WebHookResponse.class);
                if (result != null) {
                    token = result.getToken();
                }
            } catch (Exception e) {
                token = null;
            } finally {
                connector.closeConnection();
            }
            return token;
        }

        @Override
        protected void onPostExecute( String token) {
            super.onPostExecute(token);
            dismissLoadingBar();

            String msg = "your token is " + token;
            if (null != token) {
                msg = "your token is " + token;
                Log.d("WebHookOutgoingAdd", "outgoing token received");
            }

            String msgUrl = "your url is [" + telegramurl + "]\n[";

            // The whole message is rebuilt here, so the earlier assignments never reach the
            // dialog. A null token is printed as "null".
            msg = msgUrl + type + "] token is[" + token + "]";

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                    AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
            alertDialog.setMessage(msg);
            alertDialog.setCancelable(true);
            AlertDialog alertDialogObject = alertDialog.create();
            alertDialogObject.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }




}
