/*
 * Undo action for a swiped-away site. It puts the removed entry back at its old index in the
 * shared list. It also clears snackIgnore, the flag it shares with SaveSitesTask, so that task
 * skips saving the shortened list.
 */
package app.main;

import android.view.View;

import com.dalralix.websitemonitor.MainActivity;
import com.dalralix.websitemonitor.Models.SettingsSharedPreff;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UndoDeleteListener implements View.OnClickListener {
    public final Ref.BooleanRef snackIgnore;
    public final MainActivity activity;
    public final int position;
    public final List sites;
    public final SettingsSharedPreff removedSite;

    @Override
    public final void onClick(View v) {
		Ref.BooleanRef snackIgnore = this.snackIgnore;
        MainActivity mainActivity = this.activity;
        int i = this.position;
        List list = this.sites;
        SettingsSharedPreff settingsSharedPreff = this.removedSite;
        Intrinsics.checkNotNullParameter(snackIgnore, "$snackIgnore");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(list, "$sites");
        Intrinsics.checkNotNullParameter(settingsSharedPreff, "$tmp");
        // Clearing the flag works only before the save task runs; a tap after it has run no longer
        // prevents the save.
        snackIgnore.element = false;
        mainActivity.getAdapter().notifyItemRangeInserted(i, 1);
        // Example: a site removed at index 2 is reinserted at index 2, shifting later entries down
        // by one.
        list.add(i, settingsSharedPreff);
    }

    public UndoDeleteListener(Ref.BooleanRef snackIgnore, MainActivity mainActivity, int i, List list, SettingsSharedPreff settingsSharedPreff) {
        this.snackIgnore = snackIgnore;
        this.activity = mainActivity;
        this.position = i;
        this.sites = list;
        this.removedSite = settingsSharedPreff;
    }
}
