package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.TreatmentHeader;

import java.util.ArrayList;

/**
 * Shows one treatment job per row: vehicle, job code, date, make/model, dealership, advisor and the
 * exterior / interior / total counts. Taps are handled by the caller on the same list.
 */
public class ManageTreatmentListViewAdapter extends HeaderLinesAdapter<TreatmentHeader> {

	public ManageTreatmentListViewAdapter(Context context, ArrayList<TreatmentHeader> treatmentList) {
		super(context, treatmentList);
	}

	@Override
	String[] texts(TreatmentHeader item) {
		return new String[]{item.getRegistration_no(),
				item.getJob_code(),
				item.getTreatment_date(),
				item.getMake() + " " + item.getModel(),
				item.getDealership_name(),
				item.getService_advisor(),
				item.getExterior_count() + " / " + item.getInterior_count() + " / " + item.getTotal_count()};
	}
}
