package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.DealDetailClass;

import java.util.ArrayList;

/**
 * Shows one DealDetailClass per row. The list is the caller's own, so the row at a position is the
 * deal the caller opens for that position.
 */
public class DealsListViewAdapter extends ArrayAdapter<DealDetailClass> {
	private final Context context;
	private final ArrayList<DealDetailClass> DealList;

	public DealsListViewAdapter(Context context, ArrayList<DealDetailClass> dealList) {
		super(context, R.layout.list_item_header_lines, dealList);
		this.context = context;
		this.DealList = dealList;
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

		DealDetailClass item = DealList.get(position);
		tv_header.setText(item.getDeal_title());
		tv_line1_item1.setText(item.getDeal_code());
		tv_line1_item2.setText(item.getDeal_value());
		tv_line2_item1.setText(item.getOrganisation());
		tv_line2_item2.setText(item.getPipeline_stage());
		tv_line3_item1.setText(item.getPipeline_name());
		tv_line3_item2.setText(item.getStatus());
		return rowView;
	}

}
