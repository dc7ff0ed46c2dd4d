/*
 * Inflates the main activity layout and exposes its root under two field names, together with the
 * AdView found by id. The root must be a CoordinatorLayout, or the cast in inflate throws
 * ClassCastException.
 */
package app.main.databinding;

import android.view.LayoutInflater;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalralix.websitemonitor.R;
import com.google.android.gms.ads.AdView;

/**
 * View binding of activity_main.xml.
 */
public final class ActivityMainBinding {
    public final CoordinatorLayout root;
    public final CoordinatorLayout coordinatorLayout;
    public final AdView adView;

    private ActivityMainBinding(CoordinatorLayout root) {
        this.root = root;
        this.coordinatorLayout = root;
        this.adView = root.findViewById(R.id.adView);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
