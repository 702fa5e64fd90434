package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevex.search.R;

public class ClipBoardPresenter_ViewBinding<T extends ClipBoardPresenter> implements Unbinder {
  protected T target;

  public ClipBoardPresenter_ViewBinding(T target, View source) {
    this.target = target;

    target.textView = butterknife.a.a_2.a(source, R.id.tv_text, "field 'textView'", TextView.class);
    target.ivUp = butterknife.a.a_2.a(source, R.id.iv_up, "field 'ivUp'", ImageView.class);
  }
}
