package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.beldafen.com.getafix.Adapters.ViewHolder.CarServiceViewHolder;
import app.beldafen.com.getafix.Adapters.ViewHolder.ServiceDetailsHolder;
import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.CarService;
import app.beldafen.com.getafix.modules.ServiceDetails;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.List;

/**
 * Expandable list of car services: one group row per service type (CarServiceViewHolder) and one
 * checkbox row per service (ServiceDetailsHolder). The holders write checks and amounts back into
 * EstimateEditCarServiceActivity.carServices, the same list given here.
 */
public class ExpListViewAdapterWithCheckboxAdapter extends ExpandableRecyclerAdapter<CarService, ServiceDetails, CarServiceViewHolder, ServiceDetailsHolder> {
    private final LayoutInflater mInflater;

    public ExpListViewAdapterWithCheckboxAdapter(Context context, List<CarService> carServices) {
        super(carServices);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public CarServiceViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View carServiceView = mInflater.inflate(R.layout.list_item_car_service, parentViewGroup, false);
        CarServiceViewHolder holder = new CarServiceViewHolder(carServiceView);
        // A tap on the group row expands or collapses it.
        holder.setMainItemClickToExpand();
        return holder;
    }

    @Override
    public ServiceDetailsHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View serviceDetailsView = mInflater.inflate(R.layout.list_item_service_details, childViewGroup, false);
        return new ServiceDetailsHolder(serviceDetailsView);
    }

    @Override
    public void onBindParentViewHolder(CarServiceViewHolder carServiceViewHolder, int parentPosition, CarService carService) {
        carServiceViewHolder.bind(carService);
    }

    @Override
    public void onBindChildViewHolder(ServiceDetailsHolder serviceDetailsHolder, int parentPosition, int childPosition, ServiceDetails serviceDetails) {
        // The holder reads the minimum repeat frequency from this view when the row gets checked,
        // so it is filled before bind (which restores the check). The detail icon is reset because
        // bind only shows it on a match.
        ((TextView) serviceDetailsHolder.itemView.findViewById(R.id.minrepeatfreq)).setText(serviceDetails.getmMinimumDuration());
        serviceDetailsHolder.itemView.findViewById(R.id.multiDetails).setVisibility(View.GONE);
        serviceDetailsHolder.bind(serviceDetails);
    }
}
