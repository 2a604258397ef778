/*
 * Language descriptor with language code, country code, display string, symbol, version and tag,
 * using Lombok-generated accessors and toString.
 */
package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Language {

    public Language() { }

    private String languageCode;
    private String countryCode;
    private String languageString;
    private String languageSymbol;
    private String version;

    private String tag;

    /**
     * Builds a new English, US fallback on each call. Its version stays null.
     */
    public static Language getAlternativeLanguage() {
        Language language = new Language();
        language.setLanguageCode("en");
        language.setCountryCode("US");
        language.setLanguageString("English");
        language.setLanguageSymbol("A");
        language.setTag("en");
        return language;
    }

}
