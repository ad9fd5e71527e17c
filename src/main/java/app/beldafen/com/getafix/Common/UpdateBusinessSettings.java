/*
 * Replaces the local business_settings table with the name/value rows returned by the server's
 * settings endpoint for the logged-in business. doInBackground fetches a JSON array, then deletes
 * all rows and inserts one row per element in a single transaction. onPostExecute logs the
 * resulting row count from DDL.GetCount.
 */
package app.beldafen.com.getafix.Common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;

public final class UpdateBusinessSettings extends AsyncTask<Void, Integer, String> {
	
	Context thisContext;
	String st_business_login_id;
	
	public UpdateBusinessSettings(Context contx) {
        thisContext = contx;
    }
	
	protected void onPreExecute() {
    }
	
	protected String doInBackground(Void... params) {
		  Lib.Debug("On preExceute...");
		  
		  st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
		 
		  
		  String url = Lib.BASE_URL +
					"efapi/get_business_settings.php?business_login_id="+st_business_login_id ;

		                      
		    	Lib.Debug(" PROCESS STARTED URL=" +  url);
		    	
		    	
		    	String result = 	Lib.PerformGetCallV2(url);
		    	
		    	Lib.Debug("PROCESS ENDED Result=" +  result);
	    	
		    	SQLiteDatabase db = new DDL(thisContext).getWritableDatabase();
				
				// The delete and the inserts share one transaction. setTransactionSuccessful is
				// reached only if the response parses and every element has both fields. Otherwise
				// endTransaction rolls back, and the previous settings remain.
				db.beginTransaction();
				db.execSQL("delete from business_settings");
				
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result);
					
					Lib.Debug("json_ef_estimates Array Length = "+jsonArray.length());
					
					
					for(int i=0;i<jsonArray.length();i++)
					{
						// Both fields are trimmed and single quotes are doubled for the SQL
						// literal, e.g. Joe's Garage is stored from 'Joe''s Garage'.
						String insertSQL = "insert into business_settings ( column_name,column_value) values ('" +
								jsonArray.getJSONObject(i).getString("column_name").trim().replace("'", "''") +
								"','"+
								jsonArray.getJSONObject(i).getString("column_value").trim().replace("'", "''")+
								"')";
						
						db.execSQL(insertSQL);
					}
					db.setTransactionSuccessful();
				
				} catch (JSONException e) {
					Lib.Debug("Bombed: carcondition"+e);
					e.printStackTrace();
				} 
				
				// Commits if marked successful and rolls back otherwise, then releases the
				// database.
				db.endTransaction();
				db.close();
	    	
		   return "";
    }

	@Override
    protected void onProgressUpdate(Integer... values) {
        Lib.Debug("You are in progress update ... " + values[0]);
    }

    protected void onPostExecute(String result) {
       Lib.Debug("******* Business table record count = "+ DDL.GetCount(thisContext, "business_settings", "").intValue());
    }
}
