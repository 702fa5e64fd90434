/*
 * Shows a bitmap with clickable node rectangles drawn over it. setBitmap stores the bitmap and,
 * once the view has a size, fits both children to the bitmap's aspect ratio and records the
 * bitmap-to-view scale. setScreenNodeInfo multiplies node bounds by that scale before handing them
 * to the overlay, so its positions are right only after the bitmap has been fitted. Click and
 * selection listeners pass straight through to the overlay.
 */
package com.soldevex.search.components.screen2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldevex.search.components.screen.widget.ViewTreeView;
import com.soldevex.search.model.ScreenNodeInfo;

import java.util.List;

/**
 * Stacks a ViewTreeView over an ImageView. Both get the same fitted size and centering, so
 * overlay coordinates line up with the drawn bitmap.
 */
public class OcrImgView extends FrameLayout {

    private ImageView imageView;

    private ViewTreeView nodeOverlay;

    private float scale = 1.0f;

    private Bitmap bitmap;

    public OcrImgView(Context context) {
        super(context);
    }

    public OcrImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OcrImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both children exist only after inflation finishes, and every other method uses them.
        imageView = new ImageView(getContext());
        nodeOverlay = new ViewTreeView(getContext());

        addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added second, the overlay draws above the image and receives touches first.
        addView(nodeOverlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the first layout the size is zero, so the bitmap is only stored and onSizeChanged
        // applies it later.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitToBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (bitmap != null){
            // Posting runs setBitmap after the current layout pass, so the requestLayout calls in
            // fitToBitmap start a fresh pass instead of landing inside this one.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setBitmap(bitmap);
                }
            });
        }
    }

    // Sizes the image and overlay to the bitmap's aspect ratio and remembers the scale factor
    private void fitToBitmap(Bitmap bitmap) {
        int targetWidth, targetHeight;
        // fitWidth is true when the view is relatively wider than the bitmap, and then the height
        // is filled. For example, with a 1080x1920 view and a 1080x2340 bitmap, 0.5625 >= 0.4615,
        // so the height is 1920, the width 886 and the scale about 0.82.
        boolean fitWidth = getWidth() / (float) getHeight() >=
                bitmap.getWidth() / (float) bitmap.getHeight();
        if (fitWidth) {
            targetHeight = getHeight();
            targetWidth = (int) (bitmap.getWidth() / (float) bitmap.getHeight() * targetHeight);
        } else {
            targetWidth = getWidth();
            targetHeight = (int) (bitmap.getHeight() / (float) bitmap.getWidth() * targetWidth);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        params.gravity = Gravity.CENTER;
        imageView.requestLayout();

        params = (FrameLayout.LayoutParams) nodeOverlay.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        params.gravity = Gravity.CENTER;
        nodeOverlay.requestLayout();

        // The scale comes from the width only, so the truncated size makes the height ratio differ
        // slightly.
        scale = targetWidth / (float) bitmap.getWidth();
    }

    public void setScreenNodeInfo(List<ScreenNodeInfo> nodeInfos) {
        scaleNodeBounds(nodeInfos);
        nodeOverlay.setScreenNodeInfos(nodeInfos);
        nodeOverlay.invalidate();
    }

    /**
     * Rects are changed in place, so passing the same list again scales it again.
     */
    private void scaleNodeBounds(List<ScreenNodeInfo> nodeInfos) {
        for (ScreenNodeInfo nodeInfo : nodeInfos) {
            Rect rect = nodeInfo.getRect();
            rect.top = (int) (rect.top * scale);
            rect.left = (int) (rect.left * scale);
            rect.right = (int) (rect.right * scale);
            rect.bottom = (int) (rect.bottom * scale);
        }
    }

    public void setOnNodeClickListener(ViewTreeView.NodeClickListener nodeClickListener) {
        nodeOverlay.setOnNodeClickListener(nodeClickListener);
    }

    public void setOnNodeSelectedListener(ViewTreeView.SelectionListener listener) {
        nodeOverlay.setOnNodeSelectedListener(listener);
    }
}
