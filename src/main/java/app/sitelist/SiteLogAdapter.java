package app.sitelist;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.websitemonitor.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Shows log lines, tinting each row by whether it starts with "Online".
 */
public final class SiteLogAdapter extends RecyclerView.Adapter<SiteLogAdapter.LogViewHolder> {
    public Context context;
    public List<String> logs;

    public SiteLogAdapter(Context context, List<String> list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "arrayOfobjects");
        this.context = context;
        this.logs = list;
    }

    @Override
    public int getItemCount() {
        return this.logs.size();
    }

    @Override
    public void onBindViewHolder(LogViewHolder logViewHolder, int i) {
        LogViewHolder logViewHolder2 = logViewHolder;
        Intrinsics.checkNotNullParameter(logViewHolder2, "p0");
        TextView textView = logViewHolder2.logText;
        List<String> list = this.logs;
        Intrinsics.checkNotNullParameter("^Online.*?", "pattern");
        // matches() needs the whole line to fit, and ".*?" accepts any tail, so this is a
        // case-sensitive prefix test. "Online 200" matches, but "online" and " Online" do not, and
        // a line break after the prefix also makes it fail.
        Pattern patternCompile = Pattern.compile("^Online.*?");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(pattern)");
        Intrinsics.checkNotNullParameter(patternCompile, "nativePattern");
        String str = list.get(i);
        Intrinsics.checkNotNullParameter(str, "input");
        if (patternCompile.matcher(str).matches()) {
            // Both branches set a color because holders are reused. Skipping one would leave the
            // previous row's tint.
            logViewHolder2.logText.setBackgroundColor(Color.parseColor("#B4599B5E"));
        } else {
            logViewHolder2.logText.setBackgroundColor(Color.parseColor("#DADA88A4"));
        }
        textView.setText(this.logs.get(i));
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "p0");
        View viewInflate = LayoutInflater.from(this.context).inflate(R.layout.one_item_log, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        return new LogViewHolder(viewInflate, this.context);
    }

    public static final class LogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView logText;

        public LogViewHolder(View view, Context context) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            Intrinsics.checkNotNullParameter(context, "context");
            View viewFindViewById = view.findViewById(R.id.one_item_log);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.one_item_log)");
            this.logText = (TextView) viewFindViewById;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
