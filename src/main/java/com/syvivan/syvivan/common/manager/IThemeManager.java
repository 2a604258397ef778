package com.syvivan.syvivan.common.manager;

import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.ThemeResponse;

/**
 * Theme Manager Interface.
 *
 */
public interface IThemeManager {
    /**
     * save theme data.
     * @param data the theme data.
     */
    public void save(ThemeResponse data);

    /**
     * get default theme.
     */
    public Theme getDfTheme();

    /**
     * get current theme.
     */
    public Theme get();

    /**
     * save default theme data.
     * @param data the theme data.
     */
    public void saveDfTheme(ThemeResponse data);

    /**
     * save default theme data.
     * @param data the theme data.
     */
    public void saveDfTheme(Theme data);
}
