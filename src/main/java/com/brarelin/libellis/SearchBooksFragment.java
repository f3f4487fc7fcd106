/*
 * Shows book search results for the query passed in the "search_url" argument. onCreateView
 * prepares an empty list, then either shows the spinner and starts GetBooks or, without a network
 * connection, shows a toast and the error text. GetBooks builds the search URL, turns whitespace
 * into '+', and fetches and parses the XML off the UI thread. Its onPostExecute then calls
 * showError or showData. Empty results and any exception both end in the "No books found" message,
 * and the three show methods each leave one of spinner, message or list visible.
 */
package com.brarelin.libellis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelin.libellis.Adapters.SearchedBooksAdapter;
import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Models.Book;
import com.brarelin.libellis.Models.SearchedBooks;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;
import com.brarelin.libellis.XmlParsers.SearchedBooksXmlParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SearchBooksFragment extends Fragment {

    private TextView noData;
    private ProgressBar progressIndicator;
    private static final String TAG = SearchBooksFragment.class.getSimpleName();
    private String searchQuery;
    private String mParam2;
    private GetBooks getBooks;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on options-menu callbacks, but the override below adds no items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FrameLayout mView = (FrameLayout) inflater.inflate
                (R.layout.fragment_list, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);
        noData = (TextView) mView.findViewById(R.id.noData);
        progressIndicator = (ProgressBar) mView.findViewById(R.id.progressBar);

        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list starts with no adapter, and showData installs one when results arrive.
        mRecyclerView.setAdapter(null);

        // The arguments must exist and carry this key. The value is treated as the search query,
        // not a ready URL.
        searchQuery = getArguments().getString("search_url");
        getActivity().setTitle("Search results:");
        if (NetworkUtils.haveNetworkConnection(getActivity())) {
            showLoading();
            // A new task starts every time the view is created, so recreating the view runs the
            // search again.
            getBooks = new GetBooks(getActivity().getBaseContext(), searchQuery);
            getBooks.execute();
        } else {
            ToastMgs.ErrorConectionToast(getActivity());
            showError();
        }

        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    //-------------------------- INNER CLASSES
    class GetBooks extends AsyncTask<Void, Void, Void> {
        private String query;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the UI thread. Null means there is nothing to show.
         */
        private SearchedBooks results = null;

        private Context context;

        public GetBooks(Context context, String query) {
            this.context = context;
            this.query = query;

        }

        @Override
        protected Void doInBackground(Void... params) {
            String mUrl;
            // Only the query is given; the other two parameters are passed as null.
            mUrl = ApiConstants.findBooksAuthorOrIsbn(query, null, null);
            Log.d(TAG, mUrl);
            //To avoid whitespace
            mUrl = mUrl.trim().replaceAll("\\s+", "+").trim();
            Log.d(TAG,mUrl);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(mUrl)
                    .build();

            try {
                Response response = client.newCall(request).execute();

                // The whole body is read into a string and handed to the parser as a byte stream.
                InputStream is = new ByteArrayInputStream(response.body().string().getBytes());
                SearchedBooksXmlParser parser = new SearchedBooksXmlParser();
                results = parser.parse(is);
                // An empty book list is turned into null, so the user sees the same message as for
                // a failed request.
                if (results.getBooks().isEmpty()) results = null;

            } catch (Exception e) {
                // the error view is shown in onPostExecute on the UI thread
                results = null;
                Log.d(TAG, "parsing" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (results == null) {
                showError();
            } else {
                // Each successful search gets a fresh adapter over the parsed list.
                showData(results.getBooks());
            }
        }
    }

    /**
     * Each show method sets exactly one of the three views visible, so the screen is never in a
     * mixed state.
     */
    private void showLoading() {
        progressIndicator.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);

    }

    private void showError() {
        noData.setText("No books found :/");
        noData.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

    private void showData(ArrayList<Book> books) {
        mRecyclerView.setAdapter(new SearchedBooksAdapter(books, getActivity()));
        mRecyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

}
