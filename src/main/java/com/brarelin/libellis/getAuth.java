/*
 * Starts OAuth 1.0a sign-in off the main thread: it gets a request token from the provider for
 * ApiConstants.CALLBACKURL, stores that token and its processed secret in the oauthPrefs
 * preferences, and opens the returned authorization URL in a browser. getUserSecretKeys reads
 * those two entries back when the callback arrives, so this task has to have stored them first.
 * The Boolean result is true once an authorization URL was obtained.
 */
package com.brarelin.libellis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Utils.ToastMgs;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

class getAuth extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG  = " * "+getAuth.class.getSimpleName();
    private Context mContext;
    private Boolean sucess = false;
    private OAuthProvider provider;
    private OAuthConsumer consumer;

    public getAuth(Context context, OAuthProvider provider, OAuthConsumer consumer){
        mContext = context;
        this.consumer = consumer;
        this.provider = provider;
    }

    @Override
    protected Boolean doInBackground(Void... param) {
        String authUrl = null;
        Boolean result;
        try {
            provider.setOAuth10a(true);
            authUrl = provider.retrieveRequestToken(consumer, ApiConstants.CALLBACKURL);
            Log.d(TAG, "authUrl: " + authUrl);
            SharedPreferences mPreferences = mContext.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("RequestToken", consumer.getToken());

            Log.d(TAG, "requestToken: " + consumer.getToken());

            // The secret passes through LoginActivity.ParseTokenSecret before being stored;
            // getUserSecretKeys treats the access secret the same way.
            String mTokenSecret = LoginActivity.ParseTokenSecret(consumer.getTokenSecret());

            Log.d(TAG, "authURL: " + authUrl);
            editor.putString("RequestTokenSecret",mTokenSecret);

            // commit writes synchronously, so the token and secret are on disk before the browser
            // is opened in finally.
            editor.commit();
            Log.d(TAG, "END of try");

        } catch (Exception e) {
            Log.d(TAG, "onCreate" + e.toString());
        } finally {
            // The browser opens whenever a URL was received, even if a later step in the try
            // threw; FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
            if (authUrl != null) {

                Log.d(TAG, "authURL on finally " + authUrl);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
                result = true;
            } else {
                result = false;
            }
            return result;
        }

    }

    @Override
    protected void onPostExecute(Boolean result){
        // A missing authorization URL is reported to the user with a generic error toast.
        if(!result) {
            ToastMgs.SomeError(mContext);
        }
    }


}
