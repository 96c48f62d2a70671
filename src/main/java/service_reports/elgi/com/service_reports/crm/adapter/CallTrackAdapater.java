/*
 * Lists open calls in a ListView, one row per OpenCallsDTO showing its call tracking number and
 * customer. getView inflates the single row layout only when no recycled view is passed in and
 * keeps the two TextViews in a ViewHolder on the view tag. It then sets both texts and the normal
 * font on every call. Each position is its own view type. getOpenDTOArrayList hands callers the
 * same list the rows are read from.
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
import service_reports.elgi.com.service_reports.crm.data.OpenCallsDTO;

public class CallTrackAdapater extends ArrayAdapter {
    private String taskNameStr;


    private LayoutInflater layoutInflater;
    private Context context;
    private Typeface verdanaNormalType, verdanaBoldType;
    private ArrayList<OpenCallsDTO> openDTOArrayList;

    public CallTrackAdapater(Context context, ArrayList<OpenCallsDTO> dtoArrayList) {
        // Only the layout id reaches ArrayAdapter, so its own list is empty. The overrides read
        // from openDTOArrayList instead.
        super(context, R.layout.open_dto_single_row);
        this.openDTOArrayList = dtoArrayList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.verdanaBoldType = Typeface.createFromAsset(context.getAssets(), "fonts/verdanab.ttf");
        this.verdanaNormalType = Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
    }

    @Override
    public int getCount() {
        return openDTOArrayList.size();
    }

    @Override
    public int getViewTypeCount() {
        // A ListView refuses a count below 1, which an empty list would give.
        return Math.max(1, openDTOArrayList.size());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.open_dto_single_row, null);
            holder = new ViewHolder();
            holder.callTrackTxt = view.findViewById(R.id.open_calltrackno_single_txt);
            holder.customerTxt = view.findViewById(R.id.open_customer_single_txt);
            // The position is tagged only when the row is inflated. With one view type per
            // position, a reused view comes back for that same position, so the tag still matches.
            holder.callTrackTxt.setTag(position);
            view.setTag(holder);
            view.setVerticalScrollBarEnabled(true);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Text and typeface are set on every call, recycled or not. A reused view therefore never
        // shows leftover values.
        holder.callTrackTxt.setText(openDTOArrayList.get(position).getCallTrackNum());
        holder.callTrackTxt.setTypeface(verdanaNormalType);
        holder.customerTxt.setText(openDTOArrayList.get(position).getCallTrackCustomer());
        holder.customerTxt.setTypeface(verdanaNormalType);
        OpenCallsDTO openDTO = openDTOArrayList.get(position);
        return view;
    }

    /**
     * Returns the list itself, not a copy. Changes made through it appear the next time the
     * ListView asks for row views.
     */
    public ArrayList<OpenCallsDTO> getOpenDTOArrayList() {
        return openDTOArrayList;
    }

    /**
     * Positions run from 0 to size minus one, which always stays below the count getViewTypeCount
     * reports for a non-empty list.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the two lookups made once per inflated row.
     */
    public static class ViewHolder {
        TextView callTrackTxt;
        TextView customerTxt;

    }
}
