/*
 * Finds each view the page needs by its id under source and assigns it to the matching field of
 * the target fragment. findRequiredView throws when an id is missing, and findRequiredViewAsType
 * also casts the view to the stated type, so a wrong layout fails at bind time and not on first
 * use. unbind clears all eleven fields and drops the target, and a second unbind throws
 * IllegalStateException. The fields are package-private, which lets this class, in the same
 * package, write them directly.
 */
package com.soldevex.search.components.tab.view;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.soldevex.ui_pattern.widget.EmptyPartClickableRecyclerView;

public class TabFragment_ViewBinding<T extends TabFragment> implements Unbinder {
  protected T target;

  public TabFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.ll_root, "field 'root'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", EmptyPartClickableRecyclerView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", ImageView.class);
    target.botBar = Utils.findRequiredView(source, R.id.cv_bar, "field 'botBar'");
    target.btnQr = Utils.findRequiredView(source, R.id.btn_qr, "field 'btnQr'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_bar, "field 'editText'", EditText.class);
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivMore'", ImageView.class);
    target.btnScreenSearch = Utils.findRequiredViewAsType(source, R.id.btn_screen_search, "field 'btnScreenSearch'", ImageView.class);
    target.viewAnchor = Utils.findRequiredView(source, R.id.v_anchor, "field 'viewAnchor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared below, so a null target here means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.recyclerView = null;
    target.btnSearch = null;
    target.botBar = null;
    target.btnQr = null;
    target.ivIcon = null;
    target.editText = null;
    target.topBar = null;
    target.ivMore = null;
    target.btnScreenSearch = null;
    target.viewAnchor = null;
  }
}
