package com.evvorio.hydroalarme.vtest.helpers;

import android.graphics.Paint;

public class PaintHelper {
	
	/**
	 * Helper pour générer des painters basique utilisé dans les divers graphs
	 */
	public static Paint getStandartPainter (int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAlpha(20);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		return paint;
	}

}
