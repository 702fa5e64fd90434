/*
 * Holds a dictionary reply for an English word and renders its first symbol's meanings as text;
 * the Java names wordName and ph map to the reply keys word_name and ph_en.
 */
package com.soldevex.search.model;

import com.google.gson.annotations.SerializedName;

/**
 * iciba dictionary reply for an English word: the word, its phonetics and its meanings by part
 * of speech.
 */
public class TranslationEn {
    @SerializedName("word_name")
    private String wordName;
    private Symbol[] symbols;

    public String getWordName() {
        return wordName;
    }

    public Symbol[] getSymbols() {
        return symbols;
    }

    /**
     * The meanings of the first symbol, one part of speech a line, e.g. "n. 苹果；苹果树".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (symbols != null && symbols.length > 0 && symbols[0].parts != null) {
            for (Part part : symbols[0].parts) {
                // A newline goes before every part but the first, and meanings are joined with a
                // full-width semicolon. For example, parts n. [x, y] and v. [z] give "n. x；y" and
                // then "v. z" on the next line.
                if (sb.length() > 0) sb.append('\n');
                sb.append(part.part).append(' ');
                if (part.means != null) {
                    for (int i = 0; i < part.means.length; i++) {
                        sb.append(i == 0 ? "" : "；").append(part.means[i]);
                    }
                }
            }
        }
        return sb.toString();
    }

    public static class Symbol {
        @SerializedName("ph_en")
        private String ph;
        private Part[] parts;

        public String getPh() {
            return ph;
        }
    }

    public static class Part {
        private String part;
        private String[] means;
    }
}
