/*
 * An item click listener whose kind picks the action; only kind 1 acts, and its target must then
 * be a DeviceListFragment.
 */
package handlers;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import app.ui.DeviceListFragment;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override   // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kind 1: a tap on a row of a DeviceListFragment connects the device of that row.
        if (this.kind == 1) {
            DeviceListFragment fragment = (DeviceListFragment) this.target;
            // The row position indexes the adapter directly, so the adapter's item at that
            // position must be a BluetoothDevice.
            fragment.activity.connect((BluetoothDevice) fragment.adapter.getItem(position));
        }
    }
}
