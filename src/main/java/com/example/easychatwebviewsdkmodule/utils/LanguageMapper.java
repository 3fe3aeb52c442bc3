/*
 * Translates a few language codes to other forms, for example "zh" to "cmn-CN". Matching is exact,
 * and any code not in the map, including null, comes back unchanged.
 */
package com.example.easychatwebviewsdkmodule.utils;

import java.util.HashMap;

public class LanguageMapper {

    public HashMap<String, String> localeMap;

    public LanguageMapper() {
        localeMap = new HashMap<>();
        localeMap.put("no","nb");
        localeMap.put("zh","cmn-CN");
        localeMap.put("zh-TW","cmn-TW");
    }

    public String mapLocale(String locale) {
        if (localeMap.containsKey(locale)) {
            return localeMap.get(locale);
        }
        return locale;
    }
}
