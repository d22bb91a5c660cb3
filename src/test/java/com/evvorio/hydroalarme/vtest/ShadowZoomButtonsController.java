package com.evvorio.hydroalarme.vtest;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host side: on SDK 35 the zoom controls are null under Robolectric, where osmdroid 4.2 enables them. */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
	@Implementation protected void setZoomInEnabled(boolean e) {}
	@Implementation protected void setZoomOutEnabled(boolean e) {}
	@Implementation protected void setVisible(boolean v) {}
}
