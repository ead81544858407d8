/*
 * Backs a RecyclerView with a list of strings, one row per string. onCreateViewHolder inflates
 * list_horizontal into a TitleViewHolder, and onBindViewHolder sets that row's text from the list
 * at the same position. The list is the caller's own object, not a copy.
 */
package software.selvator.projectg;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> titles;

    public TitleAdapter(ArrayList<String> list) {
        titles = list;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createTitleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TitleViewHolder instances.
        this.bindTitle((TitleViewHolder) holder, position);
    }

    public TitleViewHolder createTitleViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_horizontal, parent, false);
        return new TitleViewHolder(v);
    }
    public void bindTitle(TitleViewHolder holder, int position) {
        holder.titleView.setText(titles.get(position));
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TitleViewHolder(View v)
        {
            super(v);
            // The TextView is looked up once, when the holder is created, so each bind only has to
            // set its text.
            titleView = (TextView) v.findViewById(R.id.title);
        }
    }
}
