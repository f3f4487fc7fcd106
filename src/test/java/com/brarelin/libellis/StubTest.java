package com.brarelin.libellis;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarelin.libellis.Calls.UserRequest;
import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.Models.BookOnShelve;
import com.brarelin.libellis.XmlParsers.ShelveBooksParser;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import stubs.ApiStub;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one API stub per JVM (ApiConstants reads its address once per sandbox),
 * its data reloaded before each test, and AsyncTasks run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    static {
        if (System.getProperties().get("libellis.stub") == null) {
            try {
                ApiStub stub = ApiStub.start(0, "stubs/data.xml");
                System.getProperties().put("libellis.stub", stub);
                System.setProperty("libellis.base_url", stub.url());
                System.setProperty("libellis.images_url", stub.url() + "/images/books/");
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected PausedExecutorService background;

    @Before
    public void resetStubAndTasks() throws Exception {
        // The stub may come from another sandbox's class loader, so it is reached by reflection.
        Object stub = System.getProperties().get("libellis.stub");
        stub.getClass().getMethod("reset").invoke(stub);
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        network(true);
    }

    /** Robolectric's own networks have no type names; the app looks for a connected WIFI or MOBILE one. */
    protected void network(boolean connected) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED
                    : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            cm.setNetworkInfo(type, info);
        }
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
    }

    /** Runs queued background work and what it posts back, until nothing is left. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            background.runAll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The browser's part of sign-in: opens the authorize URL and returns where it redirects. */
    protected static String approve(String authorizeUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    /** Signs the stub's account in as getUserSecretKeys leaves it. */
    protected void signIn() throws Exception {
        String base = System.getProperty("libellis.base_url");
        DefaultOAuthConsumer consumer = new DefaultOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        DefaultOAuthProvider provider = new DefaultOAuthProvider(base + "/oauth/request_token",
                base + "/oauth/access_token", base + "/oauth/authorize?mobile=1");
        approve(provider.retrieveRequestToken(consumer, "app://libellis"));
        provider.retrieveAccessToken(consumer, null);
        prefs().edit().putString("user_id", "1").putString("user_name", "Ana Reader")
                .putString("user_key", consumer.getToken()).putString("user_secret", consumer.getTokenSecret())
                .putBoolean("authenticated", true).commit();
    }

    /** Signs in and starts the app: LoginActivity opens the main screen, whose feed loads. */
    protected MainActivity openMain() throws Exception {
        signIn();
        Robolectric.buildActivity(LoginActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        return main;
    }

    /** The titles on one of the account's shelves, as the stub has them now. */
    protected List<String> shelf(String name) throws Exception {
        String xml = UserRequest.execute(app, new Request.Builder().url(ApiConstants.getBooksOnShelve("1", name)).build());
        List<String> titles = new ArrayList<>();
        for (BookOnShelve book : new ShelveBooksParser().parse(new ByteArrayInputStream(xml.getBytes())).getBooks()) {
            titles.add(book.getTitle());
        }
        return titles;
    }

    /** The row at position, made and bound by the list's own adapter as it is when scrolled to. */
    protected static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    /** The holder of that row; bind it again to reuse it for another position. */
    protected static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        bind(list, holder, position);
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected static void bind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        list.getAdapter().bindViewHolder(holder, position);
    }

    /** The texts of the TextViews under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
