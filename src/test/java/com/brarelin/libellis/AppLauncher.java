package com.brarelin.libellis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.ApiStub;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, doing the host's part: starts the API stub unless -Dlibellis.base_url names a server,
 * launches the app's start, LoginActivity, under Robolectric and writes its screen to
 * target/login.png. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    static {
        if (System.getProperty("libellis.base_url") == null) {
            try {
                ApiStub stub = ApiStub.start(0, "stubs/data.xml");
                System.setProperty("libellis.base_url", stub.url());
                System.setProperty("libellis.images_url", stub.url() + "/images/books/");
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    @Test
    public void launch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the logo and the login button finish their entrance.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        View screen = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LoginActivity is showing; its screen is in target/login.png");
    }
}
