/*
 * Holds a dictionary reply whose field names mirror the reply's snake_case keys, nested as
 * symbols, parts and meanings; getMeans flattens that tree into one list.
 */
package com.soldevex.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * iciba dictionary reply for Chinese text: the text, its pinyin and its English meanings.
 */
public class TranslationCn {
    private String word_name;
    private List<Symbol> symbols;

    public String getWord_name() {
        return word_name;
    }

    public List<Symbol> getSymbols() {
        return symbols;
    }

    /**
     * Every meaning of every symbol, in reply order.
     */
    public List<String> getMeans() {
        List<String> means = new ArrayList<>();
        // Missing symbols, parts or means at any level are skipped. For example, symbols [{parts:
        // [{means: [a, b]}, {means: null}]}] yields [a, b], and a null symbols list yields an
        // empty list.
        if (symbols != null) {
            for (Symbol symbol : symbols) {
                if (symbol.parts == null) continue;
                for (Part part : symbol.parts) {
                    if (part.means == null) continue;
                    for (Mean mean : part.means) {
                        means.add(mean.word_mean);
                    }
                }
            }
        }
        return means;
    }

    public static class Symbol {
        private String word_symbol;
        private List<Part> parts;

        public String getWord_symbol() {
            return word_symbol;
        }
    }

    public static class Part {
        private List<Mean> means;
    }

    public static class Mean {
        private String word_mean;
    }
}
