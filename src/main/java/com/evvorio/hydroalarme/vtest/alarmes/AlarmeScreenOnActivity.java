package com.evvorio.hydroalarme.vtest.alarmes;

import android.view.WindowManager;

/**
 * Même écran que AlarmeScreenOffActivity, lancé quand l'écran n'est pas verrouillé : sans les
 * drapeaux d'affichage par-dessus le verrouillage.
 */
public class AlarmeScreenOnActivity extends AlarmeScreenOffActivity {

	@Override
	public void onAttachedToWindow() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
