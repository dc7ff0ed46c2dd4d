/*
 * Shows the stored sites in a RecyclerView, one row per entry, with its URL, a status icon and a
 * favicon loaded through Picasso. Each bind attaches a MoreInfoClickListener to the URL text,
 * which opens the detail screen for that row.
 */
package app.sitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dalralix.websitemonitor.Models.SettingsSharedPreff;
import com.dalralix.websitemonitor.R;

import java.util.List;

public final class SiteListAdapter extends RecyclerView.Adapter<SiteListAdapter.SiteViewHolder> {
    public Context context;
    public List<SettingsSharedPreff> sites;

    /**
     * Holds the views of one row. The whole row's click handler is empty, so taps act only through
     * the listener set on the URL text.
     */
    public static final class SiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView faviconView;
        public ImageView statusIcon;
        public TextView urlText;

        public SiteViewHolder(View view, Context context) {
            super(view);
            View viewFindViewById = view.findViewById(R.id.one_item_main);
            this.urlText = (TextView) viewFindViewById;
            View viewFindViewById2 = view.findViewById(R.id.iv_info_main);
            this.statusIcon = (ImageView) viewFindViewById2;
            View viewFindViewById3 = view.findViewById(R.id.favicon);
            this.faviconView = (ImageView) viewFindViewById3;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public SiteListAdapter(Context context, List<SettingsSharedPreff> list) {
        this.context = context;
        this.sites = list;
    }

    @Override
    public int getItemCount() {
        return this.sites.size();
    }

    @Override
    public void onBindViewHolder(SiteViewHolder siteViewHolder, int i) {
        SiteViewHolder siteViewHolder2 = siteViewHolder;
        siteViewHolder2.urlText.setText(this.sites.get(i).getUrl());
        // Status 200 and 301 show a success icon; every other status shows an error icon.
        if (this.sites.get(i).getStatus() == 200 || this.sites.get(i).getStatus() == 301) {
            siteViewHolder2.statusIcon.setImageResource(R.drawable.ic_success);
        } else {
            siteViewHolder2.statusIcon.setImageResource(R.drawable.ic_error);
        }
        String faviconUrl = "https://" + this.sites.get(i).getUrl() + "/favicon.ico";
        Picasso.get().load(faviconUrl).placeholder(R.drawable.ic_searching).into(siteViewHolder2.faviconView);
        // A new listener is created on each bind, so it carries the position the row is currently
        // bound to.
        siteViewHolder2.urlText.setOnClickListener(new MoreInfoClickListener(this, i));
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewInflate = LayoutInflater.from(this.context).inflate(R.layout.one_item_main, viewGroup, false);
        return new SiteViewHolder(viewInflate, this.context);
    }
}
