package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.EstimatesHeaderClass;

import java.util.ArrayList;

/**
 * Shows one estimate header per row: customer, estimate code and date, vehicle, amount and phone.
 * Taps are handled by the caller on the same list.
 */
public class EstimateHeaderListViewAdapter extends HeaderLinesAdapter<EstimatesHeaderClass> {

	public EstimateHeaderListViewAdapter(Context context, ArrayList<EstimatesHeaderClass> estimateList) {
		super(context, estimateList);
	}

	@Override
	String[] texts(EstimatesHeaderClass item) {
		return new String[]{item.getFullname(),
				item.getEstimation_code(),
				item.getEstimate_date(),
				item.getRegistration_no1(),
				item.getEstimated_cost(),
				item.getCarmodel1(),
				item.getPrimaryphone()};
	}
}
