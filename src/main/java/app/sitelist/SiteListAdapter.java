package app.sitelist;

import a.s.c.j_2;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.dalralix.websitemonitor.Models.SettingsSharedPreff;
import com.dalralix.websitemonitor.R;

import h.d.a.i_2;
import h.d.a.n;
import h.d.a.r;
import h.d.a.s;
import h.d.a.u;
import h.d.a.w;
import h.d.a.z;

import java.util.List;
import java.util.Objects;

/**
 * Lists monitored sites with their URL, status icon and favicon.
 */
public final class SiteListAdapter extends RecyclerView.Adapter<SiteListAdapter.SiteViewHolder> {
    public Context context;
    public List<SettingsSharedPreff> sites;

    public static final class SiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView faviconView;
        public ImageView statusIcon;
        public TextView urlText;

        public SiteViewHolder(View view, Context context) {
            super(view);
            j_2.e(view, "itemView");
            j_2.e(context, "context");
            View viewFindViewById = view.findViewById(R.id.one_item_main);
            j_2.d(viewFindViewById, "itemView.findViewById(R.id.one_item_main)");
            this.urlText = (TextView) viewFindViewById;
            View viewFindViewById2 = view.findViewById(R.id.iv_info_main);
            j_2.d(viewFindViewById2, "itemView.findViewById(R.id.iv_info_main)");
            this.statusIcon = (ImageView) viewFindViewById2;
            View viewFindViewById3 = view.findViewById(R.id.favicon);
            j_2.d(viewFindViewById3, "itemView.findViewById(R.id.favicon)");
            this.faviconView = (ImageView) viewFindViewById3;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public SiteListAdapter(Context context, List<SettingsSharedPreff> list) {
        j_2.e(context, "context");
        j_2.e(list, "sites");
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
        j_2.e(siteViewHolder2, "p0");
        siteViewHolder2.urlText.setText(this.sites.get(i).getUrl());
        // Both branches set an icon because holders are reused. Only 200 and 301 show success, and
        // every other status shows the error icon.
        if (this.sites.get(i).getStatus() == 200 || this.sites.get(i).getStatus() == 301) {
            siteViewHolder2.statusIcon.setImageResource(R.drawable.ic_success);
        } else {
            siteViewHolder2.statusIcon.setImageResource(R.drawable.ic_error);
        }
        // Lazily create the shared image loader instance
        if (s.b == null) {
            synchronized (s.class) {
                // Checked again inside the lock, so two threads that both saw null build only one
                // instance.
                if (s.b == null) {
                    Context providerContext = PicassoProvider.l;
                    // Image loading needs the context held by PicassoProvider. Without it, binding
                    // fails with IllegalStateException.
                    if (providerContext == null) {
                        throw new IllegalStateException("context == null");
                    }
                    Context applicationContext = providerContext.getApplicationContext();
                    r downloader = new r(applicationContext);
                    n cache = new n(applicationContext);
                    u service = new u();
                    s.e_2 transformer = s.e_2.a;
                    z stats = new z(cache);
                    i_2 dispatcher = new i_2(applicationContext, service, s.a, downloader, cache, stats);
                    s.b = new s(applicationContext, dispatcher, cache, null, transformer, null, stats, null, false, false);
                }
            }
        }
        s picasso = s.b;
        String faviconUrl = "https://" + this.sites.get(i).getUrl() + "/favicon.ico";
        Objects.requireNonNull(picasso);
        w requestCreator;
        if (faviconUrl == null) {
            requestCreator = new w(picasso, null, 0);
        } else {
            if (faviconUrl.trim().length() == 0) {
                throw new IllegalArgumentException("Path must not be empty.");
            }
            Uri uri = Uri.parse(faviconUrl);
            requestCreator = new w(picasso, uri, 0);
        }
        requestCreator.d_3 = R.drawable.ic_searching;
        requestCreator.a(siteViewHolder2.faviconView, null);
        // The listener is replaced on every bind, so a reused holder opens the site at its current
        // position.
        siteViewHolder2.urlText.setOnClickListener(new MoreInfoClickListener(this, i));
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        j_2.e(viewGroup, "p0");
        View viewInflate = LayoutInflater.from(this.context).inflate(R.layout.one_item_main, viewGroup, false);
        j_2.d(viewInflate, "view");
        return new SiteViewHolder(viewInflate, this.context);
    }
}
