package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.beldafen.com.getafix.CustomerComplaints;
import app.beldafen.com.getafix.R;

import java.util.ArrayList;

/**
 * One checkbox per complaint. The picks live in CustomerComplaints.checkComplaints, which holds one
 * slot per complaint with "" for a free slot: checking a row puts its text into a free slot and
 * unchecking empties that slot again. Picks are kept by text, so they survive the search filter
 * that refills the shown list.
 */
public class CustomerComplaintsAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> complaints;

    public CustomerComplaintsAdapter(Context con, ArrayList<String> complaints) {
        this.mContext = con;
        this.complaints = complaints;
    }

    @Override
    public int getCount() {
        return complaints.size();
    }

    @Override
    public Object getItem(int position) {
        return complaints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_complaint, parent, false);

        final CheckBox cb = (CheckBox) rowView.findViewById(R.id.cb_complaint);
        final String complaint = complaints.get(position);
        cb.setText(complaint);
        // The saved state is applied before the listener is attached, so restoring it writes
        // nothing.
        cb.setChecked(CustomerComplaints.checkComplaints.contains(complaint));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!CustomerComplaints.checkComplaints.contains(complaint)) {
                        CustomerComplaints.checkComplaints.set(CustomerComplaints.checkComplaints.indexOf(""), complaint);
                    }
                } else {
                    int slot = CustomerComplaints.checkComplaints.indexOf(complaint);
                    if (slot >= 0) {
                        CustomerComplaints.checkComplaints.set(slot, "");
                    }
                }
            }
        });

        return rowView;
    }
}
