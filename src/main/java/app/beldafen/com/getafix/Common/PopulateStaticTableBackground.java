/*
 * Downloads a business's lookup data from the server in one GET call, rebuilds seven local SQLite
 * tables from it, then reports how many rows were loaded. onPreExecute shows a blocking progress
 * dialog. doInBackground parses the response as a JSON object keyed by section and keeps each
 * section's text. For each table it then parses the section, deletes the old rows and inserts one
 * row per element, storing counts in fields. onPostExecute dismisses the dialog, reads the
 * dashboard message and display time from business_settings, and shows the counts either at once
 * or after a timed alert closes.
 */
package app.beldafen.com.getafix.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.beldafen.com.getafix.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result string is always empty; results reach onPostExecute through the count fields and the
 * database, not through the return value.
 */
public final class PopulateStaticTableBackground extends AsyncTask<String, Integer, String> {
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both of which AsyncTask runs on the
	 * UI thread.
	 */
	ProgressDialog dialog;
	Context thisContext;
	String CALLED_FROM = "";

	/**
	 * Counts are written by doInBackground and read in onPostExecute, which AsyncTask runs only
	 * after doInBackground returns. A count stays 0 when its section fails to parse.
	 */
	int EmployeeCount;
	int ConditionCount;
	int CarInventoryCount;
	int CarTypeCount;;
	int ServiceCount;
	int BusinessSettingsCount;
	int ControlFlagCount;
	int CrossReferenceCount;
	int CustomerComplaintCount;

	/**
	 * The context is used to show dialogs, read preferences, open the database and load string
	 * resources.
	 */
	public PopulateStaticTableBackground(String callFrom, Context contx) {
		CALLED_FROM = callFrom;
		thisContext = contx;
	}

	/**
	 * The last argument makes the dialog indeterminate, since no progress values are published
	 * while the data loads.
	 */
	protected void onPreExecute() {
		dialog = ProgressDialog.show(thisContext, "",
				"Getting data from server please wait", true);
	}

