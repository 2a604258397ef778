package com.syvivan.syvivan.common.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.parser.HTMLParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

/**
 * Keeps the state of one link dialog. Its views come from the constructor and are reused each time
 * showAddFolderDialog runs, so each call replaces the listeners from the previous one.
 */
public class ShowLinkDialog {
    BaseActivity mActivity;
    private AlertDialog dialog = null;
    private HTMLParser mHtmlParser;
    /**
     * Preview data indexed by slot: 0 URL, 1 image, 2 title, 3 origin, matching the keys addTopic
     * sends. Readers assume at least four entries.
     */
    private ArrayList<String> linkDatas;
    /**
     * Localized texts, read by position in the constructor. Index 0 is the read failure, 1 is try
     * again, 2 is the input hint, 3 is the verify button, 4 is Next and 5 is the add-link label.
     */
    ArrayList<String> textsForLink = new ArrayList<String>();
    String failed_read = "";
    String try_again = "";
    String url_input = "";
    String link_verification = "";
    String txt_next = "";
    String link_add = "";
    /**
     * Host fragment. Whether it is a MessageListFragment decides which preview layout is used and
     * whether Next sends a message.
     */
    BaseModalFragment baseModal;
    View inputLayout;
    LinearLayout mailAttachmentsParent;
    /**
     * Control outside the dialog. It is disabled while a link preview is attached and enabled
     * again when the preview is removed or clearLink runs.
     */
    View bottomLink;
    private Bitmap linkBitmap;
    private DialogResult mDialogResult;
    /**
     * Last validated URL text. afterTextChanged compares the field with it, so Next is only
     * enabled while the field still holds exactly this text.
     */
    private String activated = "";

    // Constructor
    public ShowLinkDialog(BaseActivity activity, BaseModalFragment baseModal, View inputLayout,
                          LinearLayout mailAttachmentsParent, View bottomLink, ArrayList<String> textsForLink) {

        this.mActivity = activity;
        this.inputLayout = inputLayout;
        this.mailAttachmentsParent = mailAttachmentsParent;
        this.bottomLink = bottomLink;
        this.textsForLink = textsForLink;
        this.baseModal = baseModal;

        // textsForLink must hold at least six entries, otherwise these reads throw
        // IndexOutOfBoundsException.
        failed_read = textsForLink.get(0);
        try_again = textsForLink.get(1);
        url_input = textsForLink.get(2);
        link_verification = textsForLink.get(3);
        txt_next = textsForLink.get(4);
        link_add = textsForLink.get(5);

    }

    public void setDialogResult(DialogResult dialogResult) {
        mDialogResult = dialogResult;
    }

    public Bitmap getLinkBitmap() {
        return this.linkBitmap;
    }

    public ArrayList<String> getLinkDatas() {
        return this.linkDatas;
    }

    public void setDialog(AlertDialog d) {
        this.dialog = d;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public String getActivated() {
        return this.activated;
    }

    public void setActivated(String s) {
        this.activated = s;
    }

    /**
     * matches() requires the whole string to fit Patterns.WEB_URL. For example "example.com"
     * passes, while "see example.com" fails because of the leading word and the space.
     */
    private boolean isValidUrl(String string) {
        Pattern pattern = Patterns.WEB_URL;
        boolean isValid = pattern.matcher(string).matches();
        return isValid;
    }

    /**
     * Returns the text of the first clipboard item only when the whole of it is a valid web URL.
     * An empty clipboard, a non-text item or any other text gives "". The clipboard is read again
     * on every call.
     */
    private String getClipBoardUrl() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String pasteData = "";
        ClipData data = clipboard.getPrimaryClip();
        ClipData.Item item;
        if (data != null) {
            item = data.getItemAt(0);
            if (item.getText() != null) {
                pasteData = item.getText().toString();
            }
        }
        if (isValidUrl(pasteData) == false) {
            pasteData = "";
        }
        return pasteData;
    }

