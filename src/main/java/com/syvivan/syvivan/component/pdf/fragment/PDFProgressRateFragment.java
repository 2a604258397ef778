/*
 * Shows per-item PDF progress rates in a vertical RecyclerView and reloads the list from the
 * server each time the fragment resumes. The request runs as a PDFProgressJop, and its JSON result
 * comes back as an EventConfig on BUS_COMPONENTS, which onEventMainThread parses into the adapter.
 * The fragment registers with that bus in onActivityCreated and unregisters in onDestroyView. It
 * also reports screen views and activity start and stop to Google Analytics.
 */
package com.syvivan.syvivan.component.pdf.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.pdf.adapter.PDFProgressRateAdapter;
import com.syvivan.syvivan.component.pdf.jop.PDFProgressJop;
import com.syvivan.syvivan.component.pdf.model.PDFProgress;
import com.syvivan.syvivan.component.pdf.model.PDFProgressResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFProgressRateFragment extends BaseFragment {
    public static final String TAG = PDFProgressRateFragment.class.getName();
    List<PDFProgress> dataList = new ArrayList();
    private PDFProgressRateAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public PDFProgressRateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_progress_rate_list, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends one screen-view hit each time the fragment is created, named after this class.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName(PDFProgressRateFragment.class.getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this.getBaseActivity()).reportActivityStart(this.getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this.getBaseActivity()).reportActivityStop(this.getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here and unregistered in onDestroyView, so result events are handled only
        // while the view exists. The handler relies on mAdapter, which initViews creates right
        // after this call.
        EventBuses.BUS_COMPONENTS.register(this);

        initViews();
    }

    @Override
    public void onControlClick(View control) {
        control.getId();

        super.onControlClick(control);
    }

    /**
     * Needs getView() to be non-null, which holds once onCreateView has returned the inflated
     * layout.
     */
    public void initViews() {
        View view = getView();
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.progress_rate_list_root_parent);
        rootLayout.setBackgroundResource(getColorManager().getBackground_default_Level1_2());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.progress_rate_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        /**
         *  数据加载后回调显示 Adapter内容
         */
        mAdapter = new PDFProgressRateAdapter(getContext());
        // The adapter starts empty, and rows appear only when the result event calls
        // setDataSource.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
        // Runs on every resume, so returning to this screen issues a fresh request and shows the
        // loading bar again.
        loadPDFProgressRateList();
    }

    @Override
    public boolean isFinishEnabled() {
        return super.isFinishEnabled();
    }

    @Override
    public void updateActionBar() {
        // Sets a fixed title with an empty first argument; it is called on each resume.
        updateActionBarTitle("", "서평진도율");
    }

    private void loadPDFProgressRateList() {
        String url = getRequestUrl(R.string.url_pdf_progress_rate_list);
        Map<String, String> map = new HashMap();
        map.put("token", getToken());
        // The package name is URL-encoded before being sent as the MLKey parameter, alongside the
        // session token.
        map.put("MLKey", Uri.encode(getPackageName()));
        showLoadingBar();
        PDFProgressJop job = new PDFProgressJop(url, map);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void onEventMainThread(EventBuses.EventConfig event) {
        // BUS_COMPONENTS also carries other configurations, such as the organization list from
        // OrgListJob, so only the PDF progress type is handled here.
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_PDF_PROGRESS_RATE_LIST) {
            dismissLoadingBar();
            PDFProgressResponse response = JSONParser.parse(event.getResponse(), PDFProgressResponse.class);
            // setDataSource copies these elements, so after this call dataList and the adapter's
            // list are separate lists.
            dataList = response.getData();
            List<PDFProgress> list = dataList;
            mAdapter.setDataSource(list);
        }
    }
}
