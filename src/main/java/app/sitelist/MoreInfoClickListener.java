/*
 * Opens the MoreInfo activity for one row, passing the site at the captured position as Gson JSON
 * under the extra "SettingsSharedPreffJson".
 */
package app.sitelist;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.dalralix.websitemonitor.Activities.MoreInfo;

public final class MoreInfoClickListener implements View.OnClickListener {
    public final SiteListAdapter adapter;
    public final int position;
    
    @Override
    public final void onClick(View view) {
        // The list is read at click time, so the entry sent is whatever sits at that index when
        // the row is tapped.
        SiteListAdapter adapter = this.adapter;
        int position = this.position;
        Intent intent = new Intent(adapter.context, MoreInfo.class);
        intent.putExtra("SettingsSharedPreffJson", new Gson().toJson(adapter.sites.get(position)));
        adapter.context.startActivity(intent);
    }
    
    public MoreInfoClickListener(SiteListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
