package com.lorraren.cmylib;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description： 拖动控件
 * Lets a view be dragged by touch inside its parent's bounds. Touches that a child (a button)
 * takes are not seen here, so the view's own controls keep working; a short, still touch on the
 * view itself counts as a click.
 */
public class DragViewUtil {

    /**
     * Replaces any touch listener already on v. onTouch returns true for every event, so the
     * view's own click listener only fires through performClick below.
     */
    public static void registerDragAction(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            private float lastX;
            private float lastY;
            private float startX;
            private float startY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = startX = event.getRawX();
                        lastY = startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the finger's raw screen delta since the last event. Example:
                        // the finger moves from 300 to 320 and the view at x 50 goes to 70.
                        float x = view.getX() + event.getRawX() - lastX;
                        float y = view.getY() + event.getRawY() - lastY;
                        if (view.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) view.getParent();
                            // keep the whole view inside the parent
                            x = Math.max(0, Math.min(x, parent.getWidth() - view.getWidth()));
                            y = Math.max(0, Math.min(y, parent.getHeight() - view.getHeight()));
                        }
                        view.setX(x);
                        view.setY(y);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Under 10 px on both axes from the down point counts as a tap. Down at
                        // (100,200) and up at (105,208) clicks.
                        if (Math.abs(event.getRawX() - startX) < 10 && Math.abs(event.getRawY() - startY) < 10) {
                            view.performClick();
                        }
                        break;
                }
                return true;
            }
        });
    }
}
