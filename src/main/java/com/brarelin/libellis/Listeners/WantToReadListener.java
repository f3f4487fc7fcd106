/*
 * On click, checks for a network connection. If there is one, it shows a toast and runs an
 * AddOrRemoveBookFromShelve call for the book with "to-read". Otherwise it shows a
 * connection-error toast.
 */
package com.brarelin.libellis.Listeners;

import android.content.Context;
import android.view.View;

import com.brarelin.libellis.Calls.AddOrRemoveBookFromShelve;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;

public class WantToReadListener implements View.OnClickListener {

  String bookId;
  Context context;

  public WantToReadListener(Context context, String book_id) {
    bookId = book_id;
    this.context = context;
  }

  @Override
  public void onClick(View v) {

    if (NetworkUtils.haveNetworkConnection(context)) {
      ToastMgs.AddingBook(context);

      AddOrRemoveBookFromShelve addBookCall =
          new AddOrRemoveBookFromShelve(context, "to-read", bookId, false);

      addBookCall.execute();
    } else {
      // Without a connection no call is created.
      ToastMgs.ErrorConectionToast(context);
    }
  }
}
