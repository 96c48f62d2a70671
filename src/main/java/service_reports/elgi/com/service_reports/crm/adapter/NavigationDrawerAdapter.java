/*
 * Builds navigation drawer rows from parallel arrays of titles and image resource ids, inflating
 * whatever row layout id the caller passes. getView inflates that layout only when no recycled
 * view is passed in. It finds the title, whole-row and image views once and keeps them in a
 * ViewHolder on the view tag. On every call it sets the title and image for the position. Each
 * position is its own view type.
 */
package service_reports.elgi.com.service_reports.crm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import service_reports.elgi.com.service_reports.R;

public class NavigationDrawerAdapter extends ArrayAdapter {
    private String[] listData;
    private LayoutInflater layoutInflater;
    private Context context;
    private Typeface verdanaNormalType;
    int[] imageResId;
    private int viewResourceId;

    /**
     * items and imageId are parallel arrays. The row count comes from items and getView reads
     * imageId at the same index, so an image array shorter than items throws
     * ArrayIndexOutOfBoundsException.
     */
    public NavigationDrawerAdapter(Context context, int viewResId, String[] items, int[] imageId) {
        super(context, viewResId);
        this.listData = items;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.viewResourceId = viewResId;
        this.imageResId = imageId;
        verdanaNormalType = Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
    }

    @Override
    public int getCount() {
        return listData.length;
    }

    @Override
    public int getViewTypeCount() {
        // Equals the title count, matching getItemViewType returning positions from 0 to length
        // minus one.
        return listData.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            // The caller's layout must contain the title and image ids, because those holder
            // fields are used without null checks.
            view = layoutInflater.inflate(viewResourceId, null);
            holder = new ViewHolder();
            holder.titleTxt = view.findViewById(R.id.navigation_row_title);
            // The font is applied once at inflation and kept on reuse, so each call only changes
            // text and image.
            holder.titleTxt.setTypeface(verdanaNormalType);
            holder.wholeRow = view.findViewById(R.id.whole_row);
            holder.navImg = view.findViewById(R.id.navigation_row_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.titleTxt.setText(listData[position]);
        holder.navImg.setImageResource(imageResId[position]);
        return view;
    }

    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder {
        TextView titleTxt;
        ImageView navImg;
        RelativeLayout wholeRow;

    }
}
