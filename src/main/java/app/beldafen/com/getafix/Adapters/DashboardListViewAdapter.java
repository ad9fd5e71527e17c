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
 * Rows of the dashboard customer search dialog. All data lists are static and filled by the caller
 * in step, one entry per customer, so one position picks the matching entry of every list. Row i
 * shows listItemsFirstRow[i] (name) over listItemsSecondRow[i] (code-phone-registration-make).
 */
public class DashboardListViewAdapter extends BaseAdapter {
    public static Context mContext;
    public static ArrayList<String> listItemsFirstRow = new ArrayList<>();
    public static ArrayList<String> listItemsSecondRow = new ArrayList<>();
    public static ArrayList<String> mobileno = new ArrayList<>();
    public static ArrayList<String> registration_no = new ArrayList<>();
    public static ArrayList<String> customer_code = new ArrayList<>();
    public static ArrayList<String> CustomerEmail = new ArrayList<>();
    public static ArrayList<String> InsuranceIssuer = new ArrayList<>();
    public static ArrayList<String> InsurancePolicyNo = new ArrayList<>();
    public static ArrayList<String> InsuranceFromDate = new ArrayList<>();
    public static ArrayList<String> InsuranceToDate = new ArrayList<>();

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
