/*
 * Shows the complaint descriptions stored in the local customer_complaints table, filters them by
 * substring, and adds the checked ones to Global.CheckedCompliantsForEstimate for
 * ComplaintsCallOutActivity to merge. Check state lives in the static checkComplaints list, one
 * slot per complaint, where "" means unchecked. The adapter reads listItems, which the search box
 * rewrites in place from the separate complaintList copy.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Adapters.CustomerComplaintsAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import java.util.ArrayList;
import java.util.Collections;

public class CustomerComplaints extends AppCompatActivity {

    ImageView addtoListView;

    ListView listView;

    EditText search_text;
    private EditText mSearchView;

    Button mAddtoComplaintList;
    CustomerComplaintsAdapter adapter;

    Context thisContext;
    /**
     * Static and cleared in onCreate; any non-empty slot counts as checked, and its string is the
     * text that gets added.
     */
    public static ArrayList<String> checkComplaints = new ArrayList<>();

    ArrayList<String> listItems = new ArrayList<>();
    ArrayList<String> complaintList = new ArrayList<>();
    String cluster_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = CustomerComplaints.this;
        Lib.ChangeLanguageto(CustomerComplaints.this);
        setContentView(R.layout.activity_customer_complaints);
        Lib.ChangeLanguageBack2English(thisContext);

        listView = (ListView) findViewById(R.id.listview);
        mSearchView = (EditText) findViewById(R.id.search_view);

        mAddtoComplaintList = (Button) findViewById(R.id.addtoCunnton);
        search_text= (EditText) findViewById(R.id.search_view);

        cluster_id=Lib.GetPref(thisContext, "cluster_id","");

        // Uses the same cluster check as ComplaintsCallOutActivity to relabel the button, the
        // title and the search hint.
        if(cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH"))
        {
            mAddtoComplaintList.setText(" Add to Addressable Defects");
            setTitle("Addressable Defects");
            search_text.setHint("Search Defects");
        }

        listItems = GetCompaints(thisContext);
        // At this point both names refer to one list; complaintList is given a fresh query further
        // down, before any filtering can run.
        complaintList = listItems;
        checkComplaints.clear();
        // One "" slot per complaint in table order, so slot i matches row i of the unfiltered
        // list.
        for (int i = 0; i < listItems.size(); i++) {
            checkComplaints.add("");
        }



        mAddtoComplaintList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // No complaint is checked when every slot is still "" (or the table returned no rows).
            if(Collections.frequency(checkComplaints, "")==checkComplaints.size())
            {
                Lib.ChangeLanguageto(thisContext);
                Lib.PutToast(thisContext,getString(R.string.select_atleast_onecomplaint));
                Lib.ChangeLanguageBack2English(thisContext);
            }
            else
            {
                // Checked strings are joined with newlines in slot order; for example, slots "",
                // "Brake", "Oil" give "Brake\nOil".
                for (int i = 0; i < checkComplaints.size(); i++) {
                    if (!checkComplaints.get(i).equals("")) {

                        if (Global.CheckedCompliantsForEstimate.equals("")) {
                            Global.CheckedCompliantsForEstimate = checkComplaints.get(i);
                        } else {
                            Global.CheckedCompliantsForEstimate = Global.CheckedCompliantsForEstimate + "\n" + checkComplaints.get(i);
                        }
                    }


                }
            }

                // The screen closes either way, whether something was added or only the warning
                // toast was shown.
                CustomerComplaints.this.finish();

            }
        });
        // Resetting the picked text means each visit starts a new selection; the caller keeps
        // earlier picks inside its saved comments.
        Global.CustomerComplaints = new ArrayList<>();
        Global.CheckedCompliantsForEstimate = "";
        adapter = new CustomerComplaintsAdapter(this,  listItems);
        listView.setAdapter(adapter);
        // A second query gives complaintList its own list; otherwise listItems.clear() in the
        // filter would also empty the source it refills from.
        complaintList = GetCompaints(this);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String searchString = mSearchView.getText().toString();
                int textLength = searchString.length();
                // Rebuilds the visible list in place, so the adapter, which holds listItems, sees
                // the change after notifyDataSetChanged.
                listItems.clear();

                for (int i = 0; i < complaintList.size(); i++) {
                    String playerName = complaintList.get(i).toLowerCase();
                    int length = playerName.length();
                    playerName = playerName.substring(0, length);
                    // The match is a case-insensitive substring test, so "rake" keeps "Front
                    // Brake", and an empty search keeps every complaint.
                    if (playerName.substring(0, playerName.length()).contains(searchString.toLowerCase())) {
                        // add matching values to the listItems arraylist to generate the list;
                        listItems.add(complaintList.get(i));
                    }
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

                listView.setFilterText(s.toString());

            }
        });

    }

    private ArrayList<String> GetCompaints(Context ctx) {
        DDL ddl = new DDL(ctx);
        SQLiteDatabase sqLiteDatabase = ddl.getWritableDatabase();
        ArrayList<String> detailList = new ArrayList<>();
        String compliant_code = "";
        String compliant_description = "";
        // Only descriptions are returned, ordered by sortorder; a table with no rows gives an
        // empty list.
        Cursor c = sqLiteDatabase.rawQuery("SELECT compliant_code,compliant_description  FROM customer_complaints order by sortorder", null);
        while (c.moveToNext()) {
            compliant_code = Lib.ClearNulltoSpace(c.getString(0));
            compliant_description = Lib.ClearNulltoSpace(c.getString(1));
            detailList.add(compliant_description);
        }
        // The cursor is closed before the database it reads from.
        c.close();
        sqLiteDatabase.close();
        return detailList;
    }

}
