package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.InvoiceHeaderClass;

import java.util.ArrayList;

/**
 * Shows one job/invoice header per row. An empty invoice number means the job has no saved invoice
 * yet. Taps are handled by the caller on the same list.
 */
public class InvoiceHeaderListViewAdapter extends HeaderLinesAdapter<InvoiceHeaderClass> {

	public InvoiceHeaderListViewAdapter(Context context, ArrayList<InvoiceHeaderClass> invoiceList) {
		super(context, invoiceList);
	}

	@Override
	String[] texts(InvoiceHeaderClass item) {
		return new String[]{item.getFullname(),
				item.getJob_code(),
				item.getInvoice_number(),
				item.getRegistration_no1(),
				item.getTotal_job_amount(),
				item.getJob_status(),
				item.getInvoice_date()};
	}
}
