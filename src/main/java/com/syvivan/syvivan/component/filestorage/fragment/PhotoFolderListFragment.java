/*
 * Builds the album picker for photo attachments. Once the activity exists, it queries the device's
 * external image store newest-modified first and folds the rows into one entry per bucket, each
 * with a display name, a cover image path and a photo count, then shows them in a list. Tapping an
 * album opens MultiSelectPhotoGridFragment for that album, with this fragment as its target and
 * the attachment count from setAddedAttachmentCount passed along. onCreate, onStart and onStop
 * report the screen to Google Analytics.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.component.filestorage.adapter.PhotoListAdapter;
import com.syvivan.syvivan.component.filestorage.model.photoInfo;

import java.util.ArrayList;

public class PhotoFolderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = PhotoFolderListFragment.class.getName();

    LinearLayout fileStorageListParentLayout;
    private ListView mListView;
    private PhotoListAdapter mAdapter;
    private LinearLayout emptyView;
    private TextView emptyViewText;
    /**
     * Albums in the order their newest photo appears in the query. The list is rebuilt on every
     * onActivityCreated and given to the adapter as its data source.
     */
    private ArrayList<photoInfo> mPhotoList = new ArrayList<photoInfo>();
    /**
     * Number of attachments the caller already holds. It is forwarded to the grid so the selection
     * limit can subtract it (see PhotoDataDelegate.canCheck), and stays 0 unless
     * setAddedAttachmentCount is called first.
     */
    private int addedAttachmentCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_storage_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // create a list of photos...
        showLoadingBar();

        // which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };

        mPhotoList = new ArrayList<>();
        String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

        log(" photolist "+path);
        // No selection is given, so every image on external storage is read. Sorting by
        // DATE_MODIFIED descending makes the first row of each bucket its most recently modified
        // photo.
        Cursor cur = getContentResolver().query(Uri.parse(path),
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );

        // A null cursor is logged as 0 rows and skips the loop below, which leaves the album list
        // empty so the empty view shows.
        log(" photolist " + (cur != null ? cur.getCount() : 0));

        // bucket ids already added, in the same order as mPhotoList
        ArrayList<String> result = new ArrayList<String>();
        mPhotoList.clear();
        if (cur != null) {
            // Grouping example: rows in buckets A, B, A yield two entries, A then B, and the third
            // row only bumps A's counter.
            while (cur.moveToNext()) {
                photoInfo objImage = new photoInfo();
                objImage.setId(cur.getString(cur
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                // The first row seen for a bucket supplies its display name and the file path used
                // as the cover image; given the sort order, that is the bucket's newest photo.
                if (!result.contains(objImage.getId())) {
                    objImage.setPathName(cur.getString(cur
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    objImage.setAlbumImage(cur.getString(cur
                            .getColumnIndex(MediaStore.Images.Media.DATA)));
                    mPhotoList.add(objImage);
                    result.add(objImage.getId());
                } else {
                    // result and mPhotoList share indices, so indexOf on the bucket id finds the
                    // matching album. Both lookups scan the list, so the cost grows with rows
                    // times albums.
                    mPhotoList.get(result.indexOf(objImage.getId())).count++;
                }
            }
            cur.close();
        }
        // The views are wired only after the list is complete, so the adapter has the final data
        // from its first layout. initViews needs getView(), which exists here because onCreateView
        // has already returned.
        initViews();
        dismissLoadingBar();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Resets the album picker title whenever BaseFragment reports a resume.
        updateActionBar();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A screen view is sent once per fragment creation, not on every resume.
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("PhotoFolderListFragment");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the host activity's visible
        // span.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * update action bar title
     */
    @Override
    public void updateActionBar() {
        updateActionBarTitle("txt_select_album");
    }

    /**
     * Must be called before an album is tapped, because onItemClick reads the value at that
     * moment.
     */
    public void setAddedAttachmentCount(int addedAttachmentCount) {
        this.addedAttachmentCount = addedAttachmentCount;
    }

    /**
     * init views: album ListView, its empty view and adapter.
     */
    private void initViews() {
        // Every lookup goes through getView(), so this method runs only after onCreateView has
        // inflated fragment_file_storage_list.
        fileStorageListParentLayout = (LinearLayout) getView().findViewById(R.id.file_storage_list_parent_layout);
        fileStorageListParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_2());
        mListView = (ListView) getView().findViewById(R.id.file_storage_list);
        mListView.setDivider(getResources().getDrawable(getColorManager().getDivider_Level1_1()));
        // The divider height is in pixels.
        mListView.setDividerHeight(2);

        emptyView = (LinearLayout) getView().findViewById(R.id.file_storage_list_empty);
        emptyViewText = (TextView) getView().findViewById(R.id.file_storage_list_empty_text);
        emptyViewText.setText(getLocalizedString("txt_attach_photo_empty_description"));
        // When mPhotoList is empty (no images, or a null cursor), the ListView hides itself and
        // shows this view with the localized empty text instead.
        mListView.setEmptyView(emptyView);
        mAdapter = new PhotoListAdapter(getApplicationContext(), this, new ArrayList<photoInfo>());

        // The data is supplied before setAdapter, so the first layout already lists the albums.
        mAdapter.setDataSource(mPhotoList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {

        }
        super.onControlClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the tapped row is the photoInfo built in onActivityCreated.
        photoInfo info = (photoInfo) parent.getItemAtPosition(position);

        Log.d(TAG, "Item : " + info.getId() + ", " + info.getPathName() + ", " + info.getPath() + ", " + info.getAlbumImage());

        MultiSelectPhotoGridFragment fragment = new MultiSelectPhotoGridFragment();
        fragment.setPathName(info.getPathName());
        // Making this the target lets PhotoDataDelegate.deliverResult reach this list from the
        // grid and close it. It also reaches the screen that asked for photos as this fragment's
        // own target, so whoever opens this fragment must set that target.
        fragment.setTargetFragment(this, 0);
        fragment.setAddedAttachmentCount(addedAttachmentCount);
        addFragment(fragment, MultiSelectPhotoGridFragment.TAG);
    }
}
