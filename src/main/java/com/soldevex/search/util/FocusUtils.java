/*
 * Shows and hides the soft keyboard for input fields. It reaches InputMethodManager through the
 * app-wide MyApp instance, so no activity context is needed.
 */
package com.soldevex.search.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.soldevex.search.common.MyApp;

import java.lang.ref.WeakReference;

/**
 * 输入框焦点相关工具
 */

public class FocusUtils {

    /**
     * 显示键盘
     *
     * @param input    输入框
     */
    public static void showKeyboard(EditText input) {
        // The same focus and keyboard steps also run 500 ms later. The delayed task holds the
        // field only through a weak reference and skips the steps if the field is gone by then.
        final WeakReference<EditText> inputRef = new WeakReference<>(input);
        input.postDelayed(new Runnable() {
            public void run() {
                EditText mInput = inputRef.get();
                if (mInput != null) {
                    mInput.setFocusable(true);
                    mInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) MyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mInput, 0);
                }
            }
        }, 500);

        input.setFocusable(true);
        // In touch mode, requestFocus fails on a view that is not focusable in touch mode, so this
        // flag must be set before the request.
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) MyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    /**
     * 通过 post 显示键盘
     *
     * @param searchInputView 输入框
     */
    public static void showKeyboardDelayed(final EditText searchInputView) {
        // A delay of 0 still queues the task on the view's message queue, so it runs after work
        // already posted there rather than at once.
        searchInputView.postDelayed(new Runnable() {
            public void run() {
                searchInputView.setFocusable(true);
                searchInputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) MyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInputView, 0);
            }
        }, 0);
    }

    public static void hideKeyboard(EditText searchInputView) {
        // Hides the keyboard through the field's window token, so any view in the same window
        // gives the same result.
        hideKeyboardFromToken(searchInputView.getWindowToken());
    }

    /**
     * 隐藏键盘
     *
     * @param windowToken
     */
    public static void hideKeyboardFromToken(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) MyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
