/*
 * A dialog button listener that settles a pending WebView SSL error. Mode 0 calls proceed on the
 * handler and any other mode calls cancel, whichever button index the dialog passes.
 */
package app.battery.callbacks;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final SslErrorHandler sslErrorHandler;

    public SslErrorClickListener(SslErrorHandler sslErrorHandler, int mode) {
        this.mode = mode;
        this.sslErrorHandler = sslErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = mode;
        SslErrorHandler sslErrorHandler = this.sslErrorHandler;
        switch (i) {
            case 0:
                sslErrorHandler.proceed();
                break;
            default:
                sslErrorHandler.cancel();
                break;
        }
    }
}
