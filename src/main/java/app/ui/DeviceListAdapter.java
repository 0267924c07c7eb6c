/*
 * Backs the scan result list. It keeps named devices, each address once, with their signal
 * strengths in two parallel lists. The lists are ordered by a score that favours stronger signals,
 * devices that are not bonding and names starting with "YD-". Each device is drawn as a row with
 * its name, address, dBm value, bond marker and a tick for "YD-" names.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ble.yd6129.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeviceListAdapter extends BaseAdapter {
    /**
     * devices and rssis must both be set before use and stay the same length; rssis at index i
     * holds the rssi of devices at index i, because addDevice always moves both together.
     */
    public ArrayList devices;
    /**
     * getView uses this context to inflate rows and to load the tick drawable.
     */
    public Context context;
    public ArrayList rssis;

    public DeviceListAdapter() {
    }

    /**
     * Ignores a device whose address is already listed, without updating its rssi, and one whose
     * name is null or empty; otherwise it appends the device and moves it upward.
     */
    public final void addDevice(BluetoothDevice bluetoothDevice, int i) {
        ArrayList arrayList = this.devices;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (((BluetoothDevice) it.next()).getAddress().equals(bluetoothDevice.getAddress())) {
                return;
            }
        }
        if (bluetoothDevice.getName() == null || bluetoothDevice.getName().length() < 1) {
            return;
        }
        arrayList.add(bluetoothDevice);
        ArrayList arrayList2 = this.rssis;
        arrayList2.add(i);
        // Insertion sort by signal strength; devices that are not bonding get a bonus,
        // larger for names starting with "YD-".
        int size = arrayList.size() - 1;
        // Each step scores against the entry just above: the rssi difference, plus 2000 for a
        // non-bonding "YD-" name or 1000 for another non-bonding name on the new device, minus the
        // same for the neighbour. Example: new "YD-1" at -70 dBm against "ABC" at -50 dBm, neither
        // bonding, gives -20 + 2000 - 1000 = 980 > 0, so the new device moves above it.
        while (size > 0) {
            int i2 = size - 1;
            BluetoothDevice bluetoothDevice2 = (BluetoothDevice) arrayList.get(i2);
            int intValue = i - ((Integer) arrayList2.get(i2)).intValue();
            if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDING) {
                if (bluetoothDevice.getName() == null || !bluetoothDevice.getName().startsWith("YD-")) {
                    if (bluetoothDevice.getName() != null) {
                        intValue += 1000;
                    }
                } else {
                    intValue += 2000;
                }
            }
            if (bluetoothDevice2.getBondState() != BluetoothDevice.BOND_BONDING) {
                if (bluetoothDevice2.getName() == null || !bluetoothDevice2.getName().startsWith("YD-")) {
                    if (bluetoothDevice2.getName() != null) {
                        intValue -= 1000;
                    }
                } else {
                    intValue -= 2000;
                }
            }
            // Ties stop the walk, so a device scoring the same as one above it stays below it.
            if (intValue <= 0) {
                break;
            }
            // Shifts the neighbour down one slot; the new device is written only once, at its
            // final slot after the loop.
            arrayList.set(size, arrayList.get(i2));
            arrayList2.set(size, arrayList2.get(i2));
            size = i2;
        }
        arrayList.set(size, bluetoothDevice);
        arrayList2.set(size, i);
    }

    @Override   // android.widget.Adapter
    public final int getCount() {
        return this.devices.size();
    }

    @Override   // android.widget.Adapter
    public final Object getItem(int i) {
        return this.devices.get(i);
    }

    @Override   // android.widget.Adapter
    public final long getItemId(int i) {
        // Ids are positions, so they change whenever a later addDevice reorders the list.
        return i;
    }

    @Override   // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Context context = this.context;
        // Reuses a recycled row when one is given.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listtext, null);
        }
        TextView textView = view.findViewById(R.id.tv_name);
        TextView textView2 = view.findViewById(R.id.tv_deviceaddr);
        TextView textView3 = view.findViewById(R.id.tv_rssi);
        TextView textView4 = view.findViewById(R.id.tv_paired);
        TextView textView5 = view.findViewById(R.id.tv_prefix);
        textView.setTextColor(-14342880);
        BluetoothDevice bluetoothDevice = (BluetoothDevice) this.devices.get(i);
        int iIntValue = ((Integer) this.rssis.get(i)).intValue();
        textView.setText(bluetoothDevice.getName());
        textView2.setText(bluetoothDevice.getAddress());
        // An rssi of 0 shows an empty field instead of "0dBm".
        textView3.setText(iIntValue == 0 ? "" : iIntValue + "dBm");
        // Bond marker: "..." while bonding, a larger "*" when bonded, blank otherwise.
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
            textView4.setTextSize(14.0f);
            textView4.setText("...");
        } else if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            textView4.setTextSize(14.0f);
            textView4.setText("");
        } else {
            textView4.setTextSize(17.0f);
            textView4.setText("*");
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.tick);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (bluetoothDevice.getName() == null || !bluetoothDevice.getName().startsWith("YD-")) {
            textView5.setCompoundDrawables(null, null, null, null);
        } else {
            textView5.setCompoundDrawables(drawable, null, null, null);
        }
        return view;
    }
}
