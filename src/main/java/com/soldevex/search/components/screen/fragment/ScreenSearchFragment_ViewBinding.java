/*
 * Attaches and detaches the six views of ScreenSearchFragment by id within the fragment's root
 * view, err_text included. Each lookup fails with an exception if the view is missing or of the
 * wrong type, and unbind nulls the same fields so the fragment stops holding those views.
 */
package com.soldevex.search.components.screen.fragment;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.soldevex.search.components.screen.widget.HiddenList;
import com.soldevex.search.components.screen.widget.ViewTreeView;

public class ScreenSearchFragment_ViewBinding<T extends ScreenSearchFragment> implements Unbinder {
  protected T target;

  public ScreenSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.viewTreeView = Utils.findRequiredViewAsType(source, R.id.view_tree, "field 'viewTreeView'", ViewTreeView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", HiddenList.class);
    target.container = Utils.findRequiredView(source, R.id.card_view, "field 'container'");
    target.iconBg = Utils.findRequiredView(source, R.id.icon_bg, "field 'iconBg'");
    target.innerIcon = Utils.findRequiredView(source, R.id.icon, "field 'innerIcon'");
    target.errText = Utils.findRequiredView(source, R.id.err_text, "field 'errText'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTreeView = null;
    target.recyclerView = null;
    target.container = null;
    target.iconBg = null;
    target.innerIcon = null;
    target.errText = null;
  }
}
