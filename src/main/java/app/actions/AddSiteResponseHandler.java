/*
 * Handles the HTTP response for a site the user entered. It saves the site into the JSON list kept
 * under the "sites" preference and updates the screen's icon and message. When the activity's
 * originalUrl is empty, it appends a new entry unless one with the same URL is already stored.
 * Otherwise it rewrites the stored entries whose URL equals originalUrl. The duplicate flag is
 * shared with the caller through a Ref and is cleared at the end of each call, and PrefsHolder's
 * preferences and editor must be set before a response arrives.
 */
package app.actions;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.dalralix.websitemonitor.Activities.AddSite;
import com.dalralix.websitemonitor.Models.SettingsSharedPreff;
import com.dalralix.websitemonitor.R;

import com.github.kittinunf.fuel.core.Response;

import app.main.prefs.PrefsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-argument callback taking request, response and result. Only the response's status code
 * is read, and the activity's binding and fields are read and written directly.
 */
public final class AddSiteResponseHandler extends Lambda implements Function3 {
    public final AddSite addSite;
    /**
     * Set true when the entered URL is already stored. It decides whether anything is written and
     * which icon and message end up shown, and it is cleared before returning.
     */
    public final Ref.BooleanRef duplicateFlag;

    public AddSiteResponseHandler(AddSite addSite, Ref.BooleanRef booleanRef) {
        super(3);
        this.addSite = addSite;
        this.duplicateFlag = booleanRef;
    }

