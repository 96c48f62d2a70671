/*
 * Shows service tasks as editable rows, one per ServiceActionDTO, and writes each edit straight
 * back into that DTO so the caller can read the list afterwards. getView picks one of three row
 * layouts from the DTO's task validation code. It then fills in the name, actual value,
 * replacement date and response spinner, and attaches a spinner listener. That listener stores the
 * chosen response and position in the DTO, clears or enables the replacement date picker for the
 * two date-bearing layouts, and hooks the actuals field so typing updates the DTO. Each position
 * has its own view type, so a recycled row never has to switch layouts.
 */
package service_reports.elgi.com.service_reports.crm.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;

public class ServiceActionAdapter extends ArrayAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private Resources resources;
    /**
     * Row-layout codes chosen in getView from the task validation type; they are separate from
     * getItemViewType, which returns the position itself.
     */
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_NONRECIPS = 2;
    private static final int TYPE_RECIPS = 3;
    private ArrayList<ServiceActionDTO> serviceActionDTOArrayList;
    private Typeface verdanaNormalType;
    private Typeface verdanaBoldType;
    private String taskNameStr;
    private String stringArray[];

    /**
     * Nothing is passed to ArrayAdapter's own storage, so getCount and getView read only the list
     * given here. That list is held by reference, so the rows edit the caller's own DTOs.
     */
    public ServiceActionAdapter(Context context, ArrayList<ServiceActionDTO> serviceActionDTOArrayList) {
        super(context, R.layout.service_action_single_row);
        this.serviceActionDTOArrayList = serviceActionDTOArrayList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return serviceActionDTOArrayList.size();
    }

    /**
     * Caches one row's widgets in the row's tag. Fields a layout lacks stay null: the recips
     * layout has no edtTaskActuals, and the default layout has no date views.
     */
    public static class ViewHolder {
        TextView taskName;
        EditText edtTaskActuals;
        Spinner spinTaskResponse;
        int spinResponsePOS;
        TextView dateEditTV;
        TextView dateValueTxt;
        TextView remHoursTxt;
    }


    @Override
    public int getViewTypeCount() {
        // A ListView refuses a count below 1, which an empty list would give.
        return Math.max(1, serviceActionDTOArrayList.size());
    }

    /**
     * Every position is its own view type, so a recycled view always comes from the same position
     * and layout. getViewTypeCount must therefore cover the list size: 5 rows give types 0 to 4.
     */
    @Override
    public int getItemViewType(int position) {

        return position;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ArrayAdapter<CharSequence> adapter;
        int rowType;
        // The task validation type decides which row layout is used
        if (Integer.parseInt(serviceActionDTOArrayList.get(position).getTaskValidationType()) == 585690000) {
            rowType = TYPE_DEFAULT;
        } else if (Integer.parseInt(serviceActionDTOArrayList.get(position).getTaskValidationType()) == 585690001) {
            rowType = TYPE_NONRECIPS;
        } else if (Integer.parseInt(serviceActionDTOArrayList.get(position).getTaskValidationType()) == 585690002) {
            rowType = TYPE_RECIPS;
        } else {
            rowType = TYPE_DEFAULT;
        }
        final int finalrowType = rowType;
        final ViewHolder holder;

        // Only a missing view is inflated. A recycled one comes from this same position, because
        // each position is its own view type, so its holder matches rowType as long as the DTO's
        // validation code has not changed.
        if (view == null) {
            holder = new ViewHolder();

            switch (rowType) {
                case TYPE_DEFAULT:
                    view = layoutInflater.inflate(R.layout.service_action_single_row, null);
                    holder.taskName = view.findViewById(R.id.tvTaskName);
                    holder.edtTaskActuals = view.findViewById(R.id.edt_actuals);
                    holder.spinTaskResponse = view.findViewById(R.id.spinServiceResponse);

                    break;
                case TYPE_NONRECIPS:
                    view = layoutInflater.inflate(R.layout.service_action_single_nonrecips, null);
                    holder.taskName = view.findViewById(R.id.tvTaskName);
                    holder.spinTaskResponse = view.findViewById(R.id.spinReplacement);
                    holder.dateEditTV = view.findViewById(R.id.dateTV);
                    holder.dateValueTxt = view.findViewById(R.id.replacement_date);
                    holder.edtTaskActuals = view.findViewById(R.id.remaining_hours_value);

                    break;
                case TYPE_RECIPS:
                    view = layoutInflater.inflate(R.layout.service_action_single_recips, null);
                    holder.taskName = view.findViewById(R.id.tvTaskName);
                    holder.spinTaskResponse = view.findViewById(R.id.spinReplacement);
                    holder.dateEditTV = view.findViewById(R.id.dateTV);
                    holder.dateValueTxt = view.findViewById(R.id.replacement_date);
                    break;
            }
            // Every layout gets the same response entries; the listener below reads index 0 as
            // Select, 1 as YES and anything higher as NO.
            adapter = ArrayAdapter.createFromResource(context, R.array.mandatory_task_type,
                    R.layout.spinner_layout_black);
            holder.spinTaskResponse.setAdapter(adapter);

            view.setTag(holder);
            view.setVerticalScrollBarEnabled(true);
        } else {

            holder = (ViewHolder) view.getTag();
        }
        // Binding runs on every call, recycled or not. For the date layouts, the stored
        // replacement date is shown only while the response position is 1 (YES); otherwise the
        // field is blanked.
        if (rowType == TYPE_DEFAULT) {
            holder.taskName.setText(serviceActionDTOArrayList.get(position).getTaskName());
            holder.taskName.setTextColor(ContextCompat.getColor(context, R.color.elgi_black));
            holder.edtTaskActuals.setText(serviceActionDTOArrayList.get(position).getTaskActual());
        } else if (rowType == TYPE_NONRECIPS) {
            holder.taskName.setText(serviceActionDTOArrayList.get(position).getTaskName());
            holder.taskName.setTextColor(ContextCompat.getColor(context, R.color.cursor_color));
            holder.edtTaskActuals.setText(serviceActionDTOArrayList.get(position).getTaskActual());

            if (serviceActionDTOArrayList.get(position).getSpinResponsePOS() == 1) {

                holder.dateValueTxt.setText(serviceActionDTOArrayList.get(position).getTaskReplacementDate());

            } else {
                holder.dateValueTxt.setText("");
            }

        } else {
            holder.taskName.setText(serviceActionDTOArrayList.get(position).getTaskName());
            holder.taskName.setTextColor(ContextCompat.getColor(context, R.color.cursor_color));

            if (serviceActionDTOArrayList.get(position).getSpinResponsePOS() == 1) {
                holder.dateValueTxt.setText(serviceActionDTOArrayList.get(position).getTaskReplacementDate());
            } else {
                holder.dateValueTxt.setText("");
            }

        }
        // Restores the saved response, e.g. a DTO with position 2 reopens on the third entry.
        holder.spinTaskResponse.setSelection(serviceActionDTOArrayList.get(position).getSpinResponsePOS());
        final ServiceActionDTO dto = serviceActionDTOArrayList.get(position);

        // Each bind installs a new listener that replaces the previous one. It captures this
        // position's dto and holder, so edits always land on the DTO for the row being shown.
        holder.spinTaskResponse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                Log.d("POS ", String.valueOf(i));

                // Going back to index 0 resets the response to Select and, for date layouts, wipes
                // the replacement date both on screen and in the DTO.
                if (i == 0) {
                    dto.setSpinResponsePOS(0);
                    dto.setTaskResponse("Select");
                    if (finalrowType == TYPE_NONRECIPS | finalrowType == TYPE_RECIPS) {
                        holder.dateValueTxt.setText("");
                        dto.setTaskReplacementDate("");
                    }

                } else if (i == 1) {
                    dto.setTaskResponse("YES");
                    dto.setSpinResponsePOS(1);
                    if (finalrowType == TYPE_NONRECIPS | finalrowType == TYPE_RECIPS) {
                        if (dto.getSpinResponsePOS()==1) {
                                holder.dateValueTxt.setText(dto.getTaskReplacementDate());
                                // The calendar starts at the current date and keeps the last
                                // picked date, so reopening the picker opens on that date.
                                final Calendar myCalendar = Calendar.getInstance();
                                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // monthOfYear is zero-based like Calendar.MONTH, so
                                        // picking month index 0 formats as 01 under yyyy-MM-dd.
                                        myCalendar.set(Calendar.YEAR, year);
                                        myCalendar.set(Calendar.MONTH, monthOfYear);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                        String myFormat = "yyyy-MM-dd";
                                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                                        holder.dateValueTxt.setText(sdf.format(myCalendar.getTime()));
                                        dto.setTaskReplacementDate(sdf.format(myCalendar.getTime()));
                                    }




                            };

                            // The click handler is installed only once YES is chosen. It checks
                            // the DTO again on each click, so after a switch to NO or Select the
                            // picker stays closed and the date text is cleared.
                            holder.dateEditTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dto.getSpinResponsePOS()==1){
                                        new DatePickerDialog(getContext(), date, myCalendar
                                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                                    }
                                    else{
                                        holder.dateValueTxt.setText("");
                                    }

                                }
                            });
                        }
                        else{

                            dto.setTaskReplacementDate("");
                        }
                    }

                } else {
                    // Any index above 1 counts as NO, and for the date layouts the replacement
                    // date is cleared on screen and in the DTO.
                    dto.setTaskResponse("NO");
                    dto.setSpinResponsePOS(2);

                    if (finalrowType == TYPE_NONRECIPS | finalrowType == TYPE_RECIPS) {
                        holder.dateValueTxt.setText("");
                        dto.setTaskReplacementDate("");
                    }
                }

                // Only the default and non-recips layouts have an actuals field; the recips row,
                // whose holder field is null, stores NA instead. The watcher copies the full text
                // into the DTO after each change is applied.
                if (finalrowType == TYPE_DEFAULT | finalrowType == TYPE_NONRECIPS) {
                    holder.edtTaskActuals.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            dto.setTaskActual(editable.toString());
                        }
                    });
                }else{
                    dto.setTaskActual("NA");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }


    /**
     * Returns the same list the rows edit, so once the user has worked through the screen it holds
     * the chosen responses, dates and actual values.
     */
    public ArrayList<ServiceActionDTO> getServiceActionDTOArrayList() {
        return serviceActionDTOArrayList;
    }

}
