/*
 * Shows a grid of labels built from a list of string pairs. Each cell displays the pair's first
 * string, and getItem returns the whole pair so a caller can reach the second string.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;

import java.util.ArrayList;

public class CarScratchMarkSelectorAdapter extends BaseAdapter
{
    private Context mContext;

    ArrayList<Pair<String,String> > nameList;

    public CarScratchMarkSelectorAdapter(Context c, ArrayList<Pair<String, String>> name_list) {
        mContext = c;
        nameList = name_list;
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the full Pair, not just the displayed label.
        return nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Pair<String, String> pair = nameList.get(position);

        // A new cell view is inflated on each call; convertView is not reused.
        View v = mInflater.inflate(R.layout.language_grid_view_item, null);

        TextView tv = (TextView)v.findViewById(R.id.name);


        tv.setText(pair.first);

        return v;
    }

}
