/*
 * Binds TreatmentWrapper objects to treatment rows that show a labelled code and name plus a done
 * checkbox. The checkbox state is written straight into the wrapper for that row. The caller's
 * list holds those same objects, so it sees each change without further calls.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.TreatmentWrapper;

import java.util.List;

public class CustomExteriorTreatmentsAdapternew extends BaseAdapter {

    private Context context;
    private List<TreatmentWrapper> treatmentList;
    private LayoutInflater inflater;

    public CustomExteriorTreatmentsAdapternew(Context context, List<TreatmentWrapper> treatmentList) {
        this.context = context;
        this.treatmentList = treatmentList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = View.inflate(context, R.layout.treatment_list_item, null);

        TextView treatmentCode = (TextView) view.findViewById(R.id.treatment_code);
        TextView treatmentName = (TextView) view.findViewById(R.id.treatment_name);
        final CheckBox treatmentIsDone = (CheckBox) view.findViewById(R.id.treatment_is_done);

        // Held final so the listener can update this same object later.
        final TreatmentWrapper treatment = this.treatmentList.get(position);

        System.out.println("Treatment Code: " + treatment.getTreatmentCode() );

        // The code and name are shown with fixed prefixes.
        treatmentCode.setText("Code: " + treatment.getTreatmentCode());
        treatmentName.setText("Name: " + treatment.getTreatmentName());
        // Set before the listener is attached, so restoring the state does not call setDone.
        treatmentIsDone.setChecked(treatment.isDone());

        treatmentIsDone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Changes the wrapper in place; nothing else records the toggle.
                treatment.setDone(isChecked);

            }
        });

        return view;
    }
}
