/*
 * Supplies the five fixed rows of a home-screen widget list, each with an icon, a localized label
 * and a count taken from a JSON string cached in preferences. The constructor makes sure the
 * language strings are loaded and then parses the cache into topicCount. onCreate parses again
 * only if nothing was parsed, while onDataSetChanged always does. getViewAt then reads topicCount
 * to fill each row. topicCount is the state shared between the refresh methods and row building;
 * when it is null, every count shows "0".
 */
package com.syvivan.syvivan.component.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.widget.model.TopicCount;
import com.syvivan.syvivan.component.widget.model.TopicCountResponse;

public class SyvivanWorkspaceWidgetListProvider implements RemoteViewsService.RemoteViewsFactory {
    public static final String TAG = SyvivanWorkspaceWidgetListProvider.class.getName();

    private Context mContext;
    /**
     * Last counts parsed from the cache; stays null until a parse succeeds, and may become null
     * again if the JSON has no itemsCount.
     */
    private TopicCount topicCount;
    /**
     * Application object that holds the localized strings used for every row label.
     */
    private SyvivanApplicaiton app;

    public SyvivanWorkspaceWidgetListProvider(Context context, Intent intent) {
        this.mContext = context;
        app = (SyvivanApplicaiton) context.getApplicationContext();
        // Loads the selected language pack when no strings are present, so getLocalizedString in
        // getViewAt has labels to return.
        if (app.getLangStrings().isEmpty()) {
            Language language = LanguagePackManager.getInstance(mContext).getSelectedLanguage();
            LanguagePackManager.getInstance(this.mContext).updateLanguagePack(app, language);
        }
        populateListItem();
    }


    private void populateListItem() {
        // Empty default means a missing preference is treated like an empty one and skipped.
        String json = PreferenceManager.getInstance(mContext.getApplicationContext()).read("com.syvivan.syvivan.PREF_KEY_WORKSPACE_LIST_WIDGET", "");
        if (!TextUtils.isEmpty(json)) {
            Log.d(TAG, "PREF_KEY_WORKSPACE_LIST_WIDGET : " + json);
            TopicCountResponse response = JSONParser.parse(json, TopicCountResponse.class);
            // A failed parse leaves topicCount as it was, so the widget keeps its previous counts
            // instead of dropping to zeros.
            if (response != null) {
                topicCount = response.getItemsCount();
            }
        }
    }

    @Override
    public void onCreate() {
        // The constructor has already populated the counts, so this only retries when that first
        // attempt produced nothing.
        if (topicCount == null) {
            populateListItem();
        }
    }

    @Override
    public void onDataSetChanged() {
        // Re-reads the cache on every data-change notification so that the following getViewAt
        // calls see fresh counts.
        populateListItem();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // Fixed at five to match cases 0 to 4 in getViewAt; a higher count would yield rows with
        // the bare layout and no text set.
        return 5;
    }


    @Override
    public RemoteViews getViewAt(int position) {
        final RemoteViews remoteViews = new RemoteViews(
                mContext.getPackageName(), R.layout.syvivan_workspace_widget_list_item);
        // Position picks the counter: 0 alert, 1 to-do, 2 in progress, 3 overdue, 4 starred; only
        // row 0 shows top padding and only row 4 bottom padding, so spacing appears at the list
        // ends alone.
        switch (position) {
            case 0:
                remoteViews.setViewVisibility(R.id.widget_item_top_padding, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_item_bottom_padding, View.GONE);
                remoteViews.setImageViewResource(R.id.widget_item_icon, R.drawable.widget_topic);
                remoteViews.setTextViewText(R.id.widget_item_text, app.getLocalizedString("txt_filter_alarmed"));
                // With no parsed counts the row shows "0" rather than leaving the previous text in
                // a recycled view.
                if (topicCount != null) {
                    remoteViews.setTextViewText(R.id.widget_item_count, topicCount.getAlertCntStr());
                } else {
                    remoteViews.setTextViewText(R.id.widget_item_count, "0");
                }
                break;
            case 1:
                remoteViews.setViewVisibility(R.id.widget_item_top_padding, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_item_bottom_padding, View.GONE);
                remoteViews.setImageViewResource(R.id.widget_item_icon, R.drawable.ic_task_request_1);
                remoteViews.setTextViewText(R.id.widget_item_text, app.getLocalizedString("txt_note_work_todo"));
                if (topicCount != null) {
                    remoteViews.setTextViewText(R.id.widget_item_count, topicCount.getToDoCntStr());
                } else {
                    remoteViews.setTextViewText(R.id.widget_item_count, "0");
                }
                break;
            case 2:
                remoteViews.setViewVisibility(R.id.widget_item_top_padding, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_item_bottom_padding, View.GONE);
                remoteViews.setImageViewResource(R.id.widget_item_icon, R.drawable.widget_inpro);
                remoteViews.setTextViewText(R.id.widget_item_text, app.getLocalizedString("task_in_progress"));
                if (topicCount != null) {
                    remoteViews.setTextViewText(R.id.widget_item_count, topicCount.getInProgressCntStr());
                } else {
                    remoteViews.setTextViewText(R.id.widget_item_count, "0");
                }
                break;
            case 3:
                remoteViews.setViewVisibility(R.id.widget_item_top_padding, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_item_bottom_padding, View.GONE);
                remoteViews.setImageViewResource(R.id.widget_item_icon, R.drawable.widget_overdue);
                remoteViews.setTextViewText(R.id.widget_item_text, app.getLocalizedString("task_overdue"));
                if (topicCount != null) {
                    remoteViews.setTextViewText(R.id.widget_item_count, topicCount.getOverDueCntStr());
                } else {
                    remoteViews.setTextViewText(R.id.widget_item_count, "0");
                }
                break;
            case 4:
                remoteViews.setViewVisibility(R.id.widget_item_top_padding, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_item_bottom_padding, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.widget_item_icon, R.drawable.widget_stareed);
                remoteViews.setTextViewText(R.id.widget_item_text, app.getLocalizedString("txt_starred_myself"));
                if (topicCount != null) {
                    remoteViews.setTextViewText(R.id.widget_item_count, topicCount.getStarredCntStr());
                } else {
                    remoteViews.setTextViewText(R.id.widget_item_count, "0");
                }
                break;
        }
        // An empty fill-in intent adds no extras, so a click on any row fires the collection's
        // pending intent template unchanged.
        Intent fillInIntent = new Intent();
        remoteViews.setOnClickFillInIntent(R.id.widget_item_parent, fillInIntent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {

        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row inflates the same layout, so one view type is enough.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs; they stay stable because the five rows never reorder.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
