/*
 * Shows search results as Book rows with cover, title, author and average rating. For each row the
 * add icon and the want-to-read label share one AddToShelveListener bound to that row's book,
 * while title and cover each open the book details through their own ShowBookDetailsListener. The
 * context is taken from the parent in onCreateViewHolder, which the RecyclerView calls before any
 * bind.
 */
package com.brarelin.libellis.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brarelin.libellis.Listeners.AddToShelveListener;
import com.brarelin.libellis.Listeners.ShowBookDetailsListener;
import com.brarelin.libellis.Models.Book;
import com.brarelin.libellis.R;
import com.brarelin.libellis.Utils.ImageUtils;

import java.util.ArrayList;

public class SearchedBooksAdapter extends RecyclerView.Adapter<SearchedBooksAdapter.SearchedBookViewHolder> {

    private ArrayList<Book> books;
    private FragmentActivity callingActivity;
    /**
     * Null until the first onCreateViewHolder call; binding uses it for image loading and
     * listeners.
     */
    private Context mContext;
    private static final String TAG = SearchedBooksAdapter.class.getSimpleName();

    class SearchedBookViewHolder extends RecyclerView.ViewHolder{
        ImageView bookImage;
        TextView bookTitle;
        TextView authorName;
        RatingBar rating;
        ImageView addToShelveBtn;
        TextView wantToReadBtn;

        public SearchedBookViewHolder(View itemView){
            super(itemView);
            bookImage = (ImageView) itemView.findViewById(R.id.bookImage);
            bookTitle = (TextView) itemView.findViewById(R.id.bookName);
            authorName = (TextView) itemView.findViewById(R.id.authorName);
            rating = (RatingBar) itemView.findViewById(R.id.ratingBar);
            addToShelveBtn = (ImageView) itemView.findViewById(R.id.add_to_shelve_btn);
            wantToReadBtn = (TextView) itemView.findViewById(R.id.want_to_read_btn);
        }
    }

    public SearchedBooksAdapter(ArrayList<Book> books, FragmentActivity callingActivity) {
        this.books = books;
        this.callingActivity = callingActivity;
    }

    @Override
    public SearchedBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.searched_book, parent, false);
        SearchedBookViewHolder viewHolder = new SearchedBookViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchedBookViewHolder holder, int position) {

        // Listeners are rebuilt on every bind, so a recycled row always points at the book it now
        // shows.
        Book book = books.get(position);
        holder.bookTitle.setText(book.getTitle());
        holder.authorName.setText(book.getAuthorName());
        // The average rating is a string; parseFloat turns "4.12" into 4.12f and throws on null or
        // non-numeric text.
        holder.rating.setRating(Float.parseFloat(book.getAverageRating()));

        ImageUtils.setBookImage(mContext, holder.bookImage, book.getImageUrl());

        // Built without a callback, so this adapter is not told whether the add succeeded; one
        // instance serves both buttons of the row.
        AddToShelveListener listener = new AddToShelveListener(mContext, book.getBookId(), callingActivity);
        holder.addToShelveBtn.setOnClickListener(listener);
        holder.wantToReadBtn.setOnClickListener(listener);

        // Title and cover get separate listeners with identical arguments, so either tap opens the
        // same details.
        holder.bookTitle.setOnClickListener(new ShowBookDetailsListener(book.getBookId(), book.getTitle(), book.getAuthorName(), book.getImageUrl(), callingActivity));
        holder.bookImage.setOnClickListener(new ShowBookDetailsListener(book.getBookId(), book.getTitle(), book.getAuthorName(), book.getImageUrl(), callingActivity));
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
}
