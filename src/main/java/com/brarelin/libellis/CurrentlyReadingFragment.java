/*
 * Lists the books on the user's "currently-reading" shelf and lets the adapter ask for a reload.
 * onCreateView inflates the list layout and calls refreshData, which shows the spinner and, when
 * online, starts a GetCurretlyReadingBooks task. In the background the task reads the stored
 * token, secret and user id from the "oauthPrefs" preferences, signs the shelf request, sends it
 * with OkHttp and parses the XML with ShelveBooksParser. onPostExecute then installs a
 * CurrentlyReadingAdapter whose refresh callback calls refreshData again, or shows the error text.
 * This screen's options menu has the search item removed.
 */
package com.brarelin.libellis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.brarelin.libellis.Adapters.CurrentlyReadingAdapter;
import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Models.BooksOnShelve;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;
import com.brarelin.libellis.XmlParsers.ShelveBooksParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CurrentlyReadingFragment extends Fragment {

    private RecyclerView mRecyclerView;
    public CurrentlyReadingAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private String TAG = CurrentlyReadingFragment.class.getSimpleName();

    private ProgressBar progressIndicator;
    private TextView noData;
    /**
     * Holds the most recently started task; each refreshData call replaces it with a new one.
     */
    private GetCurretlyReadingBooks getBooks;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout mView = (FrameLayout) inflater.inflate(R.layout.fragment_list, container, false);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);

        noData = (TextView) mView.findViewById(R.id.noData);
        progressIndicator = (ProgressBar) mView.findViewById(R.id.progressBar);
        
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list has no adapter until a task succeeds, so it stays empty while loading.
        mRecyclerView.setAdapter(null);

        // Without this call, onCreateOptionsMenu would not be called and the search item would
        // stay in the menu.
        setHasOptionsMenu(true);

        // The data loads whenever the view is created, including when the fragment comes back from
        // the back stack.
        refreshData();

        getActivity().setTitle(getResources().getString(R.string.add_progress));

        return mView;
    }

    /**
     * Every load goes through this method, both the first load and reloads the adapter requests,
     * so the spinner always shows before a request starts.
     */
    public void refreshData(){
        showLoading();

        if(NetworkUtils.haveNetworkConnection(getActivity())){
            getBooks = new GetCurretlyReadingBooks(getActivity(), CurrentlyReadingFragment.this);
            getBooks.execute();
        } else {
            ToastMgs.ErrorConectionToast(getActivity());
            showError();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.removeItem(R.id.action_search);
    }

    private void showLoading(){
        progressIndicator.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showError(){
        noData.setText("No updates found :/");
        noData.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

    private void showData(){
        mRecyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

    class GetCurretlyReadingBooks extends AsyncTask<Void, Void, Void> {
        private BooksOnShelve booksOnShelves;
        private String query;
        private Context context;

        public Fragment mFragment;

        public GetCurretlyReadingBooks(Context context, Fragment fragment){
            this.context = context;
            this.mFragment = fragment;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh object is created before the request so that onPostExecute has something to
            // query even if the request throws.
            booksOnShelves = new BooksOnShelve();

            SharedPreferences settings = context.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
            // Missing keys fall back to empty strings, so the request is still built and signed if
            // nothing is stored.
            String userKey = settings.getString("user_key", "");
            String userSecret = settings.getString("user_secret", "");
            String userId = settings.getString("user_id", "");

            //setup http client and shelf url
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(ApiConstants.getBooksOnShelve(userId, "currently-reading"))
                    .build();

            //setup OAuth consumer
            OkHttpOAuthConsumer mConsumer = new OkHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            // Signing uses the stored user token and secret, so the shelf is requested on that
            // user's behalf.
            mConsumer.setTokenWithSecret(userKey, userSecret);

            try {
                //sign our request and execute it
                Request signedRequest = (Request) mConsumer.sign(request).unwrap();
                String responseString = client.newCall(signedRequest).execute().body().string();
                ShelveBooksParser parser = new ShelveBooksParser();

                // The parser takes an InputStream, so the body text is turned back into bytes
                // using the platform's default charset.
                InputStream stream = new ByteArrayInputStream(responseString.getBytes());
                booksOnShelves = parser.parse(stream);

            } catch (Exception e){
                Log.d(TAG, "ERROR OCCURED ->" + e.toString());
                // views may only be touched on the UI thread
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        showError();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if(mFragment != null){
                // A non-null book list is shown, and a null one shows the error text.
                if(booksOnShelves.getBooks() != null){
                    // The listener lets the adapter restart the whole load cycle through
                    // refreshData, for example after it changes a book's progress.
                    mAdapter = new CurrentlyReadingAdapter(booksOnShelves.getBooks(), getActivity(), true, new CurrentlyReadingAdapter.RefreshDataListener(){
                        @Override
                        public void refreshListData() {
                            refreshData();
                        }
                    });
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    showData();
                }else {
                    showError();
                }
            }
        }
    }
}
