package app.battery.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/** The device whose settings the full-charge mode changes: its context and Bluetooth adapter. */
public final class DeviceState extends ContextHolder {
    public static BluetoothAdapter bluetoothAdapter;

    public DeviceState(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
}
