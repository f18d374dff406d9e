/*
 * Constructing it runs a mode 0 SettingsTask, whose constructor first stores the context in
 * appContext.
 */
package app.battery.charger;

import android.content.Context;

import app.battery.device.ContextHolder;

public final class ChargeHelper extends ContextHolder {
    public Context appContext;

    public ChargeHelper(Context context, String action) {
        new SettingsTask(this, context, action, 0).execute(new Void[0]);
    }
}
