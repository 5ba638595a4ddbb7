package com.cybera.pink;

import android.app.AlertDialog;

class RateDialogRunnable implements Runnable {
    final RateDialogDelayRunnable delayRunnable;

    RateDialogRunnable(RateDialogDelayRunnable delayRunnable) {
        this.delayRunnable = delayRunnable;
    }

    /**
     * This builds a dialog, so it must run on the UI thread. Preferences.instancia must be a
     * live activity when it runs.
     */
    public void run() {
        new AlertDialog.Builder(Preferences.instancia).setTitle(Preferences.instancia.getString(R.string.todayRate)).setMessage(Preferences.instancia.getString(R.string.rateIt))
                .setPositiveButton(Preferences.instancia.getString(R.string.rate), new RateDialogPositiveListener(this))
                .setNegativeButton(Preferences.instancia.getString(R.string.cancel), new RateDialogNegativeListener(this))
                .setOnCancelListener(new RateDialogCancelListener(this)).show();
    }
}
