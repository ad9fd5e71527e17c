package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.CustomerClass;

import java.util.ArrayList;

/**
 * Shows one customer per row: name, code, phone, vehicle and email. Taps are handled by the caller on
 * the same list.
 */
public class ManageCustomerListViewAdapter extends HeaderLinesAdapter<CustomerClass> {

	public ManageCustomerListViewAdapter(Context context, ArrayList<CustomerClass> customerList) {
		super(context, customerList);
	}

	@Override
	String[] texts(CustomerClass item) {
		return new String[]{item.getFullname(),
				item.getCustomer_code(),
				item.getPrimaryphone(),
				item.getRegistration_no1(),
				item.getCarmake1() + " " + item.getCarmodel1(),
				item.getEmail()};
	}
}
