/*
 * Lists hash tag suggestions for the text typed so far, colouring the part of each tag that
 * matches that text. Each call to getView inflates a fresh row and ignores any recycled view, so
 * the Holder only groups lookups within one call. Span colours are fixed RGB values, while the
 * base text colour and the divider come from the fragment's colour manager.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.groups.model.HashTag;

import java.util.ArrayList;

public class GroupTopicHashTagAdapter extends BaseAdapter {

    /**
     * Static, so all instances share it and each constructor replaces it with an inflater from its
     * own context.
     */
    private static LayoutInflater inflater = null;
    private Context context;
    private ArrayList<HashTag> hashTags;
    /**
     * Matched as a prefix and must not be null, since startsWith(null) throws. An empty text
     * matches every tag with an empty blue part, leaving the whole tag in the base colour, or grey
     * in dark theme.
     */
    private String text;
    private BaseFragment mFragment;

    public GroupTopicHashTagAdapter(Context context, BaseFragment fragent, ArrayList<HashTag> hashTags, String charSequence) {
        this.hashTags = hashTags;
        this.context = context;
        this.mFragment = fragent;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.text = charSequence;
    }

    @Override
    public int getCount() {
        return hashTags.size();
    }

    @Override
    public HashTag getItem(int position) {
        return hashTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View row;
        row = inflater.inflate(R.layout.list_item_hash_tag, null);

        holder.tv = (TextView) row.findViewById(R.id.msg_topic_hash_tag_item);
        holder.listItemHomeContentBottomView = (TextView) row.findViewById(R.id.list_item_home_content_bottom_view);
        SpannableStringBuilder ssb;
        String tag = hashTags.get(position).getHashtag();
        // The plain tag is kept on the view beside the styled text, so it can be read back without
        // spans.
        holder.tv.setTag(tag);

        // The first text.length() characters of the tag are coloured blue. The rest is grey only
        // in dark theme. For example, text "ca" and tag "cat" give "ca" in blue and "t" grey or
        // default. A tag that does not start with the text is coloured blue throughout.
        if (tag.startsWith(text)) {
            // In range because startsWith guarantees the tag is at least text.length() long; a tag
            // equal to the text leaves last empty.
            String first = tag.substring(0, text.length());
            String last = tag.substring(text.length(), tag.length());

            ssb = new SpannableStringBuilder(first);
            ssb.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), 0, first.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder ssb1 = new SpannableStringBuilder(last);
            if (AllThemes.darkTheme) {
                ssb1.setSpan(new ForegroundColorSpan(Color.rgb(174, 174, 174)), 0, last.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ssb.append(ssb1);
        } else {
            ssb = new SpannableStringBuilder(tag);
            ssb.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), 0, tag.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        holder.tv.setText(ssb);

        // This is the colour of characters without a span, which in light theme is the unmatched
        // tail; span colours take precedence wherever they are set.
        holder.tv.setTextColor(mFragment.getColorManager().getTextColor_Level4_4());
        holder.listItemHomeContentBottomView.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());

        return row;
    }

    /**
     * Never attached as a tag, so nothing is reused between calls.
     */
    public class Holder {
        TextView tv;
        TextView listItemHomeContentBottomView;
    }

}
