/*
 * Turns four parallel string lists into a read-only ListView: getCount follows descriptions, and
 * getView inflates a list_item_columns row and copies the entry at the same index from each list
 * into columns one to four.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;

import java.util.ArrayList;

/**
 * Read-only list of the items a service consists of: description, part no, quantity and
 * spare/labour flag per row. The four lists are read by the same index.
 */
public class MultiServiceDetailListViewAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> descriptions;
    ArrayList<String> partNos;
    ArrayList<String> quantities;
    ArrayList<String> spareLabour;

    /**
     * The lists are stored by reference, so later edits by the caller show once
     * notifyDataSetChanged runs.
     */
    public MultiServiceDetailListViewAdapter(Context con, ArrayList<String> descriptions, ArrayList<String> partNos, ArrayList<String> quantities, ArrayList<String> spareLabour) {
        this.mContext = con;
        this.descriptions = descriptions;
        this.partNos = partNos;
        this.quantities = quantities;
        this.spareLabour = spareLabour;
    }

    @Override
    public int getCount() {
        // Only descriptions sets the row count; partNos, quantities and spareLabour must be at
        // least as long, or getView throws IndexOutOfBoundsException.
        return descriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return descriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_columns, parent, false);

        TextView tv_column1 = (TextView) rowView.findViewById(R.id.tv_column1);
        TextView tv_column2 = (TextView) rowView.findViewById(R.id.tv_column2);
        TextView tv_column3 = (TextView) rowView.findViewById(R.id.tv_column3);
        TextView tv_column4 = (TextView) rowView.findViewById(R.id.tv_column4);

        // Position 1 with descriptions ["Oil","Filter"], partNos ["P1","P2"], quantities ["1","2"]
        // and spareLabour ["S","L"] shows Filter, P2, 2 and L.
        tv_column1.setText(descriptions.get(position));
        tv_column2.setText(partNos.get(position));
        tv_column3.setText(quantities.get(position));
        tv_column4.setText(spareLabour.get(position));

        return rowView;
    }
}
