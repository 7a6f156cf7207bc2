/*
 * Binds MusicItem titles into rows inflated from list_item. The click listener is attached once
 * per holder in onCreateViewHolder, not on every bind, and it reports the position at tap time.
 */
package com.lorneria.juice.wrld.newSongs.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorneria.juice.wrld.newSongs.R;
import com.lorneria.juice.wrld.newSongs.music.MusicContent;

import java.util.List;

/**
 * One row per song, showing its title. A tap hands the row and its position to the listener.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * The list is kept as passed in, so getItemCount and the titles always reflect its current
     * contents.
     */
    private final List<MusicContent.MusicItem> items;
    private final CustomItemClickListener listener;

    public RecyclerViewAdapter( List<MusicContent.MusicItem> items, CustomItemClickListener listener ) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        // The holder is final so the anonymous click listener can read its position later.
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The position is read at click time, so a row reused for another item reports
                // that item's position. While the adapter's data is changing, this can be
                // RecyclerView.NO_POSITION, which is -1.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {
        holder.title.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder( View itemView ) {
            super(itemView);
            // The title view is looked up once per holder, and each bind only sets its text.
            title = itemView.findViewById(R.id.row_title);
        }
    }
}
