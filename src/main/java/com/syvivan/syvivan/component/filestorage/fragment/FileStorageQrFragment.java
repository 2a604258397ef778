/*
 * Shows a QR image for the string in qrData. Once the activity exists, it shows a loading bar and
 * runs a QrGeneratorJob for a square of 330 dp. The resulting Bitmap arrives through
 * onEventMainThread, which hides the bar and puts the image in the view. The fragment listens on
 * EventBuses.BUS_COMPONENTS only between onCreateView and onDestroyView. qrData is set with
 * setQrData before the fragment is shown and is kept in the saved-instance bundle, so a recreated
 * fragment regenerates the same code.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.component.filestorage.job.QrGeneratorJob;

public class FileStorageQrFragment extends BaseFragment
{
    public static final String TAG = FileStorageQrFragment.class.getCanonicalName();

    private static final String KEY_QR_DATA = "qrData";

    private String qrData;

    public String getQrData()
    {
        return qrData;
    }

    public void setQrData(String qrData)
    {
        this.qrData = qrData;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registration is paired with the unregister in onDestroyView, so bitmap events are only
        // handled while this fragment has a view.
        EventBuses.BUS_COMPONENTS.register(this);
        return inflater.inflate(R.layout.fragment_file_storage_qr, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the string comes back here, before onActivityCreated starts generation
        // from it.
        if (null != savedInstanceState)
        {
            qrData = savedInstanceState.getString(KEY_QR_DATA);
        }
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("FileStorageQrFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_QR_DATA, qrData);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        decodeQr(qrData);
    }

    private void decodeQr(String qrData)
    {
        // Converts 330 dp to pixels for the current density. For example, a density of 3.0 gives
        // 990.0, and the int casts below drop any fraction.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics());

        showLoadingBar();
        // The loading bar shown just before stays up until onEventMainThread dismisses it.
        JobRunner.run(new QrGeneratorJob(getQrData(), (int) size, (int) size));
    }

    @Override
    public void onDestroyView()
    {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before the base class handles it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onEventMainThread(Bitmap bitmap)
    {
        dismissLoadingBar();

        ImageView ivQr = (ImageView) getView().findViewById(R.id.file_storage_qr);
        // A null bitmap still dismisses the loading bar but leaves the image view as it was.
        if (null != bitmap)
        {
            ivQr.setImageBitmap(bitmap);
        }
    }
}