    private void setUrlDatas(String strUrl, ImageView imageView, TextView tvTitle, TextView tvUrl, TextView tvError, Button btnNext, ProgressBar shortProgress, RelativeLayout relativeLayout6) {
        // Replaces any earlier parser with a new one. The instance is kept in the field so the
        // Next handler can later read its result and bitmap.
        mHtmlParser = null;
        // The image stays hidden until the parser has something to show in it. The parser also
        // receives btnNext, the progress bar and the preview container.
        imageView.setVisibility(View.GONE);
        mHtmlParser = new HTMLParser(baseModal, imageView, tvTitle, tvUrl, tvError, shortProgress, relativeLayout6, btnNext);
        mHtmlParser.execute(strUrl.toString());
    }

    /**
     * Variant that keeps the parser in a local variable instead of the field. It reads the result
     * right after execute and enables Next only when both title (slot 2) and origin (slot 3) are
     * non-empty. An interrupted or failed read disables Next.
     */
    private void setUrlDatas(String strUrl, ImageView imageView, TextView tvTitle, TextView tvUrl, TextView tvError, Button btnNext, ProgressBar shortProgress, AnimationDrawable loadingAnimation, RelativeLayout relativeLayout6) {
        imageView.setVisibility(View.GONE);
        HTMLParser mHtmlParser = new HTMLParser(baseModal, imageView, tvTitle, tvUrl, tvError, shortProgress, loadingAnimation, relativeLayout6);
        mHtmlParser.execute(strUrl.toString());
        try {
            linkDatas = mHtmlParser.get();
            linkBitmap = mHtmlParser.getBitmap();
            if (!linkDatas.get(2).equals("") && !linkDatas.get(3).equals("")) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        } catch (InterruptedException | ExecutionException e) {
            btnNext.setEnabled(false);
        }
    }

    /**
     * Inflates a preview row into linearLayout, showing the bitmap when it is non-null and the
     * title and URL only when those slots are non-empty, so the layout's own text stays otherwise.
     * linkDatas must have at least four entries.
     */
    public void showLinkAttachment(Context context, int layout, LinearLayout linearLayout, ArrayList<String> linkDatas, Bitmap linkBitmap) {
        // Inflated with no parent, so the view is only attached by the addView at the end of this
        // method.
        View v = LayoutInflater.from(context).inflate(layout, null);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_link_attachment_title);
        TextView tvURL = (TextView) v.findViewById(R.id.tv_link_attachment_url);
        final LinearLayout parent = linearLayout;

        ImageView imageView = (ImageView) v.findViewById(R.id.imv_link_image);

