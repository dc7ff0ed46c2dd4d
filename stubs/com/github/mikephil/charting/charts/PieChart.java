// Stand-in for MPAndroidChart's pie chart, which no registry here serves: draws the slices,
// their values, a white hole with the centre text, and the description at the bottom right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.List;
import java.util.Locale;

public class PieChart extends View {

    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean usePercentValues;
    private CharSequence centerText = "";
    private float centerTextSizeDp = 12f;
    private int centerTextColor = Color.BLACK;
    private PieData data;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText == null ? "" : centerText;
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSizeDp = sizeDp;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        PieDataSet set = data == null ? null : data.getDataSet();
        List<PieEntry> entries = set == null ? null : set.getEntries();
        float total = 0;
        if (entries != null) {
            for (PieEntry entry : entries) {
                total += entry.getValue();
            }
        }
        // With no data or a zero total, only the centre text is drawn, whereas MPAndroidChart
        // shows its no-data message when no data is set.
        if (total != 0 && !Float.isNaN(total)) {
            float radius = Math.min(getWidth(), getHeight()) * 0.45f;
            float hole = radius * 0.5f;
            List<Integer> colors = set.getColors();
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = -90f;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = 360f * entries.get(i).getValue() / total;
                paint.setColor(colors == null || colors.isEmpty()
                        ? Color.LTGRAY : colors.get(i % colors.size()));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);

            // Values at the middle of their slices, between the hole and the rim.
            float labelRadius = (radius + hole) / 2;
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * density);
            start = -90f;
            // Only the values go on the slices; the entry labels and legend, which MPAndroidChart
            // draws by default, are never drawn here.
            for (PieEntry entry : entries) {
                float value = entry.getValue();
                float sweep = 360f * value / total;
                if (value != 0) {
                    double middle = Math.toRadians(start + sweep / 2);
                    String text = usePercentValues
                            ? String.format(Locale.US, "%.1f%%", 100f * value / total)
                            : String.format(Locale.US, "%.1f", value);
                    drawCentredText(canvas, text,
                            cx + (float) (labelRadius * Math.cos(middle)),
                            cy + (float) (labelRadius * Math.sin(middle)));
                }
                start += sweep;
            }

            // The description is drawn only when slices were drawn, since this sits inside the
            // non-zero-total branch.
            String text = description.getText();
            if (text != null && !text.isEmpty()) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(10 * density);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, getWidth() - 4 * density, getHeight() - 4 * density, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
        if (centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSizeDp * density);
            drawCentredText(canvas, centerText.toString(), cx, cy);
        }
    }

    // Draws text centred both ways on (x, y).
    private void drawCentredText(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
