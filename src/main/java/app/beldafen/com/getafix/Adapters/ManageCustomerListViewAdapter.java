package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.CustomerClass;

import java.util.ArrayList;

/**
 * Shows one customer per row: name, code, phone, vehicle and email. Taps are handled by the caller on
 * the same list.
 */
public class ManageCustomerListViewAdapter extends ArrayAdapter<CustomerClass> {
	private final Context context;
	private final ArrayList<CustomerClass> CustomerList;

	public ManageCustomerListViewAdapter(Context context, ArrayList<CustomerClass> customerList) {
		super(context, R.layout.list_item_header_lines, customerList);
		this.context = context;
		this.CustomerList = customerList;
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

		CustomerClass item = CustomerList.get(position);
		tv_header.setText(item.getFullname());
		tv_line1_item1.setText(item.getCustomer_code());
		tv_line1_item2.setText(item.getPrimaryphone());
		tv_line2_item1.setText(item.getRegistration_no1());
		tv_line2_item2.setText(item.getCarmake1() + " " + item.getCarmodel1());
		tv_line3_item1.setText(item.getEmail());
		return rowView;
	}

}
