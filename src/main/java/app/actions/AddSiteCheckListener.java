/*
 * Handles a change of the per-site notification toggle. It marks the activity as being edited and
 * records the chosen index in notificationOverride. It saves at once only when originalUrl is
 * non-empty.
 */
package app.actions;

import com.dalralix.websitemonitor.Activities.AddSite;

import app.main.binding.AddSiteBinding;

import kotlin.jvm.internal.Intrinsics;

public final class AddSiteCheckListener implements belka.widgets.ToggleSwitch.OnToggleSwitchChangeListener {
    public final AddSite activity;

    @Override
	public final void onToggleSwitchChangeListener(int i, boolean b) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        this.activity.editing = true;
        this.activity.notificationOverride = i;
        // Index 0 also forces the notification switch back to its first position; a missing
        // binding throws instead.
        if (i == 0) {
            AddSiteBinding bind = this.activity.binding;
            if (bind != null) {
                bind.belkaNotification.setCheckedTogglePosition(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("_view");
                throw null;
            }
        }
        if (!Intrinsics.areEqual(this.activity.originalUrl, "")) {
            this.activity.saveSettings();
        }
    }

    public AddSiteCheckListener(AddSite AddSite) {
        this.activity = AddSite;
    }
}
