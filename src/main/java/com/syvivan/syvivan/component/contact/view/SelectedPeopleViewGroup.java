/*
 * Shows the selected people as a row of SelectedPeopleView items inside an inner LinearLayout.
 * Each item stores its People as the view tag, which the removal, counting and listing methods
 * read back, so the inner layout's children are the only record of the selection. Tapping an item
 * removes it and reports the deselection to the listener with isChecked false. Each item's photo
 * loads in a GetLocalPhotoAsyncTask, from the local contact photo when one exists, otherwise
 * through Glide from the thumbnail.
 */
package com.syvivan.syvivan.component.contact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.List;

/**
 * Selected person viewer
 */
public class SelectedPeopleViewGroup extends LinearLayout {

    /**
     * Inner container holding one SelectedPeopleView per selected person; the public methods guard
     * against it being null.
     */
    private LinearLayout mSelectedItemGroup;
    private OnCheckStateChangeListener mClickListener;

    public SelectedPeopleViewGroup(Context context) {
        super(context);
        initSettingViews(context);
    }

    public SelectedPeopleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettingViews(context);
    }

    public SelectedPeopleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettingViews(context);
    }

    private void initSettingViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_contact_selected_people_group, this);
        mSelectedItemGroup = (LinearLayout) findViewById(R.id.contact_selected_people_group);
        // Clears any children declared in the layout so the count starts at zero.
        mSelectedItemGroup.removeAllViews();
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        mClickListener = listener;
    }

    /**
     * Show on Selected People View Group
     */
    public void addPeopleInfo(final BaseModalFragment fragment, final People people) {
        if (mSelectedItemGroup == null) {
            return;
        }

        SelectedPeopleView selectedPeopleView = new SelectedPeopleView(getContext());
        // A display name that is blank after trim is replaced by the localized cm_no_name text;
        // getDisplayName must not return null here.
        selectedPeopleView.setPeopleInfo(people.getDisplayName().trim().isEmpty() ? fragment.getLocalizedString("cm_no_name") : people.getDisplayName());
        /* Show photo */
        showUserPhoto(selectedPeopleView.getPhotoView(), people);

        selectedPeopleView.setTag(people);
        selectedPeopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                People item = (People)v.getTag();
                removePeopleInfo(item);

                if (mClickListener != null) {
                    mClickListener.stateChange(item, false);
                }
            }
        });
        // Inserting at index 0 puts the newest person first, so getCheckedItemList also returns
        // people newest first.
        mSelectedItemGroup.addView(selectedPeopleView, 0);

        addViewWithAnimation(selectedPeopleView, mSelectedItemGroup);
    }

    void showUserPhoto(ImageView imageView, People people) {
        new GetLocalPhotoAsyncTask(imageView, people).execute();
    }

    public void removePeopleInfo(People people) {
        int childCnt = getTotalCount();

        if (childCnt <= 0) {
            return;
        }

        for (int i = 0; i < childCnt; i++) {
            View itemView = mSelectedItemGroup.getChildAt(i);
            People c = (People) itemView.getTag();
            // Only the first child with a matching uid is removed; the loop returns at once, so
            // shifted indices are never read and any later duplicate stays.
            if (c.getUid() == people.getUid()) {
                mSelectedItemGroup.removeViewAt(i);
                return;
            }
        }
    }

    public void removeAllPeople() {
        if (mSelectedItemGroup != null) {
            mSelectedItemGroup.removeAllViews();
        }
    }

    public void setDisplayMode(boolean visibility) {
        if (mSelectedItemGroup == null) {
            return;
        }

        ViewGroup.LayoutParams param = mSelectedItemGroup.getLayoutParams();
        // Height 0 hides the row but keeps its children, so counts and the checked list are
        // unchanged; the layout params must already exist.
        param.height = visibility ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        mSelectedItemGroup.setLayoutParams(param);
    }

    public int getTotalCount() {
        return mSelectedItemGroup == null ? 0 : mSelectedItemGroup.getChildCount();
    }

    /**
     * Builds a new list from the child tags in display order; changing the list does not change
     * the shown items.
     */
    public List<People> getCheckedItemList() {
        List<People> checkedList = new ArrayList<>();
        int childCount = getTotalCount();

        for (int i = 0; i < childCount; i++) {
            View itemView = mSelectedItemGroup.getChildAt(i);
            People c = (People) itemView.getTag();

            checkedList.add(c);
        }
        return checkedList;
    }

    private void addViewWithAnimation(SelectedPeopleView itemView, LinearLayout parent) {
    }

    public interface OnCheckStateChangeListener {
        void stateChange(People model, boolean isChecked);
        List<People> getCheckedItems();
    }

    /**
     * Non-static inner task: it uses the outer view's getContext and keeps the target ImageView
     * and People until it finishes.
     */
    class GetLocalPhotoAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private People pInfo;
        private ImageView imgPhoto;

        public GetLocalPhotoAsyncTask(ImageView imgPhoto, People pInfo) {
            this.imgPhoto = imgPhoto;
            this.pInfo = pInfo;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the main thread; a photoId of 0 or less means no local photo, so it returns
         * null and onPostExecute falls back to Glide.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            /* If there is a local contact photo in people info, return the local photo */
            if (pInfo.getPhotoId() > 0) {
                return ContactUtils.getLocalPhoto(getContext(), pInfo.getPhotoId());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the ImageView may be touched here; a failure while
            // setting the bitmap is only logged under photo_debug.
            if (result != null) {
                try {
                    imgPhoto.setImageBitmap(result);
                } catch (Exception e) {
                    Log.e("photo_debug", "local photo error >> " + e.getMessage());
                }
            } else {
                // ObjectKey on lastUpdate makes Glide treat a changed lastUpdate as a new cache
                // entry, so an updated thumbnail is fetched again; ic_nop shows while loading and
                // on error.
                Glide.with(getContext()).load(pInfo.getThumb())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_nop)
                                .error(R.drawable.ic_nop)
                                .signature(new ObjectKey(pInfo.getLastUpdate())))
                        .into(imgPhoto);
            }
        }
    }
}
