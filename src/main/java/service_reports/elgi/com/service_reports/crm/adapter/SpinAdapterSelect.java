/*
 * Spinner adapter over a list of strings that keeps one entry out of the drop-down list while
 * still letting the closed spinner show it. getDropDownView swaps the hidden index for a collapsed
 * empty TextView, and getView draws the selected item with the spinner_layout_black row.
 */
package service_reports.elgi.com.service_reports.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.R;

public class SpinAdapterSelect extends ArrayAdapter<String> {
    private final Context context;
    private final boolean initialTextWasShown = false;
    /**
     * Private and never assigned in this class, so it stays at Java's default of 0, which means
     * the first entry is the one hidden.
     */
    private int hidingItemIndex;
    private final int textViewResourceId;
    private ArrayList<String> list = new ArrayList<>();
    private TextView spinnerItem;

    public SpinAdapterSelect(Context context, int textViewResourceId,
                             ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.list = objects;
        this.textViewResourceId = textViewResourceId;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        // The hidden item is shown as an invisible, tiny text view in the drop-down
        if (position == hidingItemIndex) {
            TextView textView = new TextView(getContext());
            view = textView;
            view.setVisibility(View.GONE);
            textView.setTextSize(1);
        } else {
            // Passing null instead of convertView forces a fresh row, so the collapsed view made
            // for the hidden index is never reused for a visible item.
            view = super.getDropDownView(position, null, parent);

        }
        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.spinner_layout_black, parent, false);
        }

        spinnerItem = convertView
                .findViewById(R.id.text1);
        spinnerItem.setText(list.get(position));


        return convertView;
    }
}
