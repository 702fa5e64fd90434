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
            pinyinName = com.a.a.a.e_2.a(hanzi, "", com.a.a.a.d_2.WITHOUT_TONE);
        } catch (com.a.a.a.c_2 e) {
            // A c_2 failure is logged and yields an empty string rather than null.
            pinyinName = "";
            e.printStackTrace();
        }
        return pinyinName;
    }

    /**
     * Same error handling as toPinyin, but calls the single-argument overload.
     */
    public static String toPinyinPlain(String hanzi) {
        String pinyinName;
        try {
            pinyinName = com.a.a.a.e_2.a(hanzi);
        } catch (com.a.a.a.c_2 e) {
            pinyinName = "";
            e.printStackTrace();
        }
        return pinyinName;
    }
}
