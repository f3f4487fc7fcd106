/*
 * Feeds a RecyclerView with shelf names, one row per string, and reports taps through the
 * ShelveItemClick callback. The isFragment flag picks between a dialog row layout and a card row
 * layout when a row view is created. Binding is the same for both layouts: it sets the text,
 * attaches a click handler that passes the shelf name back, and picks the row's icon from that
 * name.
 */
package com.brarelin.libellis.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarelin.libellis.R;

import java.util.ArrayList;

public class ShelvesListAdapter extends RecyclerView.Adapter<ShelvesListAdapter.ShelfViewHolder> {
    /**
     * Receives the tapped shelf's name string exactly as it is stored in the list, for example
     * read.
     */
    public interface ShelveItemClick {
        void ShelveClicked(String shelve);
    }

    private static final String TAG = ShelvesListAdapter.class.getSimpleName();
    private ShelveItemClick shelveItemClick;
    private ArrayList<String> shelves;
    /**
     * Chooses the row layout in onCreateViewHolder: false, the default from the two-argument
     * constructor, gives the dialog item, and true gives the card item.
     */
    private Boolean isFragment;

    public ShelvesListAdapter(ArrayList<String> shelves, ShelveItemClick shelveClick) {
        this.shelveItemClick = shelveClick;
        this.shelves = shelves;
        this.isFragment = false;
    }

    public ShelvesListAdapter(ArrayList<String> shelves, Boolean isFragment, ShelveItemClick shelveClick) {
        this.shelveItemClick = shelveClick;
        this.shelves = shelves;
        this.isFragment = isFragment;
    }

    @Override
    public ShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Both layouts must hold a TextView with id shelve_list_dialog_item, since ShelfViewHolder
        // looks up only that id whichever layout is inflated.
        if (!isFragment) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelves_list_dialog_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelves_list_card_item, parent, false);
        }
        return new ShelfViewHolder(itemView, shelveItemClick);
    }

    @Override
    public void onBindViewHolder(final ShelfViewHolder holder, final int position) {
        holder.shelveName.setText(shelves.get(position));
        // The listener is replaced on each bind, so a reused row reports the name at the position
        // it was last bound to, not its first one.
        holder.shelveName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemClick.ShelveClicked(shelves.get(position));
            }
        });
        // Only these three shelf names get a leading icon; a reused row loses any other's.
        switch (shelves.get(position)) {
            case "read":
                holder.shelveName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icread, 0, 0, 0);
                break;
            case "currently-reading":
                holder.shelveName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icreading, 0, 0, 0);
                break;
            case "to-read":
                holder.shelveName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ictoread, 0, 0, 0);
                break;
            default:
                holder.shelveName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both count as zero rows; a list of three names gives 3.
        return shelves != null && !shelves.isEmpty() ? shelves.size() : 0;
    }

    class ShelfViewHolder extends RecyclerView.ViewHolder {
        private TextView shelveName;
        public ShelveItemClick itemClick;

        public ShelfViewHolder(View itemView, ShelveItemClick shelveItemClick) {
            super(itemView);
            shelveName = (TextView) itemView.findViewById(R.id.shelve_list_dialog_item);
            this.itemClick = shelveItemClick;
        }
    }
}
