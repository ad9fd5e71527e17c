/*
 * Lays out one checkbox per carcondition_temp row from a single ordered query, then keeps each
 * row's selected column in step with its box. onCreate either jumps straight to the service step
 * or builds the list. The query's database handle is closed once the list is built, so each
 * checkbox listener opens its own. openCarService is shared by the skip path and the Next button,
 * so both reset Global.CarServiceCalledFrom the same way.
 */
package app.beldafen.com.getafix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

/**
 * Estimate step after the scratch marks: one checkbox per row of carcondition_temp, grouped by
 * condition_type. A tick is written back to the row at once (selected Y/N), and the estimate save
 * sends the table as carcondition_rows_json. The complaints button opens
 * ComplaintsCallOutActivity; Next opens EstimateEditCarServiceActivity. With business setting
 * is_car_condition "NO" the step is skipped.
 */
public class EstimateEditCarConditionActivity extends AppCompatActivity {

    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        // The scratch-mark screen always comes here, so the setting is checked here too.
        if (DDL.Get_is_car_condition(thisContext).equalsIgnoreCase("NO")) {
            // Starting the service screen, finishing and returning leaves this screen without a
            // layout or buttons; without the return, setContentView and the lookups would still
            // run on a finishing activity.
            openCarService();
            finish();
            return;
        }

        Lib.ChangeLanguageto(thisContext);
        setContentView(R.layout.estimate_car_condition);
        // The title is built between the two language calls, so its string resource is read under
        // the language that ChangeLanguageto sets.
        getSupportActionBar().setTitle(getString(R.string.vehicle_condition) + " [ " + Global.EstimateCarRegistrationNo + " ]");
        Lib.ChangeLanguageBack2English(thisContext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_car_conditions);
        SQLiteDatabase db = new DDL(thisContext).getWritableDatabase();
        Cursor c = db.rawQuery("select _id, condition_type, condition_desc, selected from carcondition_temp order by sortorder", null);
        String lastType = null;
        while (c.moveToNext()) {
            // rowId is copied into a final local so the listener still has this row's id after the
            // cursor has moved on or been closed.
            final String rowId = c.getString(0);
            // Rows arrive in sortorder, so a header is added whenever condition_type differs from
            // the previous row. Types A, A, B give the headers A and B, but A, B, A give three
            // headers. String.valueOf turns a null type into "null", so the comparison cannot
            // throw.
            if (!String.valueOf(c.getString(1)).equals(lastType)) {
                lastType = String.valueOf(c.getString(1));
                TextView header = new TextView(thisContext);
                header.setText(lastType);
                header.setTypeface(null, Typeface.BOLD);
                ll.addView(header);
            }
            CheckBox cb = new CheckBox(thisContext);
            cb.setText(c.getString(2));
            // Only an exact "Y" ticks the box; null, "N" or "y" leave it clear.
            cb.setChecked("Y".equals(c.getString(3)));
            // setChecked runs before the listener is attached, so building the list writes nothing
            // back to the table.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ContentValues cv = new ContentValues();
                    cv.put("selected", isChecked ? "Y" : "N");
                    SQLiteDatabase wdb = new DDL(thisContext).getWritableDatabase();
                    wdb.update("carcondition_temp", cv, "_id=?", new String[]{rowId});
                    wdb.close();
                }
            });
            ll.addView(cb);
        }
        c.close();
        db.close();

        ((Button) findViewById(R.id.bt_complaints)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(thisContext, ComplaintsCallOutActivity.class);
                // If ComplaintsCallOutActivity is already in the task, the activities above it are
                // cleared rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisContext.startActivity(intent);
            }
        });
        ((Button) findViewById(R.id.bt_prev_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.bt_next_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCarService();
            }
        });
    }

    /**
     * The job editor leaves CarServiceCalledFrom at "JOB"; the estimate flow needs the estimate
     * variant of the service screen.
     */
    void openCarService() {
        Global.CarServiceCalledFrom = "";
        Intent i = new Intent(thisContext, EstimateEditCarServiceActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        thisContext.startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
