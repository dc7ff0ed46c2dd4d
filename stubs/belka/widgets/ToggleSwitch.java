// Stand-in for the BelkaLab toggle switch library, which no registry here serves:
// two positions, "Off" (0) and "On" (1), shown as two TextViews side by side.
package belka.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private static final String[] LABELS = {"Off", "On"};
    private int checkedPosition;
    private OnToggleSwitchChangeListener listener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            final int position = i;
            TextView view = new TextView(context);
            // The labels are always "Off" and "On", and the attributes reach only LinearLayout,
            // whereas the BelkaLab switch takes its labels from XML attributes such as
            // textToggleLeft and textToggleRight.
            view.setText(LABELS[i]);
            view.setGravity(Gravity.CENTER);
            view.setPadding(2 * pad, pad, 2 * pad, pad);
            view.setClickable(true);
            view.setOnClickListener(v -> {
                setCheckedTogglePosition(position);
                if (listener != null) {
                    listener.onToggleSwitchChangeListener(position, true);
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setCheckedTogglePosition(0);
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    // Updates the look only; the listener is not told.
    public void setCheckedTogglePosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean checked = i == position;
            view.setBackgroundColor(checked ? Color.parseColor("#338138") : Color.parseColor("#DDDDDD"));
            view.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }
}
