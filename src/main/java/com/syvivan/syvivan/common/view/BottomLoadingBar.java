/*
 * A horizontal, centred white strip holding a small spinner and a localized loading caption. setup
 * builds these views once and fetches the caption text from LanguagePackManager. It uses the
 * selected language, or Language.getAlternativeLanguage when none is selected. localize repeats
 * that lookup to refresh the caption, and update(boolean) stores the flag and toggles visibility.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;

import java.util.Map;

public class BottomLoadingBar extends LinearLayout implements IBottomBar {

    private TextView loadingTextView;

    public boolean isLoadingEnabled() {
        return isLoadingEnabled;
    }

    public void setLoadingEnabled(boolean isLoadingEnabled) {
        this.isLoadingEnabled = isLoadingEnabled;
    }

    /**
     * Set only through setLoadingEnabled and update; on this class it has no effect on height.
     */
    private boolean isLoadingEnabled;

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    public void setLoadingTextView(TextView loadingTextView) {
        this.loadingTextView = loadingTextView;
    }

    public BottomLoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public BottomLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BottomLoadingBar(Context context) {
        super(context);
        setup();

    }

    private void setup() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.WHITE);


        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        // Raw pixels, not density-scaled, leaving a gap between the spinner and the caption.
        progressBar.setPadding(0, 0, 20, 0);
        this.addView(progressBar);

        // show loading sign
        TextView txtLoading = new TextView(getContext());
        txtLoading.setGravity(Gravity.CENTER_VERTICAL);
        txtLoading.setTextColor(0xff49505b);
        // Giving the text the full bar height lets CENTER_VERTICAL centre the caption within the
        // bar.
        txtLoading.setHeight(getActonBarHeight());
        // Kept so that localize can replace the caption later.
        setLoadingTextView(txtLoading);
        LanguagePackManager langManager = LanguagePackManager.getInstance(getContext());
        Language lang = langManager.getSelectedLanguage();
        if (lang == null) {
            lang = Language.getAlternativeLanguage();
        }
        Map<String, String> strings = langManager.getLangaugeStrings(lang);
        // A missing "cm_loading" key returns null from the map.
        txtLoading.setText(strings.get("cm_loading"));
        this.addView(txtLoading);
        updateHeight();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public int getActonBarHeight() {
        return Math.round(getResources().getDimension(R.dimen.action_bar_height));
    }

    @Override
    public void updateHeight() {
        // The cast requires LinearLayout.LayoutParams; when the params are null because the bar
        // has no parent yet, nothing changes.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        if (lp != null) {
            lp.height = getActonBarHeight();
            requestLayout();
        }
    }

    /**
     * GONE, unlike INVISIBLE, also removes the bar's space from its parent's layout.
     */
    public void update(boolean isLoadingEnabled) {
        setLoadingEnabled(isLoadingEnabled);
        if (isLoadingEnabled) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Call this after the selected language changes; it depends on setup having stored
     * loadingTextView.
     */
    public void localize() {
        LanguagePackManager langManager = LanguagePackManager.getInstance(getContext());
        Language curLanguage = langManager.getSelectedLanguage();
        if (curLanguage == null) {
            curLanguage = Language.getAlternativeLanguage();
        }

        Map<String, String> map = langManager.getLangaugeStrings(curLanguage);
        getLoadingTextView().setText(map.get("cm_loading"));
    }
}
