/*
 * Reads and writes plain text on the system clipboard through the application's ClipboardManager.
 */
package com.soldevex.search.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板相关
 */

public class ClipboardUtils {
    /**
     * Returns the text of the first clip item. It returns null when any step fails, such as when
     * there is no primary clip or the item has no text.
     */
    public static String getClipboardText(Application app) {
        String pasteData;
        try {
            ClipboardManager clipboard = (ClipboardManager) app
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            pasteData = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            pasteData = null;
        }
        return pasteData;
    }

    public static void setClipboardText(Application app, String text) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
