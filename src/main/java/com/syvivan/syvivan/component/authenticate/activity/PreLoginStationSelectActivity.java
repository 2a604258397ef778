/*
 * Shows the stations a signed-in email belongs to and lets the user enter one before login.
 * onCreate reads a CustomerResponse and email from the intent extras, and loadData starts one
 * FlexInfoJob thread per customer server. Each job appends its station info through the
 * synchronized setFlexInfo and bumps the shared finishedJobs counter. The job that brings the
 * count up to the customer count builds the station rows on the UI thread. Tapping a row, or the
 * enter button after viewing details, runs setEnterStation, which posts the chosen customer on the
 * config bus and closes the screen.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.component.plex.InviteStationAddActivity;
import com.syvivan.syvivan.component.plex.fragment.StationDetailFragment;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PreLoginStationSelectActivity extends BaseActivity {

    public static final String TAG = PreLoginStationSelectActivity.class.getName();

    public static final String ARG_CUSTOMER_LIST_DATA = "ARG_CUSTOMER_LIST_DATA";
    public static final String ARG_USER_EMAIL_DATA = "ARG_USER_EMAIL_DATA";

    @Override
    public ArrayList<FlexInfo> getFlexInfos() {
        return flexInfos;
    }

    @Override
    public void setFlexInfos(ArrayList<FlexInfo> flexInfos) {
        this.flexInfos = flexInfos;
    }

    /**
     * Filled by FlexInfoJob threads through setFlexInfo. finishedJobs is compared with mCustomers
     * to decide when every station has answered.
     */
    ArrayList<FlexInfo> flexInfos = new ArrayList<>();

    /**
     * Counts jobs that have ended, whatever their outcome, so exactly one job sees the total
     * reached and builds the list.
     */
    private final AtomicInteger finishedJobs = new AtomicInteger();

    CustomerResponse mCustomerResponse;
    ImageButton stationEnterBtn;

    ArrayList<Customer> mCustomers;
    String mUserEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authenticate_station_select);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mCustomerResponse = data.getParcelable(ARG_CUSTOMER_LIST_DATA);
            mUserEmail = data.getString(ARG_USER_EMAIL_DATA);
        }

        initView();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // The enter button is shown only while a station's details are open, so it is hidden again
        // before the normal back handling runs.
        stationEnterBtn.setVisibility(View.GONE);
        super.onBackPressed();
    }

    /**
     * Initialize view. Assign values to views.
     */
    private void initView() {
        TextView authenticate_welcome_txt = (TextView) findViewById(R.id.station_authenticate_welcome_txt);
        stationEnterBtn = (ImageButton) findViewById(R.id.station_enter_btn);
        stationEnterBtn.setVisibility(View.GONE);

        TextView reaskButton = (TextView) findViewById(R.id.station_authenticate_reask_button);

        authenticate_welcome_txt.setText(getLocalizedString("txt_tenant_login_title", "txt_tenant_login_title"));
        SpannableString spannableString = new SpannableString(getLocalizedString("txt_invitation_code_input", "txt_invitation_code_input"));
        // Underlines the whole invitation-code text from index 0 to its length so it reads as a
        // link; taps on it are handled in onControlClick.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        reaskButton.setText(spannableString);
    }

    /**
     * Load flex info for each customer station
     */
    private void loadData() {
        mCustomers = new ArrayList<>();
        mCustomers.clear();
        // The list comes straight from the response, so with no customers no job starts,
        // finishedJobs never reaches the size and the station list is never built.
        mCustomers = mCustomerResponse.getCustomerList();
        getFlexInfos().clear();
        // The counter is reset together with the list so a reload counts only its own jobs.
        finishedJobs.set(0);
        for (int i = 0; i < mCustomers.size(); i++) {
            Customer customer = mCustomers.get(i);
            // Every request sends the same channelId, taken from the response's current customer,
            // and only the server URL differs per customer; getId must hold a numeric string or
            // Integer.valueOf throws here.
            loadFlexInfo(Integer.valueOf(mCustomerResponse.getCustomer().getId()), customer.getMlServerUrl());
        }
    }

    /**
     * Call web service for loading flex info.
     */
    private void loadFlexInfo(int channelId, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", "" + channelId);
        // The login id is the email saved under "email", or an empty string when none has been
        // stored.
        String email = getApplicationContext().getSharedPreferences("email_name", 0).getString("email", "");
        params.put("loginId", email);
        // The url_plex_info resource is a format string into which the customer's server URL is
        // placed.
        FlexInfoJob job = new FlexInfoJob(String.format(getString(R.string.url_plex_info), url), params);
        new Thread(job).start();
    }

    @Override
    public synchronized void setFlexInfo(FlexInfo flexInfo) {
        if (flexInfos == null)
            flexInfos = new ArrayList<>();
        flexInfos.add(flexInfo);
    }

    /**
     * Job for loading flex info
     */
    public class FlexInfoJob extends BaseHttpJob {

        private String mUrl;
        private Map<String, String> mParams;


        public FlexInfoJob(String url, Map<String, String> params) {
            super(url, params);
            mUrl = url;
            mParams = params;
        }

        @Override
        public void run() {
            FlexInfo flexInfo = new FlexInfo();
            try {
                String text = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
                log("PreLoginStationselectActivity FlexInfoJob : " + text);
                FlexInfoRespone flexInfoResponse = JSONParser.parse(text, FlexInfoRespone.class);
                // Only an OK response adds an entry. A failed or rejected request adds nothing, but
                // still counts as finished.
                if (flexInfoResponse != null && flexInfoResponse.isOK()) {
                    flexInfo = flexInfoResponse.getMChannel();
                    // The id is copied back from the request's channelId, so "42" gives 42 and an
                    // empty value gives -1.
                    flexInfo.setId(StringUtils.isEmpty(mParams.get("channelId")) ? -1 : Integer.parseInt(mParams.get("channelId")));
                    setFlexInfo(flexInfo);
                }
            } catch (Exception e) {
                // Any failure in connecting, reading or parsing ends up here and still reaches the
                // finally block, so the count stays complete.
                super.postNetworkException();
            } finally {
                getConnector().closeConnection();
                // Runs after every job, success or not. The list is built only when the number of
                // finished jobs equals the customer count.
                if (finishedJobs.incrementAndGet() == mCustomers.size()) {
                    // Views may only be touched on the main thread, so the build is posted there
                    // from this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showStationListOnUi(getFlexInfos());
                        }
                    });
                }
            }
        }
    }

    /**
     * Row position of the last tapped station. setEnterStation enters the customer whose company
     * that row shows.
     */
    int customerIndex = 0;

    /**
     * Show station list.
     */
    private void showStationListOnUi(ArrayList<FlexInfo> flexInfos) {
        // Builds one row per collected FlexInfo, or hides the container when none came back.
        LinearLayout authenticate_list_parent = (LinearLayout) findViewById(R.id.station_authenticate_list_parent);

        if (flexInfos == null || flexInfos.isEmpty()) {
            authenticate_list_parent.setVisibility(View.GONE);
            return;
        }

        int position = 0;

        LayoutInflater inflater = LayoutInflater.from(this);
        // Clears earlier rows so a rebuild does not append duplicates.
        authenticate_list_parent.removeAllViews();

        for (final FlexInfo flexInfo : flexInfos) {

            View rootView = inflater.inflate(R.layout.list_item_station_select_2, null);

            final ImageView main_img = (ImageView) rootView.findViewById(R.id.station_main_img);

            Glide.with(this).load(flexInfo.getCompanyCoverUrl())
                    .apply(new RequestOptions()
                            .error(R.drawable.station_error)
                            .signature(new ObjectKey(flexInfo.getCompanyCoverUpdateDate()))
                    )
                    .into(main_img);

            final TextView title = (TextView) rootView.findViewById(R.id.station_title);
            title.setText(flexInfo.getCompany());
            final TextView desc = (TextView) rootView.findViewById(R.id.station_content);
            desc.setText(flexInfo.getCompanyDescription());
            final ImageView station_info_img = (ImageView) rootView.findViewById(R.id.station_info_img);
            station_info_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row position stored in the tag, opens the detail fragment for this
                    // station and shows the enter button, which enters that same station.
                    customerIndex = (int) v.getTag(R.id.tag_key_station_flex_position);
                    stationEnterBtn.setVisibility(View.VISIBLE);
                    StationDetailFragment stationDetailFragment = new StationDetailFragment();
                    stationDetailFragment.setMFlexInfo(flexInfo);
                    addFragment(stationDetailFragment, StationDetailFragment.TAG);
                }
            });

            final LinearLayout station_item_parent = (LinearLayout) rootView.findViewById(R.id.station_item_parent);
            station_item_parent.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    customerIndex = (int) v.getTag(R.id.tag_key_station_flex_position);
                    setEnterStation();
                }
            });

            // Both clickable views carry the row's index into flexInfos; with three results the
            // rows get 0, 1 and 2 in the order the jobs finished.
            station_info_img.setTag(R.id.tag_key_station_flex_position, position);
            station_item_parent.setTag(R.id.tag_key_station_flex_position, position);
            position++;

            authenticate_list_parent.addView(rootView);
        }

        authenticate_list_parent.setVisibility(View.VISIBLE);

    }

    /**
     * Picks the customer whose organization equals the company shown at customerIndex and hands it
     * on; if no row matches, the response's existing customer is kept.
     */
    public void setEnterStation() {
        try {
            for (Customer customer : mCustomerResponse.getCustomerList()) {
                // Each match overwrites the previous one, so the last customer with that
                // organization wins.
                if (customer.getOrganization().equals(getFlexInfos().get(customerIndex).getCompany()))
                    mCustomerResponse.setCustomer(customer);
            }
        } catch (Exception e) {
            // Any error in the lookup, such as an index outside the list, clears the response so
            // the alert branch below runs.
            mCustomerResponse = null;
        }

        if (!(mCustomerResponse == null || mCustomerResponse.getCustomer() == null)) {
            EventBuses.EventConfig config = new EventBuses.EventConfig();
            config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_CLOSE);
            // The whole response, with its chosen customer, is sent as JSON to whoever listens for
            // the prelogin-close event.
            config.setResponse(JSONParser.toJson(mCustomerResponse));
            EventBuses.BUS_CONFIG.post(config);
            finish();
        } else {
            // Finishes the screen only when the positive button is pressed.
            showAlertInformDialog(getLocalizedString("1"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.station_authenticate_reask_button:
                Intent intent = new Intent(this, InviteStationAddActivity.class);
                intent.putExtra(InviteStationAddActivity.TAG, mUserEmail);
                // Opens the invitation-code screen with the user's email and a prelogin flag,
                // without a transition animation, and closes this screen.
                intent.putExtra("INTENT_EXTRA_PRELOGIN_CHECK", true);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.station_enter_btn:
                setEnterStation();
                break;
            case R.id.station_authenticate_back_btn:
                finish();
                break;
            default:
                super.onControlClick(v);
        }
    }
}
