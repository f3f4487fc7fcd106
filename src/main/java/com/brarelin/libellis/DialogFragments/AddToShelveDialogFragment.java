/*
 * A borderless dialog that loads the user's shelf names, lists them, and files the given book on
 * the tapped shelf before closing. newInstance puts the book id in the arguments and stores the
 * result callback in a static field. onCreateView fetches shelves only when a connection exists;
 * otherwise it shows a toast and closes. A shelf tap starts AddOrRemoveBookFromShelve and forwards
 * its outcome to that static callback. closeDialog finds the fragment by the tag
 * "AddToShelveDialogFragment", so the dialog must be shown under that tag.
 */
package com.brarelin.libellis.DialogFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelin.libellis.Adapters.ShelvesListAdapter;
import com.brarelin.libellis.Calls.AddOrRemoveBookFromShelve;
import com.brarelin.libellis.Calls.GetUserShelves;
import com.brarelin.libellis.R;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;

import java.util.ArrayList;

public class AddToShelveDialogFragment extends DialogFragment {

    private RecyclerView mRecyclerView;
    private RelativeLayout dialogLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressBar waitProgressBar;
    private ArrayList<String> shelves;
    private TextView cancelBtn;
    /**
     * Static, so one callback is shared by all instances: each newInstance call replaces it for
     * any dialog still open. It is not kept in the arguments bundle.
     */
    private static BookMovedCallback callback;
    private static final String TAG = AddToShelveDialogFragment.class.getSimpleName();

    public AddToShelveDialogFragment(){
        super();
        // The second setStyle call overrides the first, so the dialog ends up with STYLE_NO_FRAME
        // and the Dialog_No_Border theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_No_Border);
    }

    public static AddToShelveDialogFragment newInstance(String bookId,BookMovedCallback bookMovedCallback) {
        AddToShelveDialogFragment fragment = new AddToShelveDialogFragment();
        callback = bookMovedCallback;
        Bundle args = new Bundle();
        // Kept in the arguments so the shelf click handler can read the id back when the user taps
        // a shelf.
        args.putString("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout mView = (FrameLayout) inflater.inflate(R.layout.add_to_shelve_dialog,container,false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);
        waitProgressBar = (ProgressBar) mView.findViewById(R.id.wait_progressBar);
        cancelBtn = (TextView) mView.findViewById(R.id.cancel_btn);
        dialogLayout = (RelativeLayout) mView.findViewById(R.id.dialog);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list area stays hidden and the spinner shows until the shelves arrive; success swaps
        // the two.
        dialogLayout.setVisibility(View.INVISIBLE);
        waitProgressBar.setVisibility(View.VISIBLE);
        this.getDialog().setCanceledOnTouchOutside(true);
            GetUserShelves getUserShelves = new GetUserShelves(getActivity(), new GetUserShelves.Callback(){
                @Override
                public void success(ArrayList<String> shelves) {
                    for(String string: shelves)
                        Log.d(TAG,string);
                        mRecyclerView.setAdapter(new ShelvesListAdapter(shelves, new ShelvesListAdapter.ShelveItemClick() {
                            @Override
                            public void ShelveClicked(String shelveName) {
                                // The book id is read at click time, and the dialog's context is
                                // used to start the request.
                                new AddOrRemoveBookFromShelve(getDialog().getContext(),shelveName,getArguments().getString("bookId"),false, new AddOrRemoveBookFromShelve.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        callback.onSuccess();
                                    }

                                    @Override
                                    public void onError() {
                                        callback.onError();
                                    }
                                }).execute();
                                // Closes immediately without waiting for the request, so its
                                // result can only reach the caller through the static callback,
                                // not this fragment's views.
                                closeDialog();
                            }
                        }));
                    dialogLayout.setVisibility(View.VISIBLE);
                    waitProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void unsuccessfull() {
                    // On failure, and likewise with no connection, the user sees the connection
                    // toast and the dialog is dismissed, unless the user closed it already.
                    if (getActivity() == null) return;
                    ToastMgs.ErrorConectionToast(getActivity());
                    closeDialog();
                }
            });
        // With no connection, the fetch never starts and the same toast-and-close path as a failed
        // fetch runs.
        if(NetworkUtils.haveNetworkConnection(getActivity())){
           getUserShelves.execute();
        }else{
            ToastMgs.ErrorConectionToast(getActivity());
            closeDialog();
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        return mView;
    }

    public interface BookMovedCallback{
        void onSuccess();
        void onError();
    }

    private void closeDialog(){
        // Looks itself up by tag instead of using this; the lookup finds the dialog only if it was
        // added under exactly this tag.
        AddToShelveDialogFragment prev = (AddToShelveDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("AddToShelveDialogFragment");
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(prev).commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the dialog and its window exist by this point; it sets the
        // DialogAnimation style on the window's layout attributes.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
    }
}
