/*
 * Collects a service or part entry with quantity, unit price and amount, and checks it when Done
 * is pressed. The layout is inflated between the two Lib language calls, so whatever state the
 * first call sets is in effect while the views are created. On Done, the numeric fields are parsed
 * leniently, then the service text and amount are validated in turn, and an error is set on the
 * first field that fails.
 */
package app.beldafen.com.getafix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.beldafen.com.getafix.Common.Lib;

public class SparepartsLabourCallOutActivity extends Activity {
    Context thisContext;
    // layouts
    private EditText et_service;
    private EditText et_partno;
    private EditText et_qty;
    private EditText et_unitprice;
    private EditText et_amount;
    private Button bt_done;
    private Button bt_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.dialog_nonstandard_estimate_service_addnew);
        Lib.ChangeLanguageBack2English(thisContext);
        findViews();
        bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each number keeps its zero default when its field is blank or not numeric,
                // because the parse exceptions below are swallowed; for example an amount of "abc"
                // leaves amount at 0.0.
                int qty = 0;
                double rate = 0.0;
                double amount = 0.0;
                String suggestions = et_service.getText().toString();
                String partno = et_partno.getText()
                        .toString();
                try {
                    qty = Integer.parseInt(et_qty.getText().toString());
                } catch (NumberFormatException nfe) {
                }
                try {
                    rate = Double.parseDouble(et_unitprice.getText()
                            .toString());
                } catch (NumberFormatException nfe) {
                }
                try {
                    amount = Double.parseDouble(et_amount.getText()
                            .toString());
                } catch (NumberFormatException nfe) {
                }
                Lib.Debug("Validation processing...");
                // Checks stop at the first failure, so an empty service field hides any amount
                // error until the service is filled in, and an amount of exactly zero is rejected
                // the same way as a missing one.
                if (suggestions.equals("")) {
                    Lib.Debug("Its is null");
                    et_service.setError(getString(R.string.service_parts_cannot_be_empty));
                } else if (amount == 0.0) {
                    et_amount
                            .setError(getString(R.string.enter_approximate_amount));
                } else {
                    Lib.Debug(" I am here adding rows");
                }
            }
        });
    }

    private void findViews() {
        et_service = (EditText) findViewById(R.id.et_service);
        et_partno = (EditText) findViewById(R.id.et_partno);
        et_qty = (EditText) findViewById(R.id.et_qty);
        et_unitprice = (EditText) findViewById(R.id.et_unitprice);
        et_amount = (EditText) findViewById(R.id.et_amount);
        bt_done = (Button) findViewById(R.id.bt_done);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
    }
}
