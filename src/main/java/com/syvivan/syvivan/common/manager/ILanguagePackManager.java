package com.syvivan.syvivan.common.manager;

import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.languageResponse;

import java.util.List;

/**
 * Language Pack Manager Interface.
 *
 */
public interface ILanguagePackManager {
    /**
     * save language pack string after parsing.
     * @param language the language type.
     * @param data the pack string after parsing.
     */
    public void saveLanguagePack(Language language, languageResponse data);

    /**
     * Get available language list.
     * @return the language list.
     */
    public List<Language> getAvailableLanguages();

    /**
     * get selected language.
     */
    public Language getSelectedLanguage();
}
