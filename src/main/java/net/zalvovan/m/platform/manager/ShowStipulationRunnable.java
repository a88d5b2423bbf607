package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.exception.ZalvovanException;

class ShowStipulationRunnable implements Runnable {
    private final Activity activity;
    final ShowStipulationAccessCallback callback;

    ShowStipulationRunnable(ShowStipulationAccessCallback showStipulationAccessCallback, Activity activity) {
        this.callback = showStipulationAccessCallback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A ZalvovanException from showStipulation is printed and swallowed. There is no listener
        // here to report it to.
        try {
            this.callback.manager.showStipulation(this.activity);
        } catch (ZalvovanException e) {
            e.printStackTrace();
        }
    }
}
