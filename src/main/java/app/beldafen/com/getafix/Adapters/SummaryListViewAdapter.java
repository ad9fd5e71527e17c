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
 * Read-only summary of the selected services: one row per description with its amount and, unless
 * hideCharges is set, its charge (amount with tax). The lists are read by the same index; the last
 * row is the caller's "Total" line. charges may be null when hideCharges is true.
 */
public class SummaryListViewAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> descriptions;
    ArrayList<String> amounts;
    ArrayList<String> charges;
    boolean hideCharges;

    public SummaryListViewAdapter(Context con, ArrayList<String> descriptions, ArrayList<String> amounts, ArrayList<String> charges, boolean hideCharges) {
        this.mContext = con;
        this.descriptions = descriptions;
        this.amounts = amounts;
        this.charges = charges;
        this.hideCharges = hideCharges;
    }

    @Override
    public int getCount() {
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
        rowView.findViewById(R.id.tv_column4).setVisibility(View.GONE);

        tv_column1.setText(descriptions.get(position));
        tv_column2.setText(amounts.get(position));
        if (hideCharges) {
            tv_column3.setVisibility(View.GONE);
        } else {
            tv_column3.setText(charges.get(position));
        }

        return rowView;
    }
}
