/*
 * Opens a dialog for one book id when a view is clicked. Any dialog already shown under the same
 * tag is replaced, and the transaction is added to the back stack. The dialog's success and error
 * results are passed on to the optional Callback. With the three-argument constructor, both
 * results are dropped.
 */
package com.brarelin.libellis.Listeners;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brarelin.libellis.DialogFragments.AddToShelveDialogFragment;

public class AddToShelveListener implements View.OnClickListener {

  private Context context;
  private String bookId;
  private FragmentActivity callingActivity;
  private Callback callback;

  public interface Callback {
    void onSuccess();

    void onError();
  }

  public AddToShelveListener(Context context, String bookId, FragmentActivity callingActivity) {
    this.context = context;
    this.bookId = bookId;
    this.callingActivity = callingActivity;
    this.callback = null;
  }

  public AddToShelveListener(Context context, String bookId, FragmentActivity callingActivity,
      Callback callback) {
    this.context = context;
    this.bookId = bookId;
    this.callingActivity = callingActivity;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    FragmentManager fm = callingActivity.getSupportFragmentManager();

    // Create and show the dialog.
    FragmentTransaction ft = fm.beginTransaction();
    // Removing an existing fragment with this tag in the same transaction keeps only one dialog on
    // screen. This lookup tag must match the tag passed to show below.
    Fragment prev = fm.findFragmentByTag("AddToShelveDialogFragment");
    if (prev != null) {
      ft.remove(prev);
    }
    // Adding to the back stack lets the back button undo the whole transaction, including the
    // removal.
    ft.addToBackStack(null);

    AddToShelveDialogFragment.newInstance(bookId, new AddToShelveDialogFragment.BookMovedCallback() {
      @Override
      public void onSuccess() {
        // The null check is needed because the three-argument constructor leaves callback null.
        if(callback != null) callback.onSuccess();
      }

      @Override
      public void onError() {
        if(callback != null) callback.onError();
      }
    }).show(ft, "AddToShelveDialogFragment");
  }
}
