/*
 * Lists log lines in a RecyclerView, tinting each row's background by whether the line starts with
 * "Online".
 */
package app.sitelist;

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

public final class SiteLogAdapter extends RecyclerView.Adapter<SiteLogAdapter.LogViewHolder> {
    public Context context;
    public List<String> logs;

    public SiteLogAdapter(Context context, List<String> list) {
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
        TextView textView = logViewHolder2.logText;
        List<String> list = this.logs;
        // matches() needs the whole string to fit, and ".*?" accepts any rest of a single line. So
        // "Online 200" matches, while "Site Online" does not.
        Pattern patternCompile = Pattern.compile("^Online.*?");
        String str = list.get(i);
        if (patternCompile.matcher(str).matches()) {
            logViewHolder2.logText.setBackgroundColor(Color.parseColor("#B4599B5E"));
        } else {
            // Any line not starting with "Online", including an empty one, gets this second
            // background.
            logViewHolder2.logText.setBackgroundColor(Color.parseColor("#DADA88A4"));
        }
        textView.setText(this.logs.get(i));
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewInflate = LayoutInflater.from(this.context).inflate(R.layout.one_item_log, viewGroup, false);
        return new LogViewHolder(viewInflate, this.context);
    }

    /**
     * Holds the single text view of a log row; its click handler is empty.
     */
    public static final class LogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView logText;

        public LogViewHolder(View view, Context context) {
            super(view);
            View viewFindViewById = view.findViewById(R.id.one_item_log);
            this.logText = (TextView) viewFindViewById;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
