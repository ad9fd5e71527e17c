/*
 * Serves as a collapsible group for the expandable RecyclerView library, holding a title and its
 * ServiceDetails children.
 */
package app.beldafen.com.getafix.modules;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;

public class CarService implements Parent<ServiceDetails> {
    private String mTitle;
    private ArrayList<ServiceDetails> serviceDetailsList;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up as this
     * group's children.
     */
    public CarService(String serviceType, ArrayList<ServiceDetails> listVals) {
        this.mTitle = serviceType;
        this.serviceDetailsList = listVals;
    }

    public String getName() {
        return mTitle;
    }

    @Override
    public ArrayList<ServiceDetails> getChildList() {
        return serviceDetailsList;
    }

    /**
     * Every group starts collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getServiceDetailsCount()
     * minus one.
     */
    public ServiceDetails getServiceDetails(int position) {
        return serviceDetailsList.get(position);
    }

    public int getServiceDetailsCount() {
        return  serviceDetailsList.size();
    }

}
