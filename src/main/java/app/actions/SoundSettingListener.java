/*
 * Stores a change of the global sound toggle: the index goes into the GlobalSettings object, which
 * is serialised whole with Gson and saved under the globalSettings key through the shared
 * PrefsHolder.editor.
 */
package app.actions;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalralix.websitemonitor.Models.GlobalSettings;

import app.main.prefs.PrefsHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SoundSettingListener implements belka.widgets.ToggleSwitch.OnToggleSwitchChangeListener {
    public final GlobalSettings globalSettings;

    @Override
	public final void onToggleSwitchChangeListener(int i, boolean z) {
        this.globalSettings.setSound(i);
        // Because the full object is written, it must be the same instance the notification toggle
        // updates, or one save would discard the other's change.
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
		editor.apply();
    }

    public SoundSettingListener(GlobalSettings globalSettings) {
        this.globalSettings = globalSettings;
    }
}
