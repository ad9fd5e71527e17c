/*
 * Shows a checklist of inventory items, each with a checkbox labelled with the item name and a
 * text view holding its value. The current choices are kept in the static allSelected table, which
 * any code can read without the adapter instance. The constructor copies three parallel input
 * lists into allSelected as [name, value, flag] rows. getView reads each row from that table, and
 * the checkbox listener and the value dialog write an updated row back at the same position.
 * Unchecking a row blanks its value, and the value can be edited only while the row is checked.
 */
package app.beldafen.com.getafix.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.beldafen.com.getafix.R;

import java.util.ArrayList;
import java.util.List;

public class CarInventoryListViewAdapter extends BaseAdapter{
    /**
     * These fields are static, so every instance shares them. The last constructor call replaces
     * the lists and rebuilds allSelected for all instances.
     */
    public static Context mContext;
    public static List<String> inventoryName = new ArrayList<>();
    public static List<String> inventoryValue = new ArrayList<>();
    public static List<Boolean> isChecked = new ArrayList<>();
    // Each row holds: name, value, checked flag (Y / N)
    public static ArrayList<ArrayList<String>> allSelected = new ArrayList<>();
    /**
     * Replaces the shared context that the value dialog is built from, for every instance.
     */
    public static void setContext(Context con){
        mContext = con;
    }

    int currentlyFocusedRow = -1;
    /**
     * The three lists are parallel. The loop runs to inventoryName.size() and indexes the other
     * two with the same i, so each must be at least that long and no isChecked entry may be null,
     * because unboxing a null Boolean throws. For names [A, B], values ["2", ""] and flags [true,
     * false], the table becomes [[A, "2", "Y"], [B, "", "N"]].
     */
    public CarInventoryListViewAdapter(Context con, List<String> inventoryNames, List<String> inventoryValues, List<Boolean> selecteds) {
        inventoryName = inventoryNames;
        inventoryValue = inventoryValues;
        isChecked      = selecteds;

        mContext = con;

        allSelected.clear();
        for(int i=0; i < inventoryName.size(); i++){
            ArrayList<String> arrline = new ArrayList<>();
            arrline.add(inventoryName.get(i).toString());
            arrline.add(inventoryValue.get(i).toString());
            if (isChecked.get(i))
                arrline.add("Y");
            else
                arrline.add("N");
            // add(i, ...) inserts rather than replaces. The static list was emptied above, so
            // entries from an earlier instance do not remain.
            allSelected.add(i,arrline);
        }
    }

    @Override
    public int getCount() {
        // The row count comes from the name list, which matches allSelected in size after the
        // constructor has run.
        return inventoryName.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the item name, not the row from allSelected.
        return inventoryName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        protected TextView textView = null;
        protected CheckBox cb = null;
        protected TextView tv = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // GET DATA FROM THE SELECT LIST
        String thisvalue = allSelected.get(position).get(1);
        String checkedflag = allSelected.get(position).get(2); // Y , N

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call and convertView is discarded, so this row's
        // listeners are bound only to this position.
        convertView = inflater.inflate(R.layout.carinventory_list_item, null);

        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.lstcheckBox);
        final TextView textView = (TextView) convertView.findViewById(R.id.lb_sublinetext);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value can be edited only while the row is checked; a tap on an unchecked row
                // does nothing.
                if(cb.isChecked()==true) {
                    LayoutInflater li = LayoutInflater.from(mContext);
                    View promptsView = li.inflate(R.layout.prompts, null);
                    // The dialog is built from the static mContext, not the parent's context, so
                    // that context must be one that can host a dialog window.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    // set prompts.xml to alertdialog builder
                    alertDialogBuilder.setView(promptsView);
                    final EditText userInput = (EditText) promptsView
                            .findViewById(R.id.editTextDialogUserInput);
                    // Show current value as the user input in the dialog box
                    userInput.setText(textView.getText().toString());
                    alertDialogBuilder.setTitle("Enter Value");
                    // set dialog message
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("OK",

                                    new DialogInterface.OnClickListener() {
                                        // OK copies the typed text into the row and stores a new
                                        // [name, value, "Y"] row at this position. allSelected.set
                                        // replaces the entry, so the table keeps its size.
                                        public void onClick(DialogInterface dialog, int id) {

                                            textView.setText(userInput.getText());

                                            ArrayList<String> thislist = new ArrayList<>();
                                            thislist.add(inventoryName.get(position).toString());
                                            // The stored value is read back from the text view, so
                                            // it holds exactly what was just shown.
                                            thislist.add(textView.getText().toString());
                                            thislist.add("Y");
                                            allSelected.set(position, thislist);
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        // Cancel closes the dialog without touching the row or
                                        // allSelected. Because of setCancelable(false), the back
                                        // key and outside taps cannot close it.
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            } });

        cb.setText(inventoryName.get(position).toString());
        textView.setText(thisvalue);
        // The stored flag is applied before the listener is attached below, so restoring the state
        // does not run the listener and rewrite the row.
        if(checkedflag.equals("Y"))
            cb.setChecked(true);
        else
            cb.setChecked(false);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking keeps the current text as the value. The box state tested here matches
                // the isChecked argument.
                if(cb.isChecked()==true) {

                    ArrayList<String> thislist = new ArrayList<>();
                    thislist.add(inventoryName.get(position).toString());
                    thislist.add(textView.getText().toString());
                    thislist.add("Y");
                    allSelected.set(position, thislist);

                } else{
                    // Unchecked: empty the value
                    textView.setText("");

                    // The text was blanked just above, so the unchecked row is stored as [name,
                    // "", "N"].
                    ArrayList<String> thislist = new ArrayList<>();
                    thislist.add(inventoryName.get(position).toString());
                    thislist.add(textView.getText().toString());
                    thislist.add("N");
                    allSelected.set(position, thislist);
                }
            }
        });

        return convertView;
    }

    public String getCheckedItems() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
