/*
 * Subclasses ProgressBar with a single context constructor and adds no behaviour of its own.
 */
package service_reports.elgi.com.service_reports.crm.utils;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A round indeterminate progress indicator.
 */
public class ProgressBarCircular extends ProgressBar {

    public ProgressBarCircular(Context context) {
        super(context);
    }
}
