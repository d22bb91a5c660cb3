package com.evvorio.hydroalarme.vtest.helpers;

import android.graphics.Paint;

public class PaintHelper {
	
	/**
	 * Helper pour générer des painters basique utilisé dans les divers graphs
	 */
	public static Paint getStandartPainter (int color) {
		Paint paint = new Paint();
		paint.setAlpha(20);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		return paint;
	}

}
