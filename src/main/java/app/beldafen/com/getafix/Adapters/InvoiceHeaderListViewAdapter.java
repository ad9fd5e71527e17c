package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.InvoiceHeaderClass;

import java.util.ArrayList;

/**
 * Shows one job/invoice header per row. An empty invoice number means the job has no saved invoice
 * yet. Taps are handled by the caller on the same list.
 */
public class InvoiceHeaderListViewAdapter extends ArrayAdapter<InvoiceHeaderClass> {
	private final Context context;
	private final ArrayList<InvoiceHeaderClass> InvoiceList;

	public InvoiceHeaderListViewAdapter(Context context, ArrayList<InvoiceHeaderClass> invoiceList) {
		super(context, R.layout.list_item_header_lines, invoiceList);
		this.context = context;
		this.InvoiceList = invoiceList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_item_header_lines, parent, false);

		TextView tv_header = (TextView) rowView.findViewById(R.id.tv_header);
		TextView tv_line1_item1 = (TextView) rowView.findViewById(R.id.tv_line1_item1);
		TextView tv_line1_item2 = (TextView) rowView.findViewById(R.id.tv_line1_item2);
		TextView tv_line2_item1 = (TextView) rowView.findViewById(R.id.tv_line2_item1);
		TextView tv_line2_item2 = (TextView) rowView.findViewById(R.id.tv_line2_item2);
		TextView tv_line3_item1 = (TextView) rowView.findViewById(R.id.tv_line3_item1);
		TextView tv_line3_item2 = (TextView) rowView.findViewById(R.id.tv_line3_item2);

		InvoiceHeaderClass item = InvoiceList.get(position);
		tv_header.setText(item.getFullname());
		tv_line1_item1.setText(item.getJob_code());
		tv_line1_item2.setText(item.getInvoice_number());
		tv_line2_item1.setText(item.getRegistration_no1());
		tv_line2_item2.setText(item.getTotal_job_amount());
		tv_line3_item1.setText(item.getJob_status());
		tv_line3_item2.setText(item.getInvoice_date());
		return rowView;
	}

}
