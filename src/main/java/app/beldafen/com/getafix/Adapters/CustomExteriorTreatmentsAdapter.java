/*
 * Renders one category's treatments as rows with code, name and a done checkbox. Each row's done
 * flag is kept in the shared mmmAddTreatment.master_list_temp list rather than in the adapter. For
 * a row at position p, the flag lives in the treatment details at index p of every master entry
 * whose category matches this adapter's category, ignoring case. getView reads that flag to set
 * the box, then attaches a listener that writes "1" or "0" back on a toggle.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.mmmAddTreatment;
import app.beldafen.com.getafix.modules.TreatmentMaster;

import java.util.ArrayList;
import java.util.List;

public class CustomExteriorTreatmentsAdapter extends ArrayAdapter<TreatmentMaster> {

    ArrayList<TreatmentMaster> treatment_list;
    CompoundButton.OnCheckedChangeListener mListener;

    int i = 0;
    int detail_count;

    List<String> category_list = new ArrayList<>();

    int flag = 0;

    /**
     * Selects which master_list_temp entries a row reads and writes. It must not be null, because
     * the listener calls equalsIgnoreCase on it.
     */
    String category;
    Context context;

    public CustomExteriorTreatmentsAdapter(Context context, ArrayList<TreatmentMaster> treatment_list, String category) {
        super(context, R.layout.custom_treatment_layout, treatment_list);
        this.treatment_list = treatment_list;
        this.category = category;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so the restored state and the listener belong only
        // to this position.
        View view = View.inflate(context, R.layout.treatment_list_item, null);

        TextView treatment_code = (TextView) view.findViewById(R.id.treatment_code);
        TextView treatment_name = (TextView) view.findViewById(R.id.treatment_name);
        final CheckBox treatment_is_done = (CheckBox) view.findViewById(R.id.treatment_is_done);

        System.out.println("TREATMENT LIST : "+treatment_list.size());
        System.out.println("EXT TREATMENT LIST : "+mmmAddTreatment.exterior_treatment_list.size());

        treatment_code.setText(treatment_list.get(position).getTreatment_code());
        treatment_name.setText(treatment_list.get(position).getTreatment_name());

        // The listener is attached after the state is restored below, so restoring a row does not
        // fire it and leaves the data as it was.
        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Every matching master entry is updated, not only the first. Each matching entry
                // must have treatment details at index position, or the lookup fails.
                for(int i = 0; i < mmmAddTreatment.master_list_temp.size(); i++){
                    if(category.equalsIgnoreCase(mmmAddTreatment.master_list_temp.get(i).getTreatmentCategory())) {
                        if(isChecked) {
                            treatment_is_done.setChecked(true);
                            mmmAddTreatment.master_list_temp.get(i).getTreatmentDetails(position).setIs_done("1");
                        }
                        else
                            mmmAddTreatment.master_list_temp.get(i).getTreatmentDetails(position).setIs_done("0");
                    }
                }
            }
        };


        // If several entries match, the last one's flag decides the box. For example, with two
        // matching entries flagged "1" then "0", the row shows unchecked. If none match, the box
        // keeps its layout default. getTreatmentCategory() must not be null here, because
        // equalsIgnoreCase is called on it.
        for(int i = 0; i < mmmAddTreatment.master_list_temp.size(); i++){
            if(mmmAddTreatment.master_list_temp.get(i).getTreatmentCategory().equalsIgnoreCase(category)) {
                if(mmmAddTreatment.master_list_temp.get(i).getTreatmentDetails(position).getIs_done().equalsIgnoreCase("1"))
                    treatment_is_done.setChecked(true);
                else
                    treatment_is_done.setChecked(false);
            }
        }

        treatment_is_done.setOnCheckedChangeListener(listener);

        return view;
    }
}
