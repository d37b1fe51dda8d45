/*
 * View that fills a right triangle of its own bounds in one colour, with the right angle at the
 * corner chosen by position: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. The two other
 * vertices are the adjacent corners, so the hypotenuse runs diagonally across the view.
 */
package com.lorberia.quicklaunch.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

public class LaunchView extends View {
	private int mColor;
	private int mPosition;

	public LaunchView(Context context, int color, int position) {
		super(context);
		this.mColor = color;
		this.mPosition = position;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setColor(mColor);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setAntiAlias(true);
		Point[] point = getPositionPoint();
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(point[0].x, point[0].y);
		path.lineTo(point[1].x, point[1].y);
		path.lineTo(point[2].x, point[2].y);
		path.lineTo(point[0].x, point[0].y);
		path.close();
		canvas.drawPath(path, p);
	}

	/**
	 * The vertices are built from the current size at draw time, so the triangle follows any
	 * resize. Positions outside 0 to 3 leave all three entries null.
	 */
	private Point[] getPositionPoint() {
		Point[] point = new Point[3];
		switch (mPosition) {
		case 0:
			point[0] = new Point(0, 0);
			point[1] = new Point(0, getHeight());
			point[2] = new Point(getWidth(), 0);
			break;
		case 1:
			point[0] = new Point(getWidth(), 0);
			point[1] = new Point(getWidth(), getHeight());
			point[2] = new Point(0, 0);
			break;
		case 2:
			point[0] = new Point(0, getHeight());
			point[1] = new Point(0, 0);
			point[2] = new Point(getWidth(), getHeight());
			break;
		case 3:
			point[0] = new Point(getWidth(), getHeight());
			point[1] = new Point(getWidth(), 0);
			point[2] = new Point(0, getHeight());
			break;
		}
		return point;
	}
}
