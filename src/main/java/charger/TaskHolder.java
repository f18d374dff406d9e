package charger;

import android.os.AsyncTask;

/** Something that acts for a task, such as a click listener of a SettingsTask's list. */
public abstract class TaskHolder {
    public AsyncTask task;
}
