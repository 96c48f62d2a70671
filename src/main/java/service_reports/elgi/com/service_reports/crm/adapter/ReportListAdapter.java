/*
 * Shows service reports in a ListView, one row per ServiceListDTO with its call tracking number,
 * report date and customer. getView inflates one fixed row layout only when no recycled view is
 * passed in. It sets the font on the three TextViews once and keeps them in a ViewHolder on the
 * view tag. Every call then writes the three texts for the position. Each position is its own view
 * type, so recycled views return only to the position that created them.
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
import service_reports.elgi.com.service_reports.crm.data.ServiceListDTO;

public class ReportListAdapter extends ArrayAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private Typeface verdanaNormalType, verdanaBoldType;
    /**
     * Held by reference, so rows reflect the caller's list at the time getView runs.
     */
    private ArrayList<ServiceListDTO> serviceDTOArrayList;

    public ReportListAdapter(Context context, ArrayList<ServiceListDTO> dtoArrayList) {
        // Only the layout id goes to ArrayAdapter, leaving its own list empty. getCount and
        // getView read serviceDTOArrayList instead.
        super(context, R.layout.report_list_single_row);
        this.serviceDTOArrayList = dtoArrayList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.verdanaBoldType = Typeface.createFromAsset(context.getAssets(), "fonts/verdanab.ttf");
        this.verdanaNormalType = Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
    }

    @Override
    public int getCount() {
        return serviceDTOArrayList.size();
    }

    @Override
    public int getViewTypeCount() {
        // A ListView refuses a count below 1, which an empty list would give.
        return Math.max(1, serviceDTOArrayList.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.report_list_single_row, null);
            holder = new ViewHolder();
            holder.tvCallTrackNo = view.findViewById(R.id.tvCallTrackNo);
            holder.tvReportDate = view.findViewById(R.id.tvReportDate);
            holder.tvReportCustomer = view.findViewById(R.id.tvReportCustomer);
            // Typefaces are set once at inflation. A reused view keeps them, so the bind step
            // below only updates text.
            holder.tvCallTrackNo.setTypeface(verdanaNormalType);
            holder.tvReportDate.setTypeface(verdanaNormalType);
            holder.tvReportCustomer.setTypeface(verdanaNormalType);
            // Tagged only at inflation. With one view type per position, a reused view returns to
            // the same position, so the tag stays accurate.
            holder.tvCallTrackNo.setTag(position);
            view.setTag(holder);
            view.setVerticalScrollBarEnabled(true);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // All three texts are rewritten on every call, so a reused view shows only this position's
        // report.
        holder.tvCallTrackNo.setText(serviceDTOArrayList.get(position).getCallTrackingNum());
        holder.tvReportDate.setText(serviceDTOArrayList.get(position).getReportDate());
        holder.tvReportCustomer.setText(serviceDTOArrayList.get(position).getReportCustomer());
        return view;
    }

    /**
     * Returns the position, giving one view type per row, which matches getViewTypeCount returning
     * the list size, or 1 for an empty list.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the three TextViews found once per inflated row.
     */
    public static class ViewHolder {
        TextView tvCallTrackNo;
        TextView tvReportDate;
        TextView tvReportCustomer;

    }
}
