/*
 * Turns a list of BidDetailClass records into rows of the manage-bids list. ArrayAdapter takes the
 * row count from the list passed in. getView builds a row for each position and copies the bid's
 * description, deal code, bid code, status and initial amount into the row's text views. The
 * adapter and its superclass hold the same list.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.BidDetailClass;

import java.util.ArrayList;

public class BidsListViewAdapter extends ArrayAdapter<BidDetailClass> {
	private final Context context;
	private final ArrayList<BidDetailClass> BidList;

	/**
	 * The same list goes to ArrayAdapter, which uses it for the count, and to BidList, which
	 * getView reads, so both see one set of rows.
	 */
	public BidsListViewAdapter(Context context, ArrayList<BidDetailClass> bidList) {
		super(context, R.layout.manage_bids_listview_item, bidList);
		this.context = context;
		this.BidList = bidList;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so no text from an earlier row
	 * is carried into this one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.manage_bids_listview_item, parent, false);

        TextView tv_header = (TextView) rowView.findViewById(R.id.tv_header);
		TextView tv_line1_item1 = (TextView) rowView.findViewById(R.id.tv_line1_item1);
		TextView tv_line1_item2 = (TextView) rowView.findViewById(R.id.tv_line1_item2);
		TextView tv_line2_item1 = (TextView) rowView.findViewById(R.id.tv_line2_item1);
		TextView tv_line2_item2 = (TextView) rowView.findViewById(R.id.tv_line2_item2);
		TextView tv_line3_item1 = (TextView) rowView.findViewById(R.id.tv_line3_item1);
		TextView tv_line3_item2 = (TextView) rowView.findViewById(R.id.tv_line3_item2);
        
        // trim() removes leading and trailing spaces from the description, so the description must
        // not be null.
        tv_header.setText(BidList.get(position).getBid_desc().trim());
		tv_line1_item1.setText(BidList.get(position).getDeal_code());
		tv_line1_item2.setText(BidList.get(position).getBid_code());
		tv_line2_item1.setText(BidList.get(position).getStatus());
		tv_line2_item2.setText(BidList.get(position).getInitial_bid_amount());

        return rowView;
	}

}
