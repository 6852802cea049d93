/*
 * Turns a two-finger pinch on the video into a screen-mode toggle. When the second finger goes
 * down, the finger distance is stored in activity.pinchDistance. When a finger lifts, that
 * distance is compared with the current one, and a change of more than 60 toggles full screen.
 * Every touch is consumed.
 */
package com.example.exercise;

import android.view.MotionEvent;
import android.view.View;

class CourseZoomTouchListener implements View.OnTouchListener {

	final CourseActivity activity;
	
	CourseZoomTouchListener(CourseActivity courseActivity){
		this.activity = courseActivity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try{
		int action = event.getAction();
		int pointerCount = event.getPointerCount();
		// two-finger pinch: compare the finger distance on press and on release
		if(pointerCount == 2){
			// getAction is not masked, so it carries the pointer index; each pair of cases covers
			// the changing pointer at index 0 or 1.
			switch(action){
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				float x1 = event.getX(event.getPointerId(0));
				float y1 = event.getY(event.getPointerId(0));
				float x2 = event.getX(event.getPointerId(1));
				float y2 = event.getY(event.getPointerId(1));
				activity.pinchDistance = activity.distance(x1, y1, x2, y2);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				float xa = event.getX(event.getPointerId(0));
				float ya = event.getY(event.getPointerId(0));
				float xb = event.getX(event.getPointerId(1));
				float yb = event.getY(event.getPointerId(1));
				int endDistance = activity.distance(xa, ya, xb, yb);
				// Shrinking by more than 60 leaves full screen and growing by more than 60 enters
				// it. For example, 300 to 200 exits full screen, while a change of 60 or less does
				// nothing.
				if(activity.pinchDistance - endDistance > 60){
					if(activity.playerController.fullScreen){
						activity.toggleScreen();
					}
				}else if(endDistance - activity.pinchDistance > 60){
					if(!activity.playerController.fullScreen){
						activity.toggleScreen();
					}
				}
				break;
			}
		}
	}catch(IllegalArgumentException e){
		// getX and getY throw IllegalArgumentException for an invalid pointer index; the exception
		// is logged and the touch is still consumed.
		e.printStackTrace();
	}
		return true;
	}
}
