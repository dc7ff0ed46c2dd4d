/*
 * Records the chosen per-site sound index in soundOverride and marks the activity as edited;
 * settings are saved immediately only when originalUrl is non-empty, otherwise the value waits in
 * the field.
 */
package app.actions;

import com.dalralix.websitemonitor.Activities.AddSite;

import kotlin.jvm.internal.Intrinsics;

public final class AddSiteSelectionListener implements belka.widgets.ToggleSwitch.OnToggleSwitchChangeListener {
    public final AddSite activity;

    @Override
	public final void onToggleSwitchChangeListener(int i, boolean b) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        this.activity.editing = true;
        this.activity.soundOverride = i;
        if (!Intrinsics.areEqual(this.activity.originalUrl, "")) {
            this.activity.saveSettings();
        }
    }

    public AddSiteSelectionListener(AddSite AddSite) {
        this.activity = AddSite;
    }
}
