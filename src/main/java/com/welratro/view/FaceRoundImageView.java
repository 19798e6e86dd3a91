/*
 * Clips the async image view to a circle centered in the view, with the smaller side as diameter,
 * before the normal drawing.
 */
package com.welratro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import aym.view.asyimgview.AsyImgView;

/**
 * 圆形头像
 */
public class FaceRoundImageView extends AsyImgView {
	private Path path = new Path();

	public FaceRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reused and reset on each draw, so size changes take effect.
		path.reset();
		// A 100 by 80 view gives a circle of radius 40 centered at (50, 40).
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
