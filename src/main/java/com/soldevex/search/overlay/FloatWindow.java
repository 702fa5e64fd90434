/*
 * Base class for a view shown in its own window through WindowManager, with subclasses supplying
 * the view, its layout params and the callbacks. show checks overlay permission on Android M and
 * later and, if it is missing, shows a toast and calls onPermissionDenied. Otherwise it creates
 * the view on first use, adds it to the window manager only if it has no parent yet, and then
 * calls onShown with the given data on every show. hide removes the view only while it is
 * attached, so the same view can be shown and hidden again and again.
 */
package com.soldevex.search.overlay;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.soldevex.search.R;

public abstract class FloatWindow {

    private Context context;
    private WindowManager windowManager;
    private View contentView;

    public FloatWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(Bundle data) {

        // check permission for android M+
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Toast.makeText(context, R.string.no_float_window_permission, Toast.LENGTH_LONG).show();
            onPermissionDenied();
            return;
        }

        // The view is created only once and reused on later shows, even after hide() has removed
        // it.
        if(contentView == null) {
            contentView = createView();
        }

        // A view that is already attached is not added again, so repeated show() calls only run
        // onShown again.
        if(contentView.getParent() == null) {
            windowManager.addView(contentView, createLayoutParams());
        }

        onShown(data);
    }

    public void hide() {
        // Has no effect unless the view is currently attached, so a second hide() or one before
        // show() does nothing.
        if(windowManager != null && contentView != null && contentView.getParent() != null) {
            windowManager.removeViewImmediate(contentView);
        }
    }

    protected abstract View createView();

    protected abstract void onShown(Bundle bundle);

    protected abstract void onPermissionDenied();

    protected abstract ViewGroup.LayoutParams createLayoutParams();

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }
}
