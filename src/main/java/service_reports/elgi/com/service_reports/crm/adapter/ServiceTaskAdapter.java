/*
 * Shows a read-only summary of service tasks, one row per ServiceActionDTO, with the task name,
 * actual value and response drawn in a Verdana font loaded from the app assets. getView inflates a
 * row only when no recycled view is given, caches its three text views in a ViewHolder tag, and
 * sets all three values again on every call.
 */
package service_reports.elgi.com.service_reports.crm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;

public class ServiceTaskAdapter extends ArrayAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private Typeface verdanaNormalType;
    private Typeface verdanaBoldType;
    private ArrayList<ServiceActionDTO> serviceTaskDTOArrayList;


    /**
     * Both typefaces are read from assets once here, so each getView only applies a font instead
     * of loading one per row.
     */
    public ServiceTaskAdapter(Context context, ArrayList<ServiceActionDTO> serviceTaskDTOArrayList) {
        super(context, R.layout.service_task_single_row);
        this.serviceTaskDTOArrayList = serviceTaskDTOArrayList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        verdanaBoldType = Typeface.createFromAsset(context.getAssets(),
                "fonts/verdanab.ttf");
        verdanaNormalType = Typeface.createFromAsset(context.getAssets(),
                "fonts/verdana.ttf");
    }

    @Override
    public int getCount() {
        return serviceTaskDTOArrayList.size();
    }

    public static class ViewHolder {
        TextView tvTaskName;
        TextView tvTaskActuals;
        TextView tvTaskResponse;
    }


    /**
     * One view type per position, so a recycled row always comes from the same position. The count
     * must cover the list size.
     */
    @Override
    public int getViewTypeCount() {
        // A ListView refuses a count below 1, which an empty list would give.
        return Math.max(1, serviceTaskDTOArrayList.size());
    }

    @Override
    public int getItemViewType(int position) {

        return position;

    }

    /**
     * A recycled view always comes from the same position, since each position is its own view
     * type, so its holder is reused as is.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.service_task_single_row, null);
            holder = new ViewHolder();
            holder.tvTaskName = view.findViewById(R.id.tvTaskName);
            holder.tvTaskActuals = view.findViewById(R.id.tvTaskActuals);
            holder.tvTaskResponse = view.findViewById(R.id.tvTaskResponse);

            // The position tag is set only when the row is inflated; with one view type per
            // position, it still matches when the view is recycled.
            holder.tvTaskName.setTag(position);
            view.setTag(holder);
            view.setVerticalScrollBarEnabled(true);
        } else {

            holder = (ViewHolder) view.getTag();
        }
        // Every row uses the normal weight. The texts are whatever the DTOs hold when the list is
        // drawn, e.g. the YES, NO or Select responses stored by ServiceActionAdapter.
        holder.tvTaskName.setText(serviceTaskDTOArrayList.get(position).getTaskName());
        holder.tvTaskName.setTypeface(verdanaNormalType);




            holder.tvTaskActuals.setText(serviceTaskDTOArrayList.get(position).getTaskActual());
            holder.tvTaskActuals.setTypeface(verdanaNormalType);


        holder.tvTaskResponse.setText(serviceTaskDTOArrayList.get(position).getTaskResponse());
        holder.tvTaskResponse.setTypeface(verdanaNormalType);

        return view;
    }

}
