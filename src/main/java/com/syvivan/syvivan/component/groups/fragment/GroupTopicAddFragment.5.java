package com.syvivan.syvivan.component.groups.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.HTMLParser;
import com.syvivan.syvivan.common.util.StringUtils;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupTopicAddFragment extends BaseFragment{
    ImageButton locationButton;
    ImageButton checkAllButton;
    EditText mHashTagEdit;
    RelativeLayout mHashTagLayout;
    private String groupType = "C";
    public Fragment BaseFragment = new Fragment();
    private EditText mTopicMessageInput;
    private boolean isAttachFinished = true;

    public ImageButton mSaveBtn;
    private ArrayList<String> linkDatas;
    private HTMLParser mJobHtmlParser;
    private LinearLayout mailAttachmentsParent;
    ArrayList<String> mCalselLinkList = new ArrayList<String>();

    /**
     * Shows a preview for only one link at a time: if the parent already holds a frame, the call
     * returns without starting another parse.
     */
    private void setUrlDatas(final String actualLink) {
        if(mailAttachmentsParent == null){
            mailAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
        }
        if(mailAttachmentsParent.getChildCount()==0){
            mailAttachmentsParent.setVisibility(View.VISIBLE);
        }else{
            return;
        }
        final View attachementLinkFrame = LayoutInflater.from(getContext()).inflate(R.layout.viewlet_group_link_frame_dismissable_topic_add, null);
        TextView linkTitleTv = (TextView)attachementLinkFrame.findViewById(R.id.tv_link_attachment_title);
        TextView linkUrlTv = (TextView) attachementLinkFrame.findViewById(R.id.tv_link_attachment_url);
        TextView linkErrorTv = (TextView)attachementLinkFrame.findViewById(R.id.tv_link_error);
        ImageView linkImv = (ImageView) attachementLinkFrame.findViewById(R.id.imv_link_image);
        ProgressBar progressBar = (ProgressBar) attachementLinkFrame.findViewById(R.id.global_loading_indicator_link);
        final ImageButton imageButton = (ImageButton) attachementLinkFrame.findViewById(R.id.message_attachment_link_action);
        attachementLinkFrame.setVisibility(View.VISIBLE);


        imageButton.setOnClickListener(new View.OnClickListener() {// dismiss the link preview and remember the removed link
            @Override
            public void onClick(View view) {
                String actualLink = "";
                if (linkDatas != null && linkDatas.size() >0){
                    actualLink = linkDatas.get(0);
                }
                // Only a non-empty link is recorded, so dismissing before the parser has put
                // anything in the list adds nothing to mCalselLinkList.
                if(!StringUtils.isEmpty(actualLink))
                    mCalselLinkList.add(actualLink);
                linkDatas.clear();
                mailAttachmentsParent.removeAllViews();
                attachementLinkFrame.setVisibility(View.GONE);
            }
        });
        // A fresh list is made for each preview and handed to the parser; the dismiss handler
        // above reads its first entry. It is assigned before any click can reach the handler.
        linkDatas = new ArrayList<String>();
        mJobHtmlParser = new HTMLParser(GroupTopicAddFragment.this , linkDatas, linkImv, linkTitleTv, linkUrlTv, linkErrorTv, progressBar, mailAttachmentsParent, attachementLinkFrame);
        mJobHtmlParser.execute(actualLink);
    }

    private void openHashView() {
        mHashTagLayout.setVisibility(View.VISIBLE);
        String node = "#";
        SpannableStringBuilder msg = new SpannableStringBuilder(node);
        msg.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), 0, msg.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clearing first and then setting the spannable "#" leaves the field holding only the
        // colored marker, with the cursor placed after it below.
        mHashTagEdit.setText("");
        mHashTagEdit.setText(msg);

        mHashTagEdit.setSelection(mHashTagEdit.length());
        keyboardIsOnHash();

        // The save button stays hidden while the hash tag input is open.
        mSaveBtn.setVisibility(View.INVISIBLE);
    }
    /**
     * Colors every '#' followed by non-whitespace in the message input in place. With exclusive
     * spans, text typed at either edge of a tag does not take on its color.
     */
    private void setInputMessageHashTagColor() {
        Spannable s = mTopicMessageInput.getText();

        ArrayList<int[]> parsedUrlList = new ArrayList<>();
        // Unlike getSpans, this stops only at whitespace, so "#a-b" is colored as one tag here.
        Pattern pattern = Pattern.compile("" + '#' + "\\S+");
        Matcher matcher = pattern.matcher(mTopicMessageInput.getText());
        while(matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            s.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    private void setHashTagColor(Editable s) {
        Pattern pattern = Pattern.compile("" + '#' + "\\S+");
        Matcher matcher = pattern.matcher(s);

        while(matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            s.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * Returns true only when a '#' span exactly two characters long ends at index, i.e. a tag with
     * one word character just typed. For "a #b" the span is [2,4], so index 4 gives true. Whenever
     * any span exists, the end of the last one is stored, even on a false result.
     */
    private boolean backHashTag(int index, String currentHashTag ){

        boolean isHashTag = false;
        ArrayList<int[]> splitArray = getSpans(currentHashTag.toString() ,'#');
        int hashTagLength = splitArray.size();
        for (int[] s : splitArray){
            if( ((s[1] - s[0]) == 2 ) && s[1] == index){
                setCurrentSpanStart(s[0]);
                setCurrentSpanEnd(s[1]);
                isHashTag = true;
                break;
            }
        }

        if(hashTagLength != 0){
            setCurrentSpanLast(splitArray.get(hashTagLength-1)[1]);
        }

        return isHashTag;
    }

    /**
     * Each match is the prefix followed by one or more word characters, returned as {start, end}
     * with end exclusive. The prefix goes into the pattern unescaped.
     */
    public ArrayList<int[]> getSpans(String body , char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();

        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);

        // Check all occurrences
        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }

        return spans;
    }
    /**
     * Drops the last space-separated word and puts a space before each remaining word: "a b #c"
     * gives " a b". A string of only spaces splits to length 0 and gives "".
     */
    private String setHashTagText(String string){
        String[] splitText = string.split(" ");
        String resultText = "";
        int currentHashTagLength = string.split(" ").length;
        if(currentHashTagLength == 0){
            return resultText;
        }
        // joins every word but the last, each prefixed with a space
        for (int i = 0; i < splitText.length - 1 ; i++){
            resultText += " " + splitText[i];
        }
        return resultText;
    }

    private void bottomView(){
        ImageButton hashTag = (ImageButton) getView().findViewById(R.id.talk_write_bottom_tag_people);

        ImageButton linkTag = (ImageButton)getView().findViewById(R.id.talk_write_bottom_link);
        linkTag.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_link : R.drawable.button_selector_link);

        ImageButton files = (ImageButton)getView().findViewById(R.id.talk_write_bottom_attach );
        files.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_atttach : R.drawable.button_selector_atttach);

        ImageButton voiceSend = (ImageButton)getView().findViewById(R.id.talk_write_bottom_voice );
        voiceSend.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_voice_send : R.drawable.button_selector_voice_send);

            // Enabled state follows isDuplicateRunChk; visibility below is decided separately, so
            // a button can be visible but disabled.
            if (isDuplicateRunChk()) {
                checkAllButton.setEnabled(false);
                locationButton.setEnabled(false);
                hashTag.setEnabled(false);
                linkTag.setEnabled(false);
                files.setEnabled(false);
                voiceSend.setEnabled(false);
            } else {
                checkAllButton.setEnabled(true);
                locationButton.setEnabled(true);
                hashTag.setEnabled(true);
                linkTag.setEnabled(true);
                files.setEnabled(true);
                voiceSend.setEnabled(true);
            }
            String hasInKey = getHasInBoundApiKey();

            // The key is compared as the string "true". checkAllButton is hidden in both branches.
            if ("true".equals(hasInKey)) {
                checkAllButton.setVisibility(View.GONE);
                locationButton.setVisibility(View.GONE);
                hashTag.setVisibility(View.GONE);
                linkTag.setVisibility(View.GONE);
                files.setVisibility(View.GONE);
                voiceSend.setVisibility(View.GONE);
            } else {
                checkAllButton.setVisibility(View.GONE);
                locationButton.setVisibility(View.VISIBLE);
                hashTag.setVisibility(View.VISIBLE);
                linkTag.setVisibility(View.VISIBLE);
                files.setVisibility(View.VISIBLE);
                voiceSend.setVisibility(View.VISIBLE);
            }

            // Group types O, A and S, in any case, hide the whole tag-people row. The lookup may
            // return null, hence the check.
            if (groupType.equalsIgnoreCase("O") || groupType.equalsIgnoreCase("A") || groupType.equalsIgnoreCase("S")) {
                LinearLayout bottomBtnParent = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
                if (bottomBtnParent != null) {
                    bottomBtnParent.setVisibility(View.GONE);
                }
            }

    }



    /**
     * Also stores the flag in isAttachFinished, not just the button state.
     */
    public void setEnableSaveBtn(boolean isEnableSaveBtn) {
        isAttachFinished = isEnableSaveBtn;
        mSaveBtn.setEnabled(isAttachFinished);
    }
}
