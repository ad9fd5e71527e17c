/*
 * Renders interior treatments as rows with code, name and a done checkbox. Each row's done flag is
 * kept in Global.TreatmentInteriorDetailArrayToEdit at the row's index. getView attaches a toggle
 * listener that writes "1" or "0" to that entry, then sets the box from the stored flag. The
 * global list must hold an entry for every position of treatment_list, and each flag must not be
 * null for the equalsIgnoreCase check. Several debug lines print list sizes and contents to
 * standard output.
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

public class CustomInteriorTreatmentsAdapterORIG extends ArrayAdapter<TreatmentMaster> {

    ArrayList<TreatmentMaster> treatment_list;
    Context context;
    int i = 0;

    public CustomInteriorTreatmentsAdapterORIG(Context context, ArrayList<TreatmentMaster> treatment_list) {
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

        System.out.println("TREATMANE LIST SIZE : "+treatment_list.size());
        // Prints the whole interior list through its toString, not its size.
        System.out.println("TREATMANE LIST SIZE : "+Global.TreatmentInteriorDetailArrayToEdit);


        // Checking writes "1" to the list and unchecking writes "0",
        // so a rebuilt row shows the flag last chosen.
        treatment_is_done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckBox detailBox = (CheckBox)buttonView;
                System.out.println("iSCHEKCED _________"+detailBox.getTag());

                for(int i=0;i<treatment_list.size();i++) {

                    if (isChecked) {
                        System.out.println("treatment_list _________"+ treatment_list.get(position).getTreatment_code());
                        Global.TreatmentInteriorDetailArrayToEdit.get(position).setIs_done("1");
                    } else {
                        Global.TreatmentInteriorDetailArrayToEdit.get(position).setIs_done("0");
                    }

                }
            }
        });

        // The listener is already attached, so restoring a "1" checks the box and runs it, which
        // stores "1" again. CompoundButton calls the listener only on a real change, so restoring
        // "0" onto an unchecked box does not run it.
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
