package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.JobDetailClass;

import java.util.ArrayList;

/**
 * Shows one job line per row. The list is the caller's Global.JobDetailArrayToEdit itself, so
 * notifyDataSetChanged shows rows changed in place; taps and long presses are handled by the caller.
 */
public class JobDetailListViewAdapter extends ArrayAdapter<JobDetailClass> {
	private final Context context;
	private final ArrayList<JobDetailClass> JobDetailList;

	public JobDetailListViewAdapter(Context context, ArrayList<JobDetailClass> jobDetailList) {
		super(context, R.layout.list_item_header_lines, jobDetailList);
		this.context = context;
		this.JobDetailList = jobDetailList;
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

		JobDetailClass item = JobDetailList.get(position);
		tv_header.setText(item.getService_desc());
		tv_line1_item1.setText(item.getService_type());
		tv_line1_item2.setText(item.getPartno());
		tv_line2_item1.setText(item.getQuantity() + " x " + item.getUnit_price());
		tv_line2_item2.setText(String.valueOf(item.getAmount()));
		tv_line3_item1.setText(item.getService_status());
		tv_line3_item2.setText(item.getService_done_by());
		return rowView;
	}

}
