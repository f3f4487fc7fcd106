/*
 * Shows the user's friend-updates feed, with a floating button that opens
 * CurrentlyReadingFragment. onCreateView builds the list and button and marks the view as created.
 * onStart shows the spinner and, when online, runs GetUpdates, which signs a request for up to 30
 * updates with the stored token and secret, parses the XML with UpdatesXmlParser in the background
 * and returns whether that worked. onPostExecute installs an UpdatesAdapter on success and shows
 * the error text otherwise. The static updated flag is set after each successful parse and is
 * shared by every instance, and one options item opens XmlsTestActivity.
 */
package com.brarelin.libellis;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelin.libellis.Adapters.UpdatesAdapter;
import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Models.Update;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;
import com.brarelin.libellis.XmlParsers.UpdatesXmlParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Fragment_updates extends Fragment {

    private static final String TAG = Fragment_updates.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and stays set for as long as the class is loaded;
     * setUpdatedTrue only ever sets it to true.
     */
    private static Boolean updated = false;

    public RecyclerView mRecyclerView;
    public UpdatesAdapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Update> updates;
    GetUpdates getUpdates;
    private Context mContext;

    private ProgressBar progressIndicator;
    private ImageButton imageButton;
    private TextView noData;
    private ActionBar actionBar;

    /**
     * Becomes true at the end of onCreateView and guards the offline error path in onStart against
     * views that are not there yet.
     */
    private Boolean isViewCreated = false;

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle("Updates");

        // The application context is passed to the task and used for preferences, so it does not
        // depend on this activity staying alive.
        mContext = getActivity().getApplicationContext();

        // The spinner is shown on every start, before the network check, so a reload always begins
        // from the loading state.
        showLoading();

        if(NetworkUtils.haveNetworkConnection(mContext)){
            getUpdates = new GetUpdates(mContext, this);
            getUpdates.execute();
        } else {
            ToastMgs.ErrorConectionToast(mContext);
            // Offline, the error text is shown only when the views exist; the toast is shown
            // either way.
            if(isViewCreated)showError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The test_xmls_etting handler below is only called for a fragment that has a menu.
        setHasOptionsMenu(true);
    }

    public static void setUpdatedTrue(){
        updated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout mLayout = (FrameLayout) inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = (RecyclerView) mLayout.findViewById(R.id.my_recycler_view); // Assigning the RecyclerView Object to the xml View

        progressIndicator = (ProgressBar) mLayout.findViewById(R.id.progressBar);
        imageButton = (ImageButton) mLayout.findViewById(R.id.fab);
        noData = (TextView) mLayout.findViewById(R.id.noData);

        // Starts with an empty list so the task's clear call has a list to work on before the
        // parsed result replaces it.
        updates = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(mContext);  // Creating a layout Manager
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setScrollbarFadingEnabled(true);

        // The floating button is hidden in the shared layout by default and made visible only on
        // this screen.
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment frag = new CurrentlyReadingFragment();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The replaced feed goes on the back stack, so Back returns here and onStart
                // fetches the updates again.
                ft.replace(R.id.container, frag).addToBackStack(frag.getTag());
                ft.commit();
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int previousY = 0;
            private ObjectAnimator goToBottom = ObjectAnimator.ofFloat(imageButton, "translationY", 200);
            private ObjectAnimator goToPosition = ObjectAnimator.ofFloat(imageButton, "translationY", 0);
            private ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageButton, "alpha", 0f);
            private ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imageButton, "alpha", 1f);
            private AnimatorSet animatorSet = new AnimatorSet();

            // Tracks whether the button has been moved off screen, so each animation starts only
            // once per change of scroll direction.
            private boolean onBottom = false;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, scrolling down with dy = 5 while onBottom is false slides the
                // button 200 pixels down and sets onBottom; further downward scrolls do nothing
                // until an upward scroll with dy <= -1 brings it back and clears the flag.
                if (dy >= 1 && !onBottom) {
                    goToBottom.setDuration(500);
                    goToBottom.start();
                    onBottom = true;
                }

                if (dy <= -1 && onBottom) {
                    goToPosition.setDuration(500);
                    goToPosition.start();
                    onBottom = false;
                }
            }
        });

        isViewCreated = true;

        showLoading();

        return mLayout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue;

        // Only the test_xmls_etting item is handled here; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.test_xmls_etting) {
            Intent intent = new Intent(getActivity(), XmlsTestActivity.class);
            getActivity().startActivity(intent);
            returnValue = true;
        } else{
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    /**
     * SHOW CURRENT LOADER STATES OR DATA
     */

    private void showLoading(){
        noData.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.VISIBLE);
        Log.d(TAG, "showLoading");
    }

    private void showError(){
        noData.setVisibility(View.VISIBLE);
        noData.setText("No updates found :/");
        mRecyclerView.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

    private void showData(){
        mRecyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

    class GetUpdates extends AsyncTask<Void, Void, Boolean> {
        private Context mContext;
        public Fragment mFragment;
        /**
         * Keeps the raw response text of the latest successful request.
         */
        private String responseToClipBoard;

        public GetUpdates(Context context, Fragment fragment){
            this.mContext = context;
            this.mFragment = fragment;
        }

        @Override
        protected Boolean doInBackground(Void... parameters) {
            //retrieve saved key/secret
            SharedPreferences settings = mContext.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
            String userKey = settings.getString("user_key", "");
            String userSecret = settings.getString("user_secret", "");

            //setup http client and 'all updates url'
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(ApiConstants.BASE_URL + ApiConstants.GET_FRIEND_UPDATES + "?max_updates=30")
                    .build();

            //setup OAuth consumer
            OkHttpOAuthConsumer mConsumer = new OkHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET");
            mConsumer.setTokenWithSecret(userKey, userSecret);

            try {
                //sign our request and execute it
                Request signedRequest = (Request) mConsumer.sign(request).unwrap();
                String responseString = client.newCall(signedRequest).execute().body().string();
                responseToClipBoard = responseString;

                UpdatesXmlParser updatesXmlParser = new UpdatesXmlParser();

                InputStream stream = new ByteArrayInputStream(responseString.getBytes());
                // The parsed list replaces the field itself, so the adapter built in onPostExecute
                // sees only the latest result.
                updates.clear();
                updates = updatesXmlParser.parse(stream);

                if(updates.size()>1){
                    Log.d(TAG, "updates have data");
                }

                // Reached only when signing, sending and parsing all completed without an
                // exception.
                setUpdatedTrue();

            } catch (Exception e){
                e.printStackTrace();
                // Any exception is reported to onPostExecute as false, which shows the error text.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result)
            {
                // The adapter gets both the application context and the activity, since the
                // fragment's own mContext is the application context.
                mAdapter = new UpdatesAdapter(updates, mContext, getActivity());
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                showData();
            } else {
                showError();
            }

            // Logs the list size on both success and failure.
            Log.d(TAG, "TAMANO UPDATES: "+ String.valueOf(updates.size()));
        }
    }

}
