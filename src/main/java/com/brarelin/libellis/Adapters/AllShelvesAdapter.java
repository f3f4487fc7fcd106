/*
 * Shows the books of one shelf in a RecyclerView, one item_to_read row per book with cover, title,
 * author and a rating bar. The constructor takes the book list out of a BooksOnShelve wrapper, and
 * the isRead flag picks whether rows show the community average or the user's own rating. A tap on
 * a row starts the add-to-shelf flow through AddToShelveListener, whose outcome is passed on to
 * the Callback given at construction.
 */
package com.brarelin.libellis.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brarelin.libellis.Listeners.AddToShelveListener;
import com.brarelin.libellis.Models.BookOnShelve;
import com.brarelin.libellis.Models.BooksOnShelve;
import com.brarelin.libellis.R;
import com.brarelin.libellis.Utils.ImageUtils;

import java.util.ArrayList;

public class AllShelvesAdapter extends RecyclerView.Adapter<AllShelvesAdapter.ToReadViewHolder> {

    private String TAG = AllShelvesAdapter.class.getSimpleName();
    /**
     * Stays null when the wrapper has no list; getItemCount then reports zero rows, so
     * onBindViewHolder is never asked for a position.
     */
    private ArrayList<BookOnShelve> books;
    private BooksOnShelve booksOnShelves;
    /**
     * Set from the parent in onCreateViewHolder, which the RecyclerView calls before any bind, so
     * onBindViewHolder can use it for image loading and listeners.
     */
    private Context mContext;
    private Callback callback;
    private FragmentActivity callingActivity;
    /**
     * True shows the user's rating on every row, false the average rating.
     */
    private boolean isRead;

    class ToReadViewHolder extends RecyclerView.ViewHolder{
        ImageView item_book_cover;
        TextView item_book_title;
        TextView item_book_author;
        RatingBar item_book_ratingBar;
        View view;
        public ToReadViewHolder(View itemView){
            super(itemView);
            item_book_cover = (ImageView) itemView.findViewById(R.id.item_book_cover);
            item_book_title = (TextView) itemView.findViewById(R.id.item_book_title);
            item_book_author = (TextView) itemView.findViewById(R.id.item_book_author);
            item_book_ratingBar = (RatingBar) itemView.findViewById(R.id.item_book_ratingBar);
            view = itemView;

        }
    }

    /**
     * isRead is unboxed into a primitive field, so a null Boolean throws here; books must also be
     * non-null because getBooks is called on it directly.
     */
    public AllShelvesAdapter(BooksOnShelve books, Boolean isRead, FragmentActivity activity, Callback callback) {
        this.booksOnShelves = books;
        this.callingActivity=  activity;
        this.isRead = isRead;
        this.callback = callback;
        if (booksOnShelves.getBooks() != null)
            this.books = booksOnShelves.getBooks();
    }

    @Override
    public ToReadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_to_read, parent, false);
        ToReadViewHolder viewHolder = new ToReadViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ToReadViewHolder holder, int position) {
            final BookOnShelve book = books.get(position);
            holder.item_book_author.setText(book.getAuthorName());
            holder.item_book_title.setText(book.getTitle());
            Log.d(TAG, "onBindViewHolder,\nisRead="+isRead);

            if(!isRead) {
                // Ratings arrive as strings, so parseFloat turns "3.87" into 3.87f for the bar;
                // null or non-numeric text throws during binding.
                holder.item_book_ratingBar.setRating(Float.parseFloat(book.getAverageRating()));
                Log.d(TAG, "average");
            } else {
                holder.item_book_ratingBar.setRating(Float.parseFloat(book.getUserRating()));
                Log.d(TAG, "userRating");
            }
            ImageUtils.setBookToReadImage(mContext, holder.item_book_cover, book.getImageUrl());

            // A new listener is made on every bind, so a recycled row always carries the id of the
            // book it now shows; both results are forwarded unchanged to the adapter's Callback.
            holder.view.setOnClickListener(new AddToShelveListener(mContext, book.getBookId(), callingActivity, new AddToShelveListener.Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            }));
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        if(books != null && !books.isEmpty()){
            return books.size();
        }
        else {
            return 0;
        }
    }

    public interface RefreshDataListener {
        void refresh();
    }

    /**
     * Receives the result of the add-to-shelf action started by tapping a row.
     */
    public interface Callback {
        void onSuccess();
        void onError();
    }
}
