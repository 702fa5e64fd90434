/*
 * Puts a generated text icon into an ImageView, building the bitmap from the first characters of
 * the given string off the main thread. Results are held in a static map of soft references keyed
 * by that string, so repeat calls reuse a bitmap until memory pressure clears it. loadIcon draws a
 * one-character rounded icon, and loadIconVariant draws a two-character badge through
 * createTextBitmap under a different cache key. A null string, or any failure while drawing, shows
 * the default drawable.
 */
package com.soldevex.search.util;

import io.reactivex.Observable;
import io.reactivex.Observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.soldevex.bitmap.TextBitmapBuilder;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片加载器
 */

public class ImageLoader {

    // 静态的图片缓存
    private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    /**
     * 图片加载
     *
     * @param url       用于生成图片的文字
     * @param defResId  默认图片
     * @param view      图片视图
     * @param mContext  上下文
     */
    public static void loadIcon(final String url, final int defResId, final ImageView view, final Context mContext) {
        // A null string has nothing to draw, so the default resource is shown at once, without a
        // background task.
        if (url == null) {
            view.setImageDrawable(ContextCompat.getDrawable(mContext, defResId));
            return;
        }
        // A map entry may still exist after its bitmap was reclaimed. In that case get() gives
        // null and the icon is built again.
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(url);
        Bitmap cachedBitmap = bitmapRef != null ? bitmapRef.get() : null;
        if (cachedBitmap != null) {
            view.setImageBitmap(cachedBitmap);
            return;
        }
        // Drawing runs on an io thread, and the result is delivered on the main thread, since
        // views may be touched only there.
        Observable.just(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String url) {
                        // The icon text is the first character, so an empty url throws here. The
                        // 16dp corner radius is half of the 32dp size.
                        return new TextBitmapBuilder(mContext)
                                .setText(url.substring(0, 1))
                                .setTextColor(Color.WHITE)
                                .setTextSize(DensityUtils.dp2px(mContext, 16))
                                .setTextOffset(DensityUtils.dp2px(mContext, 2), DensityUtils.dp2px(mContext, 2))
                                .setSize(DensityUtils.dp2px(mContext, 32))
                                .setContentSize(DensityUtils.dp2px(mContext, 28))
                                .setColorKey(url)
                                .setCornerRadius(DensityUtils.dp2px(mContext, 16))
                                .build();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The map is written only in this callback and the one in loadIconVariant,
                        // both on the main thread.
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            bitmapCache.put(url, new SoftReference<>(bitmap));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An exception thrown while drawing ends here, and the default resource
                        // replaces the icon.
                        view.setImageDrawable(ContextCompat.getDrawable(mContext, defResId));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void loadIconVariant(final String url, final int defResId, final ImageView view, final Context mContext) {
        if (url == null) {
            view.setImageDrawable(ContextCompat.getDrawable(mContext, defResId));
            return;
        }
        // The "m" suffix gives the variant a different cache key from loadIcon's for the same
        // string; for example, "ab" is stored under "abm".
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(url + "m");
        Bitmap cachedBitmap = bitmapRef != null ? bitmapRef.get() : null;
        if (cachedBitmap != null) {
            view.setImageBitmap(cachedBitmap);
            return;
        }
        Observable.just(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String url) {
                        // defResId serves both as the bitmap's background here and as the fallback
                        // image on error.
                        return createTextBitmap(mContext, url, defResId);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            bitmapCache.put(url + "m", new SoftReference<>(bitmap));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A string shorter than two characters throws in createTextBitmap's
                        // substring and ends here with the default resource.
                        e.printStackTrace();
                        view.setImageDrawable(ContextCompat.getDrawable(mContext, defResId));
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * 绘制文字
     *
     * @param mContext
     * @param url
     * @return
     */
    public static Bitmap createTextBitmap(Context mContext, String url, int bgId) {
        // Builds a 56dp bitmap with a 32 by 16 dp text box. The x offset is 56 - 32 = 24 dp, the
        // width left over beside that box, and the y offset is 2 dp. The text is the first two
        // characters in 12dp white, so the string must have at least two characters.
        return new TextBitmapBuilder(mContext)
                .enableBackground()
                .setBackgroundRes(bgId)
                .setTextOffset(DensityUtils.dp2px(mContext, 56) - DensityUtils.dp2px(mContext, 32), DensityUtils.dp2px(mContext, 2))
                .setTextBoxSize(DensityUtils.dp2px(mContext, 32), DensityUtils.dp2px(mContext, 16))
                .setText(url.substring(0, 2))
                .setTextColor(Color.WHITE)
                .setTextSize(DensityUtils.dp2px(mContext, 12))
                .setSize(DensityUtils.dp2px(mContext, 56))
                .setColorKey(url)
                .setCornerRadius(DensityUtils.dp2px(mContext, 4))
                .build();
    }

}
