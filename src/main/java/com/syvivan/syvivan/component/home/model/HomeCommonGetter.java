package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Language;

import java.util.Map;

/**
 * What every row of the home list gives the list: its component, texts, counts and ids.
 */
public interface HomeCommonGetter {

    ApplicationComponent getComponent();

    String getListItemTitle();

    String getListItemTime();

    String getListItemMessage1(Map<String, String> categories, Language language);

    String getListItemMessage2();

    String getListItemTimeStamp();

    int getListItemCount();

    int getListItemIconResource();

    String getHomeListTagYN();

    String getTaskStatus();

    boolean compareId(String id);

    boolean compareUniqueId(String id);

    String getUniqueId();

    String toDebugMessage();
}
