/*
 * Asks the server, in the background and without UI, to send an invoice to its customer by email
 * and/or SMS. The invoice number, customer code and both send flags are read from static fields of
 * InvoiceEditScreenActivity when doInBackground runs, so they must be set before execute. The
 * server response is discarded.
 */
package app.beldafen.com.getafix.Common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.beldafen.com.getafix.InvoiceEditScreenActivity;

public final class RunEmailSchedularBackground extends AsyncTask<Void, Integer, String> {
	
	Context thisContext;
	String st_business_login_id;
	
	public RunEmailSchedularBackground(Context contx) {
        thisContext = contx;
    }
	
	protected void onPreExecute() {
		
    }
	
	protected String doInBackground(Void... params) {
		  Lib.Debug("On preExceute...");
		  
		  st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
		 
		  
		  // Uri.encode escapes the invoice number and customer code. The business id and the two
		  // send flags are appended as they are.
		  String url = Lib.BASE_URL +
					"efapi/custom_invoice_online_sms_email.php?business_login_id="+st_business_login_id
					+"&invoice_number="+Uri.encode(String.valueOf(InvoiceEditScreenActivity._invoiceNumber))+ "&customer_code="+
					Uri.encode(String.valueOf(InvoiceEditScreenActivity._customerCode))+"&send_email="+InvoiceEditScreenActivity.send_email+
					"&send_sms="+InvoiceEditScreenActivity.send_bulk_sms ;

		                      
		    	Lib.Debug("URL = "+ url);
		    	
		    	
		    	Lib.PerformGetCallV2(url);
	    	
		   // The return value is unused; onPostExecute does nothing.
		   return "";
    }
	
	@Override
    protected void onProgressUpdate(Integer... values) {
        Lib.Debug("You are in progress update ... " + values[0]);
                                }

    protected void onPostExecute(String result) {
       
    }

}
