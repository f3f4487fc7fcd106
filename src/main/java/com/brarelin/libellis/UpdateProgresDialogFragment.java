/*
 * Dialog that reads and writes reading progress for one book. newInstance stores the book id,
 * title, author, image URL, review id and page count as arguments. onCreateView fills the header
 * from those arguments and starts GetStatus, which fetches the review's current status and shows
 * it as a page or a percent. The update button accepts only digits and starts PostProgress, which
 * posts the page for the book id and closes the dialog on success. Both tasks are inner classes
 * that read the fragment's arguments and views.
 */
package com.brarelin.libellis;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelin.libellis.Calls.UserRequest;
import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Utils.ImageUtils;
import com.brarelin.libellis.Utils.ToastMgs;
import com.brarelin.libellis.XmlParsers.CurrentlyReadStatusParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * Shows where the user is in a book they are reading and posts the page they have reached.
 */
public class UpdateProgresDialogFragment extends DialogFragment {

    private static final String TAG = UpdateProgresDialogFragment.class.getSimpleName();
    private TextView status;
    /**
     * Read on each click; the text is trimmed before the digit check.
     */
    private EditText page;

    /**
     * Use this instead of the constructor: the values travel in the arguments Bundle, which the
     * system restores when it recreates the fragment.
     */
    public static UpdateProgresDialogFragment newInstance(String bookId, String title, String author,
                                                          String imageUrl, String reviewId, String numPages) {
        UpdateProgresDialogFragment fragment = new UpdateProgresDialogFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("title", title);
        args.putString("author", author);
        args.putString("imageUrl", imageUrl);
        args.putString("reviewId", reviewId);
        // numPages is only displayed, as the total after the current page; the entered page is not
        // compared with it.
        args.putString("numPages", numPages);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_progress_dialog, container, false);
        ((TextView) view.findViewById(R.id.bookName)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.authorName)).setText(getArguments().getString("author"));
        ImageUtils.setBookImage(getActivity(), (ImageView) view.findViewById(R.id.bookImage), getArguments().getString("imageUrl"));
        // Kept as fields so the tasks' onPostExecute can update them after the layout is built.
        status = (TextView) view.findViewById(R.id.update_info);
        page = (EditText) view.findViewById(R.id.progress_page);
        view.findViewById(R.id.progress_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPage = page.getText().toString().trim();
                // One or more digits pass, for example "120" or "0"; "12a", "-3", "1.5" and an
                // empty field show the toast instead.
                if (newPage.matches("\\d+")) {
                    new PostProgress(newPage).execute();
                } else {
                    ToastMgs.ShowToast(getActivity(), "Enter the page you are on");
                }
            }
        });
        // Runs while the dialog is showing; the status line keeps the layout's text until the
        // fetch returns.
        new GetStatus().execute();
        return view;
    }

    /**
     * An inner, non-static class, so it can reach getArguments, getActivity and the status view of
     * the enclosing fragment.
     */
    class GetStatus extends AsyncTask<Void, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            Request request = new Request.Builder()
                    .url(ApiConstants.getCurrentlyReadingStatus(getArguments().getString("reviewId"))).build();
            try {
                String response = UserRequest.execute(getActivity(), request);
                return new CurrentlyReadStatusParser().parse(new ByteArrayInputStream(response.getBytes()));
            } catch (Exception e) {
                Log.d(TAG, "ERROR OCCURED ->" + e.toString());
                // Returns an empty map rather than null because onPostExecute looks up keys
                // without a null check; an empty map leaves the status text unchanged.
                return new HashMap<String, String>();
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> current) {
            // The page form wins when both keys are present. For example, atPage "45" with
            // numPages "300" gives "On page 45 of 300", while only atPercent "15" gives "15%
            // done".
            if (current.get("atPage") != null) {
                status.setText("On page " + current.get("atPage") + " of " + getArguments().getString("numPages"));
            } else if (current.get("atPercent") != null) {
                status.setText(current.get("atPercent") + "% done");
            }
        }
    }

    /**
     * Posts the page under user_status field names, signed by UserRequest; the value is the digit
     * string taken from the field.
     */
    class PostProgress extends AsyncTask<Void, Void, Boolean> {
        private String newPage;

        PostProgress(String newPage) {
            this.newPage = newPage;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Request request = new Request.Builder().url(ApiConstants.POST_BOOK_UPDATE)
                    .post(new FormEncodingBuilder()
                            .add("user_status[book_id]", getArguments().getString("bookId"))
                            .add("user_status[page]", newPage)
                            .build())
                    .build();
            // succeeds returns false for any failure, so the result is never null.
            return UserRequest.succeeds(getActivity(), request);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                ToastMgs.ShowToast(getActivity(), "Progress updated");
                // The dialog closes only on success; on failure it stays open with the entered
                // page for another try.
                dismiss();
            } else {
                ToastMgs.SomeError(getActivity());
            }
        }
    }
}
