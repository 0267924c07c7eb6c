/*
 * Shows a list view that uses the adapter held in the adapter field and sends item clicks to an
 * ItemClickHandler of kind 1. The adapter field must be set before the first onCreateView, because
 * the list picks it up only at that point.
 */
package app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ble.yd6129.MainActivity;
import com.ble.yd6129.R;

import handlers.ItemClickHandler;

public final class DeviceListFragment extends Fragment
{
    public MainActivity activity;
    public View rootView;
    public ListAdapter adapter;
    public ListView listView;

    public DeviceListFragment() { }

    /**
     * inflates the list view and attaches its adapter and click handler
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps one adapter and one click handler per instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.device_list_fragment, container, false);
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler(1, this));
        return rootView;
    }
}
