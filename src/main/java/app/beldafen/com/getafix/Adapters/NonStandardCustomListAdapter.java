package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.NonStandardServicesAddInfo;

import java.util.ArrayList;

/**
 * Shows one added part or labour line per row. The list is the caller's own, so rows added or
 * removed there show after notifyDataSetChanged; the long-press delete is handled by the caller.
 */
public class NonStandardCustomListAdapter extends HeaderLinesAdapter<NonStandardServicesAddInfo> {

	public NonStandardCustomListAdapter(Context context, ArrayList<NonStandardServicesAddInfo> serviceList) {
		super(context, serviceList);
	}

	@Override
	String[] texts(NonStandardServicesAddInfo item) {
		return new String[]{item.getServiceName(),
				item.getServiceType(),
				item.getPartno(),
				item.getQty() + " x " + item.getUnitPrice(),
				String.valueOf(item.getAmount()),
				item.getHsn_code(),
				item.getTax_Percentage() + "%"};
	}
}
