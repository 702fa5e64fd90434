package com.soldevex.search.util;

import android.text.Html;

import com.soldevex.search.common.TextUtil;

/**
 * Marks the typed key in a row's text.
 */
public class TextHighlighter {

    /**
     * The text with the first match of key in bold (lower-cased, see TextUtil.getDecoratedText).
     */
    public static CharSequence highlightHtml(String key, String text) {
        if (text == null) return null;
        return Html.fromHtml(TextUtil.getDecoratedText(key, text));
    }

    /**
     * Replaces the last match of regex in text, e.g. ("fy a fy", "fy", "") gives "fy a ".
     */
    public static String replaceLast(String text, String regex, String repl) {
        return text.replaceFirst("(?s)(.*)" + regex, "$1" + repl);
    }
}
