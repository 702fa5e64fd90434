/*
 * Binds the required Button btn_ver from the source view into the target's btnVer field; unbind
 * clears that field and drops the target, so a second unbind throws IllegalStateException.
 */
package com.soldevex.search.view;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    public AboutActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no btn_ver.
        target.btnVer = Utils.findRequiredViewAsType(source, R.id.btn_ver, "field 'btnVer'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnVer = null;
    }
}
