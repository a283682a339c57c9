// Stands in for the effects library (com.lyrebirdstudio.lyrebirdlibrary, not served by any
// registry), under the names the editor calls: the effect list, a word per effect.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<e.Row> {

    /** Told which entry was tapped. */
    public interface a {
        void a(int effIndex);
    }

    /** Told the effect level. */
    public interface b {
        void a(int level);
    }

    private String[] names;
    private a listener;
    private int textColorRes;
    private int level;

    /** The second colour and the flag are taken for the caller's form; the stand-in uses neither. */
    public e(String[] names, a listener, int textColorRes, int selectedColorRes, int level, boolean flag) {
        this.names = names;
        this.listener = listener;
        this.textColorRes = textColorRes;
        this.level = level;
    }

    /** The stand-in has no level control: the level it was built with is reported at once. */
    public void a(b levelListener) {
        levelListener.a(level);
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextColor(ContextCompat.getColor(parent.getContext(), textColorRes));
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 24, 24, 24);
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(final Row row, int position) {
        TextView text = (TextView) row.itemView;
        text.setText(names[position]);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a(row.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(TextView itemView) {
            super(itemView);
        }
    }
}
