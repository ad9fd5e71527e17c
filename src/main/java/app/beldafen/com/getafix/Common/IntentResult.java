package app.beldafen.com.getafix.Common;

/** Result of a barcode scan: wraps the ZXing integration library's IntentResult. */
public final class IntentResult {

	private final com.google.zxing.integration.android.IntentResult result;

	IntentResult(com.google.zxing.integration.android.IntentResult result) {
		this.result = result;
	}

	/** The scanned text, or null when the scan was cancelled. */
	public String getContents() {
		return result.getContents();
	}
}
