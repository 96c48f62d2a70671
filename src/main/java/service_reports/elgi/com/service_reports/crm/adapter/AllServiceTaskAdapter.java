/*
 * Feeds a ListView with one row per ServiceActionDTO and picks one of three row layouts from each
 * task's validation type code. getView asks dataType for the row's layout type. It inflates that
 * layout only when no recycled view is passed in, caches its TextViews in a ViewHolder stored as
 * the view tag, and then fills just the fields that layout has. getItemViewType returns the
 * position and getViewTypeCount the list size, so each position has its own recycle pool. A view
 * handed back for a position was therefore built at that same position.
 */
package service_reports.elgi.com.service_reports.crm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;

public class AllServiceTaskAdapter extends ArrayAdapter {
    /**
     * Row layout types returned by dataType and switched on in getView. They are not the adapter's
     * view type numbers, which are the positions themselves.
     */
    private final static int TYPE_DEFAULT = 1;
    private final static int TYPE_NONRECIPS = 2;
    private final static int TYPE_RECIPS = 3;

    private LayoutInflater layoutInflater;
    private Context context;
    private Typeface verdanaNormalType, verdanaBoldType;
    /**
     * Holds the caller's list by reference, so getCount and getView read whatever that list holds
     * when they run.
     */
    private ArrayList<ServiceActionDTO> serviceTaskDTOArrayList;
    private Resources resources;

    public AllServiceTaskAdapter(Context context, ArrayList<ServiceActionDTO> dtoList) {
        // Only a layout id reaches ArrayAdapter, so its internal item list stays empty. The
        // overrides read the rows from serviceTaskDTOArrayList instead.
        super(context, R.layout.service_task_single_row);
        this.serviceTaskDTOArrayList = dtoList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.resources = context.getResources();
        this.verdanaBoldType = Typeface.createFromAsset(context.getAssets(), "fonts/verdanab.ttf");
        this.verdanaNormalType = Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
    }

    @Override
    public int getCount() {
        return serviceTaskDTOArrayList.size();
    }

    @Override
    public int getViewTypeCount() {
        // A ListView refuses a count below 1, which an empty list would give.
        return Math.max(1, serviceTaskDTOArrayList.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("GETVIEW ", "HERE");
        Log.d("GETVIEW POS ", String.valueOf(position));
        View view = null;
        ViewHolder holder;
        // Computed before the recycle check because it decides both which layout to inflate and
        // which holder fields to fill. A code other than the three known ones falls back to
        // TYPE_DEFAULT.
        int type = dataType(position);
        // A recycled view skips inflation and reuses its tagged holder. Because the view type is
        // the position, that holder came from the same position's layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_DEFAULT:
                    view = layoutInflater.inflate(R.layout.service_task_single_row, null);
                    holder.tvTaskName = view.findViewById(R.id.tvTaskName);
                    holder.tvTaskSpinResponse = view.findViewById(R.id.tvTaskResponse);
                    holder.tvTaskActuals = view.findViewById(R.id.tvTaskActuals);
                    Log.d("GETVIEW ","DEFAULT");
                    break;
                case TYPE_NONRECIPS:
                    view = layoutInflater.inflate(R.layout.service_task_nonrecips_single_row, null);
                    holder.tvTaskName = view.findViewById(R.id.tvTaskName);
                    holder.tvTaskSpinResponse = view.findViewById(R.id.tvTaskResponse);
                    holder.dateValueNonRecipsTV = view.findViewById(R.id.oil_date);
                    holder.remHoursTV = view.findViewById(R.id.remaining_hours_value);
                    Log.d("GETVIEW ","NONRECIPS");
                    break;
                case TYPE_RECIPS:
                    view = layoutInflater.inflate(R.layout.service_task_recips_single_row, null);
                    holder.tvTaskName = view.findViewById(R.id.tvTaskName);
                    holder.tvTaskSpinResponse = view.findViewById(R.id.tvTaskResponse);
                    holder.dateValueRecipsTV = view.findViewById(R.id.replacement_date);
                    Log.d("GETVIEW ","RECIPS");
                    break;
            }
            // Storing the holder on the tag lets the else branch recover the looked-up views
            // without calling findViewById again.
            view.setTag(holder);
            view.setVerticalScrollBarEnabled(true);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Each branch touches only the holder fields its layout set. A holder from the default
        // layout has no date views, which is why one type value drives both the inflate and the
        // bind.
        if (type == TYPE_DEFAULT) {
            holder.tvTaskName.setText(serviceTaskDTOArrayList.get(position).getTaskName());
            holder.tvTaskSpinResponse.setText(serviceTaskDTOArrayList.get(position).getTaskResponse());
            holder.tvTaskActuals.setText(serviceTaskDTOArrayList.get(position).getTaskActual());
            Log.d("SETTVIEW ","DEFAULT");
        } else if (type == TYPE_NONRECIPS) {
            holder.tvTaskName.setText(serviceTaskDTOArrayList.get(position).getTaskName());
            holder.tvTaskSpinResponse.setText(serviceTaskDTOArrayList.get(position).getTaskResponse());
            // In the non-recips row the replacement date fills the date view, and the task actual
            // value goes into the remaining hours view.
            holder.dateValueNonRecipsTV.setText(serviceTaskDTOArrayList.get(position).getTaskReplacementDate());
            holder.remHoursTV.setText(serviceTaskDTOArrayList.get(position).getTaskActual());
            Log.d("SETTVIEW ","NONREIPST");
        } else {
            holder.tvTaskName.setText(serviceTaskDTOArrayList.get(position).getTaskName());
            holder.tvTaskSpinResponse.setText(serviceTaskDTOArrayList.get(position).getTaskResponse());
            holder.dateValueRecipsTV.setText(serviceTaskDTOArrayList.get(position).getTaskReplacementDate());
            Log.d("SETTVIEW ","RECIPS");
        }
        return view;
    }

    // Maps the task's validation type code to the row layout type
    private int dataType(int position) {
        int type = TYPE_DEFAULT;
        // A null or non-numeric validation type makes parseInt throw NumberFormatException out of
        // getView. Example: a code of 585690001 fails the first test and matches the second,
        // giving TYPE_NONRECIPS. Any other number keeps TYPE_DEFAULT.
        if (Integer.parseInt(serviceTaskDTOArrayList.get(position).getTaskValidationType())
                == 585690000) {
            type = TYPE_DEFAULT;
        } else if (Integer.parseInt(serviceTaskDTOArrayList.get(position).getTaskValidationType())
                == 585690001) {
            type = TYPE_NONRECIPS;
        } else if (Integer.parseInt(serviceTaskDTOArrayList.get(position).getTaskValidationType())
                == 585690002) {
            type = TYPE_RECIPS;
        }
        return type;
    }

    /**
     * Returns the position itself, so every row is its own view type. getViewTypeCount matches
     * this by returning the list size, or 1 for an empty list.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches a row's views so binding needs no tree search. Fields that the inflated layout does
     * not provide stay null.
     */
    public static class ViewHolder {
        Spinner spinTaskResponse;
        TextView tvTaskName;
        TextView tvTaskSpinResponse;
        TextView tvTaskActuals;
        TextView dateValueNonRecipsTV;
        TextView remHoursTV;
        TextView dateValueRecipsTV;
    }
}
