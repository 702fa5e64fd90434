/*
 * Bolds the first match of a keyword in a text with an HTML <b> tag, after trimming the text and
 * lowercasing both. Any exception is printed, and whatever result had been built by then is
 * returned.
 */
package com.soldevex.search.common;

/**
 * 文本处理
 */

public class TextUtil {

    private static final String TAG = TextUtil.class.getSimpleName();

    /**
     * 获得关键字加粗后的文本（结果为小写）
     * @param key 关键字
     * @param text 文本
     * @return 加粗过的文本，html格式
     */
    public static String getDecoratedText(String key, String text){
        String result = text;

        try {
            key = key.toLowerCase();
            result = result.trim();
            String textInLowerCase = result.toLowerCase();
            result = textInLowerCase.trim();
            // Example: key "Ab" and text " xAbc " give "x<b>ab</b>c". If the key is absent,
            // indexOf gives -1 and substring throws, so the trimmed lowercase text comes back with
            // no tag.
            int pos = textInLowerCase.indexOf(key);
            String textHead = result.substring(0, pos);
            String textMain = result.substring(pos, key.length() + pos);
            String textBack = result.substring(key.length() + pos);
            result = textHead + "<b>" + textMain + "</b>" + textBack;
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
