package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.TreatmentHeader;

import java.util.ArrayList;

/**
 * Shows one treatment job per row: vehicle, job code, date, make/model, dealership, advisor and the
 * exterior / interior / total counts. Taps are handled by the caller on the same list.
 */
public class ManageTreatmentListViewAdapter extends ArrayAdapter<TreatmentHeader> {
	private final Context context;
	private final ArrayList<TreatmentHeader> TreatmentList;

	public ManageTreatmentListViewAdapter(Context context, ArrayList<TreatmentHeader> treatmentList) {
		super(context, R.layout.list_item_header_lines, treatmentList);
		this.context = context;
		this.TreatmentList = treatmentList;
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

		TreatmentHeader item = TreatmentList.get(position);
		tv_header.setText(item.getRegistration_no());
		tv_line1_item1.setText(item.getJob_code());
		tv_line1_item2.setText(item.getTreatment_date());
		tv_line2_item1.setText(item.getMake() + " " + item.getModel());
		tv_line2_item2.setText(item.getDealership_name());
		tv_line3_item1.setText(item.getService_advisor());
		tv_line3_item2.setText(item.getExterior_count() + " / " + item.getInterior_count() + " / " + item.getTotal_count());
		return rowView;
	}

}
