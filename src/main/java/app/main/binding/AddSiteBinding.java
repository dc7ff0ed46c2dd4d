/*
 * Inflates the add-site layout without a parent and looks up its URL field, two toggle switches,
 * plus icon, save button, status icon and two text views once, so callers use these final fields
 * instead of repeated findViewById calls. The constructor is private, so inflate is the only way
 * to obtain an instance.
 */
package app.main.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belka.widgets.ToggleSwitch;

import com.dalralix.websitemonitor.R;

/**
 * View binding of add_site.xml.
 */
public final class AddSiteBinding {
    public final View root;
    public final EditText etAddUrl;
    public final ToggleSwitch belkaNotification;
    public final ToggleSwitch belkaSoundEnable;
    public final ImageView ivPlus;
    public final Button btnSave;
    public final ImageView statusIcon;
    public final TextView urlPreview;
    public final TextView messageText;

    private AddSiteBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so a field is only non-null when
        // add_site.xml contains that id.
        this.etAddUrl = root.findViewById(R.id.et_add_url);
        this.belkaNotification = root.findViewById(R.id.belka_notification);
        this.belkaSoundEnable = root.findViewById(R.id.belka_sound_enable);
        this.ivPlus = root.findViewById(R.id.iv_plus);
        this.btnSave = root.findViewById(R.id.btn_save);
        this.statusIcon = root.findViewById(R.id.status_icon);
        this.urlPreview = root.findViewById(R.id.url_preview);
        this.messageText = root.findViewById(R.id.message_text);
    }

    public static AddSiteBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own root view is returned
        // unattached, and the caller must place it, for example with setContentView.
        return new AddSiteBinding(inflater.inflate(R.layout.add_site, null, false));
    }
}
