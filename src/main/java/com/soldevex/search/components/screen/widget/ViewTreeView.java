/*
 * An overlay that draws a faint box around every screen node it is given and lets the user build
 * an ordered selection of them. A point from a touch on this view, or from a local broadcast sent
 * by sendSelection, goes to selectAt. selectAt toggles the first node whose rectangle contains the
 * point, or clears the selection on a miss, then notifies the SelectionListener and redraws.
 * onDraw outlines the selected nodes with a dashed stroke and labels each with its position in the
 * selection. The broadcast receiver is registered only while the view is attached to a window.
 */
package com.soldevex.search.components.screen.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.soldevex.search.common.MyApp;
import static com.soldevex.search.util.DensityUtils.dpToPx;
import com.soldevex.search.model.ScreenNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewTreeView extends FrameLayout {

  /**
   * Nodes are hit-tested and drawn in list order, and setScreenNodeInfos replaces the whole list.
   */
  private List<ScreenNodeInfo> nodes;
  private Paint outlinePaint = new Paint();
  private Paint highlightPaint = new Paint();
  /**
   * Selected nodes in the order they were picked; this order gives the numbers drawn on them.
   */
  private List<ScreenNodeInfo> selectedNodes = new ArrayList<>();
  private Paint labelPaint = new Paint();
  private NodeSelectReceiver receiver = new NodeSelectReceiver();
  private int downX, downY;
  private NodeClickListener nodeClickListener;
  private SelectionListener selectionListener;

  /**
   * All four constructors set up the same paints: a dashed white outline at alpha 204 of 255 with
   * a 1 dp stroke, a faint white highlight at alpha 51, and bold white 10 dp labels.
   */
  public ViewTreeView(Context context) {
    super(context);
    nodes = new ArrayList<>();
    outlinePaint.setColor(Color.WHITE);
    PathEffect effect = new DashPathEffect(new float[]{10, 20, 30, 15}, 0);
    outlinePaint.setPathEffect(effect);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setAlpha(204);
    outlinePaint.setStrokeWidth(dpToPx(MyApp.getInstance(), 1));
    outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    highlightPaint.setColor(Color.WHITE);
    highlightPaint.setStyle(Paint.Style.STROKE);
    highlightPaint.setAlpha(51);

    labelPaint.setColor(Color.WHITE);
    labelPaint.setFakeBoldText(true);
    labelPaint.setAntiAlias(true);
    labelPaint.setTextSize(dpToPx(MyApp.getInstance(), 10));

    init();
  }

  public ViewTreeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    nodes = new ArrayList<>();
    outlinePaint.setColor(Color.WHITE);
    PathEffect effect = new DashPathEffect(new float[]{10, 20, 30, 15}, 0);
    outlinePaint.setPathEffect(effect);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setAlpha(204);
    outlinePaint.setStrokeWidth(dpToPx(MyApp.getInstance(), 1));
    outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    highlightPaint.setColor(Color.WHITE);
    highlightPaint.setStyle(Paint.Style.STROKE);
    highlightPaint.setAlpha(51);

    labelPaint.setColor(Color.WHITE);
    labelPaint.setFakeBoldText(true);
    labelPaint.setAntiAlias(true);
    labelPaint.setTextSize(dpToPx(MyApp.getInstance(), 10));

    init();
  }

  public ViewTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    nodes = new ArrayList<>();
    outlinePaint.setColor(Color.WHITE);
    PathEffect effect = new DashPathEffect(new float[]{10, 20, 30, 15}, 0);
    outlinePaint.setPathEffect(effect);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setAlpha(204);
    outlinePaint.setStrokeWidth(dpToPx(MyApp.getInstance(), 1));
    outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    highlightPaint.setColor(Color.WHITE);
    highlightPaint.setStyle(Paint.Style.STROKE);
    highlightPaint.setAlpha(51);

    labelPaint.setColor(Color.WHITE);
    labelPaint.setFakeBoldText(true);
    labelPaint.setAntiAlias(true);
    labelPaint.setTextSize(dpToPx(MyApp.getInstance(), 10));

    init();
  }

  public ViewTreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    nodes = new ArrayList<>();
    outlinePaint.setColor(Color.WHITE);
    PathEffect effect = new DashPathEffect(new float[]{10, 20, 30, 15}, 0);
    outlinePaint.setPathEffect(effect);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setAlpha(204);
    outlinePaint.setStrokeWidth(dpToPx(MyApp.getInstance(), 1));
    outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    highlightPaint.setColor(Color.WHITE);
    highlightPaint.setStyle(Paint.Style.STROKE);
    highlightPaint.setAlpha(51);

    labelPaint.setColor(Color.WHITE);
    labelPaint.setFakeBoldText(true);
    labelPaint.setAntiAlias(true);
    labelPaint.setTextSize(dpToPx(MyApp.getInstance(), 10));

    init();
  }

  private void init() {
    // A ViewGroup skips onDraw by default, so drawing has to be switched back on for the boxes to
    // appear.
    setWillNotDraw(false);
    // Black at alpha 12 out of 255 lightly dims whatever lies under the overlay.
    setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 12));
    startAnimation(new AlphaAnimation(0, 1));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Because the receiver is registered on attach and removed on detach, sendSelection reaches
    // only overlays that are currently in a window.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
        new IntentFilter(VIEW_TREE));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Every node gets the faint stroke first, and the selected ones are drawn again on top with
    // the dashed outline.
    for (ScreenNodeInfo node : nodes) {
      canvas.drawRect(node.getRect(), highlightPaint);
    }
    for (int i = 0; i < selectedNodes.size(); i++) {
      ScreenNodeInfo node = selectedNodes.get(i);
      canvas.drawRect(node.getRect(), outlinePaint);
      // Labels are 1-based positions in selectedNodes, with the text baseline 10 dp below and 2 dp
      // right of the box's top-left corner. Removing a node renumbers the later ones: with A, B
      // and C labelled 1, 2 and 3, deselecting B makes C 2.
      canvas.drawText(String.valueOf(i+1),
          node.getRect().left + dpToPx(getContext(), 2),
          node.getRect().top + dpToPx(getContext(), 10),
          labelPaint);
    }
  }

  /**
   * The list is kept by reference and no redraw is requested here; any existing selection is kept.
   */
  public void setScreenNodeInfos(List<ScreenNodeInfo> nodes) {
    this.nodes = nodes;
  }

  @Deprecated
  public void setOnNodeClickListener(NodeClickListener listener) {
    this.nodeClickListener = listener;
  }

  public void setOnNodeSelectedListener(SelectionListener listener) {
    this.selectionListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every touch event delivered here counts as a selection at its view-local point.
    selectAt((int) event.getX(), (int) event.getY());
    return super.onTouchEvent(event);
  }

  /**
   * Returns whether any node contains the point. The first match in nodes order wins, so where
   * rectangles overlap the earlier node is picked. A hit adds the node if it is absent and removes
   * it if present; a miss empties the whole selection. In both cases the listener receives
   * selectedNodes itself, not a copy, so it also sees later changes.
   */
  public boolean selectAt(int x, int y) {
    downX = x;
    downY = y;
    boolean hit = false;
    ScreenNodeInfo selected = null;
    for (ScreenNodeInfo node : nodes) {
      if (node.getRect().contains(x, y)) {
        hit = true;
        selected = node;
        break;
      }
    }
    if (hit) {
      if (selectedNodes.contains(selected)) {
        selectedNodes.remove(selected);
      } else {
        selectedNodes.add(selected);
      }
      if (selectionListener != null) {
        selectionListener.onSelectionChanged(selectedNodes);
      }
    } else {
      selectedNodes.clear();
      invalidate();
      if (selectionListener != null) {
        selectionListener.onSelectionChanged(selectedNodes);
      }
    }

    invalidate();
    return hit;
  }

  public static final String VIEW_TREE = "com.soldevex.search.VIEW_TREE";

  /**
   * x and y must be in the same coordinate space as the node rectangles, because selectAt compares
   * them directly.
   */
  public static void sendSelection(Context context, int x, int y) {
    Intent intent = new Intent(VIEW_TREE);
    intent.putExtra("x", x);
    intent.putExtra("y", y);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public class NodeSelectReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      // -1 is the default for a missing extra, so a broadcast lacking either value is ignored; a
      // real coordinate of -1 is ignored the same way.
      int x =  intent.getIntExtra("x", -1);
      int y = intent.getIntExtra("y", -1);
      Log.d("screen", "get->" + x + " " + y);
      if (x != -1 && y != -1) {
        selectAt(x, y);
      }
    }
  }

  public interface NodeClickListener {
  }

  /**
   * Called after every selectAt, with the live selection list.
   */
  public interface SelectionListener {
    void onSelectionChanged(List<ScreenNodeInfo> nodes);
  }
}
