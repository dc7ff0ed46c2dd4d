/*
 * Applies a change of the global notification toggle. The mode is written into the GlobalSettings
 * object, and mode 0 also resets the on-screen switch to position 0. The whole object is then
 * stored as JSON under the globalSettings key. PrefsHolder.editor must be initialised beforehand,
 * or the save throws.
 */
package app.actions;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalralix.websitemonitor.Activities.Settings;
import com.dalralix.websitemonitor.Models.GlobalSettings;

import app.main.core.binding.SettingsLayout;
import app.main.prefs.PrefsHolder;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationSettingListener implements belka.widgets.ToggleSwitch.OnToggleSwitchChangeListener {
    public final GlobalSettings globalSettings;
    public final Settings activity;

    @Override
    public final void onToggleSwitchChangeListener(int mode, boolean z) {
		Intrinsics.checkNotNullParameter(this.activity, "this$0");
		this.globalSettings.setNotifications(mode);
		if (mode == 0) {
			SettingsLayout binding = this.activity._view;
			if (binding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("_view");
				throw null;
			}
			binding.belkaGlobalNotifications.setCheckedTogglePosition(0);
		}
		// The whole object is serialised each time, so this save also rewrites the sound setting
		// with whatever value this instance holds.
		String json = new Gson().toJson(this.globalSettings);
		Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(globalSettings)");
		Intrinsics.checkNotNullParameter("globalSettings", "key");
		Intrinsics.checkNotNullParameter(json, "value");
		SharedPreferences.Editor editor = PrefsHolder.editor;
		if (editor == null) {
			Intrinsics.throwUninitializedPropertyAccessException("editor");
			throw null;
		}
		editor.putString("globalSettings", json);
		editor = PrefsHolder.editor;
		if (editor == null) {
			Intrinsics.throwUninitializedPropertyAccessException("editor");
			throw null;
		}
		// apply writes asynchronously and returns immediately.
		editor.apply();
	}

    public NotificationSettingListener(GlobalSettings globalSettings, Settings Settings) {
        this.globalSettings = globalSettings;
        this.activity = Settings;
    }
}
