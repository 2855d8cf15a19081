/*
 * Base class the earnings tests extend: each test gets a fresh backend and a user stored into the
 * app, and the network is switched back on afterwards so an offline test cannot leak into the
 * next. The static helpers move through screens as Robolectric allows: a click records the intent
 * the activity started, and next, screen and start turn that intent into a created and resumed
 * activity. text, list, row and texts read what the screens show. Waits always go through
 * TestBackend.await because answers arrive from another thread; loadingShown treats the latest
 * dialog as the loading dialog, which several helpers wait to close.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.systemmessage.CheckRedDotPresenter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Backend;

/** What the earnings tests share: a server and a user per test, and the steps a user takes on the screens. */
public abstract class EarningScreens {

    protected Backend server;
    protected User user;

    @Before
    public void startServer() {
        server = TestBackend.start();
        // The user the screens act as, created through StartApp.storeUser against this server.
        user = StartApp.storeUser(server);
    }

    @After
    public void stopServer() {
        // Restored before stopping, because setNetwork changes the shared application's
        // connectivity.
        setNetwork(true);
        server.stop();
    }

    /** The hub as home's earnings entry opens it, loaded; with redDots, after home's red-dot check on resume. */
    static MineEarningActivity2 openHub(boolean redDots) {
        if (redDots) {
            // Clearing the wage detail first lets the await tell the new check's answer apart from
            // an old one.
            CheckRedDotPresenter.getInstance().setWageDetail(null);
            CheckRedDotPresenter.getInstance().checkRedDot(null);
            TestBackend.await(() -> CheckRedDotPresenter.getInstance().getWageDetail() != null);
        }
        // A plain activity launches the hub through ActivityUtil, the same call home's earnings
        // entry uses.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.startMineEarningActivity(home);
        MineEarningActivity2 hub = next(home);
        // An empty yesterday text means the hub's data has not loaded yet.
        TestBackend.await(() -> !text(hub, R.id.yesterday_yuan).isEmpty());
        return hub;
    }

    /** The balance a freshly opened hub shows. */
    static String money() {
        // Builds a new hub each time, so the value reflects the server's current balance.
        return text(openHub(false), R.id.my_yu_cost);
    }

    /** Clicks a view and returns the intent it started, checking the screen it names. */
    static Intent open(Activity from, int viewId, Class<? extends Activity> expected) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next one
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks a view and returns the screen it started, created and resumed. */
    static <T extends Activity> T screen(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    static <T extends Activity> T next(Activity from) {
        // Fails when the click started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component name; a caller expecting another type
            // fails with a ClassCastException at its assignment.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup creates, starts and resumes the activity with this intent, so getIntent
            // returns it.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean loadingShown() {
        // Any dialog counts: with none, or with the latest hidden, no load is taken to be running.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The screen's own adapter of a list (without the refresh header and footer), null before it is set. */
    static ListAdapter list(Activity a, int listId) {
        ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
        // A ListView wraps its adapter once headers or footers are added; unwrapping keeps counts
        // and positions to the screen's own rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static ListAdapter awaitRows(Activity a, int listId, int rows) {
        // At least the given number of rows, not exactly; null until the adapter is set.
        TestBackend.await(() -> list(a, listId) != null && list(a, listId).getCount() >= rows);
        return list(a, listId);
    }

    /** The texts of a list row, in layout order. */
    static List<String> row(Activity a, ListAdapter adapter, int position) {
        // A null convertView makes the adapter build a fresh row; the content view serves as its
        // parent.
        return texts(adapter.getView(position, null, (ViewGroup) a.findViewById(android.R.id.content)));
    }

    /** The texts of a view's TextViews, in layout order, shown or not. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Any TextView subclass, such as a Button or an EditText, counts as text; groups are
        // walked depth-first.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Whether a ranking row's rank shows the given medal. */
    static boolean medal(Activity a, ListAdapter adapter, int position, int medalRes) {
        View rank = adapter.getView(position, null, (ViewGroup) a.findViewById(android.R.id.content)).findViewById(R.id.rank);
        // The same constant state means the background was loaded from the same drawable resource.
        return rank.getBackground().getConstantState() == a.getResources().getDrawable(medalRes, null).getConstantState();
    }

    static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network when on; null makes the app see itself offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        // Local time, zero-padded, such as yyyy-MM-dd; 0 gives today's date.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps the withdrawal button; the screen it opens once the card check answers, or null. */
    static Intent tapWithdraw(RechargeApplyActivity apply) {
        // Clears older intents, so a null afterwards means this tap started nothing.
        shadowOf(apply).clearNextStartedActivities();
        apply.findViewById(R.id.btn_iknow).performClick();
        // Waits for the card check's loading dialog to close.
        TestBackend.await(() -> !loadingShown());
        return shadowOf(apply).getNextStartedActivity();
    }

    /** Picks a photo from the album for one slot of the card form and lets the crop app save it. */
    static void upload(BindYinCardActivity bind, int buttonId) throws IOException {
        bind.findViewById(buttonId).performClick();
        // The photo button opens a popup; its album entry starts the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.picture_storage).performClick();
        ShadowActivity shadow = shadowOf(bind);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with an image URI; the form then starts the crop intent.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivity();
        // The crop intent names its output file; a 400×200 JPEG is written there, with the parent
        // folders created first.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // An OK crop result lets the form read the written file and upload it.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestBackend.await(() -> !loadingShown());
    }

    /** Fills the card form (both photos uploaded) and submits it; the form closes once the server took it. */
    static void fillAndSubmit(BindYinCardActivity bind, String holder, String card) throws IOException {
        // the form's own card-info load shares the loading dialog: a late reply would close an upload's
        TestBackend.await(() -> !loadingShown());
        // Both photo slots must hold an upload, or the form stops at its photo check.
        upload(bind, R.id.btn_card_positive);
        upload(bind, R.id.btn_card_negative);
        ((EditText) bind.findViewById(R.id.card_account)).setText(holder);
        ((EditText) bind.findViewById(R.id.card)).setText(card);
        ((EditText) bind.findViewById(R.id.card2)).setText(card);
        bind.findViewById(R.id.tv_bind).performClick();
        // The form finishes only after the server accepted the submission.
        TestBackend.await(bind::isFinishing);
    }
}
