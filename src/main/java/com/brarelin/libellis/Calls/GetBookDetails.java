/*
 * Loads one book's details in the background. It builds a GET for the book id, runs it through
 * UserRequest.execute with the user's stored token, and parses the XML body with
 * BookDetailsParser. Any failure, whether HTTP, network or parsing, is logged and becomes null, so
 * onPostExecute calls onError on the UI thread; otherwise it calls onSuccess with the parsed
 * details.
 */
package com.brarelin.libellis.Calls;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Models.BookDetails;
import com.brarelin.libellis.XmlParsers.BookDetailsParser;
import com.squareup.okhttp.Request;

import java.io.ByteArrayInputStream;

/**
 * Fetches one book's details.
 */
public class GetBookDetails extends AsyncTask<Void, Void, BookDetails> {

    private static final String TAG = GetBookDetails.class.getSimpleName();
    private String bookId;
    private Activity activity;
    /**
     * Required: onPostExecute calls it without a null check.
     */
    private Callback callback;

    public interface Callback {
        void onSuccess(BookDetails bookDetails);
        void onError();
    }

    public GetBookDetails(String bookId, Activity activity, Callback callback) {
        this.bookId = bookId;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected BookDetails doInBackground(Void... params) {
        Request request = new Request.Builder().url(ApiConstants.getBookDetails(bookId)).build();
        try {
            String response = UserRequest.execute(activity, request);
            // A non-2xx answer has already thrown inside execute, so only successful bodies reach
            // the parser.
            return new BookDetailsParser().parse(new ByteArrayInputStream(response.getBytes()));
        } catch (Exception e) {
            Log.d(TAG, "ERROR OCCURED ->" + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(BookDetails bookDetails) {
        if (bookDetails != null) {
            callback.onSuccess(bookDetails);
        } else {
            callback.onError();
        }
    }
}
