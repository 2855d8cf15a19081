/*
 * A Robolectric test that also serves as a launcher. It starts a Backend through TestBackend,
 * optionally stores a user, then drives the splash screen and inspects whichever screen it opens.
 * Other tests reuse its static helpers: storeUser signs a user in without the login screen, and
 * followSplash returns the screen the splash routed to. visibleTexts and screenshot report on a
 * screen. The server is stopped in a finally block, so a failing run does not keep holding its
 * ports.
 */
package com.mireto.feiyunlu.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The start command (see README): starts the replacement backend, launches WelcomeActivity, follows
 * it to the screen it routes to, prints that screen's visible texts and writes target/start.png.
 * With -Dstart.user=true a user is stored first, so the splash routes to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Stores a freshly registered account of the server as the logged-in user. */
    public static User storeUser(Backend server) {
        // The account is created on the server first, so the stored id and verify value are ones
        // that server knows.
        Backend.Account account = server.addUser("13900000000", "secret0", "主播小明");
        User user = new User();
        user.setUser_id(account.user_id);
        user.setUser_verify(account.user_verify);
        user.setNick(account.nick);
        user.setMobile("13900000000");
        // The user is stored through the same manager the app reads from, built on the application
        // context.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateUser(user);
        return user;
    }

    /** Runs the splash until it starts the next screen, and returns that screen, created and resumed. */
    public static Activity followSplash() {
        // setup() runs create, start and resume. The splash then works through messages, some
        // delayed, on the paused main looper.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This is a one-slot array because the lambda cannot assign to a local variable.
        final Intent[] next = new Intent[1];
        TestBackend.await(() -> {
            // Each pass moves the looper clock on by 100 ms, so the splash's delays run without
            // real waiting, and then checks for a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(welcome).getNextStartedActivity();
            return next[0] != null;
        });
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            // The intent names its target only by class name. The screen is built from that same
            // intent, so its extras are kept.
            Activity activity = Robolectric.buildActivity(screen, next[0]).setup().get();
            // Runs whatever the new screen posted during set-up before the screen is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews (buttons and edit fields included, hints for empty fields). */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field contributes its hint instead of its text.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        // Children are walked depth-first in order, so the texts come out in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view as laid out by setup(); a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target folder when it is missing; an existing file is overwritten.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws IOException {
        Backend server = TestBackend.start();
        try {
            // Boolean.getBoolean reads a system property and is true only for "true", ignoring
            // case.
            if (Boolean.getBoolean("start.user")) {
                storeUser(server);
            }
            Activity screen = followSplash();
            File png = new File("target/start.png");
            screenshot(screen, png);
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
            for (String text : visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
