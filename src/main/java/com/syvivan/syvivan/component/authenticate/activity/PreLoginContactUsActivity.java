/*
 * Contact screen shown before login. It colors its texts and background from the color manager,
 * and its contact link opens a mail chooser addressed to a fixed support recipient. Its invitation
 * link carries the user email received in the launch intent over to the invitation screen.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.component.plex.InviteStationAddActivity;

public class PreLoginContactUsActivity extends BaseActivity {

    /**
     * The extra key is the invite activity's class name; it is used here to read the email this
     * screen was launched with.
     */
    public static final String TAG = InviteStationAddActivity.class.getName();
    String mUserEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Expects the launching intent to carry an extras bundle; a missing email under TAG
        // becomes an empty string.
        mUserEmail = getIntent().getExtras().getString(TAG, "");
        initView();
    }

    private void initView() {

        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        mRelativeLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());


        TextView mContactDescTv = (TextView) findViewById(R.id.activity_contact_us_desc);
        TextView mContactNumberTv = (TextView) findViewById(R.id.activity_contact_us_btn);
        TextView mInviteTv = (TextView) findViewById(R.id.activity_contact_us_invite);

        SpannableString content = new SpannableString(getLocalizedString("txt_homeless_login_moreinfo", "txt_homeless_login_moreinfo"));
        // Underlines the whole contact label, from character 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        mContactNumberTv.setText(content);
        mContactDescTv.setTextColor(getColorManager().getTextColor_Level3_6());
        mContactNumberTv.setTextColor(getColorManager().getTextColor_Level4_4());
        mInviteTv.setTextColor(getColorManager().getTextColor_gray_Level1_6());

        mContactDescTv.setText(getLocalizedString("txt_message_for_stranger"));
        mInviteTv.setText(getLocalizedString("txt_invitation_code_grey", "txt_invitation_code_grey"));
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.email_authenticate_back_btn:
                finish();
                break;
            case R.id.activity_contact_us_btn:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type targets mail apps and the chooser lets the user pick
                // one; the recipient list holds a single support address.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                startActivity(Intent.createChooser(emailIntent, "send mail"));
                break;

            case R.id.activity_contact_us_invite:
                Intent intent = new Intent(this, InviteStationAddActivity.class);
                intent.putExtra(InviteStationAddActivity.TAG, mUserEmail);
                // Forwards the email and a prelogin flag to the invitation screen, then finishes,
                // so back does not return here.
                intent.putExtra("INTENT_EXTRA_PRELOGIN_CHECK", true);
                startActivity(intent);
                // Passing 0 and 0 removes the enter and exit animations for this switch.
                overridePendingTransition(0, 0);//set transition here
                finish();
                break;
            case R.id.activity_contact_us_cancel_btn:
                finish();
                break;
            default:
                super.onControlClick(v);
        }

    }

    void showTopicOptions() {
        // Three items, where only index 0 sends mail; picking any other item, including the cancel
        // label, just dismisses the dialog.
        final CharSequence[] items = {
                getLocalizedString("txt_send_sms"),
                getLocalizedString("", "www.site.example"),
                getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    startActivity(Intent.createChooser(emailIntent, "send mail"));
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so the user has to pick an item or press
        // back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
