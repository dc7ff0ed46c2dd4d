/*
 * A single shared click handler whose onClick does nothing when tapped.
 */
package app.main;

import android.view.View;

public final class DefaultClickListener implements View.OnClickListener {
    public static final DefaultClickListener INSTANCE = new DefaultClickListener();

    @Override
    public final void onClick(View v) {
    }
}
