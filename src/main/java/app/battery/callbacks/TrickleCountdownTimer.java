/*
 * A CountDownTimer that ticks once a second for the given duration. When it ends, it broadcasts
 * the countdown action that BatteryEventReceiver answers with the trickle-full alert.
 */
package app.battery.callbacks;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import smart.app.battery.mobile.charger.ManageBatteryStatusService;

public final class TrickleCountdownTimer extends CountDownTimer {

    public final ManageBatteryStatusService service;

    public TrickleCountdownTimer(ManageBatteryStatusService service, long durationMillis) {
        super(durationMillis, 1000);
        this.service = service;
    }

    @Override
    public final void onFinish() {
        Log.i("TRICKLE", "Trickle charge remaining timer finished...");

        Intent intent = new Intent("smart.app.battery.mobile.charger.countdown_br");
        service.sendBroadcast(intent);
    }

    @Override
    public final void onTick(long millisSinceLast) {
        // CountDownTimer passes the time left until finish, so the log counts down in whole
        // seconds; for example, 299500 ms logs 299.
        Log.i("TRICKLE", "Trickle charge remaining timer(second) : " + (millisSinceLast / 1000));
    }
}
