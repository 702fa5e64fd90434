package com.soldevex.search.util;

/**
 * 拼音工具类
 */

public class PinyinUtils {
    /**
     * 中文转全拼
     *
     * @param hanzi 中文
     */
    public static String toPinyin(String hanzi) {
        String pinyinName;
        try {
            pinyinName = com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(hanzi, "", com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);
        } catch (com.github.stuxuhai.jpinyin.PinyinException e) {
            // A PinyinException is logged and yields an empty string rather than null.
            pinyinName = "";
            e.printStackTrace();
        }
        return pinyinName;
    }

    /**
     * Same error handling as toPinyin, but calls PinyinHelper.getShortPinyin.
     */
    public static String toPinyinPlain(String hanzi) {
        String pinyinName;
        try {
            pinyinName = com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(hanzi);
        } catch (com.github.stuxuhai.jpinyin.PinyinException e) {
            pinyinName = "";
            e.printStackTrace();
        }
        return pinyinName;
    }
}
