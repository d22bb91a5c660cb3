package com.evvorio.hydroalarme.vtest;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Host side: Android lets an app targeting SDK 19 stop a service by an implicit intent (a warning only); Robolectric refuses it always. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowTarget19Context extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 19) {
			super.validateServiceIntent(intent);
		}
	}
}
