/*
 * Picks a four-entry code at random from a caller's pool and paints it over a light grey
 * background crossed by four random lines. generateCode stores the picked array and calls
 * invalidate, and onDraw reads that stored array on the next pass; colours and line positions are
 * chosen anew on every pass.
 */
package com.example.view;

import java.util.Random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 验证码图片: draws a four-character code picked from the pool it is given,
 * over a few noise lines.
 */
public class ValidateImageView extends View {
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts as four nulls, which onDraw skips, so before generateCode only the background and
	 * lines show.
	 */
	private String[] code = new String[4];

	public ValidateImageView(Context context) {
		super(context);
	}

	public ValidateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValidateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Picks four entries of pool, shows them and returns them. */
	public String[] generateCode(String[] pool) {
		String[] chars = new String[4];
		for (int i = 0; i < chars.length; i++) {
			// pool must not be empty, since Random.nextInt(0) throws; the same entry can be picked
			// more than once.
			chars[i] = pool[random.nextInt(pool.length)];
		}
		code = chars;
		invalidate();
		return chars;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawColor(Color.LTGRAY);
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(width + 1), random.nextInt(height + 1),
					random.nextInt(width + 1), random.nextInt(height + 1), paint);
		}
		paint.setTextSize(height * 0.6f);
		// Splits the width into five slots for four entries: a width of 200 gives a step of 40 and
		// text starting at x 24, 64, 104 and 144.
		float step = width / (float) (code.length + 1);
		for (int i = 0; i < code.length; i++) {
			if (code[i] == null) {
				continue;
			}
			paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			canvas.drawText(code[i], step * (i + 0.6f), height * 0.7f, paint);
		}
	}
}
