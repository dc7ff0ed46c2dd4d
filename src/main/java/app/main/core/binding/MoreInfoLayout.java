/*
 * Inflates the more-info layout without a parent and keeps only its root view; the private
 * constructor leaves inflate as the sole way to obtain one.
 */
package app.main.core.binding;

import android.view.LayoutInflater;
import android.view.View;

import com.dalralix.websitemonitor.R;

/**
 * View binding of more_info_layout.xml.
 */
public final class MoreInfoLayout {
    public final View root;

    private MoreInfoLayout(View root) {
        this.root = root;
    }

    public static MoreInfoLayout inflate(LayoutInflater inflater) {
        return new MoreInfoLayout(inflater.inflate(R.layout.more_info_layout, null, false));
    }
}
