/*
 * Binds a list of chat messages to swipeable rows and builds attachment tiles for them. The
 * message list is held by reference and changed in place by the data methods; the set and append
 * methods also round every creation time down to whole minutes. For each row, getSlideView
 * compares the message with its neighbours to choose its side, avatar, bubble arrow, day header
 * and time label. It then adds status controls, profile card, map, link preview, contact card,
 * attachment tiles and audio overlay. Taps go back to the owning fragment or are posted as strings
 * on EventBuses, and the upload-state setters change only the model.
 */
package com.syvivan.syvivan.component.message.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.camera.CropImage;
import android.app.camera.Util;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.AttachmentThumImgManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.CustomLinkMovementMethod;
import com.syvivan.syvivan.common.util.NetworkConnectivityUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.model.MessageTopic;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.model.People;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes the theme color to SlideBaseAdapter and reads it back through getThemeColor when wrapping
 * each row in a SlideItemView. Rows are produced in getSlideView, which the base class calls with
 * a recycled SlideItemView or null.
 */
public class MessageTopicAdapter2 extends SlideBaseAdapter {

    /**
     * Activity context used for the AlertDialog builders and the clipboard service. Dialogs need a
     * context tied to an activity window, which the application context in mContext is not.
     */
    private Context mActivityContext;
    /**
     * Application context taken from the fragment. It is used for inflating rows, for every Glide
     * request and for the connectivity check.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list given to the constructor, kept without copying. Every data method below adds to it,
     * removes from it or clears it, so the caller's list changes too. Positions captured in click
     * handlers index into this same list.
     */
    private List<MessageTopic> mTopics;
    private SmartDateFormat mSmartDateFormat;
    private String mCompareKey;
    private String mNameFormat;
    private MessageListFragment mFragment;
    boolean isShareLocationEnable = false;
    /**
     * Index of the attachment last clicked through OnAttachmentsClickListener (0 for a one-item
     * list). It starts at -1 so that it matches no row index until a click happens.
     * showAttachmentsOnUri compares it with each frame's index to find the save button the popup
     * should be re-anchored to.
     */
    private int attachmentIndex = -1;
    /**
     * When this is non-null and showing, showAttachmentsOnUri hides it and shows it again on the
     * rebuilt save button, because the old anchor view was removed.
     */
    private CustomPopupWindow popupWindow = null;
    private Language mLanguage = null;
    /**
     * Filled once in the constructor with the strings of the chosen language.
     */
    Map<String, String> langStrings = new HashMap<String, String>();
    /**
     * Id of the signed-in user, stored by setUserName. getItemViewType compares each creator id
     * against it. While it is null, equals fails for every creator, so every row is treated as a
     * friend message.
     */
    private String loginId;
    /**
     * The two values getItemViewType returns and getSlideView branches on: 1 for the user's own
     * messages and 2 for everyone else's.
     */
    private int ELEMENT_MESSAGE_MINE = 1;
    private int ELEMENT_MESSAGE_FRIEND = 2;
    /**
     * When true, getSlideView sets transmit to 1 on every unread own message it binds. That code
     * falls to the final branch of the status block, which shows only the unread marker. The
     * change is written into the model, so it persists for later binds and click handlers.
     */
    private boolean isDeletedFlag;
    /**
     * Id of the message whose failure alert was last shown. getSlideView raises the alert only
     * when the bound message's id differs from this value, so rebinding the same row does not
     * repeat it.
     */
    private int failAlertId;


    /**
     * Returns the text after the last dot, with its case unchanged; callers therefore test both
     * lower- and upper-case spellings. Example: "report.v2.pdf" splits on literal dots into
     * report, v2, pdf, giving "pdf". Without a dot the result is "". For "name." the result is
     * "name", because split drops trailing empty strings. A null argument makes contains throw;
     * the catch then returns "" + null, which is the text "null".
     */
    public static String fileType(String avalue) {
        String value = "";

        try {
            if (avalue.contains(".")) {
                String[] sp = avalue.split("\\.");
                value = sp[sp.length - 1];
            }
        } catch (Exception e) {
            value = "" + avalue;

        }
        return value;

    }


    /**
     * Sets only the fill color, as an RGB triple of 0 to 255 components. Any stroke or shape the
     * caller already put on the drawable stays. The drawable then replaces the view's background,
     * so the same GradientDrawable should not be shared by views that need different colors.
     */
    public static void setBackgroundAndBorderColor(GradientDrawable drawable, View tv, int r, int g, int b) {
        drawable.setColor(Color.rgb(r, g, b));

        tv.setBackgroundDrawable(drawable);

    }


    /**
     * Removes only the last extension: "photo.v2.jpg" becomes "photo.v2". A value without a dot
     * comes back whole. Null is not caught here, so lastIndexOf throws.
     */
    public static String fileOriginalName(String value) {


        int dot = value.lastIndexOf('.');
        String data = (dot < 0) ? value : value.substring(0, dot);


        return "" + data;

    }


    /**
     * Builds the label from the last path segment of the content id. Names longer than 16
     * characters keep their first 14 characters, followed by "... ." and the extension;
     * "quarterly_report_final.xlsx" becomes "quarterly_repo... .xlsx". Shorter names put the
     * extension on a second line: "memo.txt" becomes "memo", a line break, then ".txt". With a
     * null content id, getFilenameFromUrl returns null and fileOriginalName then throws.
     */
    public static void setFileNameAndType(Attachment attach, TextView atname) {

        String value = fileType(getFilenameFromUrl(attach.getContentId()));
        String name = fileOriginalName(getFilenameFromUrl(attach.getContentId()));
        String txt = "";
        if (name.length() > 16) {
            txt = name.substring(0, 14).trim() + "... ." + value;
        } else {
            txt = name.trim() + "\n." + value;
        }


        if (txt != null && value != null) {
            atname.setText("" + txt);
        } else {
            atname.setText("" + getFilenameFromUrl(attach.getContentId()));
        }
    }


    /**
     * Fills attachArea with one inflated frame per attachment. The frame layout must contain the
     * name, size, photo and save-button ids looked up below. With append false the old frames are
     * removed first; with append true the new ones are added after them. A null or empty list
     * hides the area and returns before anything else happens. Remote files get a cached bitmap or
     * a colored name label. Local files are decoded, rotated and shrunk if needed.
     */
    public void showAttachmentsOnUri(Context context, int frame, LinearLayout attachArea, List<Attachment> attachments, View.OnClickListener listener, boolean append) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (attachments == null || attachments.isEmpty()) {
            attachArea.setVisibility(View.GONE);
            return;
        }

        if (!append) {
            attachArea.removeAllViews();
        }

        // Converts 15 dp to pixels for the top margin of each frame, so the spacing follows screen
        // density. At density 2.0, for example, the margin is 30 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        View selectedMenu = null;
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attach = attachments.get(i);
            String file = attach.getUri();
            // The file reference falls back from uri to content id. If both are null the method
            // returns at once. Frames added for earlier attachments stay, but the area's
            // visibility and the popup handling at the end are skipped.
            if (file == null) {
                file = attach.getContentId();
            }

            if (file == null) {
                Log.e("MTA", "attach item is  NULL return" + " " + attach);
                return;
            }

            // A local attachment gets its path written into its content id. The tags set below and
            // later type checks then have a value to read.
            if (attach.getContentId() == null) {
                attach.setContentId(file);
                Log.e("MTA", "print local file " + attach.getName());
            } else {
                Log.e("MTA", "print server file " + attach.getName());
            }

            View v = inflater.inflate(frame, null);
            GradientDrawable mDrawable = new GradientDrawable();


            TextView attachName = v.findViewById(R.id.forum_attachent_files);
            TextView attachSize = v.findViewById(R.id.forum_attachment_sizes);
            ImageView attachPhoto = v.findViewById(R.id.forum_attachment_photos);
            attachSize.setTextColor(Color.rgb(78, 78, 80));
            String AttachName = attach.getName();
            if (AttachName == null) {
                AttachName = getFilenameFromUrl(attach.getContentId());
            }

            // The type is taken from the display name, not from the content id. A display name
            // without an extension gets the default grey styling even when the URL has one.
            String fileType = fileType(AttachName);
            if ((attach.getContentId()) != null && (attach.getContentId().startsWith("http://") || attach.getContentId().startsWith("https://"))) {
                if (fileType.equals("jpg") || fileType.equals("png") ||
                        fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                        fileType.equals("JPG") || fileType.equals("PNG") ||
                        fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {

                    // Looks for an already cached copy in the app's external cache folder, named
                    // after the last segment of the content id. MediaStore.Images.Media.getBitmap
                    // opens it through the content resolver and throws FileNotFoundException when
                    // the file is absent, which leads to the orange fallback.
                    Uri mSourceUri = Uri.parse("file:///storage/emulated/0/Android/data/com.syvivan.syvivan/cache/" + getFilenameFromUrl(attach.getContentId()));
                    Bitmap bitmap;
                    // Starts true and becomes false only when a cached bitmap was shown. While it
                    // is true, an AttachmentThumImgManager is created with the photo view, the
                    // name label and the attachment, and is executed.
                    boolean imgSuccess = true;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mSourceUri);
                        if (bitmap != null) {
                            imgSuccess = false;
                            attachPhoto.setImageBitmap(bitmap);

                        } else {
                            // With no usable cached bitmap, the name label gets an orange fill and
                            // the shortened name. Both catch blocks below apply the same fallback.
                            setBackgroundAndBorderColor(mDrawable, attachName, 229, 140, 0);
                            setFileNameAndType(attach, attachName);

                        }
                    } catch (FileNotFoundException e) {
                        setBackgroundAndBorderColor(mDrawable, attachName, 229, 140, 0);
                        setFileNameAndType(attach, attachName);

                    } catch (IOException e) {

                        setBackgroundAndBorderColor(mDrawable, attachName, 229, 140, 0);
                        setFileNameAndType(attach, attachName);

                    }

                    if (imgSuccess) {

                        AttachmentThumImgManager mdown = new AttachmentThumImgManager(attachPhoto, attachName, attach);
                        mdown.execute();
                    }

                } else if (fileType.equals("xlsx") || fileType.equals("xls") ||
                        fileType.equals("XLSX") || fileType.equals("XLS")) {
                    // Spreadsheet extensions give a green fill. The branches that follow give
                    // presentation, PDF and word-processor extensions their own fills, and any
                    // other extension grey (96, 96, 96).
                    setBackgroundAndBorderColor(mDrawable, attachName, 73, 121, 46);

                } else if (fileType.equals("pptx") || fileType.equals("ppt") ||
                        fileType.equals("PPTX") || fileType.equals("PPT")) {
                    setBackgroundAndBorderColor(mDrawable, attachName, 230, 80, 14);

                } else if (fileType.equals("pdf") ||
                        fileType.equals("PDF")) {
                    setBackgroundAndBorderColor(mDrawable, attachName, 213, 23, 23);

                } else if (fileType.equals("docx") || fileType.equals("doc") ||
                        fileType.equals("DOCX") || fileType.equals("DOC")) {
                    setBackgroundAndBorderColor(mDrawable, attachName, 19, 136, 219);
                } else {
                    setBackgroundAndBorderColor(mDrawable, attachName, 96, 96, 96);
                }

