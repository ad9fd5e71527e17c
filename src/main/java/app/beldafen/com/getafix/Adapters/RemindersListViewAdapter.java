package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.ReminderDetailClass;

import java.util.ArrayList;

/**
 * Shows one ReminderDetailClass (deal task) per row. The rows are display only.
 */
public class RemindersListViewAdapter extends ArrayAdapter<ReminderDetailClass> {
	private final Context context;
	private final ArrayList<ReminderDetailClass> ReminderList;

	public RemindersListViewAdapter(Context context, ArrayList<ReminderDetailClass> reminderList) {
		super(context, R.layout.list_item_header_lines, reminderList);
		this.context = context;
		this.ReminderList = reminderList;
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

		ReminderDetailClass item = ReminderList.get(position);
		tv_header.setText(item.getTask_desc());
		tv_line1_item1.setText(item.getDeal_code());
		tv_line1_item2.setText(item.getTask_type());
		tv_line2_item1.setText(item.getStart_datetime());
		tv_line2_item2.setText(item.getEnd_datetime());
		tv_line3_item1.setText(item.getStatus());
		return rowView;
	}

}
