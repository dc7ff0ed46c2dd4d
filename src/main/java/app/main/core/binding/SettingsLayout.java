/*
 * Inflates the settings layout detached from any parent and looks up its two global toggle
 * switches, for sound and for notifications, once at construction. Callers then read the final
 * fields directly, and inflate is the only way to build an instance.
 */
package app.main.core.binding;

import android.view.LayoutInflater;
import android.view.View;

import belka.widgets.ToggleSwitch;

import com.dalralix.websitemonitor.R;

/**
 * View binding of settings_layout.xml.
 */
public final class SettingsLayout {
    public final View root;
    public final ToggleSwitch belkaGlobalSound;
    public final ToggleSwitch belkaGlobalNotifications;

    private SettingsLayout(View root) {
        this.root = root;
        this.belkaGlobalSound = root.findViewById(R.id.belka_global_sound);
        this.belkaGlobalNotifications = root.findViewById(R.id.belka_global_notifications);
    }

    public static SettingsLayout inflate(LayoutInflater inflater) {
        return new SettingsLayout(inflater.inflate(R.layout.settings_layout, null, false));
    }
}
