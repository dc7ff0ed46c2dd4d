/*
 * Runnable that makes the activity's list adapter rebind every row through notifyDataSetChanged,
 * so changed site data is redrawn when the task runs.
 */
package app.main;

import com.dalralix.websitemonitor.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.getAdapter().notifyDataSetChanged();
    }

    public RefreshTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
