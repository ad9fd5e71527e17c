package app.beldafen.com.getafix.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * Barcode scan helper: a thin join to the ZXing integration library
 * (com.google.zxing.integration.android). The scan result comes back to the activity's
 * onActivityResult, where parseActivityResult reads it.
 */
public final class IntentIntegrator {

	private final com.google.zxing.integration.android.IntentIntegrator integrator;

	public IntentIntegrator(Activity activity) {
		integrator = new com.google.zxing.integration.android.IntentIntegrator(activity);
	}

	/** Starts the scanner app, or shows a dialog offering to install one. */
	public AlertDialog initiateScan() {
		return integrator.initiateScan();
	}

	/** Returns null when the result is not from a scan started here. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		com.google.zxing.integration.android.IntentResult result =
				com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		return result == null ? null : new IntentResult(result);
	}
}
