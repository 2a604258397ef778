/*
 * A dimmed, translucent dialog that lists rows, each given as a string list with a title first and
 * an optional subtitle second. Tapping a row opens the activity's group-add screen with a
 * one-letter type code. The code comes only from the tapped position and the user level. onCreate
 * configures the window, binds DialogAdapter to the list view and installs the click handler,
 * which then dismisses the dialog. The caller must order the rows to match the code table for its
 * level.
 */
package com.syvivan.syvivan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;

import java.util.ArrayList;

public class CustomAlertListDialog extends Dialog {

    private BaseActivity activity;
    /**
     * The constructor replaces this initial list. Each inner list needs at least two elements,
     * because getView reads indices 0 and 1.
     */
    private ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
    private ListView dialogListView;
    /**
     * Expected to be one of the BaseActivity LEVEL_ constants; it selects which position-to-code
     * table the click handler uses.
     */
    private int level;

    public CustomAlertListDialog(BaseActivity activity, ArrayList<ArrayList<String>> items, int level) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.items = items;
        this.level = level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh params object replaces the window attributes, so any field not set here takes
        // the WindowManager.LayoutParams default, such as full-width and full-height.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the activity behind the dialog; 0 would leave it undimmed and 1 would make it fully
        // dark.
        localLayoutParams.dimAmount = 0.8f;

        getWindow().setAttributes(localLayoutParams);
        // The window shrinks instead of being covered when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.dialog_pod_item);
        dialogListView = (ListView) findViewById(R.id.pod_add_listview);

        DialogAdapter dialogAdapter = new DialogAdapter(this.activity, items);
        dialogListView.setAdapter(dialogAdapter);
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // Example: LEVEL_USER with pos 1 opens "A", and LEVEL_SUPER_ADMIN with pos 3 opens
                // "T". A position past a level's table, or an unlisted level, opens nothing.
                switch (level) {
                    // These two levels fall through to the same three-entry table.
                    case BaseActivity.LEVEL_AGENT:
                    case BaseActivity.LEVEL_DOMAIN_ADMIN:
                        if (pos == 0) {
                            activity.openGroupAdd(null, "D");
                        } else if (pos == 1) {
                            activity.openGroupAdd(null, "C");
                        } else if (pos == 2) {
                            activity.openGroupAdd(null, "A");
                        }
                        break;
                    case BaseActivity.LEVEL_USER:
                        if (pos == 0) {
                            activity.openGroupAdd(null, "C");
                        } else if (pos == 1) {
                            activity.openGroupAdd(null, "A");
                        }
                        break;
                    case BaseActivity.LEVEL_PLEX_ADMIN:
                    case BaseActivity.LEVEL_SUPER_ADMIN:
                        if (pos == 0) {
                            activity.openGroupAdd(null, "P");
                        } else if (pos == 1) {
                            activity.openGroupAdd(null, "D");
                        } else if (pos == 2) {
                            activity.openGroupAdd(null, "C");
                        } else if (pos == 3) {
                            activity.openGroupAdd(null, "T");
                        } else if (pos == 4) {
                            activity.openGroupAdd(null, "A");
                        }
                }

                // Runs on every tap, including taps that matched no code.
                dismiss();
            }
        });
        dialogAdapter.notifyDataSetChanged();
    }

    /**
     * Inner, non-static adapter. Its own items field is assigned the same list the dialog
     * received.
     */
    public class DialogAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater mInflater;
        ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();

        public DialogAdapter(Context mc, ArrayList<ArrayList<String>> items) {
            this.items = items;
            mInflater = LayoutInflater.from(mc);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so rows can only be told apart by position, which is what
            // the click handler uses.
            return 0;
        }

        @Override
        public ArrayList<String> getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag, so inflation and
            // findViewById happen only for new rows.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dialog_pod_item_sub, null);
                holder.setTitleText((TextView) convertView.findViewById(R.id.dialog_pod_title));
                holder.setSubText((TextView) convertView.findViewById(R.id.dialog_pod_sub));
                holder.setImageView((ImageView) convertView.findViewById(R.id.dialog_pod_img));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The empty-string concatenation turns a null title into the text "null".
            holder.getTitleText().setText("" + getItem(position).get(0));
            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's state. An empty or null subtitle hides the view with GONE, so the row
            // shrinks.
            if (!TextUtils.isEmpty(getItem(position).get(1))) {
                holder.getSubText().setVisibility(View.VISIBLE);
                holder.getSubText().setText("" + getItem(position).get(1));
            } else {
                holder.getSubText().setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the views looked up once when a row is inflated, so that recycled rows skip the
         * lookups.
         */
        public class ViewHolder {

            TextView titleText;
            TextView subText;
            ImageView imageView;

            public TextView getSubText() {
                return subText;
            }

            public TextView getTitleText() {
                return titleText;
            }

            public void setSubText(TextView subText) {
                this.subText = subText;
            }

            public void setTitleText(TextView startText) {
                this.titleText = startText;
            }

            public ImageView getImageView() {
                return imageView;
            }

            public void setImageView(ImageView imageView) {
                this.imageView = imageView;
            }
        }
    }
}
