/*
 * A full-screen FrameLayout that steps through a chain of GuideController pages. A tap that stays
 * within the touch slop moves to the current controller's next page, and when there is none left
 * it clears its child views. The constructor reads the slop and installs the click listener, and
 * attaching to a window then shows the controller given at construction. showGuidePage clears the
 * children before replacing the current controller, and the click listener reads that field on
 * every tap.
 */
package com.app.hubert.guide.core;

import app.guide.core.model.page.GuideController;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GuideLayout extends FrameLayout {
    public DismissListener dismissListener;
    /**
     * Scaled touch slop in pixels, read once from ViewConfiguration in the constructor;
     * onTouchEvent compares the release distance against it.
     */
    public int touchSlop;
    /**
     * Position of the last ACTION_DOWN, kept so the matching release can be measured against it.
     */
    public float downX;
    public float downY;
    /**
     * Current page. The click listener reads this field rather than a captured value, so each
     * advance starts from the page shown last.
     */
    public GuideController guideController;

    public GuideLayout(Context context, GuideController guideController) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.guideController = guideController;
        // Only installs the click listener; the page itself is shown once the view is attached to
        // a window.
        setGuidePage(guideController);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the current controller again, clearing any children added before attachment.
        showGuidePage(guideController);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture started; no click is decided until the release.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float x = event.getX();
                float y = event.getY();
                // The comparison is strict. With touchSlop 8 and down at (100,100), up at
                // (107,100) is a click and (108,100) is not. ACTION_CANCEL is judged the same way
                // as ACTION_UP.
                if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    performClick();
                }
                break;
        }
        // The gesture is consumed here: the View's own click detection would click a second time.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置蒙层背景的点击消失
     */
    private void setGuidePage(GuideController guide) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with pages A, then B, then no next page, the first tap shows B and the
                // second tap only clears the children, while the layout itself stays in place.
                if (guideController.getNext() != null) {
                    showGuidePage(guideController.getNext());
                } else {
                    removeAllViews();
                }
            }
        });
    }


    /**
     * 开始显示某个高亮
     *
     * @param guideController {@link GuideController}
     */
    public final void showGuidePage(GuideController guideController) {
        //首先擦除历史痕迹
        removeAllViews();
        // Replacing the field after clearing means the next tap asks this controller for its
        // successor.
        this.guideController = guideController;
    }

    public void setOnGuideLayoutDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface DismissListener {
    }
}
