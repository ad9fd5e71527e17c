/*
 * Lists dealer names with one radio button per row and shows a short toast with the dealer's name
 * when that button is checked. Each row inflates its own layout and gets its own RadioGroup
 * holding only that row's button, so checking one row does not uncheck another.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.beldafen.com.getafix.R;

import java.util.ArrayList;

public class CustomDealersAdapter extends ArrayAdapter<String> {

    ArrayList<String> dealers_list;
    Context context;
    int i = 0;

    public CustomDealersAdapter(Context context, ArrayList<String> dealers_list) {
        // getView builds its own rows, so the layout id passed here is not the one the list
        // displays.
        super(context, R.layout.custom_treatment_layout, dealers_list);
        this.dealers_list = dealers_list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = View.inflate(context, R.layout.dealer_list_item, null);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        RadioButton radioButton = new RadioButton(context);
        radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A generated id gives the button a unique id, which RadioGroup uses to track the checked
        // child and to pass as checkedId.
        radioButton.setId(View.generateViewId());
        radioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        radioButton.setText(dealers_list.get(position));
        radioGroup.addView(radioButton);
        // The new group starts with nothing checked.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the child whose id matches checkedId and toasts its text. When checkedId
                // is -1 (no selection), no child matches and nothing is shown.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
                    if (btn.getId() == checkedId) {
                        Toast.makeText(getContext(),btn.getText(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });



        return view;
    }

}
