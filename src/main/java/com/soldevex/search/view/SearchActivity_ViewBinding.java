/*
 * Binds the required views nav and drawer_layout into the target's fields, the second cast to
 * DrawerLayout; unbind nulls both and drops the target, and unbinding twice throws
 * IllegalStateException.
 */
package com.soldevex.search.view;

import android.support.annotation.CallSuper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    protected T target;

    public SearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from the source view, so a layout without
        // either view fails at bind time.
        target.nav = Utils.findRequiredView(source, R.id.nav, "field 'nav'");
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav = null;
        target.drawerLayout = null;
    }
}
