/*
 * Asks the server to populate outgoing messages for one job, identified by the business id
 * preference and the static JobEditScreenActivity.jobCode read when doInBackground runs. No UI is
 * shown. The server's response is not passed on; doInBackground hands onPostExecute an empty
 * string.
 */
package app.beldafen.com.getafix.Common;

import android.content.Context;
import android.os.AsyncTask;

import app.beldafen.com.getafix.JobEditScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendJobEmail extends AsyncTask<Void, Integer, String> {

	Context thisContext;
	String st_business_login_id;

	public SendJobEmail(Context contx) {
		thisContext = contx;
	}

	protected void onPreExecute() {

	}

	protected String doInBackground(Void... params) {
		Lib.Debug("On preExceute...");

		st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");

		// jobCode is appended without URL encoding, so it reaches the server exactly as its string
		// form reads.
		String url = Lib.BASE_URL
				+ "efapi/custom_populate_outgoing_message_jobs_mobile.php?business_login_id="
				+ st_business_login_id
				+ "&estimate_invoice_code="
				+ JobEditScreenActivity.jobCode;

		Lib.Debug("URL = " + url);

		Lib.PerformGetCallV2(url);

		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Lib.Debug("You are in progress update ... " + values[0]);
	}

	protected void onPostExecute(String result) {
		JSONObject mView;
		try {
			mView = new JSONObject(result);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

}
