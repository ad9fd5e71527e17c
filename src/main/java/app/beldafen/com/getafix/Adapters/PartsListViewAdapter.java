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
 * Rows of the part / labour search dialog. All data lists are static and filled by the caller in
 * step, one entry per search result, so one position picks the matching part no, description,
 * charge, HSN code, tax and category. Row i shows listItemsFirstRow[i] (part no) over
 * listItemsSecondRow[i] (description-charge).
 */
public class PartsListViewAdapter extends BaseAdapter {
    public static Context mContext;
    public static ArrayList<String> listItemsFirstRow = new ArrayList<>();
    public static ArrayList<String> listItemsSecondRow = new ArrayList<>();
    public static ArrayList<String> partno = new ArrayList<>();
    public static ArrayList<String> partdesc = new ArrayList<>();
    public static ArrayList<String> chargeamount = new ArrayList<>();
    public static ArrayList<String> hsn_code = new ArrayList<>();
    public static ArrayList<String> tax = new ArrayList<>();
    public static ArrayList<String> category = new ArrayList<>();

    /**
     * Sets the context used to inflate the rows. Must be called before the adapter is shown.
     */
    public static void setContext(Context con) {
        mContext = con;
    }

    @Override
    public int getCount() {
        return listItemsFirstRow.size();
    }

    @Override
    public Object getItem(int position) {
        return listItemsFirstRow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_two_line, parent, false);

        TextView tv_first_row = (TextView) rowView.findViewById(R.id.tv_first_row);
        TextView tv_second_row = (TextView) rowView.findViewById(R.id.tv_second_row);
        tv_first_row.setText(listItemsFirstRow.get(position));
        tv_second_row.setText(listItemsSecondRow.get(position));

        return rowView;
    }
}
