/*
 * Renders interior treatments as rows with code, name and a done checkbox. Each row's flag lives
 * in Global.TreatmentInteriorDetailArrayToEdit at the row's index, as "1" or "0". getView attaches
 * a listener that writes the flag back on a toggle, then sets the box from the stored flag. The
 * global list must have an entry for every position of treatment_list.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.TreatmentMaster;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomInteriorTreatmentsAdapter extends ArrayAdapter<TreatmentMaster> {

    ArrayList<TreatmentMaster> treatment_list;
    Context context;
    int i = 0;

    public CustomInteriorTreatmentsAdapter(Context context, ArrayList<TreatmentMaster> treatment_list) {
        super(context, R.layout.custom_treatment_layout, treatment_list);
        this.treatment_list = treatment_list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row per call keeps the listener bound to this one position.
        View view = View.inflate(context, R.layout.treatment_list_item, null);

        TextView treatment_code = (TextView) view.findViewById(R.id.treatment_code);
        TextView treatment_name = (TextView) view.findViewById(R.id.treatment_name);
        final CheckBox treatment_is_done = (CheckBox) view.findViewById(R.id.treatment_is_done);

        treatment_code.setText(treatment_list.get(position).getTreatment_code());
        treatment_name.setText(treatment_list.get(position).getTreatment_name());

        final HashMap<Integer,String> treatment_select = new HashMap<>();

        // Checking stores "1" and unchecking stores "0" for this position.
        treatment_is_done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                CheckBox detailBox = (CheckBox)buttonView;

                for(int i=0;i<treatment_list.size();i++) {

                    if (isChecked) {
                        Global.TreatmentInteriorDetailArrayToEdit.get(position).setIs_done("1");
                    } else{
                        Global.TreatmentInteriorDetailArrayToEdit.get(position).setIs_done("0");
                    }

                }
            }
        });

        // The listener is attached first, so checking the box for a stored "1" runs it and writes
        // "1" again. A null flag would throw here.
        if(Global.TreatmentInteriorDetailArrayToEdit.get(position).getIs_done().equalsIgnoreCase("1")){
            treatment_is_done.setChecked(true);
        } else {
            treatment_is_done.setChecked(false);
        }

        return view;
    }

    private class ViewHolder {
        CheckBox checkBox;
    }
}
