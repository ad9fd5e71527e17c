/*
 * Groups TreatmentDetail items under a title as a parent row for the expandable RecyclerView
 * library. The library reads the children through getChildList, and every group starts collapsed
 * because isInitiallyExpanded returns false.
 */
package app.beldafen.com.getafix.modules;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;

public class Treatment implements Parent<TreatmentDetail>{

    private String mTitle;
    private ArrayList<TreatmentDetail> treatmentDetailsList;

    public Treatment(String title, ArrayList<TreatmentDetail> treatmentDetailsList) {
        this.mTitle = title;
        this.treatmentDetailsList = treatmentDetailsList;
    }

    public String getTreatmentCategory() {
        return mTitle;
    }

    @Override
    public ArrayList<TreatmentDetail> getChildList() {
        return treatmentDetailsList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * Reads the held list directly, so a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public TreatmentDetail getTreatmentDetails(int position)
    {
        return this.treatmentDetailsList.get(position);
    }

    public int getTreatmentDetailsCount()
    {
        return this.treatmentDetailsList.size();
    }
}
