/*
 * Attaches and detaches the five views of ScreenSearchActivity by id. The constructor looks each
 * id up in source and assigns the matching field, failing with an exception if a required view is
 * absent or of the wrong type; unbind later nulls the same fields so the activity stops holding
 * them.
 */
package com.soldevex.search.components.screen.activity;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.soldevex.search.components.screen.widget.HiddenList;
import com.soldevex.search.components.screen.widget.ViewTreeView;

public class ScreenSearchActivity_ViewBinding<T extends ScreenSearchActivity> implements Unbinder {
  protected T target;

  public ScreenSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewTreeView = Utils.findRequiredViewAsType(source, R.id.view_tree, "field 'viewTreeView'", ViewTreeView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", HiddenList.class);
    target.container = Utils.findRequiredView(source, R.id.card_view, "field 'container'");
    target.iconBg = Utils.findRequiredView(source, R.id.icon_bg, "field 'iconBg'");
    target.innerIcon = Utils.findRequiredView(source, R.id.icon, "field 'innerIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target before the fields makes a second unbind fail fast instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTreeView = null;
    target.recyclerView = null;
    target.container = null;
    target.iconBg = null;
    target.innerIcon = null;
  }
}
