/*
 * Full-screen dialog in which the user picks an anonymous name and one of 14 bundled avatar images
 * for the current board before entering it. In edit mode it loads the stored user for the board
 * and restores the name and the avatar index. Otherwise it starts at the first avatar. On save it
 * adds or updates the user and writes the whole user collection as JSON into preferences. Closing
 * without saving also triggers back navigation in the hosting activity.
 */
package com.syvivan.syvivan.common.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;

public class AnonymousPodDialog extends Dialog {

    /**
     * Supplies the activity, the preferences, the current board and the localized strings. It must
     * already be attached, because the constructor reads its activity.
     */
    private GroupTopicListFragment fragment;
    /**
     * Zero-based index into imgs and imgsName. The two arrays must stay the same length and in the
     * same order.
     */
    private int photoIndex = 0;
    /**
     * Set just before a save dismisses the dialog, so dismiss() can tell a save from a plain
     * close.
     */
    private boolean isSaveChk = false;
    private boolean isEditMode = false;
    private EditText name;
    private Button save;

    private int imgs[] = {
            R.drawable.img_anonymous_01,
            R.drawable.img_anonymous_02,
            R.drawable.img_anonymous_03,
            R.drawable.img_anonymous_04,
            R.drawable.img_anonymous_05,
            R.drawable.img_anonymous_06,
            R.drawable.img_anonymous_07,
            R.drawable.img_anonymous_08,
            R.drawable.img_anonymous_09,
            R.drawable.img_anonymous_10,
            R.drawable.img_anonymous_11,
            R.drawable.img_anonymous_12,
            R.drawable.img_anonymous_13,
            R.drawable.img_anonymous_14,
    };

    private String imgsName[] = {
            "img_anonymous_01",
            "img_anonymous_02",
            "img_anonymous_03",
            "img_anonymous_04",
            "img_anonymous_05",
            "img_anonymous_06",
            "img_anonymous_07",
            "img_anonymous_08",
            "img_anonymous_09",
            "img_anonymous_10",
            "img_anonymous_11",
            "img_anonymous_12",
            "img_anonymous_13",
            "img_anonymous_14",
    };

    public AnonymousPodDialog(final GroupTopicListFragment groupTopicListFragment, boolean isEditMode) {
        super(groupTopicListFragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        this.fragment = groupTopicListFragment;
        this.isEditMode = isEditMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the window attributes with a fresh LayoutParams object and a dim amount of 0.8
        // before the content view is set.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = 0x00000002;
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_anonymous_pod);

        ImageView closeButton = (ImageView) findViewById(R.id.anonymous_pod_close);
        TextView podName = (TextView) findViewById(R.id.anonymous_pod_name);
        final ImageView photo = (ImageView) findViewById(R.id.anonymous_profile_photo_view);
        ImageView photoEdit = (ImageView) findViewById(R.id.anonymous_profile_photo_Edit);
        name = (EditText) findViewById(R.id.anonymous_profile_name);
        final TextView limit = (TextView) findViewById(R.id.anonymous_profile_name_limit);

        save = (Button) findViewById(R.id.anonymous_profile_save);

        // "txt_enter_open_pod" is the localization key and the Korean text is its fallback. The
        // button stays disabled until the name holds non-blank text.
        save.setText(fragment.getLocalizedString("txt_enter_open_pod", "입장하기"));
        save.setEnabled(false);

        if (isEditMode) {
            AnnonymousUsers users = new AnnonymousUsers(fragment.getPreferenceManager());
            AnnonymousUser user = users.getAnnonymousUser(fragment.getBoard().getId());

            String photoName = user.getPhoto();
            // Resolves the stored image name back to a drawable resource id in this app's package
            // for display.
            int selectedImage = fragment.getResources().getIdentifier(photoName, "drawable", fragment.getActivity().getPackageName());

            try {
                // The avatar number is taken from the name's last two characters. For example,
                // "img_anonymous_07" gives "07", which is 7, and then index 6. If parsing fails,
                // the index stays 0.
                int lastIdx = photoName.length();
                String idx = photoName.substring(lastIdx - 2, lastIdx);
                photoIndex = Integer.parseInt(idx);
                photoIndex--;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Glide.with(getContext()).load(selectedImage).into(photo);
            name.setText(user.getName());
            // In edit mode the save button starts enabled only when the stored name is not empty.
            save.setEnabled(!StringUtils.isEmpty(user.getName()));
        } else {
            Glide.with(getContext()).load(imgs[photoIndex]).into(photo);
        }

        podName.setText(fragment.getBoard().getTitle());

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the save button follows whether the trimmed text is
                // blank.
                validateName();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                if (!TextUtils.isEmpty(str)) {
                    // The 20-character limit is enforced after the fact: at 21 characters the text
                    // is cut back to 20 and the cursor moved to the end. Calling setText runs this
                    // watcher again with the shortened text, which then only updates the counter.
                    if (str.length() == 21) {
                        str = str.substring(0, 20);
                        name.setText(str);
                        name.setSelection(str.length());
                    }
                    limit.setText(str.length() + "/20");
                } else {
                    limit.setText("0/20");
                }
            }
        });

        closeButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                AnonymousPodDialog.this.dismiss();
            }
        });

        photoEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Cycles through the 14 avatars, wrapping from index 13 back to 0.
                photoIndex++;

                if (photoIndex == 14) {
                    photoIndex = 0;
                }

                Glide.with(getContext()).load(imgs[photoIndex]).into(photo);
            }
        });

        save.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                // Must be set before dismiss() below; otherwise dismiss would also navigate back.
                isSaveChk = true;
                AnnonymousUsers users = new AnnonymousUsers(fragment.getPreferenceManager());

                // Only surrounding whitespace is trimmed; the saved name can be up to 20
                // characters.
                String inputName = name.getText().toString().trim();

                if (!isEditMode) {
                    AnnonymousUser newUser = new AnnonymousUser();
                    newUser.setBordId(fragment.getBoard().getId());
                    newUser.setName(inputName);
                    newUser.setPhoto(imgsName[photoIndex]);

                    // The new user is added to the list held by this AnnonymousUsers instance,
                    // which was built from preferences, and the whole instance is saved as JSON
                    // below.
                    users.getAnnonymousUsers().add(newUser);
                } else {
                    users.updateAnnonymousUser(fragment.getBoard().getId(), inputName, imgsName[photoIndex]);
                }

                // Overwrites the preference value with the full serialized collection, so every
                // board's anonymous user is stored under this one key.
                fragment.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_ANNONYMOUS_POD_USER", JSONParser.toJson(users));
                dismiss();
            }
        });
    }

    private void validateName() {

        // name is null until onCreate has run.
        if (name != null) {
            String conditionName = name.getText().toString().trim();

            if (!StringUtils.isEmpty(conditionName)) {
                save.setEnabled(true);
            } else {
                save.setEnabled(false);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Any dismissal without a save, such as the close button, also calls onBackPressed on the
        // hosting activity, leaving the screen that opened the dialog.
        if (!isSaveChk) {
            fragment.getBaseActivity().onBackPressed();
        }
    }
}
