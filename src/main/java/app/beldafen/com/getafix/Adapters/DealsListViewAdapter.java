package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.DealDetailClass;

import java.util.ArrayList;

/**
 * Shows one DealDetailClass per row. The list is the caller's own, so the row at a position is the
 * deal the caller opens for that position.
 */
public class DealsListViewAdapter extends HeaderLinesAdapter<DealDetailClass> {

	public DealsListViewAdapter(Context context, ArrayList<DealDetailClass> dealList) {
		super(context, dealList);
	}

	@Override
	String[] texts(DealDetailClass item) {
		return new String[]{item.getDeal_title(),
				item.getDeal_code(),
				item.getDeal_value(),
				item.getOrganisation(),
				item.getPipeline_stage(),
				item.getPipeline_name(),
				item.getStatus()};
	}
}
