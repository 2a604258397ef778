/*
 * Inflates a layout holding a photo and a name text into this RelativeLayout and fills them
 * through setPeopleInfo and setImageBitmap.
 */
package com.syvivan.syvivan.component.contact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.util.StringUtils;

/**
 * Person Name viewer View
 * This is displayed on SelectedPeopleViewGroup as item
 */
public class SelectedPeopleView extends RelativeLayout {
    private TextView mName;
    private ImageView mPhoto;

    public SelectedPeopleView(Context context) {
        super(context);
        initSettingViews(context);
    }

    public SelectedPeopleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettingViews(context);
    }

    public SelectedPeopleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettingViews(context);
    }

    private void initSettingViews(Context context) {
        // Passing this as root attaches the inflated children directly, so the findViewById calls
        // below search them; if an id is absent its field stays null and the matching setter
        // returns early.
        LayoutInflater.from(context).inflate(R.layout.view_contact_selected_people_item, this);
        mPhoto = (ImageView) findViewById(R.id.contact_selected_people_img_user_photo);
        mName = (TextView) findViewById(R.id.contact_selected_people_txt_user_name);
    }

    public void setPeopleInfo(String userName) {
        if (mName == null) {
            return;
        }

        // A name that StringUtils.isEmpty reports as empty is shown as an empty string instead of
        // being passed through.
        String showName = StringUtils.isEmpty(userName) ? "" : userName;
        mName.setText(showName);
    }

    /**
     * Exposed so a caller can load a photo into the ImageView itself, as SelectedPeopleViewGroup
     * does asynchronously.
     */
    public ImageView getPhotoView() {
        return mPhoto;
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (mPhoto == null) {
            return;
        }
        mPhoto.setImageBitmap(bitmap);
    }
}
