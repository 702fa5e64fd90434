/*
 * Fills the fragment's view fields by looking up each id in the source view, and clears them again
 * on unbind. Every lookup is required, so a missing view, or one of the wrong class, fails at bind
 * time with the quoted field name in the message.
 */
package com.soldevex.search.components.screen2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.soldevex.search.components.screen2.widget.HiddenList;
import com.soldevex.search.components.screen2.widget.OcrImgView;

public class ScreenSearchFragmentV2_ViewBinding<T extends ScreenSearchFragmentV2> implements Unbinder {
  protected T target;

  public ScreenSearchFragmentV2_ViewBinding(T target, View source) {
    this.target = target;

    target.ocrImgView = Utils.findRequiredViewAsType(source, R.id.ocr_img, "field 'ocrImgView'", OcrImgView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", HiddenList.class);
    target.container = Utils.findRequiredView(source, R.id.card_view, "field 'container'");
    target.iconBg = Utils.findRequiredView(source, R.id.icon_bg, "field 'iconBg'");
    target.innerIcon = Utils.findRequiredView(source, R.id.icon, "field 'innerIcon'");
    target.errText = Utils.findRequiredView(source, R.id.err_text, "field 'errText'");
    target.progressOcr = Utils.findRequiredView(source, R.id.progress_ocr, "field 'progressOcr'");
    target.btnSetAuth = Utils.findRequiredView(source, R.id.btn_set_auth, "field 'btnSetAuth'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag. It is nulled before the fields, so a second unbind throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ocrImgView = null;
    target.recyclerView = null;
    target.container = null;
    target.iconBg = null;
    target.innerIcon = null;
    target.errText = null;
    target.progressOcr = null;
    target.btnSetAuth = null;
  }
}
