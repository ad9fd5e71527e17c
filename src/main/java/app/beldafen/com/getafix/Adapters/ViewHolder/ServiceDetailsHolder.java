/*
 * Binds one service line of an expandable estimate list and writes the user's edits back into
 * EstimateEditCarServiceActivity.carServices. bind finds the line's ServiceDetails by matching its
 * title to a CarService name and its description to a child description, and keeps both positions
 * in _insertToCar and _insertToService. The listeners attached once in the constructor use those
 * positions: ticking the checkbox or editing the amount overwrites that ServiceDetails and stores
 * the CarService back in the list. Two icons open dialogs: one lists amounts from
 * DDL.GetMultiServiceAmount to copy into the amount field, and the other lists parts rows from the
 * activity's serviceDetail list that share this line's service code.
 */
package app.beldafen.com.getafix.Adapters.ViewHolder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.beldafen.com.getafix.Adapters.MultiServiceDetailListViewAdapter;
import app.beldafen.com.getafix.Adapters.MultiServiceListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.EstimateEditCarServiceActivity;
import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.CarService;
import app.beldafen.com.getafix.modules.ServiceDetails;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceDetailsHolder extends ChildViewHolder{
    private CheckBox mCb;
    private EditText mServiceAmount;
    private String mTitle, mDesc, mServiceCode;
    /**
     * bind creates these lists fresh for every row. The first two feed the amount picker, and the
     * other four stay index-aligned for the parts dialog, so entry i of each describes the same
     * part row.
     */
    ArrayList<String> _multiServicesDescArrayList;
    ArrayList<String> _multiServicesValueArrayList;
    ArrayList<String> _multiServicesDetailPartNoArrayList;
    ArrayList<String> _multiServicesDetailsQuantityValueArrayList;
    ArrayList<String> _multiServicesDetailsDescValueArrayList;
    ArrayList<String> _multiServicesDetailsSLValueArrayList;
    MultiServiceListViewAdapter multiServices ;
    MultiServiceDetailListViewAdapter multiDetailServiceAdapter;
    /**
     * bind finds these positions, and every listener reads them to reach the ServiceDetails it
     * updates; both are 0 until the first bind.
     */
    private int _insertToCar, _insertToService;
    private ImageView multiService,multiDetails;
    ServiceDetails serviceDetails;
    private TextView tv_service_code,tv_sort_order,tv_minrepeatfreq;


    public ServiceDetailsHolder(View itemView) {
        super(itemView);
        // Only a stored cluster id equal to 3MSERVICES, in any letter case, disables the amount
        // field, and nothing in this class enables it again.
        String customization_id = Lib.GetPref(itemView.getContext(), "cluster_id", "");
        System.out.println("CLUSTER ID : " +customization_id);
        mServiceAmount = (EditText) itemView.findViewById(R.id.amount);
        if(customization_id.equalsIgnoreCase("3MSERVICES"))
        {
        	mServiceAmount.setEnabled(false);
        }
        mCb = (CheckBox) itemView.findViewById(R.id.lstcheckBox);
        multiService = (ImageView)itemView.findViewById(R.id.multiImage);
        multiDetails = (ImageView)itemView.findViewById(R.id.multiDetails);
        tv_service_code=itemView.findViewById(R.id.service_code);
        tv_sort_order=itemView.findViewById(R.id.sortorder);
        tv_minrepeatfreq=itemView.findViewById(R.id.minrepeatfreq);
        // Tapping the amount makes it focusable only when the line is ticked and the customization
        // id is not OLAFLEET; an unticked line or OLAFLEET locks it instead.
        mServiceAmount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                    if(mCb.isChecked()){
			        	if(DDL.GetCustomizationId(EstimateEditCarServiceActivity.ctx).equalsIgnoreCase("OLAFLEET"))
			            {
			            	mServiceAmount.setClickable(false);
			            	mServiceAmount.setFocusableInTouchMode(false);
			                mServiceAmount.setFocusable(false);
			            }
			        	else
			        	{
			        		mServiceAmount.setFocusableInTouchMode(true);
			                mServiceAmount.setFocusable(true);
			        	}
                    }
                    else
                    {
                    	mServiceAmount.setClickable(false);
                    	mServiceAmount.setFocusableInTouchMode(false);
                        mServiceAmount.setFocusable(false);
                    }	
				
			}
		});
        
        // OLAFLEET locks the field from creation; bind repeats the lock at its end because it
        // first sets focusability for the row it shows.
        if(DDL.GetCustomizationId(EstimateEditCarServiceActivity.ctx).equalsIgnoreCase("OLAFLEET"))
        {
        	mServiceAmount.setFocusableInTouchMode(false);
        	 mServiceAmount.setClickable(false);
            mServiceAmount.setFocusable(false);
        }
        multiService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(multiService.getVisibility() == View.VISIBLE) {
                    _multiServicesDescArrayList.clear();
                    _multiServicesValueArrayList.clear();
                    String mm[];
					String multiSerivceList = DDL.GetMultiServiceAmount(EstimateEditCarServiceActivity.ctx, mCb.getText().toString());
                    String[]mms;

					if(multiSerivceList.equals("")){
                       multiService.setVisibility(View.INVISIBLE);
                    } else {
						try {
                            // Entries are separated by '|' and fields by ','. The first field is
                            // the description and the second, trimmed, is the amount, so
                            // "Basic,500|Premium, 900" gives Basic and Premium with 500 and 900.
                            // Entries whose description is empty or a single space are skipped.
                            mm = multiSerivceList.split("\\|");
							for (int i = 0; i<mm.length; i++){
								mms = mm[i].split("\\,");
                                String dsce = "";
                                String drsce = "";
								for (int j = 0; j<mms.length; j++){
                                    dsce = mms[0];
									drsce = mms[1].trim();
								}
                                if (!dsce.equals(" ") && !dsce.equals("")){
									_multiServicesDescArrayList.add(dsce);
									_multiServicesValueArrayList.add(drsce);
								}
							}
							 multiServices = new MultiServiceListViewAdapter(EstimateEditCarServiceActivity.ctx,_multiServicesDescArrayList,_multiServicesValueArrayList);
						}catch (Exception ex){}
						multiService.setVisibility(View.VISIBLE);
					}
                    final Dialog builderDialog = new Dialog(EstimateEditCarServiceActivity.ctx);
					builderDialog.setTitle(R.string.select_vehicle_service);
                    LayoutInflater inflater = (LayoutInflater) EstimateEditCarServiceActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vasDetailsView = inflater.inflate(R.layout.carinventory_listview, null);
					builderDialog.setContentView(vasDetailsView);
					ListView lv = (ListView)vasDetailsView.findViewById(R.id.carinventory_list);
                    lv.setItemsCanFocus(true);
                    lv.setAdapter(multiServices);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each item's string form is split on runs of whitespace, and only the
                            // first token goes into the amount, so "500 Basic" sets 500. Setting
                            // the text also runs the text watcher, which stores the amount in the
                            // model.
                            String currValue = lv.getItemAtPosition(position).toString();
                            String valueRate[]=currValue.split("\\s+");
                            mServiceAmount.setText(valueRate[0]);
                            builderDialog.cancel();
                        }
                    });
                    builderDialog.show();
                }
            }
        });
        multiDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(multiDetails.getVisibility() == View.VISIBLE){
                	// Open dialog box showing the service details for the selected service code
                    _multiServicesDetailPartNoArrayList.clear();
                    _multiServicesDetailsQuantityValueArrayList.clear();
                    _multiServicesDetailsDescValueArrayList.clear();
                    _multiServicesDetailsSLValueArrayList.clear();
                    // Compares against the service code bind put in tv_service_code; each matching
                    // row of the activity's serviceDetail list adds one entry to each of the four
                    // lists.
                    String sc= tv_service_code.getText().toString();
            		for(int i=0; i<EstimateEditCarServiceActivity.serviceDetail.size();i++) {
            			HashMap<String, String> temp = EstimateEditCarServiceActivity.serviceDetail.get(i);
            			try{
            				// A row without a service_code key gives null and throws on equals.
            				// The catch hides the icon, but the loop goes on, so later matches
            				// still reach the lists.
            				if(temp.size() > 0 && temp.get("service_code").equals(sc)) {
                    			 {
                    				 multiDetails.setVisibility(View.VISIBLE);
                    				 _multiServicesDetailPartNoArrayList.add(temp.get("part_no"));
                    				 _multiServicesDetailsQuantityValueArrayList.add(temp.get("quantity"));
                    				 _multiServicesDetailsDescValueArrayList.add(temp.get("description"));
                    				 _multiServicesDetailsSLValueArrayList.add(temp.get("spare_labour"));
                    			 }
                    		}
            			}catch(Exception ex)
                    	{
                    		 multiDetails.setVisibility(View.GONE);
                    	}
                    }
            		multiDetailServiceAdapter = new MultiServiceDetailListViewAdapter(EstimateEditCarServiceActivity.ctx,_multiServicesDetailsDescValueArrayList, _multiServicesDetailPartNoArrayList, _multiServicesDetailsQuantityValueArrayList, _multiServicesDetailsSLValueArrayList);
            	
            		final Dialog builderDialog = new Dialog(EstimateEditCarServiceActivity.ctx);
            		Rect rectangle = new Rect();
            		v.getWindowVisibleDisplayFrame(rectangle);
            		LayoutInflater inflater = (LayoutInflater) EstimateEditCarServiceActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            		View vasDetailsView = inflater.inflate(R.layout.carinventory_listview, null);
                    // Makes the dialog content at least half the visible window frame in each
                    // direction, so a 1080 by 1920 frame gives at least 540 by 960.
                    vasDetailsView.setMinimumWidth((int)(rectangle.width() * 0.5f));
                    vasDetailsView.setMinimumHeight((int)(rectangle.height() * 0.5f));
                    builderDialog.setContentView(vasDetailsView);
                    builderDialog.setTitle("Service Items");
                    final ListView lv = (ListView)vasDetailsView.findViewById(R.id.carinventory_list);
                    lv.setItemsCanFocus(true);
                    lv.setAdapter(multiDetailServiceAdapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        	
                        }
                    });
                    builderDialog.show();
                }
            }
        });
        mServiceAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs on every text change, including the setText calls in bind and in the picker
                // dialog. It first copies the model's checked flag onto the checkbox, where an
                // empty flag means unticked; if that changes the box, the checked-change listener
                // runs before the amount below is written.
                CarService child = EstimateEditCarServiceActivity.carServices.get(_insertToCar);
                ServiceDetails grandChild = child.getServiceDetails(_insertToService);

                if(grandChild.getMisChecked().equals("")){
                    mCb.setChecked(false);
                }else {
                    mCb.setChecked(true);
                }
                if (mCb.isChecked()) {
                    grandChild.setmDesc(mCb.getText().toString());
                    // An empty amount is stored as "0". In both branches the checked flag written
                    // back matches the one just read, "Y" or empty.
                    if (mServiceAmount.getText().toString().equals("")) {
                        grandChild.setmAmount("0");
                    }
                    else {
                        grandChild.setmAmount(mServiceAmount.getText().toString());
                    }
                    grandChild.setMisChecked("Y");
                    //update the acutal car service data
                    EstimateEditCarServiceActivity.carServices.set(_insertToCar, child);
                }
                else {
                    grandChild.setmDesc(mCb.getText().toString());
                    if (mServiceAmount.getText().toString().equals("")) {
                        grandChild.setmAmount("0");
                    }
                    else {
                        grandChild.setmAmount(mServiceAmount.getText().toString());
                    }
                    grandChild.setMisChecked("");
                    EstimateEditCarServiceActivity.carServices.set(_insertToCar, child);
                }

            }
        });
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking stores the description, amount, "Y", service code and tv_minrepeatfreq
                // text. Unticking stores the description, amount, an empty flag and the service
                // code, but leaves the minimum duration unchanged.
                if (mCb.isChecked()) {

                    CarService child = EstimateEditCarServiceActivity.carServices.get(_insertToCar);
                    ServiceDetails grandChild = child.getServiceDetails(_insertToService);

                    // update the checked status
                    grandChild.setmDesc(mCb.getText().toString());
                    // When the amount is empty, a tick keeps the stored amount, whereas an untick
                    // below and the text watcher store "0".
                    if (mServiceAmount.getText().toString().equals("")) {
                        grandChild.setmAmount(grandChild.getmAmount());
                    }
                    else {
                        grandChild.setmAmount(mServiceAmount.getText().toString());
                    }
                    grandChild.setMisChecked("Y");
                    grandChild.setmServiceCode(tv_service_code.getText().toString());
                    grandChild.setmMinimumDuration(tv_minrepeatfreq.getText().toString());

                    //update the acutal car service data
                    EstimateEditCarServiceActivity.carServices.set(_insertToCar, child);
                }
                else {
                    CarService child = EstimateEditCarServiceActivity.carServices.get(_insertToCar);
                    ServiceDetails grandChild = child.getServiceDetails(_insertToService);

                    grandChild.setmDesc(mCb.getText().toString());
                    if (mServiceAmount.getText().toString().equals("")) {
                        grandChild.setmAmount("0");
                    }
                    else {
                        grandChild.setmAmount(mServiceAmount.getText().toString());
                    }
                    grandChild.setMisChecked("");
                    grandChild.setmServiceCode(tv_service_code.getText().toString());
                    EstimateEditCarServiceActivity.carServices.set(_insertToCar, child);
                }
            }
        });
    }

    /**
     * Every listener from the constructor reads the fields set here. The new lists also drop any
     * picker or parts entries left from the row this holder showed before.
     */
    public void bind(ServiceDetails serviceDetails) {
        mServiceAmount.setFocusableInTouchMode(false);
        mServiceAmount.setFocusable(false);

        _multiServicesDescArrayList = new ArrayList<>();
        _multiServicesValueArrayList = new ArrayList<>();

        _multiServicesDetailPartNoArrayList = new ArrayList<>();
        _multiServicesDetailsQuantityValueArrayList = new ArrayList<>();
        _multiServicesDetailsDescValueArrayList = new ArrayList<>();
        _multiServicesDetailsSLValueArrayList = new ArrayList<>();

        mTitle = serviceDetails.getmTitle();
        mDesc = serviceDetails.getmDesc();
        mServiceCode = serviceDetails.getmServiceCode();

        // The last CarService whose name equals the title wins, and within it the last child whose
        // description matches; if nothing matches, both positions keep their earlier values. This
        // search must run before the setText calls below, because setting the amount fires the
        // text watcher, which writes through these positions.
        for (int i=0; i<EstimateEditCarServiceActivity.carServices.size(); i++) {
            CarService child = EstimateEditCarServiceActivity.carServices.get(i);
            if (child.getName().equals(mTitle)) {
                _insertToCar = i;
                for (int j = 0; j < child.getChildList().size(); j++) {
                    if (child.getServiceDetails(j).getmDesc().equals(mDesc)){
                        _insertToService = j;
                        _insertToService = j;
                    }
                }
            }
        }

        tv_service_code.setText(serviceDetails.getmServiceCode());
        // The checkbox text is set before the amount because the text watcher, fired by the
        // amount's setText, copies it into the model as the description.
        mCb.setText(serviceDetails.getmDesc());
        mServiceAmount.setText(serviceDetails.getmAmount());
        // An empty result hides the picker icon with INVISIBLE, which keeps its space in the
        // layout, unlike the GONE used for the parts icon.
        String multiSerivceList = DDL.GetMultiServiceAmount(EstimateEditCarServiceActivity.ctx, serviceDetails.getmDesc());
        // The icon starts hidden and is shown on the first match. An exception before any match
        // keeps it hidden.
        multiDetails.setVisibility(View.GONE);
        for(int i=0; i<EstimateEditCarServiceActivity.serviceDetail.size();i++) {
			HashMap<String, String> temp = EstimateEditCarServiceActivity.serviceDetail.get(i);
			try{
        if(temp.get("service_code").equals(serviceDetails.getmServiceCode())){
        	multiDetails.setVisibility(View.VISIBLE);
        	break;
				// Enable the detail multiple service image
            
        }
			}catch(Exception ex)
                {
        		 multiDetails.setVisibility(View.GONE);
                }
        }
        if(multiSerivceList.equals("")){
            multiService.setVisibility(View.INVISIBLE);
        } else {
            multiService.setVisibility(View.VISIBLE);
        }
        // An empty flag unticks the box. Otherwise OLAFLEET leaves the box as the holder last had
        // it and locks the amount, while other ids tick it and unlock the amount. A tick that
        // changes the box runs the checked-change listener, which writes the row back to the
        // model.
        if(serviceDetails.getMisChecked().equals("")) {
            mCb.setChecked(false);
        }else {
        	if (DDL.GetCustomizationId(EstimateEditCarServiceActivity.ctx).equalsIgnoreCase("OLAFLEET")){
 
        		mServiceAmount.setFocusableInTouchMode(false);
                mServiceAmount.setFocusable(false);
                mServiceAmount.setClickable(false);
        	}else {
        		mCb.setChecked(true);
        		
                mServiceAmount.setFocusableInTouchMode(true);
                mServiceAmount.setFocusable(true);
        	}

        }
        // Applied last so OLAFLEET rows stay read-only whatever the checked state set above.
        if(DDL.GetCustomizationId(EstimateEditCarServiceActivity.ctx).equalsIgnoreCase("OLAFLEET"))
        {
        	mServiceAmount.setFocusableInTouchMode(false);
            mServiceAmount.setFocusable(false);
        }
    }
}
