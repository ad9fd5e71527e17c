/*
 * Renders exterior treatments as rows with code, name and a done checkbox. Each row's done flag is
 * stored in Global.TreatmentExteriorDetailArrayToEdit at the same index as the row. The global
 * list needs at least as many entries as treatment_list, because both are indexed by position.
 * Each flag must not be null, because of the equalsIgnoreCase check.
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

public class CustomExteriorTreatmentsAdapterOLD extends ArrayAdapter<TreatmentMaster> {

    ArrayList<TreatmentMaster> treatment_list;
    Context context;
    int i = 0;

    public CustomExteriorTreatmentsAdapterOLD(Context context, ArrayList<TreatmentMaster> treatment_list) {
        super(context, R.layout.custom_treatment_layout, treatment_list);
        this.treatment_list = treatment_list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflated fresh on each call, so the listener below is tied to this one position.
        View view = View.inflate(context, R.layout.treatment_list_item, null);

        TextView treatment_code = (TextView) view.findViewById(R.id.treatment_code);
        TextView treatment_name = (TextView) view.findViewById(R.id.treatment_name);
        final CheckBox treatment_is_done = (CheckBox) view.findViewById(R.id.treatment_is_done);

        System.out.println("TREATMENT LIST : "+treatment_list.size());

        treatment_code.setText(treatment_list.get(position).getTreatment_code());
        treatment_name.setText(treatment_list.get(position).getTreatment_name());

        // Toggling writes "1" when checked and "0" when unchecked into the global entry for this
        // position.
        treatment_is_done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                System.out.println("iSCHEKCED _________"+isChecked);

                for(int i=0;i<treatment_list.size();i++) {

                    if (isChecked) {
                        Global.TreatmentExteriorDetailArrayToEdit.get(position).setIs_done("1");
                    } else{
                        Global.TreatmentExteriorDetailArrayToEdit.get(position).setIs_done("0");
                    }

                }
            }
        });

        // The listener is already attached, so restoring a "1" checks the box and runs it, which
        // writes the same "1" back. CompoundButton calls the listener only on a real change, so
        // restoring "0" onto an unchecked box does not run it.
        if(Global.TreatmentExteriorDetailArrayToEdit.get(position).getIs_done().equalsIgnoreCase("1")){
            treatment_is_done.setChecked(true);
        } else {
            treatment_is_done.setChecked(false);
        }

        System.out.println("Treatment LIST SIZE : "+treatment_list.size());
        return view;
    }
}
