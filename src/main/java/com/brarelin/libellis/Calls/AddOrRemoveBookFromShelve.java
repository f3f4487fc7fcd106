/*
 * Runs one shelf change off the UI thread. doInBackground builds a form with the shelf name and
 * book id, and appends a=remove only when remove is set. It posts the form through
 * UserRequest.succeeds, which signs it with the stored user token and turns any failure into
 * false. onPostExecute then shows a toast and calls the optional callback on the UI thread.
 */
package com.brarelin.libellis.Calls;

import android.content.Context;
import android.os.AsyncTask;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Utils.ToastMgs;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

/**
 * Puts a book on one of the user's shelves, or takes it off when remove is set, and tells the user
 * and the callback, if any, how it went.
 */
public class AddOrRemoveBookFromShelve extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private String shelveName;
    private String bookId;
    private boolean remove;
    private Callback callback;

    public interface Callback {
        void onSuccess();
        void onError();
    }

    public AddOrRemoveBookFromShelve(Context context, String shelveName, String bookId, boolean remove) {
        // The callback-less form passes null, which onPostExecute checks before each callback
        // call.
        this(context, shelveName, bookId, remove, null);
    }

    public AddOrRemoveBookFromShelve(Context context, String shelveName, String bookId, boolean remove, Callback callback) {
        this.mContext = context;
        this.shelveName = shelveName;
        this.bookId = bookId;
        this.remove = remove;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Add and remove share one URL and one form; the remove case only differs by the extra a
        // field.
        FormEncodingBuilder form = new FormEncodingBuilder().add("name", shelveName).add("book_id", bookId);
        if (remove) {
            form.add("a", "remove");
        }
        Request request = new Request.Builder().url(ApiConstants.ADD_TO_SHELVE).post(form.build()).build();
        // Exceptions never get past this call, because succeeds logs them and returns false.
        return UserRequest.succeeds(mContext, request);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Unboxing is safe because doInBackground always returns a non-null Boolean.
        if (result) {
            ToastMgs.BookAdded(mContext);
            if (callback != null) callback.onSuccess();
        } else {
            ToastMgs.BookNotAdded(mContext);
            if (callback != null) callback.onError();
        }
    }
}
