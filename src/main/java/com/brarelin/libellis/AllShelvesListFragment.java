/*
 * Shows the signed-in user's shelf names in a list and opens the chosen shelf's book list.
 * onCreateView inflates the shared list layout and starts in the loading state. onStart then
 * checks connectivity and runs GetUserShelves, whose callback either installs a ShelvesListAdapter
 * and shows the list or shows the error text. Clicking a shelf passes its name under "shelveName"
 * to a new ToReadFragment, which replaces the container and is added to the back stack. The three
 * show methods toggle the same three views, so they depend on onCreateView having assigned them.
 */
package com.brarelin.libellis;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelin.libellis.Adapters.ShelvesListAdapter;
import com.brarelin.libellis.Calls.GetUserShelves;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;

import java.util.ArrayList;

public class AllShelvesListFragment extends Fragment {

    private FragmentActivity context;
    public RecyclerView.LayoutManager mLayoutManager;
    private ProgressBar progressIndicator;
    private String TAG = AllShelvesListFragment.class.getSimpleName();
    private int COLUMNS_NUMBER = 2;
    private Boolean viewCreated = false;
    private TextView noData;
    private RecyclerView mRecyclerView; // declaring RecyclerView

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs every time the fragment becomes visible, so the title, context and shelf
        // request are all redone on each return to this screen.
        getActivity().setTitle("Shelves");
        Log.d(TAG, "OnStart");
        context = getActivity();
        Log.d(TAG, "going to task");
        // Without a connection no task is started; a toast appears and the error text replaces the
        // spinner.
        if(NetworkUtils.haveNetworkConnection(context)){
            new GetUserShelves(context, new GetUserShelves.Callback(){
                @Override
                public void success(ArrayList<String> result) {
                    Log.d(TAG, "success to task");
                    // A new adapter is built from each successful result, so a reload replaces the
                    // old list rather than adding to it.
                    mRecyclerView.setAdapter(new ShelvesListAdapter(result, true, new ShelvesListAdapter.ShelveItemClick(){
                        @Override
                        public void ShelveClicked(String shelveName) {
                            Bundle bundle = new Bundle();
                            bundle.putString("shelveName", shelveName);

                            ToReadFragment f = new ToReadFragment();
                            f.setArguments(bundle);

                            // Using replace together with addToBackStack lets Back return to this
                            // list, and onStart then reloads the shelves.
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container, f)
                                    .addToBackStack(f.getTag())
                                    .commit();

                        }
                    }));

                    showData();
                }

                @Override
                public void unsuccessfull() {
                    showError();
                }
            }).execute();
        } else {
            ToastMgs.ErrorConectionToast(context);
            showError();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout mLayout = (FrameLayout) inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = (RecyclerView) mLayout.findViewById(R.id.my_recycler_view); // Assigning the RecyclerView Object to the xml View

        progressIndicator = (ProgressBar) mLayout.findViewById(R.id.progressBar);
        noData = (TextView) mLayout.findViewById(R.id.noData);

        // A LinearLayoutManager lays the shelves out as a single vertical column.
        mLayoutManager = new LinearLayoutManager(getActivity());  // Creating a layout Manager

        mRecyclerView.setOnScrollListener(recyclerScrollListener);
        mRecyclerView.setScrollbarFadingEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        showLoading();

        return mLayout;
    }

    /**
     * Records the scroll direction in flag: a move of more than 10 pixels down sets it, more than
     * 10 up clears it, and smaller moves leave it unchanged.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener(){
        public boolean flag;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if(dy > 10){
                if (!flag) {
                    flag = true;
                }
            } else if(dy < -10){
                if (flag) {
                    flag = false;
                }
            }
        }
    };

    private void hideToolbar(){
        // Slides the action bar 200 pixels down from its resting place over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(MainActivity.actionBar, "translationY", 200);
        anim.setDuration(500);
        anim.start();
    }

    private void showToolbar(){
        // Animates the action bar back to a translation of 0 over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(MainActivity.actionBar, "translationY", 0);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * SHOW CURRENT LOADER STATES OR DATA
     */

    private void showLoading(){
        // Called from onCreateView, so the spinner stays visible until the task calls showData or
        // showError.
        progressIndicator.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showError(){
        noData.setText("No shelves found :/");
        noData.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }

    private void showData(){
        mRecyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.INVISIBLE);
    }
}
