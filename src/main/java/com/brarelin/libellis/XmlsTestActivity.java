/*
 * Parses the bundled asset readstatus with UpdatesXmlParser on a button press and prints the
 * result. The click hides the text and shows the progress bar, GetUpdates parses on a background
 * thread into the activity's updates field, and onPostExecute on the UI thread restores both views
 * and writes any error text followed by one line per parsed Update.
 */
package com.brarelin.libellis;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelin.libellis.Models.Update;
import com.brarelin.libellis.XmlParsers.UpdatesXmlParser;

import java.io.InputStream;
import java.util.ArrayList;

public class XmlsTestActivity extends Activity {

    static final String TAG = XmlsTestActivity.class.getSimpleName();
    private Button btn;
    private TextView textView;
    private String xmlToTest;
    /**
     * Written on the background thread and read in onPostExecute; a run that throws during parsing
     * leaves the previous run's list in place.
     */
    private ArrayList<Update> updates;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_xml);
        btn = (Button) findViewById(R.id.test_xml_btn);
        textView = (TextView) findViewById(R.id.test_xml_text);
        progressBar = (ProgressBar) findViewById(R.id.test_xml_progress);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                new GetUpdates(getBaseContext()).execute();
            }
        });
    }

    class GetUpdates extends AsyncTask<Void, Void, Void> {

        Context mContext;
        /**
         * Empty means success; on failure it holds the exception's text, which onPostExecute shows
         * ahead of any updates.
         */
        String error = "";
        String responseToClipBoard;

        public GetUpdates(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                UpdatesXmlParser updatesXmlParser = new UpdatesXmlParser();
                InputStream xml = getAssets().open("readstatus");
                // On a first run that throws inside parse, this empty list remains, so
                // onPostExecute prints only the error.
                if (updates == null) {
                    updates = new ArrayList<>();
                }
                updates = updatesXmlParser.parse(xml);
                if (updates.size() > 1) {
                    Log.d(TAG, "updates have data");
                }

            } catch (Exception e) {
                Log.d(TAG, "ERROR OCCURED ->" + e.toString());
                error = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Cleared first so text from an earlier press does not remain; each update is then
            // appended on its own line after the error, if any.
            textView.setText("");
            if (!error.isEmpty()) {
                textView.setText(error);
            }

            if (updates != null) {
                for (Update u : updates) {
                    textView.append("\n"+u.toString());
                }
            }
        }
    }
}
