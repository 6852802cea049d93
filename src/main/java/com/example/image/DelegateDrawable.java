/*
 * Placeholder handed to a TextView before its image exists; it draws the drawable assigned to it
 * later, or nothing.
 */
package com.example.image;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DelegateDrawable extends BitmapDrawable {
	  protected Drawable drawable;

	  @Override
	  public void draw(final Canvas canvas) {
	    if (drawable != null) {
	      drawable.draw(canvas);
	    }
	  }
	}
