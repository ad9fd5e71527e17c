package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.NonStandardServicesAddInfo;

import java.util.ArrayList;

/**
 * Shows one added part or labour line per row. The list is the caller's own, so rows added or
 * removed there show after notifyDataSetChanged; the long-press delete is handled by the caller.
 */
public class NonStandardCustomListAdapter extends ArrayAdapter<NonStandardServicesAddInfo> {
	private final Context context;
	private final ArrayList<NonStandardServicesAddInfo> ServiceList;

	public NonStandardCustomListAdapter(Context context, ArrayList<NonStandardServicesAddInfo> serviceList) {
		super(context, R.layout.list_item_header_lines, serviceList);
		this.context = context;
		this.ServiceList = serviceList;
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

		NonStandardServicesAddInfo item = ServiceList.get(position);
		tv_header.setText(item.getServiceName());
		tv_line1_item1.setText(item.getServiceType());
		tv_line1_item2.setText(item.getPartno());
		tv_line2_item1.setText(item.getQty() + " x " + item.getUnitPrice());
		tv_line2_item2.setText(String.valueOf(item.getAmount()));
		tv_line3_item1.setText(item.getHsn_code());
		tv_line3_item2.setText(item.getTax_Percentage() + "%");
		return rowView;
	}

}
