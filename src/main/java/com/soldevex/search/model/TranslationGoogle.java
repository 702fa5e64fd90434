package com.soldevex.search.model;

public class TranslationGoogle {
    private String result;
    private String key;
    private String translation;

    public TranslationGoogle(String result, String key) {
        this.result = result;
        this.key = key;

        // The first two quoted values of the response are the translation and the source text
        String[] split = result.split("[\"]");

        // When the returned text equals the source, translation stays null, and the searcher
        // treats that as no result.
        if (!split[1].equals(split[3])) {
            translation = split[1];
        }
    }

    public String getKey() {
        return key;
    }

    public String getTranslation() {
        return translation;
    }
}