        if (linkBitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(linkBitmap);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (!linkDatas.get(2).equals("")) {
            tvTitle.setText(linkDatas.get(2));
        }
        if (!linkDatas.get(3).equals("")) {
            tvURL.setText(linkDatas.get(3));
        }

        ImageButton btn_link = (ImageButton) v.findViewById(R.id.message_attachment_link_action);
        btn_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the dialog's own list, not the parameter, then removes every preview,
                // hides the container and enables bottomLink again. mDialogResult is called
                // without a null check, so it must have been set.
                ShowLinkDialog.this.linkDatas.clear();
                parent.removeAllViews();
                parent.setVisibility(View.GONE);
                bottomLink.setEnabled(true);
                mDialogResult.finish("CLOSE");

            }
        });
        parent.addView(v);
    }

    /**
     * Starts each session with an empty list and no bitmap, finds every control in inputLayout,
     * wires the handlers, fills the field from the clipboard and shows the dialog. When the
     * clipboard already holds a URL, the preview fetch starts straight away.
     */
    public void showAddFolderDialog() {
        linkDatas = new ArrayList<String>();
        linkBitmap = null;
        // get a reference to the already created main layout
        ProgressBar shprtPB = (ProgressBar) inputLayout.findViewById(R.id.global_loading_indicator_link);
        final FontEditText input = (FontEditText) inputLayout.findViewById(R.id.view_alert_dialog_edit_input);
        final FontEditText input2 = (FontEditText) inputLayout.findViewById(R.id.view_alert_dialog_edit_input_two);
        final RelativeLayout relativeLayout = (RelativeLayout) inputLayout.findViewById(R.id.relativeLayout);
        final RelativeLayout relativeLayout6 = (RelativeLayout) inputLayout.findViewById(R.id.relativeLayout6);

        // INVISIBLE hides the preview area while still keeping its space in the layout. The
        // handlers below use GONE instead.
        relativeLayout6.setVisibility(View.INVISIBLE);
        relativeLayout.setBackgroundColor(Color.rgb(238, 238, 238));

        ImageButton btnClose = (ImageButton) inputLayout.findViewById(R.id.btn_link_close);
        final FontButton btnOK = (FontButton) inputLayout.findViewById(R.id.btn_link_ok);
        final FontButton btnNext = (FontButton) inputLayout.findViewById(R.id.btn_link_next);
        FontButton btnRemoveDelete = (FontButton) inputLayout.findViewById(R.id.btn_removeurllink_pop);
        input.setFont(Const.RebotoFont.Light);
        input.setHint(url_input);
        btnOK.setText(link_verification);
        btnOK.setFont(Const.RebotoFont.Thin);
        btnNext.setBackgroundColor(Color.rgb(238, 238, 238));
        btnNext.setText(txt_next);
        // Next starts disabled and is enabled only through the parser or the text watcher rule
        // below.
        btnNext.setEnabled(false);
        btnNext.setFont(Const.RebotoFont.Medium);
        final ImageView imageView = (ImageView) inputLayout.findViewById(R.id.iv_link_photo);

        final TextView tvTitle = (TextView) inputLayout.findViewById(R.id.tv_link_title);
        final TextView tvuRL = (TextView) inputLayout.findViewById(R.id.tv_link_url);
        final TextView addLinkText = (TextView) inputLayout.findViewById(R.id.tv_add_link_text);
        final TextView tvError = (TextView) inputLayout.findViewById(R.id.tv_link_error);
        // The remove button appears only once the field has text, as controlled by
        // afterTextChanged.
        btnRemoveDelete.setVisibility(View.INVISIBLE);
        // clears the entered URL and the preview
        btnRemoveDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                input.setText("");
                tvTitle.setText("");
                tvError.setText("");
                tvTitle.setGravity(Gravity.LEFT);
                tvuRL.setText("");
                btnNext.setEnabled(false);
                imageView.setVisibility(View.GONE);
                relativeLayout6.setVisibility(View.GONE);
            }
        });

        // Close inserts four empty entries at the front of linkDatas, so callers reading slots 0
        // to 3 after "CLOSE" find strings. Without them, a list fresh from showAddFolderDialog
        // would be empty.
        btnClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                linkDatas.add(0, "");
                linkDatas.add(1, "");
                linkDatas.add(2, "");
                linkDatas.add(3, "");
                if (dialog != null) {
                    if (mDialogResult != null) {
                        mDialogResult.finish("CLOSE");
                    }
                    dialog.dismiss();
                }
            }
        });

        // Next reads the result of the parser last started by the 8-argument setUrlDatas. If that
        // read is interrupted or fails, the handler returns early and the dialog stays open with
        // no callback.
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (mHtmlParser != null) {
                    try {
                        linkDatas = mHtmlParser.get();
                        linkBitmap = mHtmlParser.getBitmap();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // An attachments container takes priority. The preview is shown there, using the
                // memo layout for a MessageListFragment and the topic layout otherwise.
                if (mailAttachmentsParent != null) {

                    mailAttachmentsParent.setVisibility(View.VISIBLE);

                    if (baseModal instanceof MessageListFragment) {
                        showLinkAttachment(mActivity, R.layout.viewlet_memo_link_frame, mailAttachmentsParent, linkDatas, linkBitmap);
                    } else {
                        showLinkAttachment(mActivity, R.layout.viewlet_group_link_frame_dismissable_topic_add, mailAttachmentsParent, linkDatas, linkBitmap);
                    }

                    // Prevents a second link being attached while this preview is shown. The
                    // preview's close button enables it again.
                    bottomLink.setEnabled(false);

                } else if (baseModal instanceof MessageListFragment) {

                    // With no container, a MessageListFragment sends its localized "txt_link" text
                    // as a message and hides the soft keyboard.
                    MessageListFragment baseModalFragment = (MessageListFragment) baseModal;
                    String content = "";
                    content = baseModalFragment.getLocalizedString("txt_link");

                    baseModalFragment.sendMessage(content);
                    baseModalFragment.cancelInputMethod();

                } else {
                    // In every other case a topic is posted from linkDatas, and clearLink then
                    // empties the list and enables bottomLink again.
                    addTopic();
                    clearLink();
                }

                // The dialog is dismissed only when the flow above completed; "DONE" is reported
                // first when a callback is set.
                if (dialog != null) {
                    if (mDialogResult != null) {
                        mDialogResult.finish("DONE");
                    }
                    dialog.dismiss();
                }

            }
        });

        // Verify button. It trims the text, records it in activated when it is a valid URL
        // (otherwise ""), disables Next and then shows an error or starts the preview fetch.
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String newEditable = input.getText().toString().trim();
                boolean isValidUrl = false;
                if (newEditable.length() > 0 && isValidUrl(newEditable.toString())) {
                    isValidUrl = true;
                }
                if (isValidUrl == true) {
                    setActivated(newEditable);
                } else {
                    setActivated("");
                }
                btnNext.setEnabled(false);
                if (newEditable.equals("")) {
                    relativeLayout6.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    tvuRL.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(failed_read + "\n" + try_again);

                } else {

                    if (isValidUrl == true) {
                        // isShown is true only while the progress bar and all its ancestors are
                        // visible. While it is on screen, another tap does nothing.
                        if (shprtPB.isShown()) {
                            return;
                        }
                        if (!newEditable.startsWith("http://") && !newEditable.startsWith("https://")) {
                            input.setText("");
                            newEditable = "http://" + newEditable;
                            input.setText(newEditable);
                        }
                        // After the prefixing above this test always holds for a valid URL; it
                        // guards the call to setUrlDatas.
                        if (newEditable.startsWith("http://") || newEditable.startsWith("https://")) {
                            setUrlDatas(newEditable, imageView, tvTitle, tvuRL, tvError, btnNext, shprtPB, relativeLayout6);
                        }
                    } else {
                        // Invalid text hides every part of the preview and shows the two-line
                        // failure message.
                        tvuRL.setVisibility(View.GONE);
                        relativeLayout6.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.GONE);
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(failed_read + "\n" + try_again);
                    }
                }

            }
        });

        //*** enter key event ***//
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Same flow as the OK button for the keyboard Done action, with three differences: it
            // does not update activated, it does not check the progress bar, and it hides the soft
            // keyboard after starting the fetch.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field still returns true, so the Done action is consumed without
                    // doing anything else.
                    if (v.length() == 0) {
                        return true;
                    }

                    String newEditable = input.getText().toString().trim();
                    boolean isValidUrl = false;
                    if (newEditable.length() > 0 && isValidUrl(newEditable.toString())) {
                        isValidUrl = true;
                    }
                    btnNext.setEnabled(false);

                    if (newEditable.equals("")) {
                        relativeLayout6.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.GONE);
                        tvuRL.setVisibility(View.GONE);
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(failed_read + "\n" + try_again);
                    } else {
                        if (isValidUrl == true) {
                            if (!newEditable.startsWith("http://") && !newEditable.startsWith("https://")) {
                                input.setText("");
                                newEditable = "http://" + newEditable;
                                input.setText(newEditable);
                            }
                            if (newEditable.startsWith("http://") || newEditable.startsWith("https://")) {
                                setUrlDatas(newEditable, imageView, tvTitle, tvuRL, tvError, btnNext, shprtPB, relativeLayout6);

                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            }
                        } else {
                            tvuRL.setVisibility(View.GONE);
                            relativeLayout6.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.GONE);
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText(failed_read + "\n" + try_again);
                        }
                    }
                    // Only IME_ACTION_DONE is reported as handled. Other actions fall through to
                    // the default behaviour.
                    handled = true;
                }
                return handled;
            }
        });

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isSearching = false;
                if (s.length() > 0) {
                    isSearching = true;
                }

                if (getActivated().equals("") || !getActivated().equals(s.toString()) || StringUtils.isEmpty(tvTitle.getText().toString())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }

                if (isSearching) {
                    btnRemoveDelete.setVisibility(View.VISIBLE);
                } else {
                    btnRemoveDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        addLinkText.setText(link_add);
        input.setBackgroundResource(R.drawable.button_selector_sys_edit_text);
        input.setBackgroundColor(Color.rgb(238, 238, 238));
        input2.setBackgroundColor(Color.rgb(238, 238, 238));
        // Fills the field with the clipboard URL, or "" when there is none. This triggers the
        // watcher before activated is updated below.
        input.setText(getClipBoardUrl());

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);

        builder.setView(inputLayout);

        // show() both builds and displays the dialog, and the returned instance is what the close
        // and Next handlers dismiss.
        dialog = builder.show();

        // Touches outside the dialog do not close it. Back still cancels, and that cancel path
        // reports "DONE".
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mDialogResult != null) {
                    mDialogResult.finish("DONE");
                }
            }
        });

        // Clipboard path. It repeats the OK button's validation, activated update and scheme
        // prefixing on the clipboard text, without the progress-bar check, so a preview starts as
        // soon as the dialog opens.
        if (!getClipBoardUrl().equals("")) {
            setDialog(dialog);
            String newEditable = getClipBoardUrl().toString().trim();
            boolean isValidUrl = false;
            if (newEditable.length() > 0 && isValidUrl(newEditable.toString())) {
                isValidUrl = true;
            }
            if (isValidUrl == true) {
                setActivated(newEditable);
            } else {
                setActivated("");
            }
            btnNext.setEnabled(false);
            if (newEditable.equals("")) {
                relativeLayout6.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                tvuRL.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(failed_read + "\n" + try_again);

            } else {
                if (isValidUrl == true) {
                    if (!newEditable.startsWith("http://") && !newEditable.startsWith("https://")) {
                        input.setText("");
                        newEditable = "http://" + newEditable;
                        input.setText(newEditable);
                    }
                    if (newEditable.startsWith("http://") || newEditable.startsWith("https://")) {
                        setUrlDatas(newEditable, imageView, tvTitle, tvuRL, tvError, btnNext, shprtPB, relativeLayout6);
                    }
                } else {
                    tvuRL.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    relativeLayout6.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(failed_read + "\n" + try_again);
                }
            }

        }
    }

    /**
     * Does nothing unless ThemeManager's menu message flag is true. Otherwise it shows the loading
     * bar and queues a MessagesAddJob that posts an empty message with the link fields to the
     * board's topic-add URL.
     */
    private void addTopic() {
        if (!ThemeManager.getInstance(mActivity.getApplicationContext()).getMenuMsgYN()) {
            return;
        }

        MessageListFragment baseModalFragment = (MessageListFragment) baseModal;

        mActivity.showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();

        params.put("token", mActivity.getToken());
        params.put("message", "");
        params.put("id", String.valueOf(baseModalFragment.getBoard().getId()));
        params.put("fslinks", "");
        // Link fields are sent only when linkDatas has entries. A non-empty list must hold all
        // four slots, or these reads throw.
        if (linkDatas != null && !linkDatas.isEmpty()) {
            params.put("linkUrl", linkDatas.get(0));
            params.put("linkImage", linkDatas.get(1));
            params.put("linkTitle", linkDatas.get(2));
            params.put("linkOrigin", linkDatas.get(3));
        }
        params.put("publicView", "N");
        params.put("appId", mActivity.getPackageName());

        // The job carries an empty attachment list and only runs through JobRunner when a network
        // connection is available.
        MessagesAddJob messagesAddJob = new MessagesAddJob(mActivity, mActivity.getRequestUrl(R.string.url_messages_topic_add), params, new ArrayList<Attachment>());
        JobRunner.runIfConnectedToNetwork(mActivity.getApplicationContext(), messagesAddJob);
    }

    /**
     * Delayed variant of the clipboard flow. onPreExecute registers the cancel callback and shows
     * the progress bar when the clipboard holds a URL, the background step waits one second, and
     * onPostExecute validates and previews the clipboard URL.
     */
    class ShowUpDialogAsyncTask extends AsyncTask<Void, Void, Void> {

        Button btnNext;
        ImageView imageView;
        TextView tvTitle;
        TextView tvuRL;
        TextView tvError;
        ProgressBar shprtPB;
        AlertDialog.Builder alert;
        AlertDialog dialog;
        EditText input;
        RelativeLayout relativeLayout6;

        public ShowUpDialogAsyncTask(AlertDialog dialog, AlertDialog.Builder alert, EditText input, Button btnNext, ImageView imageView, TextView tvTitle, TextView tvuRL, TextView tvError, ProgressBar shprtPB, RelativeLayout relativeLayout6) {
            this.alert = alert;
            this.btnNext = btnNext;
            this.imageView = imageView;
            this.tvTitle = tvTitle;
            this.tvuRL = tvuRL;
            this.tvError = tvError;
            this.shprtPB = shprtPB;
            this.dialog = dialog;
            this.input = input;
            this.relativeLayout6 = relativeLayout6;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the dialog reports "DONE", the same as the listener set in
            // showAddFolderDialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mDialogResult != null) {
                        mDialogResult.finish("DONE");
                    }
                }
            });
            setDialog(dialog);
            if (!getClipBoardUrl().equals("")) {
                shprtPB.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A fixed 1000 ms pause on the background thread. An interruption only prints the
                // stack trace and still leads to onPostExecute.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!getClipBoardUrl().equals("")) {
                String newEditable = getClipBoardUrl().toString().trim();
                boolean isValidUrl = false;
                if (newEditable.length() > 0 && isValidUrl(newEditable.toString())) {
                    isValidUrl = true;
                }
                // Unlike the other paths, a valid clipboard URL enables Next here straight away,
                // before any preview data has been read.
                if (isValidUrl == true) {
                    btnNext.setEnabled(true);
                    setActivated(newEditable);
                } else {
                    btnNext.setEnabled(false);
                    setActivated("");
                }
                if (newEditable.equals("")) {
                    relativeLayout6.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    tvuRL.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(failed_read + "\n" + try_again);

                } else {
                    if (isValidUrl == true) {
                        if (!newEditable.startsWith("http://") && !newEditable.startsWith("https://")) {
                            input.setText("");
                            newEditable = "http://" + newEditable;
                            input.setText(newEditable);
                        }
                        if (newEditable.startsWith("http://") || newEditable.startsWith("https://")) {
                            setUrlDatas(newEditable, imageView, tvTitle, tvuRL, tvError, btnNext, shprtPB, relativeLayout6);
                        }
                    } else {
                        tvuRL.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        relativeLayout6.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.GONE);
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(failed_read + "\n" + try_again);
                    }
                }
                // The progress bar is hidden as soon as the fetch has been started, and only when
                // the clipboard held a URL.
                shprtPB.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Callback for the dialog outcome. Within this class it receives "CLOSE" from the close
     * actions and "DONE" from Next and from cancelling.
     */
    public interface DialogResult {
        void finish(String result);
    }


    /**
     * Empties the shared preview list and enables bottomLink again. linkDatas must not be null, so
     * showAddFolderDialog must have run first.
     */
    public void clearLink() {
        linkDatas.clear();
        bottomLink.setEnabled(true);
    }

}