                // Image files were already given a bitmap or a label above. Every remote non-image
                // file gets its shortened name label here.
                if (fileType.equals("jpg") || fileType.equals("png") ||
                        fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                        fileType.equals("JPG") || fileType.equals("PNG") ||
                        fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
                } else {


                    setFileNameAndType(attach, attachName);
                }

            } else {
                try {
                    // Decodes the whole file, then reads its rotation through
                    // CropImage.rotationForImage and rotates it with Util.rotateImage when the
                    // rotation is non-zero. Any exception in this block is swallowed. The frame is
                    // still added, just without an image or label.
                    Bitmap img = BitmapFactory.decodeFile(file);
                    int rotation = CropImage.rotationForImage(context, Uri.fromFile(new File(file)));
                    if (rotation != 0) {
                        img = Util.rotateImage(img, rotation);
                    }


                    if (img != null) {
                        setBackgroundAndBorderColor(mDrawable, attachPhoto, 255, 255, 255);
                        attachPhoto.setPadding(2, 2, 2, 2);
                        // A bitmap with both sides under 4096 px is shown as is. A larger one is
                        // scaled so its longer side is 4000 px and its aspect ratio is kept: 6000
                        // x 3000 becomes 4000 x (3000 * 4000 / 6000) = 2000. The product is
                        // computed as a long so that large sides cannot overflow an int. Math.max
                        // keeps the short side at one pixel or more for very thin images. A square
                        // bitmap of 4096 px or more takes the last branch and becomes 4000 x 4000.
                        if (img.getHeight() < 4096 && img.getWidth() < 4096) {
                            attachPhoto.setImageBitmap(img);
                        } else if (img.getHeight() > img.getWidth()) {
                            attachPhoto.setImageBitmap(Bitmap.createScaledBitmap(img, Math.max(1, (int) ((long) img.getWidth() * 4000 / img.getHeight())), 4000, false));
                        } else {
                            attachPhoto.setImageBitmap(Bitmap.createScaledBitmap(img, 4000, Math.max(1, (int) ((long) img.getHeight() * 4000 / img.getWidth())), false));
                        }
                    } else {
                        // For a local file that does not decode, the name label gets a 2 px white
                        // stroke, an orange fill and the shortened name.
                        mDrawable.setStroke(2, Color.rgb(255, 255, 255));

                        setBackgroundAndBorderColor(mDrawable, attachName, 229, 140, 0);
                        setFileNameAndType(attach, attachName);

                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

            }

            // One listener serves both the save button and the name label. Each carries the
            // frame's index under tag_key_attachment_index, which OnAttachmentsClickListener
            // reads, and the content id as its plain tag.
            View saveBtn = v.findViewById(R.id.forum_attachment_action_save);
            saveBtn.setOnClickListener(listener);
            attachName.setOnClickListener(listener);
            // Remembers the save button whose index equals attachmentIndex, but only while the
            // popup is showing, so the popup can be moved to it after the rebuild.
            if (i == attachmentIndex) {
                if (popupWindow != null && popupWindow.isShown()) {
                    selectedMenu = saveBtn;
                }
            }

            saveBtn.setTag(R.id.tag_key_attachment_index, i);
            attachName.setTag(R.id.tag_key_attachment_index, i);

            saveBtn.setTag(attach.getContentId());
            attachName.setTag(attach.getContentId());

            // Each frame wraps its content and gets the 15 dp top margin computed above.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = px;
            attachArea.addView(v, params);
        }

        attachArea.setVisibility(View.VISIBLE);

        // Re-shows an open popup on the remembered save button. If no frame index matched
        // attachmentIndex, selectedMenu is still null when show is called.
        if (popupWindow != null && popupWindow.isShown()) {
            popupWindow.hide();
            popupWindow.show(selectedMenu);
        }
    }

    /**
     * Clears attachArea, then adds one inflated layoutId view per attachment in list order. Only
     * attachments that checkImageType accepts get a picture and listeners; other views are added
     * as inflated. Content ids that start with "/storage/" are loaded from that file path, and all
     * others from the thumb id. Both loads show nothumb_image while loading and on error. A null
     * list throws at size().
     */
    public void showAttachmentImages(Context context, int layoutId, LinearLayout attachArea, List<Attachment> attachments, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        attachArea.removeAllViews();
        View attachView;

        for (int i = 0; i < attachments.size(); i++) {
            final Attachment attachment = attachments.get(i);
            attachView = inflater.inflate(layoutId, null);

            if (checkImageType(attachment)) {
                ImageView attachImage = attachView.findViewById(R.id.forum_selected_attachment_img);

                if (attachment.getContentId().startsWith("/storage/")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.nothumb_image)
                            .error(R.drawable.nothumb_image);

                    Glide.with(mContext)
                            .load(attachment.getContentId())
                            .apply(options)
                            .into(attachImage);
                } else {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.nothumb_image)
                            .error(R.drawable.nothumb_image);

                    Glide.with(mContext)
                            .load(attachment.getThumbId())
                            .apply(options)
                            .into(attachImage);
                }


                // A tap opens the pager over the image attachments of the whole list. A long press
                // opens the action dialog and returns false, so the long press is not consumed.
                attachImage.setOnClickListener(new OnImageAttachClickListener(attachments, attachment));
                attachImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLongClickDialog(v, attachment);
                        return false;
                    }
                });
            }


            if (attachView != null) {
                attachArea.addView(attachView);
            }
        }
    }


    /**
     * Hands the theme color to the base class and takes the application context from the fragment
     * for inflation and Glide. The selected language is used if there is one; otherwise
     * Language.getAlternativeLanguage is used, and that language's strings are copied into
     * langStrings. The topics are stored as given. Unlike setDataSource, their creation times are
     * not rounded here.
     */
    public MessageTopicAdapter2(MessageListFragment fragment, Context activityContext, List<MessageTopic> topics, SmartDateFormat smartDateFormat, String nameFormat, int themeColor) {
        super(themeColor);
        mFragment = fragment;
        mActivityContext = activityContext;

        mContext = mFragment.getApplicationContext();

        mInflater = LayoutInflater.from(mContext);
        mTopics = topics;
        mSmartDateFormat = smartDateFormat;
        mNameFormat = nameFormat;

        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mContext);

        mLanguage = languagePackManager.getSelectedLanguage();
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        langStrings.putAll(languagePackManager.getLangaugeStrings(mLanguage));
    }

    /**
     * Must be called before rows are bound, because getItemViewType compares every creator id with
     * this value.
     */
    public void setUserName(String userName) {
        loginId = userName;
    }

    /**
     * Read in getSlideView for each unread own message; see isDeletedFlag.
     */
    public void setDeletedUserFlag(boolean isDeleted) {
        isDeletedFlag = isDeleted;
    }

    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public MessageTopic getItem(int position) {
        return mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }


    /**
     * Keeps the text after the last slash: "docs/sub/a.pdf" becomes "a.pdf", and "docs/" becomes
     * "". A value whose only slash is at index 0, such as "/a.pdf", is returned unchanged because
     * the test is > 0. Null makes lastIndexOf throw; the empty catch then returns null.
     */
    private static String getFilenameFromUrl(String url) {
        try {
            if (url.lastIndexOf('/') > 0) {
                url = url.substring(url.lastIndexOf('/') + 1);
            }
        } catch (Exception e) {

        }
        return url;
    }

    public void setCompareKey(String compareKey) {
        mCompareKey = compareKey;
    }

    /**
     * Removes the item and returns it without refreshing the list. The callers in this file call
     * notifyDataSetChanged themselves.
     */
    public MessageTopic removeItemData(int pos) {
        return mTopics.remove(pos);
    }

    public void clearDataSource() {
        mTopics.clear();
    }

    public List<MessageTopic> getDataSource() {
        return mTopics;
    }

    /**
     * Inserts the new topics ahead of the existing ones at index 0, so every existing position
     * moves up by topics.size(). It then rounds the creation time of every topic in the list.
     */
    public void appendDataSource(List<MessageTopic> topics) {
        mTopics.addAll(0, topics);
        clearSecTime();
    }

    /**
     * Adds one topic at the end, then rounds all creation times again.
     */
    public void appendDataItem(MessageTopic topic) {
        mTopics.add(topic);
        clearSecTime();
    }

    /**
     * Replaces the contents of the same list object rather than swapping it. Passing the adapter's
     * own list, for example from getDataSource, leaves it empty, because clear runs before addAll.
     */
    public void setDataSource(List<MessageTopic> topics) {
        mTopics.clear();
        mTopics.addAll(topics);
        clearSecTime();
    }

    /**
     * Runs delSec over every topic, not only the new ones. A time that has already been rounded
     * comes back unchanged, so calling this repeatedly has no further effect.
     */
    private void clearSecTime() {

        for (MessageTopic topic : mTopics) {
            String stemp = topic.getCreationDate();
            topic.setCreationDate(delSec(stemp));
        }

    }

    // Replaces the seconds after the last ':' with "00"
    private String delSec(String str) {

        // Example "10:25:41 PM": the last ':' is at index 5 and the next space is at index 8, so
        // the result is "10:25:" + "00" + " PM" = "10:25:00 PM". The string comes back unchanged
        // in three cases: it is shorter than 3 characters, it has no colon past index 0, or no
        // space follows the last colon (as in "10:25:41"). The time format must therefore have a
        // space after the seconds for rounding to happen.
        if (str == null || str.length() < 3) {
            return str;
        }

        int first = str.lastIndexOf(':');
        int last = str.indexOf(' ', first);

        if (first <= 0 || last <= 0) {
            return str;
        }

        String head = str.substring(0, first + 1);
        String end = str.substring(last);
        String center = "00";
        return head + center + end;
    }

    /**
     * Returns the same list that getDataSource returns; changes made by the caller are visible to
     * the adapter.
     */
    public List<MessageTopic> getMTopics() {
        return mTopics;
    }

    /**
     * Looks up every child view of list_item_message_topic_total once and stores it in the holder.
     * Later binds of a recycled row then skip findViewById. Any id missing from the layout leaves
     * a null that getSlideView dereferences.
     */
    private void sameHolderElements(ViewHolder holder, View v){
        holder.setTopicDayParent((RelativeLayout) v.findViewById(R.id.msg_board_topic_day_parent));
        holder.setTopicDay((TextView) v.findViewById(R.id.msg_board_topic_day));
        holder.setTopicTopline((RelativeLayout) v.findViewById(R.id.msg_board_topic_topline));
        holder.setTopicBottomLine((RelativeLayout) v.findViewById(R.id.msg_board_topic_bottomline));
        holder.setTopicBottomLineGap((RelativeLayout) v.findViewById(R.id.msg_board_topic_bottomline_gap));
        holder.setTopicProfile((ImageView) v.findViewById(R.id.msg_board_topic_profile_img));
        holder.setTopicGap((FrameLayout) v.findViewById(R.id.msg_board_topic_top_gap));
        holder.setTopicDateLeft((TextView) v.findViewById(R.id.msg_board_topic_date_left));
        holder.setTopicDateRight((TextView) v.findViewById(R.id.msg_board_topic_date_right));
        holder.setTopicDateLeftNew((TextView) v.findViewById(R.id.msg_board_topic_date_left_new));
        holder.setTopicDateRightNew((TextView) v.findViewById(R.id.msg_board_topic_date_right_new));
        holder.setTopicUnreadLeft((ImageView) v.findViewById(R.id.msg_board_topic_unread_left));
        holder.setTopicUnreadRight((ImageView) v.findViewById(R.id.msg_board_topic_unread_right));
        holder.setMessageResendDeleteParent((LinearLayout) v.findViewById(R.id.msg_resend_delete_parent));
        holder.setMessageResendProgress((ProgressBar) v.findViewById(R.id.msg_resend_progress));
        holder.setMessageResendTotalParent((RelativeLayout) v.findViewById(R.id.msg_resend_parent));
        holder.setMessageResendParent((LinearLayout) v.findViewById(R.id.msg_resend_icon_parent));
        holder.setMessageDeleteParent((LinearLayout) v.findViewById(R.id.msg_delete_icon_parent));
        holder.setTopicMessage((TextView) v.findViewById(R.id.msg_board_topic_message));
        holder.setTopicAuthorName((TextView) v.findViewById(R.id.msg_board_topic_author));

        holder.setAttachScrollArea((HorizontalScrollView) v.findViewById(R.id.forum_attachment_files_scrollview));
        holder.setAttachArea((LinearLayout) v.findViewById(R.id.msg_board_topic_attach_area));
        holder.setTopicAttach((ImageView) v.findViewById(R.id.msg_board_topic_attach));
        holder.setTopicLoca((ImageView) v.findViewById(R.id.msg_board_topic_loca));
        holder.setTopicParent((RelativeLayout) v.findViewById(R.id.msg_board_topic_parent));

        holder.setTopicContextParent((RelativeLayout) v.findViewById(R.id.msg_board_topic_context_parent));
        holder.setArrowLeft((ImageView) v.findViewById(R.id.msg_board_topic_arrow_left));
        holder.setArrowRight((ImageView) v.findViewById(R.id.msg_board_topic_arrow_right));
        holder.setTopicMessageParent((RelativeLayout) v.findViewById(R.id.msg_board_topic_message_parent));

        holder.setTopicLinkImage((ImageView) v.findViewById(R.id.msg_board_topic_message_image_link));
        holder.setTopicLinkTitle((TextView) v.findViewById(R.id.msg_board_topic_message_link_title));
        holder.setTopicLinkSource((TextView) v.findViewById(R.id.msg_board_topic_message_link_source));
        holder.setLinkArea((LinearLayout) v.findViewById(R.id.msg_board_topic_message_link_lay));

        holder.setTopicLinkImageRight((ImageView) v.findViewById(R.id.msg_board_topic_message_image_link_right));
        holder.setTopicLinkTitleRight((TextView) v.findViewById(R.id.msg_board_topic_message_link_title_right));
        holder.setTopicLinkSourceRight((TextView) v.findViewById(R.id.msg_board_topic_message_link_source_right));
        holder.setLinkAreaRight((LinearLayout) v.findViewById(R.id.msg_board_topic_message_link_lay_right));
        holder.setTopicAttachOneImage((ImageView) v.findViewById(R.id.msg_board_topic_attach_image));
        holder.setTopicAttachEtcImage((ImageView) v.findViewById(R.id.msg_board_topic_message_image_attach));
        holder.setTopicAttachEtcTitle((TextView) v.findViewById(R.id.msg_board_topic_message_attach_title));
        holder.setTopciAttachEtcArea((LinearLayout) v.findViewById(R.id.msg_board_topic_message_attach_lay));

        holder.setProfileLayout((LinearLayout) v.findViewById(R.id.msg_board_topic_message_profile_lay));
        holder.setProfileTopLayout((RelativeLayout) v.findViewById(R.id.msg_board_topic_message_profile_lay_top));
        holder.setProfileBottomLayout((LinearLayout) v.findViewById(R.id.msg_board_topic_message_profile_lay_bottom));
        holder.setProfileTopUserImage((ImageView) v.findViewById(R.id.msg_board_topic_message_profile_lay_top_photo));
        holder.setProfileTopUserName((TextView) v.findViewById(R.id.msg_board_topic_message_profile_lay_top_name));
        holder.setProfileTopUserMsg((TextView) v.findViewById(R.id.msg_board_topic_message_profile_lay_top_message));
        holder.setProfileMidMsg((TextView) v.findViewById(R.id.msg_board_topic_message_profile_lay_middle));
        holder.setProfileBottomMsg((TextView) v.findViewById(R.id.msg_board_topic_message_profile_lay_bottom_message));

        holder.setAudioAttachParentLay((LinearLayout) v.findViewById(R.id.msg_board_topic_audio_attach_lay));
        holder.setAudioAttachImage((ImageView) v.findViewById(R.id.msg_board_topic_audio_image_attach));
        holder.setAudioLayout((RelativeLayout) v.findViewById(R.id.msg_board_topic_message_audio_attach_lay));
        holder.setAudioText((TextView) v.findViewById(R.id.msg_board_topic_message_audio_attach_text));
        holder.setAudioImage((ImageView) v.findViewById(R.id.msg_board_topic_message_audio_attach_img));

        holder.setContactLayout((RelativeLayout) v.findViewById(R.id.msg_board_topic_message_contact_lay));
        holder.setContactTitle((TextView) v.findViewById(R.id.msg_board_topic_message_contact_title));
        holder.setContactContent((TextView) v.findViewById(R.id.msg_board_topic_message_contact_content));

    }


    /**
     * Creates a row, or reuses convertView with the holder kept in its tag, and sets every part of
     * it for the message at position. Because rows are recycled, each bind must set visibility on
     * the views it depends on. Later sections override earlier ones: a profile card, location,
     * contact, attachment or audio message hides the text bubble and arrows that the side layout
     * may have shown. Sections run in this order: neighbour flags, common reset, side layout, day
     * header, time texts, send status and controls, profile card, map, link preview, contact card,
     * attachments, audio.
     */
    @Override
    public SlideItemView getSlideView(final int position, SlideItemView convertView, ViewGroup parent) {


        ViewHolder holder;
        SlideItemView itemView = null;
        final MessageTopic data = getItem(position);
        Log.i("===", "MessageTopic data : " + data.toString());

        // 1 for the user's own messages and 2 for others, decided by comparing creator id and
        // loginId.
        int type = getItemViewType(position);
        boolean checkTimeSame = false;
        boolean checkTimeOff = false;
        boolean checkAttach = false;
        boolean checkDateSame = false;
        // checkTimeSame is true when the next message has the same creator and the same
        // "message_time" text. Only the last message of such a run then shows its time label. The
        // last row has no next message and keeps false.
        if (position + 1 < getCount()) {
            MessageTopic nextData = getItem(position + 1);
            if (data.getCreator().getId().equals(nextData.getCreator().getId()) &&
                    (mSmartDateFormat.getDate(new Date(data.getCreationDate()), "message_time")).equals(mSmartDateFormat.getDate(new Date(nextData.getCreationDate()), "message_time"))) {
                checkTimeSame = true;
            } else {
                checkTimeSame = false;
            }
        }
        // checkTimeOff is true when the previous message has the same creator and the same
        // "message_time" text. That row then drops its arrow, and for friend messages also the
        // avatar, so that consecutive bubbles stack.
        if (position > 0) {
            MessageTopic lastData = getItem(position - 1);
            String beforeTime = mSmartDateFormat.getDate(new Date(data.getCreationDate()), "message_time");
            String lastTime = mSmartDateFormat.getDate(new Date(lastData.getCreationDate()), "message_time");
            if (data.getCreator().getId().equals(lastData.getCreator().getId()) &&
                    beforeTime.equals(lastTime)) {
                checkTimeOff = true;
            } else {
                checkTimeOff = false;
            }
            // Set for file attachments, a non-empty location or playing audio. It is only computed
            // when position > 0, so the first row keeps false here; the later sections hide its
            // bubble themselves when needed.
            checkAttach = data.getFileAttachments().size() >= 1;
            if (!data.getLocation().isEmpty())
                checkAttach = true;
            if (data.isAudioPlaying()) {
                checkAttach = true;
            }
            // checkDateSame comes from MessageTopic.checkDate on this and the previous creation
            // date. Any exception, such as new Date rejecting an unparsable date text, leaves it
            // false, which shows the day header.
            try {
                checkDateSame = data.checkDate(new Date(data.getCreationDate()), new Date(lastData.getCreationDate()));
            } catch (Exception e) {

            }
            Log.e("compare", "last vs data " + lastData.getCreationDate() + " vs " + data.getCreationDate() + " = " + checkDateSame);
        }
        // Slide-button layout that SlideItemView places beside the content view. It is inflated on
        // every bind but only passed on when a new SlideItemView is created.
        View v2 = mInflater.inflate(R.layout.view_list_item_slide_button_1, null);
        // A new row inflates the content layout, fills a fresh holder and wraps both views in a
        // SlideItemView built on the base activity with the theme color. The holder is stored as
        // the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            final View v = mInflater.inflate(R.layout.list_item_message_topic_total, null);
            sameHolderElements(holder, v);
            itemView = new SlideItemView(mFragment.getBaseActivity(), v2, v, getThemeColor());
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;

        }


        // A long press on the message text opens the copy dialog in OnTextLongClickListener.
        holder.getTopicMessage().setOnLongClickListener(new OnTextLongClickListener());
        String msgStr = (data.getMessage());
        holder.getTopicMessage().setText(msgStr);


        // 1. set thumb
        People targetPeople = mFragment.getTargetId();
        // The avatar comes from the fragment's target person, not from each message's creator;
        // only friend rows display it.
        String imageUrl = targetPeople.getThumb();

        //common invisible
        holder.getTopicGap().setVisibility(View.GONE);
        // Puts the common elements back to hidden, because a recycled row may still show them from
        // the message it held before.
        holder.getTopicProfile().setVisibility(View.GONE);
        holder.getArrowLeft().setVisibility(View.INVISIBLE);
        holder.getArrowRight().setVisibility(View.INVISIBLE);
        holder.getTopicDateLeft().setVisibility(View.GONE);
        holder.getTopicDateRight().setVisibility(View.GONE);
        holder.getTopicDateLeftNew().setVisibility(View.GONE);
        holder.getTopicDateRightNew().setVisibility(View.GONE);
        holder.getTopicBottomLineGap().setVisibility(View.GONE);

        // An empty message that carries a link hides the whole text parent, leaving only the link
        // preview. Any non-empty message makes the parent visible again.
        if (StringUtils.isEmpty(data.getMessage())) {
            if (!StringUtils.isEmpty(data.getLinkUrl())) {
                holder.getTopicParent().setVisibility(View.GONE);
            }
        } else {
            holder.getTopicParent().setVisibility(View.VISIBLE);
        }

        // Own messages use the right-rounded bubble with white text and light-blue links. The
        // right arrow shows only on the first message of a run, that is, when checkTimeOff is
        // false. With any attachment, the text bubble is hidden.
        if (type == ELEMENT_MESSAGE_MINE) {   //MESSAGE_YOUR_YOU
            if (checkAttach) {
                holder.getArrowLeft().setVisibility(View.INVISIBLE);
                holder.getArrowRight().setVisibility(View.INVISIBLE);
                holder.getTopicMessage().setVisibility(View.GONE);
            } else {
                if (checkTimeOff) {
                    holder.getArrowLeft().setVisibility(View.INVISIBLE);
                    holder.getArrowRight().setVisibility(View.INVISIBLE);
                    holder.getTopicMessage().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setBackgroundResource(R.drawable.bg_message_box_right_rounding);
                    holder.getTopicMessage().setTextColor(Color.parseColor("#ffffff"));
                    holder.getTopicMessage().setLinkTextColor(Color.parseColor("#5cc4ff"));


                } else {
                    holder.getArrowLeft().setVisibility(View.INVISIBLE);
                    holder.getArrowRight().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setBackgroundResource(R.drawable.bg_message_box_right_rounding);
                    holder.getTopicMessage().setTextColor(Color.parseColor("#ffffff"));
                    holder.getTopicMessage().setLinkTextColor(Color.parseColor("#5cc4ff"));
                }
            }

            // Own rows use the left time labels. The plain left label stays INVISIBLE, so it keeps
            // its space. The "new" label and the bottom gap show only when this message ends its
            // run, that is, when checkTimeSame is false.
            holder.getTopicGap().setVisibility(View.GONE);
            holder.getTopicProfile().setVisibility(View.GONE);
            holder.getTopicTopline().setVisibility(View.VISIBLE);
            if (checkTimeSame) {   //same time text
                holder.getTopicDateLeft().setVisibility(View.INVISIBLE);
                holder.getTopicDateRight().setVisibility(View.GONE);
                holder.getTopicDateLeftNew().setVisibility(View.GONE);
                holder.getTopicDateRightNew().setVisibility(View.GONE);
                holder.getTopicBottomLineGap().setVisibility(View.GONE);
            } else {
                holder.getTopicDateLeft().setVisibility(View.INVISIBLE);
                holder.getTopicDateRight().setVisibility(View.GONE);
                holder.getTopicDateLeftNew().setVisibility(View.VISIBLE);
                holder.getTopicDateRightNew().setVisibility(View.GONE);
                holder.getTopicBottomLineGap().setVisibility(View.VISIBLE);
            }
        } else {  //MESSAGE_YOUR_FRIEND
            // A friend message that continues a run gets no avatar and no arrow. The first message
            // of a run loads the target's avatar with 15 px rounded corners. The Glide signature
            // is keyed on the target's lastUpdate, so a new value forces a reload instead of
            // serving the cached image. The avatar opens the profile detail.
            if (checkTimeOff) {
                holder.getTopicGap().setVisibility(View.GONE);
                holder.getTopicProfile().setVisibility(View.GONE);
                holder.getArrowLeft().setVisibility(View.INVISIBLE);
                holder.getArrowRight().setVisibility(View.INVISIBLE);
                if (checkAttach) {
                    holder.getTopicMessage().setVisibility(View.GONE);
                } else {
                    holder.getTopicMessage().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setBackgroundResource(R.drawable.bg_message_box_left_rounding);
                    holder.getTopicMessage().setTextColor(Color.parseColor("#383838"));
                    holder.getTopicMessage().setLinkTextColor(Color.parseColor("#2c6ab3"));

                }
            } else {
                holder.getTopicGap().setVisibility(View.VISIBLE);
                holder.getTopicProfile().setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .transform(new RoundedCorners(15))
                        .placeholder(R.drawable.ic_nop)
                        .error(R.drawable.ic_nop)
                        .signature(new ObjectKey(targetPeople.getLastUpdate()));
                Glide.with(mContext)
                        .load(imageUrl)
                        .apply(options)
                        .into(holder.getTopicProfile());
                holder.getArrowLeft().setVisibility(View.VISIBLE);
                holder.getArrowRight().setVisibility(View.INVISIBLE);
                if (checkAttach) {
                    holder.getTopicMessage().setVisibility(View.GONE);
                } else {
                    holder.getTopicMessage().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setBackgroundResource(R.drawable.bg_message_box_left_rounding);
                    holder.getTopicMessage().setTextColor(Color.parseColor("#383838"));
                    holder.getTopicMessage().setLinkTextColor(Color.parseColor("#2c6ab3"));
                }
                holder.getTopicProfile().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragment.showProfileDetail();
                    }
                });
            }
            holder.getTopicTopline().setVisibility(View.VISIBLE);
            // Friend rows are aligned left and use the right time labels, mirroring the
            // own-message case above.
            holder.getTopicContextParent().setGravity(Gravity.LEFT);

            if (checkTimeSame) {   //same time text
                holder.getTopicDateLeft().setVisibility(View.GONE);
                holder.getTopicDateRight().setVisibility(View.INVISIBLE);
                holder.getTopicDateLeftNew().setVisibility(View.GONE);
                holder.getTopicDateRightNew().setVisibility(View.GONE);
                holder.getTopicBottomLineGap().setVisibility(View.GONE);
            } else {
                holder.getTopicDateLeft().setVisibility(View.GONE);
                holder.getTopicDateRight().setVisibility(View.INVISIBLE);
                holder.getTopicDateLeftNew().setVisibility(View.GONE);
                holder.getTopicDateRightNew().setVisibility(View.VISIBLE);
                holder.getTopicBottomLineGap().setVisibility(View.VISIBLE);
            }
        }

        // The day header text uses the "date" format. If formatting fails, the previous text of a
        // recycled row stays, although the header may be hidden below.
        try {
            holder.getTopicDay().setText(mSmartDateFormat.getDate(new Date(data.getCreationDate()), "date"));
        } catch (Exception e) {
            e.getStackTrace();
        }

        // A message on a new day shows the header and hides the top line. It then redoes the side
        // layout without regard to checkTimeOff, so the first message of each day always gets its
        // arrow, and for friends its avatar. In this branch the friend avatar is loaded without
        // the rounded-corner transform.
        if (checkDateSame) {
            holder.getTopicDayParent().setVisibility(View.GONE);
            holder.getTopicDay().setVisibility(View.GONE);
        } else {
            holder.getTopicDayParent().setVisibility(View.VISIBLE);
            holder.getTopicDay().setVisibility(View.VISIBLE);
            holder.getTopicTopline().setVisibility(View.GONE);

            if (type == ELEMENT_MESSAGE_MINE) {   //MESSAGE_YOUR_YOU
                if (checkAttach) {
                    holder.getTopicGap().setVisibility(View.GONE);
                    holder.getTopicProfile().setVisibility(View.GONE);
                    holder.getArrowLeft().setVisibility(View.INVISIBLE);
                    holder.getArrowRight().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setVisibility(View.GONE);
                } else {
                    holder.getTopicGap().setVisibility(View.GONE);
                    holder.getTopicProfile().setVisibility(View.GONE);
                    holder.getArrowLeft().setVisibility(View.INVISIBLE);
                    holder.getArrowRight().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setBackgroundResource(R.drawable.bg_message_box_right_rounding);
                    holder.getTopicMessage().setTextColor(Color.parseColor("#ffffff"));
                    holder.getTopicMessage().setLinkTextColor(Color.parseColor("#5cc4ff"));
                }

                if (checkTimeSame) {   //same time text
                    holder.getTopicDateLeft().setVisibility(View.INVISIBLE);
                    holder.getTopicDateRight().setVisibility(View.GONE);
                    holder.getTopicDateLeftNew().setVisibility(View.GONE);
                    holder.getTopicDateRightNew().setVisibility(View.GONE);
                    holder.getTopicBottomLineGap().setVisibility(View.GONE);
                } else {
                    holder.getTopicDateLeft().setVisibility(View.INVISIBLE);
                    holder.getTopicDateRight().setVisibility(View.GONE);
                    holder.getTopicDateLeftNew().setVisibility(View.VISIBLE);
                    holder.getTopicDateRightNew().setVisibility(View.GONE);
                    holder.getTopicBottomLineGap().setVisibility(View.VISIBLE);
                }
            } else {  //MESSAGE_YOUR_FRIEND

                holder.getTopicContextParent().setGravity(Gravity.LEFT);

                if (checkAttach) {
                    holder.getTopicGap().setVisibility(View.VISIBLE);
                    holder.getTopicProfile().setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_nop)
                            .error(R.drawable.ic_nop)
                            .signature(new ObjectKey(targetPeople.getLastUpdate()));
                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(options)
                            .into(holder.getTopicProfile());

                    holder.getArrowLeft().setVisibility(View.VISIBLE);
                    holder.getArrowRight().setVisibility(View.INVISIBLE);
                    holder.getTopicMessage().setVisibility(View.GONE);

                    holder.getTopicProfile().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragment.showProfileDetail();
                        }
                    });
                } else {
                    holder.getTopicGap().setVisibility(View.VISIBLE);
                    holder.getTopicProfile().setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_nop)
                            .error(R.drawable.ic_nop)
                            .signature(new ObjectKey(targetPeople.getLastUpdate()));
                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(options)
                            .into(holder.getTopicProfile());
                    holder.getArrowLeft().setVisibility(View.VISIBLE);
                    holder.getArrowRight().setVisibility(View.INVISIBLE);
                    holder.getTopicMessage().setVisibility(View.VISIBLE);
                    holder.getTopicMessage().setBackgroundResource(R.drawable.bg_message_box_left_rounding);
                    holder.getTopicMessage().setTextColor(Color.parseColor("#383838"));
                    holder.getTopicMessage().setLinkTextColor(Color.parseColor("#2c6ab3"));


                    holder.getTopicProfile().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragment.showProfileDetail();
                        }
                    });
                }

                if (checkTimeSame) {   //same time text
                    holder.getTopicDateLeft().setVisibility(View.GONE);
                    holder.getTopicDateRight().setVisibility(View.INVISIBLE);
                    holder.getTopicDateLeftNew().setVisibility(View.GONE);
                    holder.getTopicDateRightNew().setVisibility(View.GONE);
                    holder.getTopicBottomLineGap().setVisibility(View.GONE);
                } else {
                    holder.getTopicDateLeft().setVisibility(View.GONE);
                    holder.getTopicDateRight().setVisibility(View.INVISIBLE);
                    holder.getTopicDateLeftNew().setVisibility(View.GONE);
                    holder.getTopicDateRightNew().setVisibility(View.VISIBLE);
                    holder.getTopicBottomLineGap().setVisibility(View.VISIBLE);
                }
            }
        }


        // All four time labels get the same "message_time" text; the visibility chosen above
        // decides which one is seen. On any failure, all four are blanked.
        try {
            holder.getTopicDateLeft().setText(mSmartDateFormat.getDate(new Date(data.getCreationDate()), "message_time"));
            holder.getTopicDateRight().setText(mSmartDateFormat.getDate(new Date(data.getCreationDate()), "message_time"));
            holder.getTopicDateLeftNew().setText(mSmartDateFormat.getDate(new Date(data.getCreationDate()), "message_time"));
            holder.getTopicDateRightNew().setText(mSmartDateFormat.getDate(new Date(data.getCreationDate()), "message_time"));
        } catch (Exception e) {
            holder.getTopicDateLeft().setText("");
            holder.getTopicDateRight().setText("");
            holder.getTopicDateLeftNew().setText("");
            holder.getTopicDateRightNew().setText("");
        }

        // Only the last row shows the bottom line, and it drops the bottom-line gap.
        if (position != mTopics.size() - 1) {
            holder.getTopicBottomLine().setVisibility(View.GONE);
        } else {
            holder.getTopicBottomLine().setVisibility(View.VISIBLE);
            holder.getTopicBottomLineGap().setVisibility(View.GONE);
        }


        String topicReadYn = data.getReadYn();

        // Status views appear only on own messages. A read value of "Y" hides the unread marker
        // and all resend controls. Otherwise the transmit code decides. For 600: resend/delete
        // controls when offline, and only the progress bar when online. For -1: resend/delete
        // controls plus a one-time alert. For 0: the resend area with the progress bar. Any other
        // value: the unread marker on the left. Friend rows hide every status view.
        if (type == ELEMENT_MESSAGE_MINE) {
            if ("Y".equals(topicReadYn)) {
                holder.getTopicUnreadLeft().setVisibility(ImageView.INVISIBLE);
                holder.getTopicUnreadRight().setVisibility(View.GONE);
                holder.getMessageResendProgress().setVisibility(View.GONE);
                holder.getMessageResendDeleteParent().setVisibility(View.GONE);
                holder.getMessageResendTotalParent().setVisibility(View.GONE);

            } else {
                if (type == ELEMENT_MESSAGE_MINE) {
                    // Runs before the transmit checks, so a set deleted-user flag always leads to
                    // the final branch below.
                    if (isDeletedFlag) data.setTransmit(1);
                    if (data.getTransmit() == 600) {
                        if (!NetworkConnectivityUtils.isConnectedToNetwork(mContext)) {
                            holder.getTopicUnreadLeft().setVisibility(ImageView.INVISIBLE);
                            holder.getTopicUnreadRight().setVisibility(View.GONE);
                            holder.getMessageResendTotalParent().setVisibility(View.VISIBLE);
                            holder.getMessageResendProgress().setVisibility(View.GONE);
                            holder.getMessageResendDeleteParent().setVisibility(View.VISIBLE);
                        } else {
                            holder.getTopicUnreadLeft().setVisibility(ImageView.INVISIBLE);
                            holder.getTopicUnreadRight().setVisibility(View.GONE);
                            holder.getMessageResendTotalParent().setVisibility(View.GONE);
                            holder.getMessageResendProgress().setVisibility(View.VISIBLE);
                            holder.getMessageResendDeleteParent().setVisibility(View.GONE);
                        }
                    } else if (data.getTransmit() == -1) {
                        // once per failed message, not again at each bind of its row
                        if (position == mTopics.size() - 1 && mTopics.get(position).getTempId() == 0 && failAlertId != data.getId()) {
                            // failAlertId is updated before the dialog is shown, so binds that
                            // follow skip it. The alert text is looked up through
                            // getLocalizedString.
                            failAlertId = data.getId();
                            mFragment.showAlertInformDialog(mFragment.getLocalizedString("53"));
                        }
                        holder.getTopicUnreadLeft().setVisibility(ImageView.INVISIBLE);
                        holder.getTopicUnreadRight().setVisibility(View.GONE);
                        holder.getMessageResendTotalParent().setVisibility(View.VISIBLE);
                        holder.getMessageResendProgress().setVisibility(View.GONE);
                        holder.getMessageResendDeleteParent().setVisibility(View.VISIBLE);
                        holder.getMessageResendDeleteParent().setVisibility(View.VISIBLE);
                    } else if (data.getTransmit() == 0) {
                        holder.getTopicUnreadLeft().setVisibility(ImageView.INVISIBLE);
                        holder.getTopicUnreadRight().setVisibility(View.GONE);
                        holder.getMessageResendTotalParent().setVisibility(View.VISIBLE);
                        holder.getMessageResendProgress().setVisibility(View.VISIBLE);
                        holder.getMessageResendDeleteParent().setVisibility(View.GONE);
                    } else {
                        holder.getTopicUnreadLeft().setVisibility(ImageView.VISIBLE);
                        holder.getTopicUnreadRight().setVisibility(View.GONE);
                        holder.getMessageResendTotalParent().setVisibility(View.GONE);
                        holder.getMessageResendProgress().setVisibility(View.GONE);
                        holder.getMessageResendDeleteParent().setVisibility(View.GONE);
                    }
                } else {
                    holder.getMessageResendTotalParent().setVisibility(View.GONE);
                    holder.getMessageResendProgress().setVisibility(View.GONE);
                    holder.getTopicUnreadLeft().setVisibility(ImageView.VISIBLE);
                    holder.getTopicUnreadRight().setVisibility(View.GONE);
                }
            }
        } else {
            holder.getTopicUnreadLeft().setVisibility(View.GONE);
            holder.getTopicUnreadRight().setVisibility(ImageView.GONE);

            holder.getMessageResendProgress().setVisibility(View.GONE);
            holder.getMessageResendDeleteParent().setVisibility(View.GONE);
            holder.getMessageResendTotalParent().setVisibility(View.GONE);
        }

        // Reads the transmit code at tap time, not at bind time. For 600, the fragment sends this
        // message's text again, the entry at position + 1 is removed and the list is refreshed.
        // For -1, "MSG_RESEND_TEMP==" plus the temp id is posted when the temp id is above 0, and
        // otherwise "MSG_RESEND==" plus the message id. Any other code does nothing. The position
        // is the one captured at bind time.
        holder.getMessageResendParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getTransmit() == 600) {
                    mFragment.sendMessage(getItem((position)).getMessage());
                    removeItemData(position + 1);
                    notifyDataSetChanged();
                } else if (data.getTransmit() == -1) {

                    if(data.getTempId() > 0) {
                        EventBuses.BUS_COMPONENTS.post("MSG_RESEND_TEMP==" + data.getTempId());
                    } else {
                       EventBuses.BUS_COMPONENTS.post("MSG_RESEND==" + getItem(position).getId());
                    }
                }
            }
        });
        // For 600, the row's entry is removed locally and the list is refreshed. For -1, the
        // delete event is posted, keyed by temp id when it is above 0 and by message id otherwise.
        // Any other code does nothing.
        holder.getMessageDeleteParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getTransmit() == 600) {
                    removeItemData(position);
                    notifyDataSetChanged();
                } else if (data.getTransmit() == -1) {
                    if(data.getTempId() > 0) {
                        EventBuses.BUS_COMPONENTS.post("MSG_DELETE_TEMP==" + data.getTempId());
                    } else {
                        EventBuses.BUS_COMPONENTS.post("MSG_DELETE=="+getItem(position).getId());
                    }

                }
            }
        });

        // A profile value of "Y" in any case shows the shared-profile card and hides the text
        // bubble and arrows on own rows.
        if ("Y".equalsIgnoreCase(data.getProfile())) {
            // show profile
            holder.getProfileLayout().setVisibility(View.VISIBLE);

            if (type == ELEMENT_MESSAGE_MINE) {
                holder.getArrowLeft().setVisibility(View.INVISIBLE);
                holder.getArrowRight().setVisibility(View.INVISIBLE);
                holder.getTopicMessage().setVisibility(View.GONE);
                holder.getProfileTopLayout().setVisibility(View.GONE);
                holder.getProfileBottomLayout().setVisibility(View.VISIBLE);

                // string for profile middle
                String middle = mFragment.getLocalizedString("txt_profile_share_message");
                // Each "{name}" in the localized template becomes the creator's display name
                // wrapped in double quotes, formatted with mNameFormat and the current language.
                middle = middle.replace("{name}", "\"" + data.getCreator().getDisplayName(mNameFormat, mLanguage) + "\"");

                // string for profile bottom
                String bottom = mFragment.getLocalizedString("txt_profile_share_send");
                // The bottom line names the conversation's target through the fragment's
                // getTargetName, with the same quoting.
                bottom = bottom.replace("{name}", "\"" + mFragment.getTargetName(targetPeople.getFirstName(), targetPeople.getLastName(), targetPeople.getId()) + "\"");

                holder.getProfileMidMsg().setText(middle);
                holder.getProfileBottomMsg().setText(bottom);
            } else {
                // Friend rows show the target's card, which opens the profile detail when tapped.
                // The department text is only written when it is non-empty.
                holder.getProfileTopLayout().setVisibility(View.VISIBLE);
                holder.getProfileBottomLayout().setVisibility(View.GONE);
                holder.getProfileTopLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFragment.showProfileDetail();
                    }
                });

                Glide.with(mContext).load(targetPeople.getThumb()).into(holder.getProfileTopUserImage());

                holder.getProfileTopUserName().setText(mFragment.getTargetName(targetPeople.getFirstName(), targetPeople.getLastName(), targetPeople.getId()) + "");

                if (!TextUtils.isEmpty(targetPeople.getDepartment())) {
                    holder.getProfileTopUserMsg().setText(targetPeople.getDepartment());
                }

                // string for profile middle
                String middle = mFragment.getLocalizedString("txt_profile_share_message");
                middle = middle.replace("{name}", "\"" + data.getCreator().getDisplayName(mNameFormat, mLanguage) + "\"");

                holder.getProfileMidMsg().setText(middle);

            }
        } else {
            holder.getProfileLayout().setVisibility(View.GONE);
        }

        // A non-empty location hides the bubble and shows a static map image, with no_1_bg while
        // loading and on error. getLocation must not return null, because isEmpty is called on it
        // directly.
        if (!data.getLocation().isEmpty()) {
            //map message
            final String location = data.getLocation();
            holder.getArrowLeft().setVisibility(View.INVISIBLE);
            holder.getArrowRight().setVisibility(View.INVISIBLE);
            holder.getTopicMessage().setVisibility(View.GONE);

            holder.getTopicLoca().setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.no_1_bg)
                    .error(R.drawable.no_1_bg);

            Glide.with(mContext)
                    .load(getMapThumbNailUrl(location))
                    .apply(options)
                    .into(holder.getTopicLoca());

            // Stops any audio first, then stores this message in the fragment's onClickItemData
            // before openLocationMap, so the fragment knows which row was tapped.
            holder.getTopicLoca().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mFragment.mPlayer != null) mFragment.stopPlaying();
                    mFragment.onClickItemData = data;
                    mFragment.openLocationMap();
                }
            });

        } else {
            holder.getTopicLoca().setVisibility(View.GONE);
        }

        // The link preview goes on the right for own messages and on the left for others; the
        // other side is hidden. The preview image is hidden when there is no link image. A tap
        // stops any audio, then opens the URL with ACTION_VIEW from the base activity.
        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            final String url = data.getLinkUrl();
            if (type == ELEMENT_MESSAGE_MINE) {
                holder.getLinkArea().setVisibility(View.GONE);
                holder.getLinkAreaRight().setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(data.getLinkImage())) {
                    holder.getTopicLinkImageRight().setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(data.getLinkImage()).into(holder.getTopicLinkImageRight());
                } else {
                    holder.getTopicLinkImageRight().setVisibility(View.GONE);
                }

                holder.getTopicLinkTitleRight().setText(data.getLinkTitle());
                holder.getTopicLinkSourceRight().setText(data.getLinkOrigin());

                holder.getLinkAreaRight().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mFragment.mPlayer != null) mFragment.stopPlaying();
                        mFragment.getBaseActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));

                    }
                });
            } else {
                holder.getLinkArea().setVisibility(View.VISIBLE);
                holder.getLinkAreaRight().setVisibility(View.GONE);

                if (!StringUtils.isEmpty(data.getLinkImage())) {
                    holder.getTopicLinkImage().setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(data.getLinkImage()).into(holder.getTopicLinkImage());
                } else {
                    holder.getTopicLinkImage().setVisibility(View.GONE);
                }

                holder.getTopicLinkTitle().setText(data.getLinkTitle());
                holder.getTopicLinkSource().setText(data.getLinkOrigin());

                holder.getLinkArea().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mFragment.mPlayer != null) mFragment.stopPlaying();
                        mFragment.getBaseActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));

                    }
                });
            }
        } else {
            holder.getLinkArea().setVisibility(View.GONE);
            holder.getLinkAreaRight().setVisibility(View.GONE);
        }


        // Must not be null, because size() is called on it below for every message.
        final List<Attachment> attachments = data.getFileAttachments();
        Log.e("showAt", "attachments " + attachments);


        // Any non-zero contact id shows the contact card and hides the bubble. A tap passes the
        // contact to the fragment. An id of 0 hides the card.
        if (data.getContact().getId() != 0) {
            holder.getArrowLeft().setVisibility(View.INVISIBLE);
            holder.getArrowRight().setVisibility(View.INVISIBLE);
            holder.getTopicMessage().setVisibility(View.GONE);
            holder.getAttachScrollArea().setVisibility(View.GONE);
            holder.getContactLayout().setVisibility(View.VISIBLE);

            holder.getContactTitle().setText(mFragment.getLocalizedString("con_contact"));
            holder.getContactContent().setText(data.getContact().getDisplayName(mNameFormat, mLanguage));

            holder.getContactLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.clickContact(data.getContact());
                }
            });
        } else {
            holder.getContactLayout().setVisibility(View.GONE);
        }


        // Exactly one attachment: an image gets the large single-image view, any other file gets
        // the file or audio tile.
        if (attachments.size() == 1) {
            holder.getArrowLeft().setVisibility(View.INVISIBLE);
            holder.getArrowRight().setVisibility(View.INVISIBLE);
            holder.getTopicMessage().setVisibility(View.GONE);
            holder.getAttachScrollArea().setVisibility(View.GONE);

            if (checkImageType(attachments.get(0))) {
                holder.getTopicAttachOneImage().setVisibility(View.VISIBLE);
                // Real listeners are set only when transmit is 1. For any other code, empty
                // listeners replace those left from an earlier message on a recycled row, so taps
                // and long presses do nothing.
                if (data.getTransmit() == 1) {
                    holder.getTopicAttachOneImage().setOnClickListener(new OnImageAttachClickListener(attachments, attachments.get(0)));
                    holder.getTopicAttachOneImage().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showLongClickDialog(v, attachments.get(0));
                            return false;
                        }
                    });
                } else {
                    holder.getTopicAttachOneImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    holder.getTopicAttachOneImage().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });

                }

                // An empty thumb id is filled from the uri, and the value is written into the
                // model. Later binds and the image pager then see it too.
                if (TextUtils.isEmpty(attachments.get(0).getThumbId())) {
                    attachments.get(0).setThumbId(attachments.get(0).getUri());
                }

                holder.getTopciAttachEtcArea().setVisibility(View.GONE);
                holder.getAudioAttachParentLay().setVisibility(View.GONE);

                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.nothumb_image)
                        .error(R.drawable.nothumb_image);

                // On the last row, the fragment's lastPhotoUpdate is called after either a
                // successful load or a failure. Both callbacks return false, so Glide still places
                // the image or the error drawable itself.
                Glide.with(mContext)
                        .load(attachments.get(0).getThumbId())
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                //return false so that Glide will set the error drawable to the ImageView
                                if (position == getCount() - 1) {
                                    mFragment.lastPhotoUpdate(position);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (position == getCount() - 1) {
                                    mFragment.lastPhotoUpdate(position);
                                }
                                return false;
                            }
                        })
                        .into(holder.getTopicAttachOneImage());

            } else {
                holder.getTopicAttachOneImage().setVisibility(View.GONE);
                holder.getAudioAttachParentLay().setVisibility(View.GONE);


                if (data.getTransmit() == 1) {
                    holder.getTopciAttachEtcArea().setOnClickListener(new OnAttachmentsClickListener(attachments.get(0), position));
                    holder.getTopciAttachEtcArea().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showLongClickDialog(v, attachments.get(0));
                            return false;
                        }
                    });
                } else {
                    holder.getTopciAttachEtcArea().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    holder.getTopciAttachEtcArea().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }

                // An empty content id is filled from the uri before checkFileType, which reads
                // only the content id.
                if (TextUtils.isEmpty(attachments.get(0).getContentId())) {
                    attachments.get(0).setContentId(attachments.get(0).getUri());
                }

                // Code 10 is given only to m4a files. It shows the audio tile with the voice icon;
                // tapping it goes through OnAttachmentsClickListener to startDownAudio. Every
                // other code shows the file tile with the file name and the icon chosen for that
                // code.
                int typeValue = checkFileType(attachments.get(0));
                if (typeValue == 10) {
                    holder.getTopciAttachEtcArea().setVisibility(View.GONE);
                    holder.getAudioAttachParentLay().setVisibility(View.VISIBLE);
                    holder.getAudioAttachParentLay().setOnClickListener(new OnAttachmentsClickListener(attachments.get(0), position));
                    setFileIconByExtension(holder.getAudioAttachImage(), typeValue);

                } else {
                    holder.getAudioAttachParentLay().setVisibility(View.GONE);
                    holder.getTopciAttachEtcArea().setVisibility(View.VISIBLE);

                    holder.getTopicAttachEtcTitle().setText(getFilenameFromUrl(attachments.get(0).getContentId()));

                    if (checkImageType(attachments.get(0))) {
                        Glide.with(mContext).load(attachments.get(0).getThumbId()).into(holder.getTopicAttachEtcImage());
                    } else {
                        setFileIconByExtension(holder.getTopicAttachEtcImage(), typeValue);
                    }
                }
            }
        } else if (attachments.size() > 1) {
            // More than one attachment hides the single-attachment views, clears the message text
            // and lays every attachment into attachArea through showAttachmentImages, using the
            // full office frame layout.
            holder.getArrowLeft().setVisibility(View.INVISIBLE);
            holder.getArrowRight().setVisibility(View.INVISIBLE);
            holder.getTopicMessage().setVisibility(View.GONE);
            holder.getTopciAttachEtcArea().setVisibility(View.GONE);
            holder.getAudioAttachParentLay().setVisibility(View.GONE);
            holder.getTopicAttachOneImage().setVisibility(View.GONE);
            holder.getTopicMessage().setText("");
            holder.getAttachScrollArea().setVisibility(View.GONE);

            showAttachmentImages(mContext, R.layout.viewlet_mail_attachment_frame_forum_office_full, holder.getAttachArea(), attachments, null);

        }
        else if (!TextUtils.isEmpty(data.getTempStorageFile().getFid())) {

            // A message with no attachments but a temporary storage file with a non-empty fid
            // shows that file. When the file has a thumb id, the thumbnail is shown; otherwise a
            // file or audio tile is shown, based on the file name.
            holder.getArrowLeft().setVisibility(View.INVISIBLE);
            holder.getArrowRight().setVisibility(View.INVISIBLE);
            holder.getTopicMessage().setVisibility(View.GONE);
            holder.getAttachScrollArea().setVisibility(View.GONE);

            if (!TextUtils.isEmpty(data.getTempStorageFile().getThumbId())) {
                holder.getTopicAttachOneImage().setVisibility(View.VISIBLE);
                holder.getTopciAttachEtcArea().setVisibility(View.GONE);
                holder.getAudioAttachParentLay().setVisibility(View.GONE);

                final ViewHolder tempholder = holder;
                // The thumbnail URL goes through getHeaderTokenUrl and is loaded as a plain Bitmap
                // into a SimpleTarget. The holder is copied into a final local so the callback can
                // reach it. A failed load leaves the image view as it was.
                Glide.with(mContext)
                        .asBitmap()
                        .load(mFragment.getHeaderTokenUrl(data.getTempStorageFile().getThumbId()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // setting downloaded bitmap to ImageView widget
                                tempholder.getTopicAttachOneImage().setImageBitmap(resource);
                            }

                            @Override public void onLoadFailed(Drawable errorDrawable) { }
                        });
            } else {
                holder.getTopicAttachOneImage().setVisibility(View.GONE);
                holder.getTopciAttachEtcArea().setVisibility(View.GONE);
                holder.getAudioAttachParentLay().setVisibility(View.GONE);

                // A throwaway Attachment carrying only the file name as its content id lets
                // checkFileType classify the file.
                Attachment mattach = new Attachment();
                mattach.setContentId(data.getTempStorageFile().getFileName());
                int typev = checkFileType(mattach);

                if (typev == 10) {
                    holder.getTopciAttachEtcArea().setVisibility(View.GONE);
                    holder.getAudioAttachParentLay().setVisibility(View.VISIBLE);

                    // The audio tile is only made clickable when the message also has an
                    // attachment to hand to the listener.
                    if (!attachments.isEmpty()) {
                        holder.getAudioAttachParentLay().setOnClickListener(new OnAttachmentsClickListener(attachments.get(0), position));
                    }

                    setFileIconByExtension(holder.getAudioAttachImage(), typev);
                } else {
                    holder.getAudioAttachParentLay().setVisibility(View.GONE);
                    holder.getTopciAttachEtcArea().setVisibility(View.VISIBLE);

                    holder.getTopicAttachEtcTitle().setText(data.getTempStorageFile().getFileName() + "");

                    if (attachments.size() > 0 && checkImageType(attachments.get(0))) {
                        Glide.with(mContext).load(attachments.get(0).getThumbId()).into(holder.getTopicAttachEtcImage());
                    } else {
                        setFileIconByExtension(holder.getTopicAttachEtcImage(), typev);
                    }
                }
            }
        } else {
            holder.getAttachScrollArea().setVisibility(View.GONE);
            holder.getTopicAttachOneImage().setVisibility(View.GONE);
            holder.getTopciAttachEtcArea().setVisibility(View.GONE);
            holder.getAudioAttachParentLay().setVisibility(View.GONE);
        }


        // While audio is playing, the bubble is hidden and the overlay shows a pause icon, or a
        // play icon when paused, with the time text kept in the model. resetAudioMode clears these
        // flags on every message.
        if (data.isAudioPlaying()) {
            holder.getArrowLeft().setVisibility(View.INVISIBLE);
            holder.getArrowRight().setVisibility(View.INVISIBLE);
            holder.getTopicMessage().setVisibility(View.GONE);
            holder.getAudioLayout().setVisibility(View.VISIBLE);

            if (!data.isAudioPausing()) {
                holder.getAudioImage().setImageResource(R.drawable.pause);
            } else {
                holder.getAudioImage().setImageResource(R.drawable.play);
            }

            holder.getAudioText().setText(data.getTimeText());
        } else {
            holder.getAudioLayout().setVisibility(View.GONE);
        }


        // A new CustomLinkMovementMethod bound to the fragment is set on every bind, so links in
        // the message text respond to taps.
        CustomLinkMovementMethod linkmovement = new CustomLinkMovementMethod(mFragment);

        holder.getTopicMessage().setMovementMethod(linkmovement);


        return itemView;
    }


    /**
     * Builds a static-map image request: the location text is used both as the map center and as
     * the position of a mid-sized red marker with an empty label. The map uses zoom 13 and a 600 x
     * 300 PNG. %7C is the encoded '|' separator. The location text is inserted as is, without URL
     * encoding.
     */
    private String getMapThumbNailUrl(String position){
        String url = "http://maps.googleapis.com/maps/api/staticmap?center="
                + position + "&zoom=13&scale=false&size=600x300&maptype=normal&format=png&markers=size:mid%7Ccolor:0xff0000%7Clabel:%7C"
                + position;

        return url;
    }


    /**
     * Maps the codes from checkFileType to icons. 2 is word, 3 spreadsheet, 4 presentation, 5 PDF,
     * 0 and 6 the generic icon, 7 music, 8 video, 9 zip, 10 voice, 11 psd, 12 ai. Code 1 (images)
     * and any other value leave the ImageView's current image in place.
     */
    private void setFileIconByExtension(ImageView icon, int type) {
        if (type == 2) {
            icon.setImageResource(R.drawable.st_word_icon);
        } else if (type == 3) {
            icon.setImageResource(R.drawable.st_excel_icon);
        } else if (type == 4) {
            icon.setImageResource(R.drawable.st_ppt_icon);
        } else if (type == 5) {
            icon.setImageResource(R.drawable.st_pdf_icon);
        } else if (type == 6) {
            icon.setImageResource(R.drawable.st_etc_icon);
        } else if (type == 7) {
            icon.setImageResource(R.drawable.ic_music);
        } else if (type == 8) {
            icon.setImageResource(R.drawable.ic_video);
        } else if (type == 9) {
            icon.setImageResource(R.drawable.st_zip_icon);
        } else if (type == 0) {
            icon.setImageResource(R.drawable.st_etc_icon);
        } else if (type == 10) {
            icon.setImageResource(R.drawable.st_voice_icon);
        } else if (type == 11) {
            icon.setImageResource(R.drawable.st_psd_icon);
        } else if (type == 12) {
            icon.setImageResource(R.drawable.ai);
        }
    }

    // offers copying the message text on long click
    private class OnTextLongClickListener implements View.OnLongClickListener {

        public OnTextLongClickListener() {
        }

        /**
         * The view must be a TextView. Its text is captured when the long press happens. The
         * dialog title joins two localized strings, and the single item copies the text to the
         * clipboard as plain text. Returning true consumes the long press.
         */
        @Override
        public boolean onLongClick(View v) {

            final String text = ((TextView) v).getText().toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivityContext, AlertDialog.THEME_HOLO_LIGHT);


            String[] saveOption;

            builder.setTitle(mFragment.getLocalizedString("task_title") + mFragment.getLocalizedString("btn_select"));

            saveOption = new String[]{" " + mFragment.getLocalizedString("btn_copy")};

            builder.setItems(saveOption, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {

                    ClipboardManager mClipboard = (ClipboardManager) mActivityContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    mClipboard.setText(text);
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
    }

    /**
     * Opens PeopleProfileDetailFragment2 for the stored id, except when the id is "admin" in any
     * case or is empty. A null id throws at equalsIgnoreCase.
     */
    private class OnImageClickListener implements View.OnClickListener{
        String peopleId;
        public OnImageClickListener(String id){
            peopleId = id;
        }

        @Override
        public void onClick(View v){
            String peopleForImg = peopleId;
            if(!peopleForImg.equalsIgnoreCase("admin")){
                if (!TextUtils.isEmpty(peopleForImg)) {
                    PeopleProfileDetailFragment2 profile = new PeopleProfileDetailFragment2();
                    profile.setLoginId(peopleId);
                    mFragment.addFragment(profile, PeopleProfileDetailFragment2.TAG);

                }
            }
        }

    }

    /**
     * Opens the tapped attachment: images in the pager, m4a files through the fragment's audio
     * download, and anything else through showAttachmentFile.
     */
    class OnAttachmentsClickListener implements View.OnClickListener {
        private List<Attachment> attachments = null;
        private Attachment attachment = null;
        private int position = 0;

        /**
         * The one-attachment form wraps the attachment in a new one-item list and records the row
         * position, which the audio path needs.
         */
        OnAttachmentsClickListener(Attachment attachment, int pos) {
            attachments = new ArrayList<>();
            attachments.add(attachment);
            this.position = pos;
        }

        /**
         * The list form keeps the caller's list and leaves position at 0.
         */
        OnAttachmentsClickListener(List<Attachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        public void onClick(View view) {
            // For more than one attachment, the index comes from the tag that showAttachmentsOnUri
            // sets; a view without that tag is ignored. A one-item list always uses index 0. The
            // result is written to the adapter-wide attachmentIndex, which the popup re-anchoring
            // reads.
            if (attachments.size() > 1) {
                Object index = view.getTag(R.id.tag_key_attachment_index);
                if (index == null) {
                    return;
                }
                attachmentIndex = (int) index;
            } else {
                attachmentIndex = 0;
            }
            Attachment attachment = attachments.get(attachmentIndex);

            // check the attachment type
            if (checkImageType(attachment)) {
                // Gathers the image attachments in list order and opens the pager at the tapped
                // one's place in that filtered list. Example: for a.pdf, b.jpg, c.png, tapping
                // c.png gives b.jpg, c.png and opens at index 1.
                List<Attachment> imagesAttachments = new ArrayList<Attachment>();

                for (int i = 0; i < attachments.size(); i++) {
                    Attachment attach = attachments.get(i);
                    if (checkImageType(attach)) {
                        imagesAttachments.add(attach);
                    }
                }

                if (imagesAttachments.size() > 0) {
                    int position = imagesAttachments.indexOf(attachment);
                    mFragment.showAttachmentsOnViewPager(imagesAttachments, position);
                }
            } else {
                // A non-image file with code 10 (m4a) starts audio with the stored row position
                // and that row's current playing flag. Any other code opens the file view anchored
                // on the tapped view.
                int typev = checkFileType(attachment);
                if (typev == 10) {
                    mFragment.startDownAudio(attachment, position, getItem(position).isAudioPlaying());
                } else {
                    mFragment.showAttachmentFile(view, attachment);
                }
            }

        }
    }

    /**
     * Same pager logic as above, but for a known attachment, with no index tag needed. A tap on a
     * non-image attachment does nothing.
     */
    class OnImageAttachClickListener implements View.OnClickListener {
        private List<Attachment> attachments = null;
        private Attachment attachment = null;

        OnImageAttachClickListener(List<Attachment> attachments, Attachment attachment) {
            this.attachments = attachments;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View view) {

            // check the attachment type
            if (checkImageType(attachment)) {
                List<Attachment> imagesAttachments = new ArrayList<Attachment>();

                for (int i = 0; i < attachments.size(); i++) {
                    Attachment attach = attachments.get(i);
                    if (checkImageType(attach)) {
                        imagesAttachments.add(attach);
                    }
                }

                if (imagesAttachments.size() > 0) {
                    int position = imagesAttachments.indexOf(attachment);
                    mFragment.showAttachmentsOnViewPager(imagesAttachments, position);
                }
            }

        }
    }

    /**
     * Takes the name from the content id, else the uri, else the thumb id; if all are empty it
     * checks "" and returns false. Only the listed extensions count, spelled entirely in lower or
     * upper case, so "pic.Jpg" is not an image.
     */
    private boolean checkImageType(Attachment attach) {
        String filename = "";

        if (!TextUtils.isEmpty(attach.getContentId())) {
            filename = attach.getContentId();
        } else if (!TextUtils.isEmpty(attach.getUri())) {
            filename = attach.getUri();
        } else if (!TextUtils.isEmpty(attach.getThumbId())) {
            filename = attach.getThumbId();
        }

        String fileType = fileType(getFilenameFromUrl(filename));
        boolean imgCheck = false;
        if (fileType.equals("jpg") || fileType.equals("png") ||
                fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                fileType.equals("JPG") || fileType.equals("PNG") ||
                fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
            imgCheck = true;
            // image ext
        } else {
            imgCheck = false;
        }
        return imgCheck;
    }


    /**
     * Classifies by the content id alone. A null content id leads getFilenameFromUrl to return
     * null and fileType to return the text "null", which gives 0. Example: "song.M4A" gives 10.
     * Unknown extensions also give 0.
     */
    private int checkFileType(Attachment attach) {
        String fileType = fileType(getFilenameFromUrl(attach.getContentId()));
        int iconId = 0;

        if (fileType.equals("jpg") || fileType.equals("png") ||
                fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                fileType.equals("JPG") || fileType.equals("PNG") ||
                fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
            iconId = 1;
            // image ext
        } else if (fileType.equals("docx") || fileType.equals("doc") ||
                fileType.equals("DOCX") || fileType.equals("DOC")) {
            iconId = 2;
            // word ext
        } else if (fileType.equals("xlsx") || fileType.equals("xls") ||
                fileType.equals("XLSX") || fileType.equals("XLS")) {
            iconId = 3;
            // excel ext
        } else if (fileType.equals("pptx") || fileType.equals("ppt") ||
                fileType.equals("PPTX") || fileType.equals("PPT")) {
            iconId = 4;
            // ppt ext
        } else if (fileType.equals("pdf") ||
                fileType.equals("PDF")) {
            iconId = 5;
            // pdf ext
        } else if (fileType.equals("txt") || fileType.equals("TXT")) {
            iconId = 6;
            // text ext
        } else if (fileType.equals("mp3") || fileType.equals("MP3") ||
                fileType.equals("wav") || fileType.equals("WAV") ||
                fileType.equals("aiff") || fileType.equals("AIFF") ||
                fileType.equals("flac") || fileType.equals("FLAC")) {
            iconId = 7;
            // audio ext
        } else if (fileType.equals("mp4") || fileType.equals("MP4") ||
                fileType.equals("avi") || fileType.equals("AVI") ||
                fileType.equals("mov") || fileType.equals("MOV") ||
                fileType.equals("mpg") || fileType.equals("MPG") ||
                fileType.equals("vob") || fileType.equals("VOB") ||
                fileType.equals("m2ts") || fileType.equals("M2TS") ||
                fileType.equals("3gp") || fileType.equals("3GP") ||
                fileType.equals("mkv") || fileType.equals("MKV")) {
            iconId = 8;
            // video ext
        } else if (fileType.equals("zip") || fileType.equals("ZIP")) {
            iconId = 9;
            // zip ext
        } else if (fileType.equals("m4a") || fileType.equals("M4A")) {
            iconId = 10;
            // m4a
        } else if (fileType.equals("psd") || fileType.equals("PSD")) {
            iconId = 11;
        } else if (fileType.equals("ai") || fileType.equals("AI")) {
            iconId = 12;
        }
        return iconId;
    }

    /**
     * Returns 1 when the creator id equals loginId and 2 otherwise. The creator and its id must be
     * non-null, because equals is called on the id.
     */
    @Override
    public int getItemViewType(int position) {
        MessageTopic topicV = getItem(position);
        int type = ELEMENT_MESSAGE_MINE;
        if (!topicV.getCreator().getId().equals(loginId)) {
            type = ELEMENT_MESSAGE_FRIEND;
        }
        return type;
    }

    /**
     * Holds the child views of one inflated row. It is filled once by sameHolderElements and stays
     * attached to the row while the list recycles it.
     */
    private static class ViewHolder {
        RelativeLayout topicDayParent;
        TextView topicDay;
        RelativeLayout topicTopline;
        RelativeLayout topicBottomLine;
        RelativeLayout topicBottomLineGap;
        ImageView topicProfile;
        FrameLayout topicGap;
        TextView topicDateLeft;
        TextView topicDateRight;
        TextView topicDateLeftNew;
        TextView topicDateRightNew;
        ImageView topicUnreadLeft;
        ImageView topicUnreadRight;
        ProgressBar messageResendProgress;
        LinearLayout messageResendDeleteParent;
        RelativeLayout messageResendTotalParent;
        LinearLayout messageResendParent;
        LinearLayout messageDeleteParent;
        ImageView topicReadCheck;

        TextView topicAuthorName;
        TextView topicMessage;
        LinearLayout attachArea;
        HorizontalScrollView attachScrollArea;
        ImageView topicAttach;
        ImageView topicLoca;
        RelativeLayout topicParent;
        RelativeLayout topicContextParent;
        RelativeLayout topicMessageParent;
        ImageView arrowLeft;
        ImageView arrowRight;

        //link share
        ImageView topicLinkImage;
        LinearLayout linkArea;
        TextView topicLinkTitle;
        TextView topicLinkSource;
        LinearLayout linkAreaRight;
        ImageView topicLinkImageRight;
        TextView topicLinkTitleRight;
        TextView topicLinkSourceRight;
        ImageView topicAttachOneImage;
        LinearLayout topciAttachEtcArea;
        ImageView topicAttachEtcImage;
        TextView topicAttachEtcTitle;
        LinearLayout audioAttachParentLay;
        ImageView audioAttachImage;
        RelativeLayout audioLayout;
        TextView audioText;
        ImageView audioImage;
        LinearLayout profileLayout;
        RelativeLayout profileTopLayout;
        LinearLayout profileBottomLayout;
        ImageView profileTopUserImage;
        TextView profileTopUserName;
        TextView profileTopUserMsg;
        TextView profileMidMsg;
        TextView profileBottomMsg;
        RelativeLayout contactLayout;
        TextView contactTitle;
        TextView contactContent;

        public void setArrowLeft(ImageView arrowLeft) {
            this.arrowLeft = arrowLeft;
        }

        public void setArrowRight(ImageView arrowRight) {
            this.arrowRight = arrowRight;
        }

        public void setAttachArea(LinearLayout attachArea) {
            this.attachArea = attachArea;
        }

        public void setAttachScrollArea(HorizontalScrollView attachScrollArea) {
            this.attachScrollArea = attachScrollArea;
        }

        public void setAudioAttachImage(ImageView audioAttachImage) {
            this.audioAttachImage = audioAttachImage;
        }

        public void setAudioAttachParentLay(LinearLayout audioAttachParentLay) {
            this.audioAttachParentLay = audioAttachParentLay;
        }

        public void setAudioImage(ImageView audioImage) {
            this.audioImage = audioImage;
        }

        public void setAudioLayout(RelativeLayout audioLayout) {
            this.audioLayout = audioLayout;
        }

        public void setAudioText(TextView audioText) {
            this.audioText = audioText;
        }

        public void setContactContent(TextView contactContent) {
            this.contactContent = contactContent;
        }

        public void setContactLayout(RelativeLayout contactLayout) {
            this.contactLayout = contactLayout;
        }

        public void setContactTitle(TextView contactTitle) {
            this.contactTitle = contactTitle;
        }

        public void setLinkArea(LinearLayout linkArea) {
            this.linkArea = linkArea;
        }

        public void setLinkAreaRight(LinearLayout linkAreaRight) {
            this.linkAreaRight = linkAreaRight;
        }

        public void setMessageDeleteParent(LinearLayout messageDeleteParent) {
            this.messageDeleteParent = messageDeleteParent;
        }

        public void setMessageResendDeleteParent(LinearLayout messageResendDeleteParent) {
            this.messageResendDeleteParent = messageResendDeleteParent;
        }

        public void setMessageResendParent(LinearLayout messageResendParent) {
            this.messageResendParent = messageResendParent;
        }

        public void setMessageResendProgress(ProgressBar messageResendProgress) {
            this.messageResendProgress = messageResendProgress;
        }

        public void setMessageResendTotalParent(RelativeLayout messageResendTotalParent) {
            this.messageResendTotalParent = messageResendTotalParent;
        }

        public void setProfileBottomLayout(LinearLayout profileBottomLayout) {
            this.profileBottomLayout = profileBottomLayout;
        }

        public void setProfileBottomMsg(TextView profileBottomMsg) {
            this.profileBottomMsg = profileBottomMsg;
        }

        public void setProfileLayout(LinearLayout profileLayout) {
            this.profileLayout = profileLayout;
        }

        public void setProfileMidMsg(TextView profileMidMsg) {
            this.profileMidMsg = profileMidMsg;
        }

        public void setProfileTopLayout(RelativeLayout profileTopLayout) {
            this.profileTopLayout = profileTopLayout;
        }

        public void setProfileTopUserImage(ImageView profileTopUserImage) {
            this.profileTopUserImage = profileTopUserImage;
        }

        public void setProfileTopUserMsg(TextView profileTopUserMsg) {
            this.profileTopUserMsg = profileTopUserMsg;
        }

        public void setProfileTopUserName(TextView profileTopUserName) {
            this.profileTopUserName = profileTopUserName;
        }

        public void setTopciAttachEtcArea(LinearLayout topciAttachEtcArea) {
            this.topciAttachEtcArea = topciAttachEtcArea;
        }

        public void setTopicAttach(ImageView topicAttach) {
            this.topicAttach = topicAttach;
        }

        public void setTopicAttachEtcImage(ImageView topicAttachEtcImage) {
            this.topicAttachEtcImage = topicAttachEtcImage;
        }

        public void setTopicAttachEtcTitle(TextView topicAttachEtcTitle) {
            this.topicAttachEtcTitle = topicAttachEtcTitle;
        }

        public void setTopicAttachOneImage(ImageView topicAttachOneImage) {
            this.topicAttachOneImage = topicAttachOneImage;
        }

        public void setTopicAuthorName(TextView topicAuthorName) {
            this.topicAuthorName = topicAuthorName;
        }

        public void setTopicBottomLine(RelativeLayout topicBottomLine) {
            this.topicBottomLine = topicBottomLine;
        }

        public void setTopicBottomLineGap(RelativeLayout topicBottomLineGap) {
            this.topicBottomLineGap = topicBottomLineGap;
        }

        public void setTopicContextParent(RelativeLayout topicContextParent) {
            this.topicContextParent = topicContextParent;
        }

        public void setTopicDateLeft(TextView topicDateLeft) {
            this.topicDateLeft = topicDateLeft;
        }

        public void setTopicDateLeftNew(TextView topicDateLeftNew) {
            this.topicDateLeftNew = topicDateLeftNew;
        }

        public void setTopicDateRight(TextView topicDateRight) {
            this.topicDateRight = topicDateRight;
        }

        public void setTopicDateRightNew(TextView topicDateRightNew) {
            this.topicDateRightNew = topicDateRightNew;
        }


        public void setTopicDay(TextView topicDay) {
            this.topicDay = topicDay;
        }

        public void setTopicDayParent(RelativeLayout topicDayParent) {
            this.topicDayParent = topicDayParent;
        }

        public void setTopicGap(FrameLayout topicGap) {
            this.topicGap = topicGap;
        }

        public void setTopicLinkImage(ImageView topicLinkImage) {
            this.topicLinkImage = topicLinkImage;
        }

        public void setTopicLinkImageRight(ImageView topicLinkImageRight) {
            this.topicLinkImageRight = topicLinkImageRight;
        }

        public void setTopicLinkSource(TextView topicLinkSource) {
            this.topicLinkSource = topicLinkSource;
        }

        public void setTopicLinkSourceRight(TextView topicLinkSourceRight) {
            this.topicLinkSourceRight = topicLinkSourceRight;
        }

        public void setTopicLinkTitle(TextView topicLinkTitle) {
            this.topicLinkTitle = topicLinkTitle;
        }

        public void setTopicLinkTitleRight(TextView topicLinkTitleRight) {
            this.topicLinkTitleRight = topicLinkTitleRight;
        }

        public void setTopicLoca(ImageView topicLoca) {
            this.topicLoca = topicLoca;
        }

        public void setTopicMessage(TextView topicMessage) {
            this.topicMessage = topicMessage;
        }

        public void setTopicMessageParent(RelativeLayout topicMessageParent) {
            this.topicMessageParent = topicMessageParent;
        }

        public void setTopicParent(RelativeLayout topicParent) {
            this.topicParent = topicParent;
        }

        public void setTopicProfile(ImageView topicProfile) {
            this.topicProfile = topicProfile;
        }

        public void setTopicReadCheck(ImageView topicReadCheck) {
            this.topicReadCheck = topicReadCheck;
        }

        public void setTopicTopline(RelativeLayout topicTopline) {
            this.topicTopline = topicTopline;
        }

        public void setTopicUnreadLeft(ImageView topicUnreadLeft) {
            this.topicUnreadLeft = topicUnreadLeft;
        }

        public void setTopicUnreadRight(ImageView topicUnreadRight) {
            this.topicUnreadRight = topicUnreadRight;
        }

        /**
         * Each getter returns the view stored by sameHolderElements, or null if that id was
         * missing from the layout.
         */
        public RelativeLayout getTopicDayParent() {
            return topicDayParent;
        }

        public TextView getTopicDay() {
            return topicDay;
        }

        public RelativeLayout getTopicTopline() {
            return topicTopline;
        }

        public RelativeLayout getTopicBottomLine() {
            return topicBottomLine;
        }

        public RelativeLayout getTopicBottomLineGap() {
            return topicBottomLineGap;
        }

        public TextView getTopicAuthorName() {
            return topicAuthorName;
        }

        public TextView getTopicDateLeft() {
            return topicDateLeft;
        }

        public TextView getTopicDateRight() {
            return topicDateRight;
        }

        public TextView getTopicDateLeftNew() {
            return topicDateLeftNew;
        }

        public TextView getTopicDateRightNew() {
            return topicDateRightNew;
        }

        public ImageView getTopicUnreadLeft() {
            return topicUnreadLeft;
        }

        public ImageView getTopicUnreadRight() {
            return topicUnreadRight;
        }

        public ProgressBar getMessageResendProgress() {
            return messageResendProgress;
        }
        public LinearLayout getMessageResendDeleteParent() {
            return messageResendDeleteParent;
        }
        public RelativeLayout getMessageResendTotalParent() {
            return messageResendTotalParent;
        }
        public LinearLayout getMessageResendParent() {
            return messageResendParent;
        }
        public LinearLayout getMessageDeleteParent() {
            return messageDeleteParent;
        }

        public LinearLayout getAttachArea() {
            return attachArea;
        }
        public HorizontalScrollView getAttachScrollArea() {
            return attachScrollArea;
        }
        public TextView getTopicMessage() {
            return topicMessage;
        }
        public ImageView getTopicAttach() {
            return topicAttach;
        }
        public ImageView getTopicLoca() {
            return topicLoca;
        }
        public ImageView getTopicProfile() {
            return topicProfile;
        }
        public FrameLayout getTopicGap() {
            return topicGap;
        }
        public RelativeLayout getTopicParent() {
            return topicParent;
        }
        public RelativeLayout getTopicContextParent() {
            return topicContextParent;
        }
        public ImageView getArrowLeft() {
            return arrowLeft;
        }
        public ImageView getArrowRight() {
            return arrowRight;
        }
        public ImageView getTopicReadCheck() {
            return topicReadCheck;
        }
        public RelativeLayout getTopicMessageParent() {
            return topicMessageParent;
        }

        public LinearLayout getAudioAttachParentLay() {
            return audioAttachParentLay;
        }
        public ImageView getAudioAttachImage() {
            return audioAttachImage;
        }
        public TextView getAudioText() {
            return audioText;
        }
        public ImageView getAudioImage() {
            return audioImage;
        }
        public RelativeLayout getAudioLayout() {
            return audioLayout;
        }


        public ImageView getTopicLinkImage() {
            return topicLinkImage;
        }
        public TextView getTopicLinkTitle() {
            return topicLinkTitle;
        }
        public TextView getTopicLinkSource() {
            return topicLinkSource;
        }
        public LinearLayout getLinkArea() {
            return linkArea;
        }
        public ImageView getTopicLinkImageRight() {
            return topicLinkImageRight;
        }
        public TextView getTopicLinkTitleRight() {
            return topicLinkTitleRight;
        }
        public TextView getTopicLinkSourceRight() {
            return topicLinkSourceRight;
        }
        public LinearLayout getLinkAreaRight() {
            return linkAreaRight;
        }


        public ImageView getTopicAttachOneImage() {
            return topicAttachOneImage;
        }
        public LinearLayout getTopciAttachEtcArea() {
            return topciAttachEtcArea;
        }
        public ImageView getTopicAttachEtcImage() {
            return topicAttachEtcImage;
        }
        public TextView getTopicAttachEtcTitle() {
            return topicAttachEtcTitle;
        }

        public LinearLayout getProfileLayout() {
            return profileLayout;
        }
        public RelativeLayout getProfileTopLayout() {
            return profileTopLayout;
        }
        public LinearLayout getProfileBottomLayout() {
            return profileBottomLayout;
        }
        public ImageView getProfileTopUserImage() {
            return profileTopUserImage;
        }
        public TextView getProfileTopUserName() {
            return profileTopUserName;
        }
        public TextView getProfileTopUserMsg() {
            return profileTopUserMsg;
        }
        public TextView getProfileMidMsg() {
            return profileMidMsg;
        }
        public TextView getProfileBottomMsg() {
            return profileBottomMsg;
        }

        public RelativeLayout getContactLayout() {
            return contactLayout;
        }

        public TextView getContactTitle() {
            return contactTitle;
        }

        public TextView getContactContent() {
            return contactContent;
        }

    }

    /**
     * Clears the time text and both audio flags on every message. It does not refresh the list, so
     * the caller must call notifyDataSetChanged for the overlays to disappear.
     */
    public void resetAudioMode() {

        for (MessageTopic one : mTopics) {
            one.setTimeText("");
            one.setAudioPausing(false);
            one.setAudioPlaying(false);
        }
    }

    /**
     * Offers six items in a fixed order, and the switch maps each index to an action. Index 0
     * saves, 1 saves locally, 2 to 4 forward the attachment to mail, a shared topic and a message
     * room, and 5 (cancel) falls to default. Reordering the array requires changing the switch to
     * match. The dialog is dismissed after any choice.
     */
    private void showLongClickDialog(View view, final Attachment attachment) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivityContext, AlertDialog.THEME_HOLO_LIGHT);

       String[] saveOption = new String[]{mFragment.getLocalizedString("txt_user_guide_save"), mFragment.getLocalizedString("set_local_save"),
                 mFragment.getLocalizedString("txt_attach_new_mail"), mFragment.getLocalizedString("txt_share_workspace"), mFragment.getLocalizedString("txt_share_message"), mFragment.getLocalizedString("btn_cancel")};


        final View attachview = view;
        builder.setItems(saveOption, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (position) {
                    case 0:
                        mFragment.saveAttachmentFile(attachview, attachment);
                        break;
                    case 1:

                        // If checkPermission reports READ_EXTERNAL_STORAGE as granted, the content
                        // id is downloaded at once. Otherwise only the content id is stored on the
                        // fragment through setDownLoadPath.
                        if (mFragment.getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MessageListFragment.TAG)) {
                            mFragment.DownloadManagerRun(attachment.getContentId());
                        } else {
                            mFragment.setDownLoadPath(attachment.getContentId());
                        }

                        break;
                    case 2:  //send attachment file to Mail
                        mFragment.snedAttachmentFile(attachview, attachment, ApplicationComponent.Email);
                        break;

                    case 3:  //send attachment file to share topic
                        mFragment.snedAttachmentFile(attachview, attachment, ApplicationComponent.ShareTopic);
                        break;

                    case 4:  //send attachment file to chat room in meg
                        mFragment.snedAttachmentFile(attachview, attachment, ApplicationComponent.Messages);
                        break;

                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Compares each temp id, turned into a string, with the argument ignoring case; "42" matches a
     * topic whose temp id is 42. Every match is set to -1, because the loop does not stop at the
     * first one. No refresh is made here.
     */
    public void setUploadingFailItem (String tempId) {
        for(int i = 0; i < mTopics.size(); i ++) {
            if(tempId.equalsIgnoreCase(mTopics.get(i).getTempId() + "")) {
                mTopics.get(i).setTransmit(-1);
            }
        }
    }

    /**
     * Only the first topic with a matching temp id is set to 600; the loop stops there. The caller
     * must refresh the list.
     */
    public void setUploadingStartItem (String tempId) {
        for(int i = 0; i < mTopics.size(); i ++) {
            if(tempId.equalsIgnoreCase(mTopics.get(i).getTempId() +"")) {
                mTopics.get(i).setTransmit(600);
                break;
            }
        }
    }

    /**
     * Removes the first matching topic and stops. Stopping right after the removal means the index
     * shift caused by remove cannot skip an element. No refresh is made here.
     */
    public void setUploadingDeleteItem (String tempId) {
        for(int i = 0; i < mTopics.size(); i ++) {
            if(tempId.equalsIgnoreCase(mTopics.get(i).getTempId() +"")) {
                mTopics.remove(i);
                break;
            }
        }
    }

}
