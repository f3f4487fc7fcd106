/*
 * On click, puts the book's id, title, author and image URL into a Bundle and shows a
 * BookDetailsFragment with those arguments. The fragment takes the place of whatever fragment
 * holds R.id.container.
 */
package com.brarelin.libellis.Listeners;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brarelin.libellis.Fragments.BookDetailsFragment;
import com.brarelin.libellis.R;

public class ShowBookDetailsListener implements View.OnClickListener {


  private String bookId;
  private FragmentActivity callingActivity;
  private String title;
  private String author;
  private String imageUrl;

  public ShowBookDetailsListener(String bookId, String book_title, String author_name,
      String imageUrl, FragmentActivity callingActivity) {
    this.bookId = bookId;
    this.callingActivity = callingActivity;
    this.title = book_title;
    this.author = author_name;
    this.imageUrl = imageUrl;
  }

  @Override
  public void onClick(View v) {
    FragmentManager fm = callingActivity.getSupportFragmentManager();

    // Create and show the book details fragment.
    BookDetailsFragment f = new BookDetailsFragment();
    Bundle args = new Bundle();
    // A key spelled differently here than where the fragment reads its arguments would leave that
    // value missing. Null values are stored as given.
    args.putString("bookId", bookId);
    args.putString("title", title);
    args.putString("author", author);
    args.putString("imageUrl", imageUrl);
    f.setArguments(args);

    // f.getTag() is still null because the fragment has not been added yet, so the back-stack
    // entry has no name. Back returns to the previous fragment.
    fm.beginTransaction().replace(R.id.container, f).addToBackStack(f.getTag()).commit();

  }
}
