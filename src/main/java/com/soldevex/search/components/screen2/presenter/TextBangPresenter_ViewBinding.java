/*
 * Binds TextBangPresenter's view fields. ButterKnife.bind(target, view) finds this class by its
 * name, and the constructor looks up each id in source, checks the type where a class is given,
 * and assigns the package-private fields. unbind() nulls them and refuses a second call.
 */
package com.soldevex.search.components.screen2.presenter;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.wefika.flowlayout.FlowLayout;

public class TextBangPresenter_ViewBinding<T extends TextBangPresenter> implements Unbinder {
	protected T target;

	public TextBangPresenter_ViewBinding(T target, View source) {
		this.target = target;

		target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow, "field 'flowLayout'", FlowLayout.class);
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
		target.progressBar = Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
		target.err = Utils.findRequiredViewAsType(source, R.id.err, "field 'err'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// target doubles as the bound flag: it is null after the first unbind, so a second call
		// throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.flowLayout = null;
		target.scrollView = null;
		target.progressBar = null;
		target.container = null;
		target.err = null;
	}
}