    @Override
    public Object invoke(Object request, Object response, Object result) {
        Response response2 = (Response) response;
        // Shows a refresh icon while the list is processed; the status checks at the end replace
        // it.
        this.addSite.binding.statusIcon.setImageResource(R.drawable.ic_refresh);
        SharedPreferences sharedPreferences = PrefsHolder.sharedPreferencesUnits;
        if (sharedPreferences == null) {
            // Throws if PrefsHolder has not been initialised, so this callback must not run before
            // that; the same holds for each editor check below.
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferencesUnits");
            throw null;
        }
        // The default "false" marks that no list has been saved yet, which lets the add branch
        // write a new one-element array instead of parsing.
        String string = sharedPreferences.getString("sites", "false");
        // An empty originalUrl means the screen is adding a site; any other value names the stored
        // site being edited.
        if (Intrinsics.areEqual(this.addSite.originalUrl, "")) {
            AddSite addSite = this.addSite;
            // A new entry gets the response's status code, and 1 for notification and sound unless
            // the user chose an override.
            addSite.settings = new SettingsSharedPreff(addSite.binding.etAddUrl.getText().toString(), response2.getStatusCode(), 1, 1, null);
            SettingsSharedPreff settingsSharedPreff = this.addSite.settings;
            Integer notificationOverride = this.addSite.notificationOverride;
            settingsSharedPreff.setNotification(notificationOverride != null ? notificationOverride.intValue() : 1);
            SettingsSharedPreff settingsSharedPreff2 = this.addSite.settings;
            Integer soundOverride = this.addSite.soundOverride;
            settingsSharedPreff2.setSound(soundOverride != null ? soundOverride.intValue() : 1);
            if (!Intrinsics.areEqual(string, "false")) {
                Object objFromJson = new Gson().fromJson(string, SettingsSharedPreff[].class);
                List arrayList = ArraysKt.toMutableList((Object[]) objFromJson);
                AddSite addSite2 = this.addSite;
                Ref.BooleanRef booleanRef = this.duplicateFlag;
                // Scans every stored entry without stopping at the first hit. URLs are compared by
                // exact string equality, so "a.com" and "A.com" count as different.
                for (SettingsSharedPreff settingsSharedPreff3 : (ArrayList<SettingsSharedPreff>) arrayList) {
                    String url = settingsSharedPreff3.getUrl();
                    SettingsSharedPreff settingsSharedPreffToCheck = addSite2.settings;
                    if (Intrinsics.areEqual(url, settingsSharedPreffToCheck.getUrl())) {
                        booleanRef.element = true;
                    }
                }
                // Only a new URL is written. For stored [a.com, b.com] and the input c.com, the
                // saved JSON becomes [a.com, b.com, c.com], with the new entry last.
                if (!this.duplicateFlag.element) {
                    Object objFromJson2 = new Gson().fromJson(string, SettingsSharedPreff[].class);
                    List arrayList2 = ArraysKt.toMutableList((Object[]) objFromJson2);
                    SettingsSharedPreff settingsSharedPreff4 = this.addSite.settings;
                    ((ArrayList) arrayList2).add(settingsSharedPreff4);
                    String strJson = new Gson().toJson(arrayList2);
                    SharedPreferences.Editor editor = PrefsHolder.editor;
                    if (editor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editor");
                        throw null;
                    }
                    editor.putString("sites", strJson);
                    SharedPreferences.Editor editor2 = PrefsHolder.editor;
                    if (editor2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editor");
                        throw null;
                    }
                    editor2.apply();
                } else {
                    // A duplicate writes nothing. It shows the already-exists text in a fixed
                    // color with an info icon instead.
                    this.addSite.binding.messageText.setTextColor(Color.parseColor("#8F002E"));
                    this.addSite.binding.messageText.setText(this.addSite.getString(R.string.already_exist));
                    this.addSite.binding.statusIcon.setImageResource(R.drawable.ic_info);
                }
            } else {
                // For the first site ever saved, the list becomes a one-element JSON array.
                String strJson2 = new Gson().toJson(CollectionsKt.arrayListOf(new SettingsSharedPreff[]{this.addSite.settings}));
                SharedPreferences.Editor editor3 = PrefsHolder.editor;
                if (editor3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editor");
                    throw null;
                }
                editor3.putString("sites", strJson2);
                SharedPreferences.Editor editor4 = PrefsHolder.editor;
                if (editor4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editor");
                    throw null;
                }
                editor4.apply();
            }
            // The message text is read from the field here, so the field must be cleared only
            // afterwards. A duplicate keeps its text and its message.
            if (!this.duplicateFlag.element) {
                Snackbar snackbar = Snackbar.make(this.addSite.binding.root, this.addSite.binding.etAddUrl.getText() + " has been added!", 0);
                snackbar.show();
                this.addSite.binding.etAddUrl.setText(Editable.Factory.getInstance().newEditable(""));
            }
        } else {
            // Editing keeps the list order and updates each entry whose URL equals originalUrl. It
            // then saves the whole list back, even if nothing matched.
            Object objFromJson3 = new Gson().fromJson(string, SettingsSharedPreff[].class);
            List arrayList3 = ArraysKt.toMutableList((Object[]) objFromJson3);
            AddSite addSite3 = this.addSite;
            for (SettingsSharedPreff settingsSharedPreff5 : (ArrayList<SettingsSharedPreff>) arrayList3) {
                if (Intrinsics.areEqual(settingsSharedPreff5.getUrl(), addSite3.originalUrl)) {
                    settingsSharedPreff5.setUrl(addSite3.binding.etAddUrl.getText().toString());
                    settingsSharedPreff5.setStatus(response2.getStatusCode());
                    Integer soundOverride2 = addSite3.soundOverride;
                    // A null override keeps the entry's stored sound value; notification below
                    // works the same way.
                    settingsSharedPreff5.setSound(soundOverride2 == null ? settingsSharedPreff5.getSound() : soundOverride2.intValue());
                    Integer notificationOverride2 = addSite3.notificationOverride;
                    settingsSharedPreff5.setNotification(notificationOverride2 == null ? settingsSharedPreff5.getNotification() : notificationOverride2.intValue());
                }
            }
            String strJson3 = new Gson().toJson(arrayList3);
            SharedPreferences.Editor editor5 = PrefsHolder.editor;
            if (editor5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editor");
                throw null;
            }
            editor5.putString("sites", strJson3);
            SharedPreferences.Editor editor6 = PrefsHolder.editor;
            if (editor6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editor");
                throw null;
            }
            editor6.apply();
        }
        // Status 200 and 301 count as success; any other code gets a warning icon.
        if (response2.getStatusCode() == 200 || response2.getStatusCode() == 301) {
            this.addSite.binding.statusIcon.setImageResource(R.drawable.ic_success);
        } else {
            this.addSite.binding.statusIcon.setImageResource(R.drawable.ic_warning);
        }
        // This check runs after the status icon is set, so a duplicate ends with the info icon.
        // Clearing the shared flag lets the next response start unflagged.
        if (this.duplicateFlag.element) {
            this.duplicateFlag.element = false;
            this.addSite.binding.statusIcon.setImageResource(R.drawable.ic_info);
        }
        return Unit.INSTANCE;
    }
}
