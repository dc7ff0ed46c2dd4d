/*
 * Click handler that routes a tap on the screen's back control through the activity's
 * onBackPressed, the same path the system back key takes.
 */
package app.actions;

import android.view.View;

import com.dalralix.websitemonitor.Activities.AddSite;

import kotlin.jvm.internal.Intrinsics;

public final class BackClickListener implements View.OnClickListener {
    public final AddSite activity;

    @Override
    public final void onClick(View v) {
		Intrinsics.checkNotNullParameter(this.activity, "this$0");
		this.activity.onBackPressed();
    }

    public BackClickListener(AddSite AddSite) {
        this.activity = AddSite;
    }
}
