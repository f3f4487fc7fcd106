package com.brarelin.libellis;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Utils.MyAnimUtils;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

public class LoginActivity extends Activity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private Context mContext;
    private SharedPreferences settings;
    /**
     * Built with the activity, so a recreated activity starts with a fresh consumer and provider.
     */
    public OAuthConsumer consumer = new DefaultOAuthConsumer(
            "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    public OAuthProvider provider = new DefaultOAuthProvider(
            ApiConstants.REQUEST_TOKEN_URL, ApiConstants.ACCESS_TOKEN_URL,
            ApiConstants.AUTHORIZE_URL);
    private Boolean isAuthenticated;
    private Button loginBtn;
    /**
     * Null until the first login tap. Each tap sets it to false and the first matching callback
     * sets it to true, so a repeated callback for the same tap is ignored.
     */
    private Boolean isIntentAlreadyCalled;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getBaseContext();

        settings = getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
        isAuthenticated = settings.getBoolean("authenticated", false);
        Log.d(TAG,"isAuthenticated = "+isAuthenticated);
        // The content view is never set on this path. CLEAR_TASK with NEW_TASK empties the current
        // task, this activity included, so Back from MainActivity does not return to the login
        // screen.
        if (isAuthenticated) {
            Intent intent = new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            setContentView(R.layout.login_activity);

            //Set Animations
            ImageView logo = (ImageView) findViewById(R.id.logo);
            // A negative translationY moves the logo up by 90dp, converted to pixels for this
            // screen's density.
            ObjectAnimator logoTranslateAnim = ObjectAnimator.ofFloat(logo, "translationY", 0, -MyAnimUtils.dipToPixels(mContext,90));
            logoTranslateAnim.setDuration(1000);
            logoTranslateAnim.setStartDelay(500);

            loginBtn = (Button) findViewById(R.id.login_btn);
            loginBtn.setVisibility(View.VISIBLE);
            ObjectAnimator btnAnim = ObjectAnimator.ofFloat(loginBtn, "alpha", 0f, 1f);
            btnAnim.setDuration(1500);
            btnAnim.setStartDelay(500);

            AnimatorSet animatorSet = new AnimatorSet();
            // Both animations share the 500 ms delay. The logo slide ends at 1500 ms and the
            // button fade at 2000 ms.
            animatorSet.play(logoTranslateAnim).with(btnAnim);
            animatorSet.start();

            provider.setOAuth10a(true);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            //LoginButton
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.haveNetworkConnection(mContext)) {

                        isIntentAlreadyCalled = false;
                        // An invisible button takes no clicks, so no second request can start
                        // while the progress bar shows.
                        loginBtn.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        new getAuth(mContext, provider, consumer).execute();


                    } else {
                        loginBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        ToastMgs.ErrorConectionToast(mContext);
                    }
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        // The check is a prefix match, so any path or query after the scheme and host passes.
        // Other URIs are ignored.
        if (uri != null && uri.toString().startsWith("app://libellis")) {

            // Null when no login tap reached this instance, e.g. after it was recreated.
            if (!Boolean.TRUE.equals(isIntentAlreadyCalled)) {
                isIntentAlreadyCalled = true;
                new getUserSecretKeys(this, provider, consumer, uri).execute();
            }
        }
    }

    /**
     * Cuts the value before the first '<' only when it sits after position 0: "abc<d" gives "abc",
     * but "<d" is returned unchanged. The value must be non-null.
     */
    public static String ParseTokenSecret(String token) {
        int index = token.indexOf("<");
        if (index > 0) {
            token = token.substring(0, index);
        }
        return token;
    }

}
