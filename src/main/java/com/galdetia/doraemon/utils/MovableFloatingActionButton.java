/*
 * Makes an extended floating action button draggable inside its parent, snapping it to the nearer
 * side on release and treating a near-still tap as a click. Down records the start point and sizes
 * in fields, move clamps and places the view, and up snaps it and calls the custom listener. Any
 * linked SwipeRefreshLayout is disabled for the length of the gesture.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class MovableFloatingActionButton extends ExtendedFloatingActionButton implements View.OnTouchListener {
    /**
     * Called from ACTION_UP rather than through the standard click path; may be null.
     */
    MovableFloatingActionButton.ClickListener clickListener;
    //FloatingActionButton's X,Y
    float posX, posY;
    private float downRawX, downRawY;
    /**
     * Distance from the touch point to the view's top-left corner, so the view keeps the spot it
     * was grabbed by while dragged.
     */
    private float offsetX, offsetY;
    //FloatingActionButton's Width, Height | FloatingActionButton parent's Width, Height
    int width, height, parentWidth, parentHeight;
    private SwipeRefreshLayout swipeRefreshLayout;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    private void initTouchListener() {
        this.setOnTouchListener(this);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view's layout params must be margin params, or this cast fails on every touch.
        final ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            offsetX = view.getX() - downRawX;
            offsetY = view.getY() - downRawY;
            posX = view.getX();
            posY = view.getY();
            width = view.getWidth();
            height = view.getHeight();
            parentWidth = ((View) view.getParent()).getWidth();
            parentHeight = ((View) view.getParent()).getHeight();
            return true;
        case MotionEvent.ACTION_MOVE:
            width = view.getWidth();
            height = view.getHeight();
            View parent = (View) view.getParent();
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
            // Example: a view at x 100 touched at raw x 150 gives an offset of -50. Moving the
            // finger to 300 puts the view at 250, which is then clamped between the left margin
            // and parent width minus width minus right margin.
            posX =  event.getRawX() + offsetX;
            posX = Math.max(parms.leftMargin, posX);
            posX = Math.min(parentWidth - width - parms.rightMargin, posX);
            posY = event.getRawY() + offsetY;
            posY = Math.max(parms.topMargin, posY);
            posY = Math.min(parentHeight - height - parms.bottomMargin, posY);
            view.animate()
                    .x(posX)
                    .y(posY)
                    .setDuration(0)
                    .start();
            return true;
        case MotionEvent.ACTION_UP:
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
            }
            float upRawX = event.getRawX();
            float upRawY = event.getRawY();
            float upDX = upRawX - downRawX;
            float upDY = upRawY - downRawY;
            // Integer halfway point of the movable range. With parent 1080, width 200 and right
            // margin 16, the range ends at 864, so x above 432 snaps right to 864 and anything
            // else snaps to the left margin. y stays where it was dragged.
            if (posX > (parentWidth - width - parms.rightMargin)/2) {
                posX = parentWidth - width - parms.rightMargin;
            } else {
                posX = parms.leftMargin;
            }
            view.animate().x(posX).y(posY).setInterpolator(new OvershootInterpolator()).setDuration(300).start();
            // A release within 10 pixels of the down point on both axes counts as a click.
            if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10 && clickListener != null) {
                clickListener.onClick(view);
            }
            return false;
        default:
            return super.onTouchEvent(event);
        }
    }

    public void setCustomClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public interface ClickListener {
        void onClick(View v);
    }

}
