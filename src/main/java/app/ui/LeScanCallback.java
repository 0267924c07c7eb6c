/*
 * Passes every scan result unchanged to the BleManager handler as message 3, where any filtering
 * and list updates happen.
 */
package app.ui;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

public final class LeScanCallback extends ScanCallback {
    public final BleManager bleManager;

    public LeScanCallback(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override   // android.bluetooth.le.ScanCallback
    public final void onScanResult(int i, ScanResult scanResult) {
        this.bleManager.sendEvent(3, scanResult);
    }
}
