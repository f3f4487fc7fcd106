/*
 * Lists shelf books with the searched_book row layout, showing cover, title and author. Tapping an
 * author opens SearchBooksFragment in the activity's container with the author's name as an
 * argument, and tapping the row's button opens UpdateProgresDialogFragment for that book. The add
 * button starts AddToShelveListener, which on success asks the optional RefreshDataListener to
 * reload the list. isCurrentlyReading only changes the button's label. The context is taken from
 * the activity in the constructor, so binding does not depend on onCreateViewHolder storing it.
 */
package com.brarelin.libellis.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelin.libellis.Listeners.AddToShelveListener;
import com.brarelin.libellis.Models.BookOnShelve;
import com.brarelin.libellis.R;
import com.brarelin.libellis.SearchBooksFragment;
import com.brarelin.libellis.UpdateProgresDialogFragment;
import com.brarelin.libellis.Utils.ImageUtils;

import java.util.ArrayList;

public class CurrentlyReadingAdapter extends RecyclerView.Adapter<CurrentlyReadingAdapter.BookInShelfViewHolder> {
    private ArrayList<BookOnShelve> books;
    private FragmentActivity callingActivity;
    private Context mContext;
    private static final String TAG = CurrentlyReadingAdapter.class.getSimpleName();
    /**
     * Null when the three-argument constructor is used; the success callback checks for that
     * before calling it.
     */
    private RefreshDataListener listener;
    private boolean isCurrentlyReading;

    class BookInShelfViewHolder extends RecyclerView.ViewHolder{
        ImageView bookImage;
        TextView bookTitle;
        TextView authorName;
        TextView button;
        ImageView addToShelveBtn;

        public BookInShelfViewHolder(View itemView){
            super(itemView);
            bookImage = (ImageView) itemView.findViewById(R.id.bookImage);
            bookTitle = (TextView) itemView.findViewById(R.id.bookName);
            authorName = (TextView) itemView.findViewById(R.id.authorName);
            button = (TextView) itemView.findViewById(R.id.want_to_read_btn);
            addToShelveBtn = (ImageView) itemView.findViewById(R.id.add_to_shelve_btn);

        }
    }

    /**
     * Leaves the listener null, so a successful shelf change here refreshes nothing.
     */
    public CurrentlyReadingAdapter(ArrayList<BookOnShelve> books, FragmentActivity activity, boolean isCurrentlyReading) {
        this.callingActivity = activity;
        // activity must be non-null, since getBaseContext is called on it at once.
        this.mContext = callingActivity.getBaseContext();
        this.isCurrentlyReading = isCurrentlyReading;
        this.books = books;
        this.listener = null;
    }

    public CurrentlyReadingAdapter(ArrayList<BookOnShelve> books, FragmentActivity activity, boolean isCurrentlyReading,
                                   RefreshDataListener listener){
        this.callingActivity = activity;
        this.mContext = callingActivity.getBaseContext();
        this.isCurrentlyReading = isCurrentlyReading;
        this.books = books;
        this.listener = listener;
    }

    @Override
    public BookInShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.searched_book, parent, false);
        BookInShelfViewHolder viewHolder = new BookInShelfViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BookInShelfViewHolder holder, int position) {
        final BookOnShelve book = books.get(position);

        ImageUtils.setBookImage(mContext, holder.bookImage, book.getImageUrl());
        holder.bookTitle.setText(book.getTitle());
        final String authorName = book.getAuthorName();
        holder.authorName.setText(authorName);

        // With false the layout's own button text stays; the flag is fixed for the adapter, so
        // every row gets the same label.
        if(isCurrentlyReading)
            holder.button.setText(mContext.getResources().getString(R.string.update_progress));

        holder.authorName.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The author's name travels under the key search_url in the fragment's arguments.
                data.putString("search_url", authorName);
                SearchBooksFragment frag = new SearchBooksFragment();
                frag.setArguments(data);
                FragmentManager fm = callingActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Replacing the container's fragment and adding the step to the back stack lets
                // Back return to this list.
                ft.replace(R.id.container, frag).addToBackStack(frag.getTag());
                ft.commit();
            }
        });

        holder.button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FragmentManager fm = callingActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // A dialog already shown under the tag dialog is removed in the same transaction,
                // so only one progress dialog is kept; the back-stack entry lets Back dismiss the
                // new one.
                Fragment prev = fm.findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                // show(ft, tag) adds the dialog and commits the transaction, passing the book's
                // id, title, author, image, review id and page count.
                UpdateProgresDialogFragment.newInstance(book.getBookId(), book.getTitle(), book.getAuthorName(), book.getImageUrl(), book.getReviewId(), book.getNumPages()).show(ft, "dialog");

            }
        });

        holder.addToShelveBtn.setOnClickListener(new AddToShelveListener(mContext, book.getBookId(), callingActivity, new AddToShelveListener.Callback() {
            @Override
            public void onSuccess() {
                // Only a successful add triggers a reload, and only when a listener was supplied.
                if(listener != null) listener.refreshListData();
            }

            // Failures cause no refresh and no other action here.
            @Override
            public void onError() {

            }
        }));
    }

    @Override
    public int getItemCount() {
        if(books != null && !books.isEmpty()){
            return books.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Implemented by the screen that owns the list, to reload it after a book changes shelf.
     */
    public interface RefreshDataListener {
        void refreshListData();
    }

    class searchOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

        }
    }

}
