/*
 * Runnable that sets the activity's backPressCount back to zero when run, so the next back press
 * is counted as the first again.
 */
package app.main;

import com.dalralix.websitemonitor.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ResetCounterTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.backPressCount = 0;
    }

    public ResetCounterTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
