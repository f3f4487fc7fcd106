/*
 * Lists the books on one shelf, named by the "shelveName" argument, in a two-column grid.
 * onCreateView builds the grid and shows the spinner, and every onStart calls refreshData. With a
 * network connection, refreshData runs GetBooksOnShelve; on success it installs an
 * AllShelvesAdapter, flagged true only for the "read" shelf, whose success callback calls
 * refreshData again to reload. A scroll listener records the last clear scroll direction. Three
 * helpers switch between spinner, empty message and grid.
 */
package com.brarelin.libellis;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelin.libellis.Adapters.AllShelvesAdapter;
import com.brarelin.libellis.Calls.GetBooksOnShelve;
import com.brarelin.libellis.Models.BooksOnShelve;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;

public class ToReadFragment extends Fragment {
    private String TAG = ToReadFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * Number of grid columns handed to the GridLayoutManager.
     */
    private int COLUMNS_NUMBER = 2;
    private Boolean viewCreated = false;
    /**
     * Assigned from getActivity() in onStart and handed to GetBooksOnShelve in refreshData.
     */
    private FragmentActivity context;
    private TextView noData;
    private ProgressBar progressIndicator;
    private String shelveName = "";


    @Override
    public void onStart() {
        super.onStart();
        // Replaced almost at once, because refreshData sets the title to the shelf name.
        getActivity().setTitle("To read");
        Log.d(TAG, "OnStart");
        context = getActivity();
        // Runs on every start, so returning to this fragment always reloads the shelf from the
        // network.
        refreshData();
    }

    private void refreshData() {
        // Read again on each call, including calls from the adapter callback.
        shelveName = getArguments().getString("shelveName");
        getActivity().setTitle(shelveName);
        showLoading();
        Log.d(TAG, "Before call");
        if (NetworkUtils.haveNetworkConnection(getActivity())) {
            new GetBooksOnShelve(shelveName, context, new GetBooksOnShelve.Callback() {
                @Override
                public void onSuccess(BooksOnShelve b) {
                    Log.d(TAG, "Data setChanged");
                    // A null result changes nothing, so the spinner from showLoading stays
                    // visible.
                    if (b != null) {
                        // Only the shelf named exactly "read" passes true to the adapter; apart
                        // from that flag the two branches are the same.
                        if (shelveName.equals("read")){
                            mRecyclerView.setAdapter(new AllShelvesAdapter(b, true, getActivity(), new AllShelvesAdapter.Callback() {
                                @Override
                                public void onSuccess() {
                                    // A reload runs the full cycle again, spinner first, then a
                                    // new adapter.
                                    refreshData();
                                }

                                @Override
                                public void onError() {
                                }
                            }));
                            showData();
                        }else {
                            mRecyclerView.setAdapter(new AllShelvesAdapter(b, false, getActivity(), new AllShelvesAdapter.Callback() {
                                @Override
                                public void onSuccess() {
                                    refreshData();
                                }

                                @Override
                                public void onError() {
                                }
                            }));
                            showData();
                        }
                    }
                }

                @Override
                public void onError() {
                    Log.d(TAG, "onError Called");
                    showError();
                }


            }).execute();
        } else {
            ToastMgs.ErrorConectionToast(getActivity());
            showError();
        }
    }

    /**
     * The flag is true after a downward scroll and false after an upward one.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {

        public boolean flag;

        // Tracks the scroll direction once the scroll exceeds a small threshold
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Steps within 10 px either way are ignored: dy=15 sets the flag, a later dy=-5 keeps
            // it, and dy=-12 clears it.
            if (dy > 10) {
                if (!flag) {
                    flag = true;

                }
            } else if (dy < -10) {
                if (flag) {
                    flag = false;
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout mLayout;

            mLayout = (FrameLayout) inflater.inflate(R.layout.fragment_list, container, false);
            mRecyclerView = (RecyclerView) mLayout.findViewById(R.id.my_recycler_view);
            noData = (TextView) mLayout.findViewById(R.id.noData);
            progressIndicator = (ProgressBar) mLayout.findViewById(R.id.progressBar);

            //set listeners
            mRecyclerView.setOnScrollListener(recyclerScrollListener);

            //Let the scrollbar fade when idle
            mRecyclerView.setScrollbarFadingEnabled(true);
            // use a grid layout manager
            mLayoutManager = new GridLayoutManager(context, COLUMNS_NUMBER);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The shelveName argument must be present, because a null message makes this log call
        // throw.
        Log.d(TAG, getArguments().getString("shelveName"));
        showLoading();

        return mLayout;
    }

    private void hideToolbar() {
        // A positive translationY moves MainActivity.actionBar 200 px down over 500 ms, and
        // showToolbar animates it back to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(MainActivity.actionBar, "translationY", 200f);
        anim.setDuration(500);
        anim.start();
    }

    private void showToolbar() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(MainActivity.actionBar, "translationY", 0f);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Called from onCreateView and at each refresh, so the grid stays hidden until data or an
     * error arrives.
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

    private void showData() {
        mRecyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

}
