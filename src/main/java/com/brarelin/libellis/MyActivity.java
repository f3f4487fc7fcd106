/*
 * Runs a one-screen OAuth 1.0a sign-in and then shows the user's friend updates. A tap on the
 * authMe label fetches a request token, stores the token and its secret in "oauthPrefs", and opens
 * the authorize URL in a browser. The callback intent reaches onNewIntent, which restores that
 * pair into the consumer, trades it for an access token, and saves user_key, user_secret and
 * authenticated=true. Authenticated() runs on create and on every resume, and after login it
 * repoints the label at ShowMe. ShowMe signs a request for friend updates with the saved pair,
 * shows and copies the raw XML, then replaces it with the parsed list.
 */
package com.brarelin.libellis;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Models.Update;
import com.brarelin.libellis.Utils.ToastMgs;
import com.brarelin.libellis.XmlParsers.UpdatesXmlParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

public class MyActivity extends Activity {
    public static final String TAG = MyActivity.class.getSimpleName();
    SharedPreferences settings;
    /**
     * Reloaded from preferences in onCreate and again on every Authenticated() call.
     */
    public Boolean isAuthenticated;
    public OAuthConsumer consumer = new DefaultOAuthConsumer(
            "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    public OAuthProvider provider = new DefaultOAuthProvider(
            ApiConstants.REQUEST_TOKEN_URL, ApiConstants.ACCESS_TOKEN_URL,
            ApiConstants.AUTHORIZE_URL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        settings = getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
        isAuthenticated = settings.getBoolean("authenticated", false);

        provider.setOAuth10a(true);

        // StrictMode exists from API 9. Permitting everything lets the click handler below make
        // blocking network calls on the main thread, which newer platform versions otherwise
        // reject.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }



        TextView authenticate = (TextView) findViewById(R.id.authMe);
        authenticate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = null;
                // Get token and token secret from OAuth service provider
                try {
                    Log.d(TAG, "Going to request the token");
                    // Blocks until the provider answers. On success the consumer holds the request
                    // token and secret, and the returned string is the authorize URL carrying the
                    // callback.
                    url = provider.retrieveRequestToken(consumer, ApiConstants.CALLBACKURL);

                    // The pair is persisted so onNewIntent can restore it into the consumer even
                    // if this activity was recreated meanwhile and holds a new consumer.
                    SharedPreferences settings = getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("RequestToken", consumer.getToken());
                    String mTokenSecret = ParseTokenSecret(consumer.getTokenSecret());
                    editor.putString("RequestTokenSecret", mTokenSecret);
                    editor.commit();

                } catch (Exception e) {
                    String error = e.toString();
                    Log.d(TAG, "onCreate Exception " + error);
                    Toast.makeText(v.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                } finally {

                    // Runs after both success and failure. The browser opens only when a URL was
                    // obtained; otherwise url becomes a space so the log call gets a non-null
                    // message.
                    if (url != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(i);
                    } else {
                        url = " ";
                    }
                    Log.d(TAG, url);
                }
            }
        });
        Authenticated();
    }

    /**
     * Cuts at the first '<' at any position, including 0: "abc<d" gives "abc" and "<d" gives "".
     * The value must be non-null.
     */
    public String ParseTokenSecret(String tokenSecret) {
        int index = tokenSecret.indexOf("<");
        if (index >= 0) {
            tokenSecret = tokenSecret.substring(0, index);
        }
        return tokenSecret;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        Uri uri = intent.getData();
        Log.d(TAG, "uri retrieved on Intent: " + uri);
        if (uri != null && uri.toString().startsWith("app://libellis")) {
            String verifier = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);
            String token = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_TOKEN);
            try {

                SharedPreferences settings = getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
                // Empty strings come back if the click step never stored a request token.
                String mToken = settings.getString("RequestToken", "");
                String mTokenSecret = settings.getString("RequestTokenSecret", "");
                // The request pair must be in the consumer before the exchange, because the
                // exchange is signed with it. On success Signpost replaces it with the access
                // token and secret, which the next lines read.
                consumer.setTokenWithSecret(mToken, mTokenSecret);
                provider.retrieveAccessToken(consumer, token);

                String user_key = consumer.getToken();
                String user_secret = this.ParseTokenSecret(consumer.getTokenSecret());

                // These keys are read by ShowMe, and the "authenticated" flag also sends
                // LoginActivity straight to MainActivity.
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("authenticated", true);
                editor.putString("user_key", user_key);
                editor.putString("user_secret", user_secret);
                editor.commit();

            } catch (Exception e) {
                Log.d(TAG, e.toString());
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing while the flag is false. Otherwise it shows a message, and after 3000 ms it
     * changes the label and replaces the token-request listener with one that starts ShowMe. A
     * fresh launch calls it from both onCreate and onResume, posting two runnables that set the
     * same text and listener.
     */
    public void Authenticated() {
        SharedPreferences settings = getBaseContext().getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
        this.isAuthenticated = settings.getBoolean("authenticated", false);
        if (isAuthenticated) {
            final TextView authenticate = (TextView) findViewById(R.id.authMe);
            authenticate.setText("Your inside the Nebuchadnezzar");
            // Created on the main thread, so the delayed runnable runs there and may touch views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    authenticate.setText("Touch to see it");
                    authenticate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowMe showMe = new ShowMe(v.getContext());
                            showMe.execute();
                        }
                    });
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        Authenticated();
        super.onResume();
    }

    /**
     * An inner class, so onPostExecute can call the activity's findViewById and getSystemService
     * directly.
     */
    class ShowMe extends AsyncTask<Void, Void, InputStream> {
        Context mContext;
        TextView textView;
        String resultXmlString;

        public ShowMe(Context context) {
            super();
            mContext = context;
        }

        /**
         * Uses the saved access pair, with empty strings if none was stored, and asks for at most
         * 25 updates.
         */
        protected InputStream doInBackground(Void... params) {

            SharedPreferences settings = mContext.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
            String mToken = settings.getString("user_key", "");
            String mTokenSecret = settings.getString("user_secret", "");
            InputStream inStream = null;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(ApiConstants.BASE_URL + ApiConstants.GET_FRIEND_UPDATES + "?max_updates=25")
                    .build();

            OkHttpOAuthConsumer mConsumer = new OkHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            mConsumer.setTokenWithSecret(mToken, mTokenSecret);

            Request r;
            Response resp;

            try {
                // sign returns a Signpost request wrapper, and unwrap gives back the signed OkHttp
                // Request that is sent.
                r = (Request) mConsumer.sign(request).unwrap();
                resp = client.newCall(r).execute();
                // resultXmlString stays null if anything before this line throws, and
                // onPostExecute treats null as failure.
                resultXmlString = resp.body().string();

                inStream = resp.body().byteStream();

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return inStream;
        }


        /**
         * ClipboardManager in android.content and ClipData are API 11 classes, hence the Honeycomb
         * target.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onPostExecute(InputStream s) {
            Log.d(TAG, "onPostExcute");
            // The request failed: the label stays, so another tap tries again.
            if (resultXmlString == null) {
                ToastMgs.SomeError(mContext);
                return;
            }
            // On success the label is hidden for good and the scroll view first shows the raw XML.
            textView = (TextView) findViewById(R.id.authMe);
            textView.setVisibility(View.GONE);
            findViewById(R.id.mainScrollView).setVisibility(View.VISIBLE);
            TextView mainTextView = (TextView) findViewById(R.id.mainTextView);
            mainTextView.setText(resultXmlString);

            //Copy to ClipBoar
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", resultXmlString);
            clipboard.setPrimaryClip(clip);

            UpdatesXmlParser parser = new UpdatesXmlParser();
            // The parser reads the body again from the string's bytes in the platform default
            // charset.
            InputStream is = new ByteArrayInputStream(resultXmlString.getBytes());
            try {
                Log.d(TAG,"on Try");
                ArrayList<Update> updates = parser.parse(is);
                // The text is cleared only after parsing succeeds, so on a parse error the raw XML
                // stays on screen.
                mainTextView.setText("");
                for (Update item : updates) {
                    mainTextView.append(item.toString()+ "\n\n");
                }
            } catch (Exception e) {
                Log.d(TAG, "ERROR AT onPostExecute -> "+e.toString());
            }
        }
    }
}
