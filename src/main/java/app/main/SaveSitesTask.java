/*
 * Completes a swipe deletion when run. The snackIgnore flag is shared with UndoDeleteListener. If
 * it is still true, the site list is saved as JSON under the sites key, and a new adapter and
 * layout manager are attached to the recycler view. If undo cleared it, nothing is saved. Either
 * way swiping is reset to false.
 */
package app.main;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalralix.websitemonitor.MainActivity;

import app.main.prefs.PrefsHolder;
import app.sitelist.SiteListAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SaveSitesTask implements Runnable {
    public final Ref.BooleanRef snackIgnore;
    public final List sites;
    public final MainActivity activity;

    @Override
    public final void run() {
        Ref.BooleanRef snackIgnore = this.snackIgnore;
        List list = this.sites;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(snackIgnore, "$snackIgnore");
        Intrinsics.checkNotNullParameter(list, "$sites");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // The flag is read only here, at run time, so an undo tapped earlier cancels the save.
        if (snackIgnore.element) {
            String json = new Gson().toJson(list);
            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(sites)");
            Intrinsics.checkNotNullParameter("sites", "key");
            Intrinsics.checkNotNullParameter(json, "value");
            SharedPreferences.Editor editor = PrefsHolder.editor;
			if (editor == null) {
				Intrinsics.throwUninitializedPropertyAccessException("editor");
				throw null;
			}
			editor.putString("sites", json);
			editor = PrefsHolder.editor;
            if (editor == null) {
				Intrinsics.throwUninitializedPropertyAccessException("editor");
				throw null;
			}
			editor.apply();
            // A fresh adapter over the same list replaces the old one, so the recycler view
            // redraws from the saved contents.
            mainActivity.setAdapter(new SiteListAdapter(mainActivity, list));
            mainActivity.getRecyclerView().setAdapter(mainActivity.getAdapter());
            mainActivity.getRecyclerView().setLayoutManager(mainActivity.getLayoutManager());
        }
        mainActivity.swiping = false;
    }

    public SaveSitesTask(Ref.BooleanRef snackIgnore, List list, MainActivity mainActivity) {
        this.snackIgnore = snackIgnore;
        this.sites = list;
        this.activity = mainActivity;
    }
}
