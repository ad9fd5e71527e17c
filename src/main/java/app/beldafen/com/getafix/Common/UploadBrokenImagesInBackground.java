package app.beldafen.com.getafix.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends again the estimate and job images kept on the device, for uploads that never reached the
 * server. The files carry no record of a finished upload, so every estimate and job of the logged
 * user with images on the device is sent, through the same endpoints and parameters the estimate
 * and job screens use:
 * - Lib.EstimatePATH: carscratchmark_, customer_signature_ and customer_additional_image1..4_
 *   <user id>_<estimation code>.png -> efapi/custom_estimate_images_insert.php
 * - Lib.JobPATH: jobs_image_<user id>_<job code>_<1..4>.png -> efapi/custom_job_images_update.php
 * A missing file is sent as "" in its slot.
 */
public final class UploadBrokenImagesInBackground extends AsyncTask<String, Integer, String> {
	ProgressDialog dialog;
	Context thisContext;
	String CALLED_FROM = "";

	int EstimateCount;
	int JobCount;

	public UploadBrokenImagesInBackground(String callFrom, Context contx) {
		CALLED_FROM = callFrom;
		thisContext = contx;
	}

	protected void onPreExecute() {
		dialog = ProgressDialog.show(thisContext, "",
				"Sending images to server please wait", true);
	}

	protected String doInBackground(String... params) {
		String logged_user_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
		String user = Pattern.quote(logged_user_id);

		Set<String> estimateCodes = codesInFolder(Lib.EstimatePATH,
				Pattern.compile("(?:carscratchmark|customer_signature|customer_additional_image[1-4])_" + user + "_(.+)\\.png"));
		for (String code : estimateCodes) {
			String url = Lib.BASE_URL + "efapi/custom_estimate_images_insert.php";
			String name = "_" + logged_user_id + "_" + code + ".png";
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("business_login_id", logged_user_id);
			postDataParams.put("cust_category", "CAR");
			postDataParams.put("estimation_code", code);
			postDataParams.put("carscratch_mark", encodeFile(Lib.EstimatePATH + "/carscratchmark" + name));
			postDataParams.put("customer_signature_image", encodeFile(Lib.EstimatePATH + "/customer_signature" + name));
			for (int n = 1; n <= 4; n++)
				postDataParams.put("additional_image" + n, encodeFile(Lib.EstimatePATH + "/customer_additional_image" + n + name));
			Lib.Debug("URL=" + url + " estimation_code=" + code);
			String result = Lib.PerformPostCall(url, postDataParams);
			Lib.Debug("Estimate image upload Result = " + result);
			EstimateCount++;
		}

		Set<String> jobCodes = codesInFolder(Lib.JobPATH,
				Pattern.compile("jobs_image_" + user + "_(.+)_[1-4]\\.png"));
		for (String code : jobCodes) {
			String url = Lib.BASE_URL + "efapi/custom_job_images_update.php";
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("business_login_id", logged_user_id);
			postDataParams.put("cust_category", "CAR");
			postDataParams.put("job_code", code);
			for (int n = 1; n <= 4; n++) {
				postDataParams.put("job_image" + n, encodeFile(Lib.JobPATH + "/jobs_image_" + logged_user_id + "_" + code + "_" + n + ".png"));
				postDataParams.put("deleted_job_image_" + n, "");
			}
			Lib.Debug("URL=" + url + " job_code=" + code);
			String result = Lib.PerformPostCall(url, postDataParams);
			Lib.Debug("Job image upload Result = " + result);
			JobCount++;
		}
		return "";
	}

	/** The codes (group 1 of the pattern) of the files in the folder whose names match it. */
	private Set<String> codesInFolder(String folder, Pattern pattern) {
		Set<String> codes = new LinkedHashSet<String>();
		File[] files = new File(folder).listFiles();
		if (files == null) return codes;
		for (File f : files) {
			Matcher m = pattern.matcher(f.getName());
			if (f.isFile() && m.matches()) codes.add(m.group(1));
		}
		return codes;
	}

	private String encodeFile(String path) {
		File file = new File(path);
		if (!file.exists()) return "";
		return Lib.GetBitmapEncodedString(Lib.decodeFile(file, thisContext));
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Lib.Debug("You are in progress update ... " + values[0]);
	}

	protected void onPostExecute(String result) {
		dialog.dismiss();
		Lib.Pop(thisContext, "Estimates " + EstimateCount + "\nJobs " + JobCount);
	}
}
