/*
 * Loads the books on one named shelf. It reads the user id from the oauthPrefs file, builds the
 * shelf URL from that id and the shelf name, and runs the signed GET through UserRequest.execute.
 * ShelveBooksParser then turns the body into a BooksOnShelve. Any exception is logged and becomes
 * null, which onPostExecute maps to onError; otherwise onSuccess receives the result.
 */
package com.brarelin.libellis.Calls;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Models.BooksOnShelve;
import com.brarelin.libellis.XmlParsers.ShelveBooksParser;
import com.squareup.okhttp.Request;

import java.io.ByteArrayInputStream;

/**
 * Fetches the books on one of the user's shelves.
 */
public class GetBooksOnShelve extends AsyncTask<Void, Void, BooksOnShelve> {

    private static final String TAG = GetBooksOnShelve.class.getSimpleName();
    private String shelveName;
    private Activity activity;
    /**
     * Required: onPostExecute calls it without a null check.
     */
    private Callback callback;

    public interface Callback {
        void onSuccess(BooksOnShelve books);
        void onError();
    }

    public GetBooksOnShelve(String shelveName, Activity activity, Callback callback) {
        this.shelveName = shelveName;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected BooksOnShelve doInBackground(Void... params) {
        // Same preferences file that UserRequest reads the token from; when no id has been stored,
        // the empty default goes to ApiConstants.getBooksOnShelve unchanged.
        String userId = activity.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE).getString("user_id", "");
        Request request = new Request.Builder().url(ApiConstants.getBooksOnShelve(userId, shelveName)).build();
        try {
            String response = UserRequest.execute(activity, request);
            return new ShelveBooksParser().parse(new ByteArrayInputStream(response.getBytes()));
        } catch (Exception e) {
            Log.d(TAG, "ERROR OCCURED ->" + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(BooksOnShelve books) {
        if (books != null) {
            callback.onSuccess(books);
        } else {
            callback.onError();
        }
    }
}
