/*
 * Runs the subclass's run on an AsyncTask background thread. When built with a Context, it shows
 * an indeterminate progress dialog before run and dismisses it afterward. The no-argument
 * constructor skips the dialog entirely.
 */
package kr.ixtevio.lib.zoneplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class IMGCallbackTask extends AsyncTask<Void, Void, Void> {

    abstract public void run();

    private Context context;
    private ProgressDialog dialog;

    public IMGCallbackTask() {

    }

    public IMGCallbackTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (context != null) {
            dialog = ProgressDialog.show(context,
                    context.getApplicationContext().getString(R.string.loading) + "\u2026",
                    context.getApplicationContext().getString(R.string.please_wait),
                    true);
            // Back can dismiss the dialog, but that does not cancel the task; run keeps going.
            dialog.setCancelable(true);
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        run();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        // Drops the references once the task ends, so the task no longer holds the context.
        context = null;
        super.onPostExecute(aVoid);
    }


}
