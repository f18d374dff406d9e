/*
 * Plain mutable holder that AlertBuilder.create reads field by field; texts and listeners start
 * null and cancelable starts false.
 */
package alert;

import android.content.DialogInterface;

/** What an alert dialog shows. */
public final class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public boolean cancelable;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
}
