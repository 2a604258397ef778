/*
 * Lets the user write a new message for a board, attach images or stored files, add one link
 * preview, and optionally tag the post with the device location before sending it through a
 * background job. Text edits drive the save button, which is enabled only while the input holds
 * non-whitespace text. Attachments from the camera, the photo picker or the file-storage picker
 * all end up in mAttachments, either directly or through the resize dialogs, and that list is
 * passed to the job on save. Location sharing is a user toggle backed by a lazily built
 * GoogleApiClient that connects in onStart and disconnects in onStop. Results come back as bus
 * events: AddTopic opens the message list, while AddError clears the duplicate-run flag so the
 * user can send again.
 */
package com.syvivan.syvivan.component.message.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.FontEditText;
import com.syvivan.syvivan.common.view.ShowLinkDialog;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.groups.helper.ForumHelper;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.settings.model.LocationResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers as its own GoogleApiClient connection listener so a failed location connection can
 * turn sharing off; it also subscribes to BUS_COMPONENTS between onActivityCreated and
 * onDestroyView.
 */
public class MessageAddFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = MessageAddFragment.class.getName();
    /**
     * Request code used by takePhoto; onActivityResult treats it the same as
     * Const.REQUEST_CODE_IMAGE_CAPTURE.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    private static final long BYTES_IN_MEGABYTE = 1024l * 1024l;
    /**
     * 200000 times 1,048,576 bytes, which is 209,715,200,000 bytes, compared against the summed
     * size of local attachments.
     */
    private static final long ATTACHMENT_LIMIT = 200000L * BYTES_IN_MEGABYTE;
    private ImageButton mSaveBtn;
    private FontEditText mTopicMessageInput;
    private LinearLayout mCategoryLayout;
    private Board mBoard;
    /**
     * "Y" shows the location button and any other value hides it; the value comes from
     * ThemeManager on resume or from a location config bus event.
     */
    private String locationInfo = "N";
    /**
     * Attachments in upload order; new items go in at getImageUploadOrder() rather than at the
     * end, and the same list is shared with the delete listener and the send job.
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    private List<Attachment> mRemovedAttachments = new ArrayList<Attachment>();
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    String mCurrentPhotoPath;
    /**
     * Images larger than 1,048,576 bytes trigger the resize dialog in showPhoto instead of being
     * attached as they are.
     */
    static final long IMAGE_SIZE = 1 * BYTES_IN_MEGABYTE;
    /**
     * Static, so the capture target URI set in takePhoto is shared by all instances and can still
     * be read in onActivityResult when the camera returns no data.
     */
    static Uri lastCaptureImage;

    private Bitmap linkBitmap;
    ImageButton LinkButton, LocationButton;
    /**
     * Created only while sharing is enabled and set back to null when sharing is turned off, so
     * each time sharing is switched on a fresh client is built.
     */
    GoogleApiClient mLocationClient = null;

    boolean isShareLocationEnable = false;

    ShowLinkDialog showLink = null;

    /**
     * Holds the open link dialog so that a second tap on the link button does not open another
     * one; the dialog's result callback clears it.
     */
    AlertDialog dialog = null;

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_board_topic_edit, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends one screen-view hit per creation, named after this class.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("MessageAddFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration must come before any send, because both the success and failure results of
        // the add job arrive as bus events.
        EventBuses.BUS_COMPONENTS.register(this);
        // initViews must run before the location check, since checkShareLocationFirstOpened sets
        // the image of LocationButton, which initViews assigns.
        initViews();
        checkShareLocationFirstOpened();
        // The delete listener is given the same lists this fragment adds to, so removals made
        // through the attachment views change the list that addTopic later sends.
        mAttachmentDeleteListener = new OnAttachmentDeleteListener(
                (ViewGroup) getView().findViewById(R.id.talk_attachments_parent), mAttachments, mRemovedAttachments, this);
        mAttachmentDeleteListener.setAttachmentActionBar(getView().findViewById(R.id.talk_write_bottom_attach));

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
        checkLocation();
        setTopicCategoryEditVisible();
        applyLanguage();
        // Pulls focus back to the message field and asks for the keyboard each time the fragment
        // becomes visible.
        keyboardIsOn();
        // With adjust-resize the window shrinks above the keyboard, so the bottom attach, link and
        // location bar stays visible.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void checkShareLocationFirstOpened() {
        // Reads the stored share preference, with false as the default; toggling the button later
        // changes only the field, and only onConnectionFailed writes false back.
        isShareLocationEnable = getPreferenceManager()
                .read("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MESSAGE", false);
        if (isShareLocationEnable) {
            LocationButton.setImageResource(R.drawable.gw_place_on);
        } else {
            LocationButton.setImageResource(R.drawable.gw_place_off);
        }
    }

    private void checkLocation() {
        // Maps the ThemeManager boolean to "Y" or "N" so that it shares the string check used by
        // the bus handler.
        locationInfo = ThemeManager.getInstance(getApplicationContext()).getLocationInfo() ? "Y" : "N";
        if (locationInfo.equals("Y")) {
            LocationButton.setVisibility(View.VISIBLE);
        } else {
            LocationButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        log("location onStart");
        super.onStart();
        // Connects the location client here if sharing is on, pairing with the disconnect in
        // onStop.
        checkShareLocation();
        keyboardIsOn();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    public void onEventMainThread(EventBuses.EventConfig event) {
        // Dismisses the loading bar for every config event, including those that are not about
        // location.
        dismissLoadingBar();
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_LOCATION) {
            log("location  " + event.toString());
            // If parsing returns null the earlier locationInfo and button visibility are kept.
            LocationResponse location = JSONParser.parse(event.getResponse(), LocationResponse.class);
            if (location != null) {
                locationInfo = location.getLocationInfo();
                if (locationInfo.equals("Y")) {
                    LocationButton.setVisibility(View.VISIBLE);
                } else {
                    LocationButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStop() {
        log("location onStop");
        super.onStop();
        // Only disconnects, and keeps the client, so onStart can reconnect the same instance when
        // sharing is still enabled.
        closeShareLocation();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onFragmentStop() {
        log("location onFragmentStop");
        super.onFragmentStop();

    }


    @Override
    public void finish() {
        log("location finish");
        super.finish();
    }

    public void setTopicCategoryEditVisible() {
        mCategoryLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_category_layout);
        // The category picker from the shared board-topic layout is hidden on each resume because
        // messages use no category.
        mCategoryLayout.setVisibility(View.GONE);
    }


    private void closeShareLocation() {
        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroyView() {
        log("location onDestroyView");
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard while the input view still has a window token, before the view
        // hierarchy is torn down.
        inputManager.hideSoftInputFromWindow(mTopicMessageInput.getWindowToken(),
                0);
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any menu items inherited from the host, since this screen's actions live in its
        // own layout buttons.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void updateActionBar() {
        updateActionBarTitle("mn_Message_new");
        // Re-checks the save button state, for example after coming back from a picker fragment;
        // the guard covers calls made before initViews has run.
        if(mTopicMessageInput!=null)
            enableSaveIfNotEmpty(mTopicMessageInput.getEditableText());
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            // The save button is enabled only for non-blank text, which addTopic depends on
            // because it reads the first trimmed character.
            case R.id.action_save:
                addTopic();
                break;
            case R.id.talk_write_bottom_attach:
                showAttachmentOptions();
                break;
            case R.id.talk_write_bottom_link:
                LinearLayout linkLayout = (LinearLayout) getView().findViewById(
                        R.id.talk_links_parent);
                // A link preview is offered only while the links container is empty, so a message
                // carries at most one link.
                if (linkLayout.getChildCount() == 0) {

                    View view = getLayoutInflater().inflate(
                            R.layout.view_alert_dialog_link_input, null);
                    View target = getView().findViewById(R.id.talk_write_bottom_link);
                    String txt_link_url_failed_read = getLocalizedString("txt_link_url_failed_read");
                    String txt_try_again = getLocalizedString("txt_try_again");
                    String txt_link_url_input = getLocalizedString("txt_link_url_input");
                    String btn_done = getLocalizedString("btn_done");
                    String txt_next = getLocalizedString("txt_next");
                    String txt_link_add = getLocalizedString("txt_link_add");
                    // The localized strings are passed in this fixed order, and ShowLinkDialog
                    // reads them by position.
                    ArrayList<String> languageList = new ArrayList<>();
                    languageList.add(txt_link_url_failed_read);
                    languageList.add(txt_try_again);
                    languageList.add(txt_link_url_input);
                    languageList.add(btn_done);
                    languageList.add(txt_next);
                    languageList.add(txt_link_add);
                    showLink = new ShowLinkDialog(
                            getBaseActivity(), MessageAddFragment.this, view, linkLayout, target,languageList);
                    // Skips opening when a dialog is already tracked; the result callback sets it
                    // back to null so the next tap can open one again.
                    if (getDialog() == null) {
                        showLink.showAddFolderDialog();
                        setDialog(showLink.getDialog());
                        showLink.setDialogResult(new ShowLinkDialog.DialogResult() {
                            @Override
                            public void finish(String result) {
                                setDialog(null);
                            }

                        });
                    }
                }


                break;
            case R.id.talk_write_bottom_share_location:

                String prefKey = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MESSAGE";
                log("prefKey: " + prefKey);
                // Flips the flag and the icon first; if Play Services is missing, the flag stays
                // flipped but the client is neither built nor disconnected.
                if (isShareLocationEnable) {
                    isShareLocationEnable = false;
                    LocationButton.setImageResource(R.drawable.gw_place_off);

                } else {
                    isShareLocationEnable = true;
                    LocationButton.setImageResource(R.drawable.gw_place_on);
                }

                Integer statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                // checkShareLocation runs only when Play Services is available, because building
                // the GoogleApiClient and reading fused location depend on it.
                if (statusCode == ConnectionResult.SUCCESS) {
                    checkShareLocation();
                } else {
                    // getErrorDialog can return null for status codes it cannot resolve, so the
                    // null check avoids a crash in that case.
                    Dialog locationDialog = GooglePlayServicesUtil.getErrorDialog(statusCode, getActivity(), 0);
                    if (locationDialog != null) {
                        locationDialog.show();
                    }
                }

                break;
            default:
                super.onControlClick(v);
        }

    }

    private void keyboardIsOn() {
        mTopicMessageInput.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(mTopicMessageInput,
                InputMethodManager.SHOW_IMPLICIT);
    }


    private void initViews() {
        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        // Starts disabled because the field is empty; the text watcher enables it once
        // non-whitespace text appears.
        mSaveBtn.setEnabled(false);

        mTopicMessageInput = (FontEditText) getView().findViewById(R.id.msg_board_topic_edit_message_edit);
        keyboardIsOn();
        // Lets the keyboard's done action send the message, with the same non-blank check that the
        // save button enforces.
        mTopicMessageInput.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // whitespace-only text has nothing to send
                            if(v.getText().toString().trim().length()==0) return true;
                            addTopic();
                            return true;
                        }
                        // Returning false for other actions lets the field carry out its default
                        // IME handling.
                        return false;
                    }
                });
        mTopicMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the save button follows the text as the user types,
                // including deletions.
                enableSaveIfNotEmpty(s);
            }
        });

        getView().findViewById(R.id.talk_write_bottom_attach).setOnClickListener(
                getOnClickListener());

        LocationButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_share_location);
        LocationButton.setOnClickListener(getOnClickListener());

        getView().findViewById(R.id.talk_write_bottom_link).setOnClickListener(
                getOnClickListener());

        // Hides the controls that this layout shares with other composers, such as people tagging,
        // check-all and the bottom text, which a board message does not use.
        getView().findViewById(R.id.talk_write_bottom_tag_people_lay).setVisibility(View.GONE);
        TextView sendEmail = (TextView) getView().findViewById(R.id.talk_write_bottom_text);
        getView().findViewById(R.id.talk_write_bottom_check_all).setVisibility(View.GONE);
        getView().findViewById(R.id.talk_write_bottom_text).setVisibility(View.GONE);

    }

    /**
     * Reads mTopicMessageInput directly and not the Editable it is given; text made only of
     * spaces, tabs or line breaks counts as empty, for example "  \n " turns into "" after trim.
     */
    void enableSaveIfNotEmpty(Editable s) {
        boolean disabled = (mTopicMessageInput.length() == 0)
                || mTopicMessageInput.getText().toString().trim().replaceAll("\\n|\\r", " ").length()==0;

        mSaveBtn.setEnabled(!disabled);
    }


    private void checkShareLocation() {
        // The icon is refreshed first so that it matches the flag whether this is called from
        // onStart, from a toggle or from a failed connection.
        Log.e("share","checkShareLocation "+isShareLocationEnable);

        if (isShareLocationEnable){
            LocationButton.setImageResource(R.drawable.gw_place_on);
        } else{
            LocationButton.setImageResource(R.drawable.gw_place_off);
        }
        LocationButton.setEnabled(true);

        if (isShareLocationEnable) {
            // The client is built lazily on the first enable and then reused while sharing stays
            // on.
            if (mLocationClient == null) {
                BaseActivity activity = getBaseActivity();
                mLocationClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }

            // connect() is asynchronous; onConnected is empty, so the client is simply expected to
            // be connected by the time addTopic asks for the last location.
            if (!mLocationClient.isConnected()){
                mLocationClient.connect();
                Log.e("Location","connect");
            }

        } else{
            if (mLocationClient != null) {
                if (mLocationClient.isConnected()) {
                    mLocationClient.disconnect();
                    Log.e("Location","disconnect");
                }
                // Dropping the reference means that addTopic's null check skips location once
                // sharing is off.
                mLocationClient = null;
            }
        }
    }
    
    private void applyLanguage() {
        mTopicMessageInput.setHint(getLocalizedString("mb_message"));
    }

    private void addTopic() {
        // Refuses a second send while one is in flight; the flag is cleared only by an AddError
        // event, and on success the screen moves to the message list.
        if(!isDuplicateRunChk())
        {
            
        }else
        {
            return ;
        }
        setDuplicateRunChk(true);
        showLoadingBar();

        String message = mTopicMessageInput.getText().toString();
        // Newlines become spaces and the text is trimmed, leaving the first and last visible
        // characters; the text must not be blank here or charAt(0) throws.
        String temp = mTopicMessageInput.getText().toString().trim().replaceAll("\\n|\\r", " ").trim();
        char ch = temp.charAt(0);
        char ch2 = temp.charAt(temp.length()-1);
        int start = message.length();
        int end = 0;
        boolean isSearching = true;
        // Finds the first position in the raw text that holds the first visible character, which
        // is the first non-whitespace position; for "  hi \n" the character is 'h' and end becomes
        // 2.
        for (int i = 0; isSearching; i++) {
            char currentChar = message.charAt(i);
            if (currentChar == ch) {
                end = i;
                isSearching = false;
            }
        }
        isSearching = true;
        // Scans backward for the last visible character; for "  hi \n" the character is 'i' at
        // index 3, so start becomes 3.
        for (int i = message.length()-1; isSearching; i--) {
            char currentChar = message.charAt(i);
            if (currentChar == ch2) {
                start = i;
                isSearching = false;
            }
        }
        // Keeps the raw text between those two positions, which trims the outer whitespace while
        // keeping inner line breaks; the example gives substring(2, 4), which is "hi".
        message = message.substring(end, start + 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("message", message);
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("fslinks", "");

        ArrayList<String> data = null;
        if(showLink!=null)
            data = showLink.getLinkDatas();
        // The link list is read by position as url, image, title and origin, so a non-empty list
        // must hold at least four entries.
        if( data!=null && !data.isEmpty()){
            params.put("linkUrl", data.get(0));
            params.put("linkImage", data.get(1));
            params.put("linkTitle", data.get(2));
            params.put("linkOrigin", data.get(3));

        }
        if (isShareLocationEnable&&mLocationClient != null) {
            // Returns null when no fix is cached yet or the client is not connected; the message
            // is then still sent, but with a toast and no location parameter.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            if (location!=null) {
                // Formatted as "latitude,longitude", for example 37.5 and 127.0 give "37.5,127.0".
                String latLong = location.getLatitude() + ","
                        + location.getLongitude();

                params.put("location", latLong);
            } else {
                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
        }

        params.put("publicView", "N");
        params.put("appId", getPackageName());
        // The job gets the live attachment list; its outcome comes back through
        // onEventMainThread(MessagesRoomAction).
        MessagesAddJob messageJob = new MessagesAddJob(getBaseActivity(), getRequestUrl(R.string.url_messages_topic_add), params, mAttachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), messageJob);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        log("reques code"+requestCode);

        // Cancelled captures are ignored, so a MediaStore row inserted by takePhoto is left
        // without any image.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Const.REQUEST_CODE_IMAGE_CAPTURE:
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The camera was given EXTRA_OUTPUT, and in that case it may return no data,
                    // so the URI saved in takePhoto is used instead.
                    if (data == null || data.getData() == null) {
                        showPhoto(lastCaptureImage);
                    } else {
                        showPhoto(data.getData());
                    }
            }
        }

    }

    /**
     * Handles several picked images at once, asking for one resize choice that applies to all of
     * them; an empty or null list shows no dialog.
     */
    public void showFile(final ArrayList<String> filePathArray) {
        if (filePathArray == null || filePathArray.size() == 0) {
            return;
        }

        final String[] options = new String[4];
        options[0] = String.format("%s", getLocalizedString("cm_resize_image_small"));
        options[1] = String.format("%s", getLocalizedString("cm_resize_image_medium"));
        options[2] = String.format("%s", getLocalizedString("cm_resize_image_actual"));
        options[3] = getLocalizedString("btn_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The last item is cancel, and a negative index is treated the same way, so no
                // resizing runs.
                if (which == options.length - 1 || which < 0) {
                    return;
                }
                performResizeOption(filePathArray, which);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Resizes each path with scale 8, 4 or 1 for small, medium and actual, and keeps only the
     * results that decode as bitmaps.
     */
    void performResizeOption(ArrayList<String> filePathArray, int which) {
        int index = 0;
        int arraySize = filePathArray.size();
        String[] resizedFilePathArray = new String[arraySize];
        for (String filePath : filePathArray) {
            String attachmentFileUri = null;
            switch (which) {
                case 0: {
                    attachmentFileUri = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, true);
                    log("scale by 8 " + attachmentFileUri);
                    break;
                }
                case 1:
                    log("resize by 4");
                    attachmentFileUri = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, true);
                    log("resize by 4 " + attachmentFileUri);
                    break;
                case 2: {
                    attachmentFileUri = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, true);
                    break;
                }
                // Unreachable from showFile, which filters out the cancel index, but it ends the
                // whole batch without adding anything.
                case 3:
                    return;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(attachmentFileUri);
            if (bitmap != null) {
                resizedFilePathArray[index] = attachmentFileUri;
                index++;
            }
        }
        // Attaches the valid results in order, skipping any already attached with the same path
        // and size; the first one that would pass the limit shows an alert and stops, and those
        // added before it stay attached.
        for (int i = 0; i < index; i++) {
            String attachmentFileUri = resizedFilePathArray[i];
            long fileSize = new File(attachmentFileUri).length();
            if (isFileAttached(mAttachments, attachmentFileUri, fileSize)) {
                continue;
            }
            // Only paths starting with "/" count against the size limit, the same rule
            // showLocalAttachmentOnUi uses.
            if (attachmentFileUri.startsWith("/")) {
                if (getLocalAttachmentSize() + fileSize > ATTACHMENT_LIMIT) {
                    showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                            .replace("{limit}", getString(R.string.attch_limit)), null);
                    return;
                }
            }
            showLocalAttachmentOnUi(attachmentFileUri, fileSize);
        }
    }

    private void showPhoto(final Uri attachmentFileUri) {
        // A URI with no last path segment cannot be resolved to a file, so nothing is attached.
        if (TextUtils.isEmpty(attachmentFileUri.getLastPathSegment())) {
            return;
        }
        // Turns the content URI into a filesystem path so its byte size can be read and the file
        // decoded later.
        String attachment = Utils.getFilePathFromContentUri(attachmentFileUri,
                getContentResolver());
        log("showPhoto" + attachment);
        long fileSize = new File(attachment).length();
        log("showPhoto length " + fileSize);

        // For example, a 3 MB photo opens the resize dialog, while a 500 KB photo is attached
        // directly.
        if (fileSize > IMAGE_SIZE) {
            showResizeOptions(attachment, fileSize);
        } else {
            showLocalAttachmentOnUi(attachment, new File(attachment)
                    .length());
        }
    }

    private void showResizeOptions(final String attachmentFileUri, long attachmentFileSize) {
        // The smaller labels are estimates made by dividing the byte count by 4 and by 8; for
        // example 8,000,000 bytes gives 2,000,000 for medium and 1,000,000 for small.
        String normalSize = ForumHelper.humanReadableByteCount(attachmentFileSize, true);
        String mediumSize = ForumHelper.humanReadableByteCount(attachmentFileSize / 4, true);
        String smallSize = ForumHelper.humanReadableByteCount(attachmentFileSize / 8, true);

        TextView title = new TextView(getBaseActivity());

        float textSize = title.getTextSize();

        int w = (int) (textSize / 2);
        int h = (int) (textSize / 1);

        w *= 1.5;

        title.setPadding(w, h, w, h);

        final String[] options = new String[4];
        options[0] = String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), smallSize);
        options[1] = String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), mediumSize);
        options[2] = String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), normalSize);
        options[3] = getLocalizedString("btn_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == options.length - 1 || which < 0) {
                    return;
                }
                performResizeOption(attachmentFileUri, which);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Single-image counterpart of the list version: it resizes by 8, 4 or 1 and hands the result
     * to showLocalAttachmentOnUi, which does the duplicate, limit and bitmap checks.
     */
    void performResizeOption(String attachmentFileUri, int which) {
        switch (which) {
            case 0: {
                attachmentFileUri = BitmapUtils.getResizedFileByScale(
                        getApplicationContext(), attachmentFileUri, 8, true);
                log("scale by 8 " + attachmentFileUri);
                showLocalAttachmentOnUi(attachmentFileUri,
                        new File(attachmentFileUri).length());
                break;
            }
            case 1:
                log("resize by 4");
                attachmentFileUri = BitmapUtils.getResizedFileByScale(
                        getApplicationContext(), attachmentFileUri, 4, true);
                log("resize by 4 " + attachmentFileUri);
                showLocalAttachmentOnUi(attachmentFileUri,
                        new File(attachmentFileUri).length());
                break;
            case 2: {
                attachmentFileUri = BitmapUtils.getResizedFileByScale(
                        getApplicationContext(), attachmentFileUri, 1, true);
                showLocalAttachmentOnUi(attachmentFileUri,
                        new File(attachmentFileUri).length());
                break;
            }
        }
    }

    void showAttachmentOptions() {
        // The index of each option is the value performAttachmentOption switches on, so their
        // order must match: 0 is camera, 1 is album, 2 is storage and 3 is cancel.
        final String[] options = {getLocalizedString("file_take_photo"), getLocalizedString("file_choose_from_album"), getLocalizedString("mn_storage"), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel index matches no case in performAttachmentOption, so it only closes
                // the dialog.
                performAttachmentOption(which);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void performAttachmentOption(int which) {
        switch (which) {
            case 0:
                takePhoto();
                break;

            case 1:
                PhotoFolderListFragment photoFolderFragment = new PhotoFolderListFragment();
                photoFolderFragment.setTargetFragment(this, 0);
                // Passes the current count so the photo picker knows how many attachments already
                // exist.
                photoFolderFragment.setAddedAttachmentCount(mAttachments.size());
                addFragment(photoFolderFragment, PhotoFolderListFragment.TAG);
                break;

            case 2:
                FileStoragePickerFragement storageFragment = new FileStoragePickerFragement();
                // The storage picker reports back through its target fragment with this request
                // code; picked files arrive through addFileStorageFile.
                storageFragment.setTargetFragment(this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE);
                storageFragment.setAttachmentPickerMode(true);
                addFragment(storageFragment, FileStoragePickerFragement.TAG);

                break;
        }
    }

    private void takePhoto() {
        String fileName = CreateFileName();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // Inserts an empty MediaStore image row first so the camera can write into it; the URI is
        // stored statically for onActivityResult.
        lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    String CreateFileName() {
        // The pattern follows the device's default locale and time zone, and names taken within
        // the same second are identical.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = dateFormat.format(new Date());
        return "P_" + currentDateandTime + ".jpg";
    }

    public void addFileStorageFile(Attachment file) {
        log("file storage file : " + file);
        // Files from storage count as duplicates by URI alone, ignoring case, unlike local files,
        // which must also match in size.
        if (isFileStorageAttached(mAttachments, file.getUri())) return;
        // The storage file's size is added to the local total for this check, even though
        // getLocalAttachmentSize itself skips remote names.
        if (getLocalAttachmentSize() + file.getSize() > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                    .replace("{limit}", getString(R.string.attch_limit)), null);
            return;
        }
        // Inserting at the upload-order index and then raising it keeps new items in the sequence
        // they were added, ahead of any entries placed after that index.
        mAttachments.add(getImageUploadOrder(), file);
        visualizeAttachments(mAttachments);
        setImageUploadOrder(getImageUploadOrder() + 1);
        // The attach button stays enabled up to four items; the fifth attachment makes the size 5
        // and disables it.
        if (mAttachments.size() <= 4) {
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
        } else {
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
        }
    }

    void visualizeAttachments(List<Attachment> attachments) {
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        ForumHelper.showAttachmentsOnUri(getApplicationContext(), R.layout.viewlet_mail_attachment_frame_dismissable_forum, container, attachments,
                mAttachmentDeleteListener, false);
    }

    boolean isFileStorageAttached(List<Attachment> mAttachments, String uri) {
        log("isFileAttached......." + mAttachments);
        for (Attachment attachment : mAttachments) {
            if (attachment.getUri().equalsIgnoreCase(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared final step for camera, album and resized images: skips duplicates, checks the size
     * limit for local paths, then adds the file only if it decodes as a bitmap.
     */
    void showLocalAttachmentOnUi(String attachmentFileUri, long fileSize) {
        if (isFileAttached(mAttachments, attachmentFileUri, fileSize)) {
            return;
        }
        boolean isLocalFile = attachmentFileUri.startsWith("/");
        if (isLocalFile) {
            if (getLocalAttachmentSize() + fileSize > ATTACHMENT_LIMIT) {
                showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                        .replace("{limit}", getString(R.string.attch_limit)), null);
                return;
            }
        }
        Attachment attachment = new Attachment();
        attachment.setFromLocalFile(isLocalFile);
        // The display name is the last path segment, so for a path like "/a/b/photo.jpg" the name
        // is "photo.jpg".
        attachment.setName(Uri.parse(attachmentFileUri).getLastPathSegment());
        attachment.setSize(fileSize);
        attachment.setUri(attachmentFileUri);
        // Decoding the whole image checks that it is an image; a file that fails is not added, but
        // the list and button state are still refreshed.
        Bitmap bitmap = BitmapFactory.decodeFile(attachment.getUri());
        if (bitmap != null) {
            mAttachments.add(getImageUploadOrder(), attachment);
            setImageUploadOrder(getImageUploadOrder() + 1);
        }
        if (mAttachments.size() <= 4) {
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
        } else {
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
        }
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        // Rebuilds the attachment views from the full list each time rather than adding a single
        // view.
        ForumHelper.showAttachmentsOnUri(getApplicationContext(), R.layout.viewlet_mail_attachment_frame_dismissable_forum, container, mAttachments, mAttachmentDeleteListener, false);
    }

    boolean isFileAttached(List<Attachment> mAttachments, String sourceUri, long fileSize) {
        log("isFileAttached......." + mAttachments);
        for (Attachment attachment : mAttachments) {
            // Both a case-insensitive path match and an equal byte size are needed, so a file
            // resized to a new size at the same path counts as new.
            boolean currentFile = attachment.getUri().equalsIgnoreCase(sourceUri);
            boolean sameSize = attachment.getSize().longValue() == fileSize;
            if (currentFile && sameSize) {
                return true;
            }
        }
        return false;
    }

    long getLocalAttachmentSize() {
        long totalSize = 0;
        for (Attachment attachment : mAttachments) {
            String fileUrl = attachment.getName();
            if (fileUrl.startsWith("http://")
                    || fileUrl.startsWith("https://")) {
                continue;
            }
            totalSize += attachment.getSize().longValue();
        }
        return totalSize;
    }

    /**
     * Must be called before the message is sent, because addTopic reads the board id and the
     * success handler passes the board to the message list.
     */
    public void setBoard(Board board) {
        mBoard = board;
    }

    public void onEventMainThread(MessagesRoomAction roomAction) {
        // On success the loading bar is dismissed and the message list for the same board opens;
        // the duplicate-run flag is left set.
        if(roomAction==MessagesRoomAction.AddTopic){
            dismissLoadingBar();
            
            MessageListFragment messageListFragment = new MessageListFragment();
            messageListFragment.setRoom(mBoard);
            addFragment(messageListFragment, MessageListFragment.TAG);
        } else if(roomAction==MessagesRoomAction.AddError){
            // Clearing the flag lets the user press save again after a failed send.
            setDuplicateRunChk(false);
            
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        getLocalizedString("alert_location_unavailable");
        showAlertInformDialog(getLocalizedString("alert_location_disabled"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferenceManager()
                                .save("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MESSAGE", false);
                        isShareLocationEnable = false;
                        checkShareLocation();
                    }
                });
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }


}
