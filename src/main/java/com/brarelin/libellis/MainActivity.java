/*
 * Hosts the app's screens in R.id.container. On first creation it adds Fragment_updates; after a
 * configuration change the fragment manager restores whatever was shown, so nothing is added
 * twice. The search view and the shelves menu item both go through show, which replaces the
 * container's fragment and records the transaction on the back stack so Back returns to the
 * previous screen.
 */
package com.brarelin.libellis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

/**
 * The signed-in screen. R.id.container shows the friends' updates first; the search action and
 * the shelves item put their fragments over it, on the back stack.
 */
public class MainActivity extends FragmentActivity {

    /**
     * The window's action bar, which fragments may slide with "translationY".
     */
    public static View actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The action bar has no id in the app's R class, so its framework id is resolved by name
        // at run time. Each onCreate overwrites the static field with the current window's view.
        actionBar = getWindow().getDecorView().findViewById(getResources().getIdentifier("action_bar", "id", "android"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new Fragment_updates()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Bundle args = new Bundle();
                // The raw submitted text is stored under the search_url key.
                args.putString("search_url", query);
                Fragment frag = new SearchBooksFragment();
                frag.setArguments(args);
                show(frag);
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves typing to SearchView's default handling; a search only starts on
                // submit.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_shelves) {
            show(new AllShelvesListFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment frag) {
        // replace removes whatever fragment the container holds, and addToBackStack(null) lets
        // Back undo that.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).addToBackStack(null).commit();
    }
}
