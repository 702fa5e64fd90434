package com.soldevex.search.b;

import android.os.Handler;
import android.os.Looper;

import com.huaban.analysis.jieba.JiebaSegmenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into words ("bang") on this device with the jieba segmenter. The work runs on a
 * background thread; every callback arrives on the main thread.
 */
public class BangTagger {

    private static JiebaSegmenter segmenter;

    private Handler handler = new Handler(Looper.getMainLooper());

    public void tag(final String query, final BangCallback callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String[] words = split(query);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(words);
                        }
                    });
                } catch (final Throwable error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(error);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The words of text in order, blanks left out. The dictionary loads on the first call.
     */
    static String[] split(String text) {
        synchronized (BangTagger.class) {
            if (segmenter == null) segmenter = new JiebaSegmenter();
        }
        List<String> words = new ArrayList<>();
        for (String word : segmenter.sentenceProcess(text.trim())) {
            if (word.trim().length() > 0) words.add(word.trim());
        }
        return words.toArray(new String[0]);
    }

    public interface BangCallback {
        void onStart();

        void onResult(String[] words);

        void onError(Throwable error);
    }
}
