/*
 * Feeds the choice list of a multi-rate service from two parallel lists: descriptions decides the
 * row count, getView puts description and value into the first two columns of list_item_columns,
 * and getItem hands back the value.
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
 * Choices of one multi-rate service: a description and its amount per row. getItem returns the
 * amount, which ServiceDetailsHolder reads (first whitespace token) into the service's amount field
 * when a row is tapped.
 */
public class MultiServiceListViewAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> descriptions;
    ArrayList<String> values;

    public MultiServiceListViewAdapter(Context con, ArrayList<String> descriptions, ArrayList<String> values) {
        this.mContext = con;
        this.descriptions = descriptions;
        this.values = values;
    }

    @Override
    public int getCount() {
        // values must hold at least as many entries as descriptions, or getView and getItem fail
        // at the extra positions.
        return descriptions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the value, not the shown description: with descriptions ["Hatchback","Sedan"]
        // and values ["500","700"], getItem(1) is "700".
        return values.get(position);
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
        // The shared four-column layout is cut to two columns by hiding the last two.
        rowView.findViewById(R.id.tv_column3).setVisibility(View.GONE);
        rowView.findViewById(R.id.tv_column4).setVisibility(View.GONE);

        tv_column1.setText(descriptions.get(position));
        tv_column2.setText(values.get(position));

        return rowView;
    }
}
