/*
 * Shows an e-mail field and, on save, sends an invite request through InviteOuterUserJob for the
 * group given by setCurrentGroup. setCurrentGroup must be called first; without it, save does
 * nothing. The fragment listens on the component bus while its view exists. A matching config
 * event closes it and posts a completion message on the config bus, and an invite error only hides
 * the loading bar so the user can try again.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.people.job.InviteOuterUserJob;

import java.util.HashMap;
import java.util.Map;

/**
 * Invites a person from outside the station into the current pod by e-mail address. The pod's
 * topic list (the target) then posts the returned text as a system message (config 4254).
 */
public class PeopleInvateFragment extends BaseFragment {
    public static final String TAG = PeopleInvateFragment.class.getName();

    private Board mCurrentGroup;
    private EditText mEmailInput;
    /**
     * Holds the address captured when the request was sent, so the completion message names that
     * address even if the field is edited while the job runs.
     */
    private String mInvitedEmail = "";

    public void setCurrentGroup(Board board) {
        this.mCurrentGroup = board;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_invite, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView limits both onEventMainThread
        // handlers to the lifetime of the view.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onActivityCreated(savedInstanceState);
        mEmailInput = (EditText) getView().findViewById(R.id.people_invite_email_input);
        mEmailInput.setHint(getLocalizedString("cm_email", "E-mail"));
        // Both buttons share one listener, and onControlClick tells them apart by id.
        getView().findViewById(R.id.action_close).setOnClickListener(onMenuClickListener);
        getView().findViewById(R.id.action_save).setOnClickListener(onMenuClickListener);
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle(getLocalizedString("txt_invite_people", "Invite"), "");
    }

    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.action_close:
                finish();
                break;
            case R.id.action_save:
                invite();
                break;
            default:
                // Ids other than close and save are left to the base fragment.
                super.onControlClick(view);
                break;
        }
    }

    private void invite() {
        String email = mEmailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email) || mCurrentGroup == null) {
            return;
        }
        SoftKeyboardUtils.hideSoftKeyBoardForView(mEmailInput);
        mInvitedEmail = email;
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("groupId", String.valueOf(mCurrentGroup.getId()));
        params.put("email", email);
        params.put("appId", getPackageName());
        showLoadingBar();
        JobRunner.runIfConnectedToNetwork(getApplicationContext(),
                new InviteOuterUserJob(getRequestUrl(R.string.url_people_invite_outer_user), params));
    }

    public void onEventMainThread(EventBuses.EventConfig event) {
        // The bus delivers every EventConfig to this handler, so other config types are ignored.
        if (event.getConfigType() != EventBuses.EventConfig.BUS_CONFIG_PEOPLE_INVITE_OUTER_USER) {
            return;
        }
        dismissLoadingBar();
        EventBuses.EventConfig done = new EventBuses.EventConfig();
        done.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PEOPLE_INVITE_OUTER_USER_COMPLETE);
        done.setResponse(mInvitedEmail + " " + getLocalizedString("txt_people_inviting"));
        finish();
        // The completion goes out on BUS_CONFIG, a different bus from the one this fragment
        // listens on, and with a different type, so this handler does not receive it.
        EventBuses.BUS_CONFIG.post(done);
    }

    public void onEventMainThread(MessageBoardAction action) {
        // Other board actions are ignored. After an error the fragment stays open with the address
        // still in the field.
        if (action == MessageBoardAction.InviteError) {
            dismissLoadingBar();
        }
    }
}
