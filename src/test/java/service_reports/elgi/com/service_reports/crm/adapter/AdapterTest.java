/*
 * Checks that each of the five list adapters, built with an empty list, can back a ListView that
 * then reports zero items.
 */
package service_reports.elgi.com.service_reports.crm.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.crm.AppTestBase;

import static org.junit.Assert.assertEquals;

public class AdapterTest extends AppTestBase {

    @Test
    public void emptyListsCanBeShown() {
        Context context = RuntimeEnvironment.getApplication();
        // The raw ArrayAdapter type lets adapters of different item types share one array.
        ArrayAdapter[] adapters = {new AllServiceTaskAdapter(context, new ArrayList<>()), new CallTrackAdapater(context, new ArrayList<>()),
                new ReportListAdapter(context, new ArrayList<>()), new ServiceActionAdapter(context, new ArrayList<>()),
                new ServiceTaskAdapter(context, new ArrayList<>())};
        for (ArrayAdapter adapter : adapters) {
            // A new ListView for each adapter keeps each count independent of the others.
            ListView list = new ListView(context);
            list.setAdapter(adapter);
            assertEquals(0, list.getCount());
        }
    }
}
