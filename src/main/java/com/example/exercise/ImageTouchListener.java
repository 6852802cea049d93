/*
 * Pans and pinch-zooms an ImageHandle's image by rewriting its image matrix on every touch event.
 * mode holds the gesture: 0 for none, 1 for a one-finger drag, 2 for a pinch. Each move rebuilds
 * currentMatrix from savedMatrix, the matrix taken when the gesture began, so transforms don't
 * pile up from one event to the next.
 */
package com.example.exercise;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

//图片触摸事件
class ImageTouchListener implements View.OnTouchListener {
	private int mode;
	private PointF lastPoint;
	private Matrix currentMatrix;
	private PointF pinchCenter;
	private Matrix savedMatrix;
	/**
	 * Finger spacing when the second finger went down; the divisor for every pinch scale.
	 */
	private float startDistance;
	
	ImageTouchListener(ImageHandle handle){
		imageHandle=handle;
		lastPoint=new PointF();
		currentMatrix=new Matrix();
		savedMatrix=new Matrix();
		mode=0;
		startDistance=0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float scale;
		float moveX;
		float moveY;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Touch
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			savedMatrix.set(imageHandle.imageView.getImageMatrix());
			lastPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = ImageHandle.spacing(event);
			// The spacing must exceed 10 so a tiny span can't produce huge ratios; otherwise mode
			// stays 1 and the drag goes on.
			if (startDistance > 10f) {
				mode = 2;
				pinchCenter = ImageHandle.midPoint(event);
				savedMatrix.set(imageHandle.imageView.getImageMatrix());
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture, and a finger still down won't drag again
			// until a new DOWN.
			mode = 0;
			break;
		case MotionEvent.ACTION_UP:
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				moveX = event.getX() - lastPoint.x;
				moveY = event.getY() - lastPoint.y;
				currentMatrix.set(savedMatrix);
				// move
				currentMatrix.postTranslate(moveX, moveY);
			} else if (mode == 2) {
				float newDistance = ImageHandle.spacing(event);
				if (newDistance > 10f) {
					// For example, a start spacing of 100 and a current spacing of 150 give a
					// scale of 1.5, centred on the midpoint fixed when the pinch began.
					scale = newDistance / startDistance;
					currentMatrix.set(savedMatrix);
					// zoom deng bi shu fang
					currentMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
				}
			}
			break;
		}
		// This runs for every event, so DOWN and UP apply the last computed matrix again.
		imageHandle.imageView.setImageMatrix(currentMatrix);
		return true;
	}
	
	final ImageHandle imageHandle;	
}