	protected String doInBackground(String... params) {
		Lib.Debug("On preExceute...");

		// When KEY_USER_ID is not stored, the request is sent with an empty business_login_id.
		String url = Lib.BASE_URL
				+ "efapi/custom_static_query_for_client.php?business_login_id="
				+ Lib.GetPref(thisContext, "KEY_USER_ID", "");

		Lib.Debug(" PROCESS STARTED URL=" +  url);

		String result = Lib.PerformGetCallV2(url);

		Lib.Debug("PROCESS ENDED Result=" +  result);

		// Every section defaults to "". If a key is absent, new JSONArray("") throws JSONException
		// before the database is opened, so that table keeps its old rows.
		String json_ef_business_carcondition = "",
				json_ef_business_carservice = "",
				json_ef_business_cartypes = "", json_ef_business_employee = "",
				json_ef_business_carinventory = "", json_ef_business = "",
				json_ef_business_spareparts = "";
		String json_ef_business_control_flags = "";
		String json_ef_business_cross_reference = "";
		String json_ef_business_customer_compliants = "";

		try {
			// If the response is not a JSON object, the outer catch leaves all sections empty, and
			// every table step below is then skipped with its table unchanged.
			JSONObject mView = new JSONObject(result);

			// Each top-level key is matched against the known section names and its value is
			// turned back into JSON text, which is parsed again per table. Keys that match no name
			// are ignored. The server key json_ef_getafix_cross_reference fills the
			// cross_reference section.
			for (Iterator iter = mView.keys(); iter.hasNext();) {
				String key = (String) iter.next();

				try {

					// The per-key catch lets one unreadable key be skipped without abandoning the
					// remaining keys.
					Object mView1 = mView.get(key);
					Lib.Debug("Key=" + key + " Value = " + mView1.toString());
					if (key.equals("json_ef_business_carcondition"))
						json_ef_business_carcondition = mView1.toString();
					else if (key.equals("json_ef_business_carservice"))
						json_ef_business_carservice = mView1.toString();
					else if (key.equals("json_ef_business_cartypes"))
						json_ef_business_cartypes = mView1.toString();
					else if (key.equals("json_ef_business_employee"))
						json_ef_business_employee = mView1.toString();
					else if (key.equals("json_ef_business_carinventory"))
						json_ef_business_carinventory = mView1.toString();
					else if (key.equals("json_ef_business"))
						json_ef_business = mView1.toString();
					else if (key.equals("json_ef_business_spareparts"))
						json_ef_business_spareparts = mView1.toString();
                    else if (key.equals("json_ef_getafix_cross_reference"))
                        json_ef_business_cross_reference = mView1.toString();
                    else if (key.equals("json_ef_business_customer_compliants"))
                        json_ef_business_customer_compliants = mView1.toString();
					else if (key.equals("json_ef_business_control_flags"))
						json_ef_business_control_flags = mView1.toString();
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Lib.Debug("json_ef_business_control_flags"
				+ json_ef_business_control_flags);

		JSONArray jsonArray;
		SQLiteDatabase db = null;
		try {

			// Parsing comes before opening the database and deleting, so a malformed section
			// leaves the existing carcondition rows in place.
			jsonArray = new JSONArray(json_ef_business_carcondition);

			Lib.Debug("json_ef_estimates Array Length = "
					+ jsonArray.length());

			db = new DDL(thisContext).getWritableDatabase();
			// No transaction is used here, so each insert commits on its own. If getString throws
			// for a row, the table keeps the rows inserted before it, and ConditionCount still
			// holds the full array length.
			db.execSQL("delete from carcondition");
			ConditionCount = jsonArray.length();

			for (int i = 0; i < jsonArray.length(); i++) {

				// The value is trimmed, then each single quote is doubled to fit inside a SQL
				// string literal, e.g. O'Brien becomes 'O''Brien'.
				String condition_type = jsonArray.getJSONObject(i)
						.getString("condition_type").trim()
						.replace("'", "''");

				String condition_desc = jsonArray.getJSONObject(i)
						.getString("condition_desc").trim()
						.replace("'", "''");

				String insertSQL = " insert into  carcondition (condition_type,condition_desc) values ( '"
						+ condition_type
						+ "'"
						+ ","
						+ "'"
						+ condition_desc + "'" + ")";

				Lib.Debug("carcondition=" + insertSQL);

				db.execSQL(insertSQL);
			}

			db.close();
		} catch (JSONException e) {
			Lib.Debug("Bombed: carcondition" + e);
			e.printStackTrace();
		} catch (Exception e) {

		} finally {
			// Closes the database only if the try block did not already do so.
			if (db != null && db.isOpen())
				db.close();
		}

		try {

			jsonArray = new JSONArray(json_ef_business_employee);

			Lib.Debug("json_ef_estimates Array Length = "
					+ jsonArray.length());

			db = new DDL(thisContext).getWritableDatabase();

			// Unlike the other tables, the delete and all employee inserts share one transaction.
			// If any row fails, the finally block ends the transaction without marking it
			// successful, which rolls back, so the previous employee rows survive.
			db.beginTransaction();
			db.execSQL("delete from employees");

			for (int i = 0; i < jsonArray.length(); i++) {

				// Employee fields are escaped but not trimmed, so surrounding spaces from the
				// server are stored as they are.
				String emp_code = jsonArray.getJSONObject(i).getString(
						"emp_code").replace("'", "''");

				String emp_name = jsonArray.getJSONObject(i)
						.getString("emp_name").replace("'", "''");

				String designation = jsonArray.getJSONObject(i).getString(
						"designation").replace("'", "''");

				String phoneno = jsonArray.getJSONObject(i).getString(
						"phoneno").replace("'", "''");

				String isestimate = jsonArray.getJSONObject(i).getString(
						"isestimate").replace("'", "''");

				String isjobadmin = jsonArray.getJSONObject(i).getString(
						"isjobadmin").replace("'", "''");

				String isjobprocessor = jsonArray.getJSONObject(i)
						.getString("isjobprocessor").replace("'", "''");
                String isinvoice = jsonArray.getJSONObject(i)
                        .getString("isinvoice").replace("'", "''");

                String getafix_landing_page = jsonArray.getJSONObject(i)
                        .getString("getafix_landing_page").replace("'", "''");

                String dedicated_login = jsonArray.getJSONObject(i)
                        .getString("dedicated_login").replace("'", "''");

                String isdeletejobdetail = jsonArray.getJSONObject(i)
                        .getString("isdeletejobdetail").replace("'", "''");

                String allow_jobedit_on_mobile = jsonArray.getJSONObject(i)
                        .getString("allow_jobedit_on_mobile").replace("'", "''");

                String allow_spare_request_on_mobile = jsonArray.getJSONObject(i)
                        .getString("allow_spare_request_on_mobile").replace("'", "''");

				String insertSQL =
                        " insert into  employees " +
                                "(emp_code,emp_name,designation,phoneno,isestimate,isjobadmin,isjobprocessor," +
                                "isinvoice,getafix_landing_page,dedicated_login," +
                                "isdeletejobdetail,allow_jobedit_on_mobile," +
                                "allow_spare_request_on_mobile" +
                                ") " +
                                "values ( " +
                                    "'" + emp_code + "'"
                                    + ","
                                    + "'" + emp_name + "'" + ","
                                    + "'" + designation + "'" + ","
                                    + "'" + phoneno + "'" + ","
                                    + "'" + isestimate + "'" + ","
                                    + "'" + isjobadmin + "'" + ","
                                    + "'" + isjobprocessor + "'" + ","
                                    + "'" + isinvoice + "'" + ","
                                    + "'" + getafix_landing_page + "'" + ","
                                    + "'" + dedicated_login + "'" + ","
                                    + "'" + isdeletejobdetail + "'" + ","
                                    + "'" + allow_jobedit_on_mobile + "'" + ","
                                    + "'" + allow_spare_request_on_mobile + "'"
                                + ")";

				Lib.Debug("employees=" + insertSQL);

				db.execSQL(insertSQL);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			// Set only after the commit, so EmployeeCount stays at its previous value (initially
			// 0) whenever the employee load is rolled back.
			EmployeeCount = jsonArray.length();

			db.close();
		} catch (JSONException e) {
			Lib.Debug("Bombed: employees" + e);
			e.printStackTrace();
		} catch (Exception e) {
			Lib.Debug("Bombed: employees" + e);
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				// An open transaction here means an exception came before endTransaction. Ending
				// it without the success mark discards the partial load.
				if (db.inTransaction())
					db.endTransaction();
				db.close();
			}
		}

		try {

			jsonArray = new JSONArray(json_ef_business_carinventory);

			Lib.Debug("json_ef_business_carinventory Array Length = "
					+ jsonArray.length());

			db = new DDL(thisContext).getWritableDatabase();

			db.execSQL("delete from carinventory");
			CarInventoryCount = jsonArray.length();

			for (int i = 0; i < jsonArray.length(); i++) {

				String inventory_desc = jsonArray.getJSONObject(i)
						.getString("inventory_desc").replace("'", "''");

				// sortorder is stored as a quoted string as received, without quote escaping.
				String sortorder = jsonArray.getJSONObject(i).getString(
						"sortorder");

				String insertSQL = " insert into  carinventory (inventory_desc,sortorder) values ( "
						+ "'"
						+ inventory_desc
						+ "'"
						+ ","
						+ "'"
						+ sortorder + "')";

				Lib.Debug("carcondition=" + insertSQL);

				db.execSQL(insertSQL);
			}

			db.close();
		} catch (JSONException e) {
			Lib.Debug("Bombed: carcondition" + e);
			e.printStackTrace();
		} catch (Exception e) {

		} finally {
			if (db != null && db.isOpen())
				db.close();
		}

		try {

			jsonArray = new JSONArray(json_ef_business);

			Lib.Debug("json_ef_business Array Length = "
					+ jsonArray.length());

			db = new DDL(thisContext).getWritableDatabase();

			// onPostExecute reads dashboard_message and dashboard_display_seconds from this table.
			// UpdateBusinessSettings also rebuilds it from its own endpoint.
			db.execSQL("delete from business_settings");
			BusinessSettingsCount = jsonArray.length();

			for (int i = 0; i < jsonArray.length(); i++) {

				String columname = jsonArray.getJSONObject(i).getString(
						"column_name");

				// replaceAll treats "'" as a regex. A quote has no special meaning there, so the
				// result matches replace: each quote is doubled.
				String columnvalue = jsonArray.getJSONObject(i)
						.getString("column_value").replaceAll("'", "''");

				String insertSQL = " insert into  business_settings (column_name,column_value) values ( '"
                        + columname + "'," + "'" + columnvalue + "')";

				Lib.Debug("business_settings =" + insertSQL);

				db.execSQL(insertSQL);
			}

			db.close();
		} catch (JSONException e) {
			Lib.Debug("Bombed: carcondition" + e);
			e.printStackTrace();
		} catch (Exception e) {
			e.toString();
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}

        try {

            jsonArray = new JSONArray(json_ef_business_cross_reference);

            Lib.Debug("json_ef_getafix_cross_reference Array Length = "
                    + jsonArray.length());

            db = new DDL(thisContext).getWritableDatabase();

            db.execSQL("delete from cross_reference");
            CrossReferenceCount = jsonArray.length();

            for (int i = 0; i < jsonArray.length(); i++) {

                // Only name is escaped. Code and value are trimmed and inserted as received.
                String code = jsonArray.getJSONObject(i).getString("code").trim();
                String jname = jsonArray.getJSONObject(i).getString("name").trim()
                        .replace("'", "''");
                String value = jsonArray.getJSONObject(i).getString("value").trim();

                String insertSQL = " insert into  cross_reference (code,name,value) values ( '"
                        + code + "'," + "'" + jname + "'" + "," + "'" + value + "'" + ")";

                Lib.Debug("cross_reference" + "=" + insertSQL);

                db.execSQL(insertSQL);
            }

            db.close();
        } catch (JSONException e) {
            Lib.Debug("Bombed: cross_reference" + e);
            e.printStackTrace();
        } catch (Exception e) {
            Lib.Debug("Bombed: cross_reference" + e);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }

        try {

            jsonArray = new JSONArray(json_ef_business_customer_compliants);

            Lib.Debug("json_ef_getafix_cross_reference Array Length = "
                    + jsonArray.length());

            db = new DDL(thisContext).getWritableDatabase();
            // The customer complaints section follows the same pattern: parse first, then delete,
            // then insert one row per element with the description escaped.
            db.execSQL("delete from customer_complaints");

            CustomerComplaintCount = jsonArray.length();

            for (int i = 0; i < jsonArray.length(); i++) {

                String compliant_code = jsonArray.getJSONObject(i).getString("compliant_code").trim();
                String compliant_description = jsonArray.getJSONObject(i).getString("compliant_description").trim()
                        .replace("'", "''");
                String sortorder = jsonArray.getJSONObject(i).getString("sortorder").trim();

                String insertSQL = " insert into  customer_complaints (compliant_code,compliant_description,sortorder) values ( '"
                        + compliant_code + "'," + "'" + compliant_description + "'" + "," + "'" + sortorder + "'" + ")";

                Lib.Debug("customer_complaintes" + insertSQL);

                db.execSQL(insertSQL);
            }

            db.close();
        } catch (JSONException e) {
            Lib.Debug("Bombed: customer_complaint" + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.toString();
            Lib.Debug("Bombed: customer_complaint" + e);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }

		try {

			jsonArray = new JSONArray(json_ef_business_control_flags);

			Lib.Debug("json_ef_business_control_flags Array Length = "
					+ jsonArray.length());

			db = new DDL(thisContext).getWritableDatabase();
			// Flag names are trimmed and escaped. Values are only trimmed.
			db.execSQL("delete from business_control_flags");

			ControlFlagCount = jsonArray.length();

			for (int i = 0; i < jsonArray.length(); i++) {

				String name = jsonArray.getJSONObject(i).getString("name")
						.trim().replace("'", "''");

				String value = jsonArray.getJSONObject(i).getString("value")
						.trim();

				String insertSQL = " insert into  business_control_flags (name,value) values ( '"
						+ name
						+ "'"
						+ ","
						+ "'"
						+ value
						+ "')";


				Lib.Debug("control_flags" + insertSQL);

				db.execSQL(insertSQL);
			}

			db.close();
		} catch (JSONException e) {
			Lib.Debug("Bombed: control_flag" + e);
			e.printStackTrace();
		} catch (Exception e) {
			e.toString();
			Lib.Debug("Bombed: control_flag" + e);
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}

		// "5000" is the value used when KEY_SLAB_VALUE has never been stored. Integer.parseInt
		// throws NumberFormatException for a non-numeric stored value.
		String slab_value = Lib.GetPref(thisContext, "KEY_SLAB_VALUE",
				"5000");
		int slab_val = Integer.parseInt(slab_value);

		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Lib.Debug("You are in progress update ... " + values[0]);
	}

	protected void onPostExecute(String result) {
		// The dialog is dismissed before anything else, so it closes even when the lookups below
		// find no rows.
		dialog.dismiss();
		// Opens the database again on the UI thread, after every doInBackground step has closed
		// its own handle.
		SQLiteDatabase db = new DDL(thisContext).getWritableDatabase();

		Cursor c1 = db.rawQuery(
				"select column_value from business_settings where column_name = 'dashboard_message'",
				null);
		String message = "";
		// With no dashboard_message row, the message stays empty.
		if (c1.moveToFirst())
			message = c1.getString(0);

		Cursor c2 = db.rawQuery(
				"select column_value from business_settings where column_name = 'dashboard_display_seconds'",
				null);
		int seconds = 0;
		if (c2.moveToFirst()) {
			// An empty stored value counts as 0. Any other text is parsed, e.g. "4" gives 4, and
			// the alert later runs for 4 * 1000 = 4000 ms.
			seconds = Integer.parseInt(c2.getString(0).equals("") ? "0" : c2
					.getString(0));
		}
		c1.close();
		c2.close();
		db.close();

		// A positive duration shows the dashboard alert first, and the count summary appears only
		// when that alert is dismissed. Zero or no row shows the summary directly.
		if (seconds > 0)
			Lib.showAlertForFixedTime(thisContext, "GetAFix Alert", message,
					seconds * 1000, new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface arg0) {
							// The summary lists the condition, inventory, employee and complaint
							// counts, one per line, followed by the mobile sync string.
							Lib.Pop(thisContext,

							thisContext.getString(R.string.vehicle_condition)
									+ " " + ConditionCount + "\n"
									+ thisContext.getString(R.string.vehicle_inventory)
									+ " " + CarInventoryCount + "\n"
									+ thisContext.getString(R.string.employee)
									+ " " + EmployeeCount + "\n"
									+ thisContext.getString(R.string.title_activity_customer_complaints)
									+ " " + CustomerComplaintCount + "\n"
									+ thisContext.getString(R.string.mobile_sync)

							);

						}
					});
		else
			Lib.Pop(thisContext, thisContext.getString(R.string.vehicle_condition)

			+ " " + ConditionCount + "\n"
					+ thisContext.getString(R.string.vehicle_inventory) + " "
					+ CarInventoryCount + "\n"
					+ thisContext.getString(R.string.employee) + " "
					+ EmployeeCount + "\n"
					+ thisContext.getString(R.string.title_activity_customer_complaints)
					+ " " + CustomerComplaintCount + "\n"
					+ thisContext.getString(R.string.mobile_sync));

	}

}
