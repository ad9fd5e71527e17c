package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.JobDetailClass;

import java.util.ArrayList;

/**
 * Shows one job line per row. The list is the caller's Global.JobDetailArrayToEdit itself, so
 * notifyDataSetChanged shows rows changed in place; taps and long presses are handled by the caller.
 */
public class JobDetailListViewAdapter extends HeaderLinesAdapter<JobDetailClass> {

	public JobDetailListViewAdapter(Context context, ArrayList<JobDetailClass> jobDetailList) {
		super(context, jobDetailList);
	}

	@Override
	String[] texts(JobDetailClass item) {
		return new String[]{item.getService_desc(),
				item.getService_type(),
				item.getPartno(),
				item.getQuantity() + " x " + item.getUnit_price(),
				String.valueOf(item.getAmount()),
				item.getService_status(),
				item.getService_done_by()};
	}
}
