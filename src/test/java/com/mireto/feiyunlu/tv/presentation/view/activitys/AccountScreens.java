/*
 * Static helpers shared by the account screens' tests. store turns a Backend.Account into a User
 * and hands it to AccountManager, and photo writes a real PNG. pickFromAlbum and takeWithCamera
 * play the system's part for the photo pop-up: through Robolectric's activity shadow they answer
 * each activity started for result in turn, first the gallery or camera, then the cropper. The
 * dialog helpers act on ShadowDialog's latest dialog, so call them only after the dialog in
 * question has opened.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.StartApp;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import backend.Backend;

/** Small helpers the account screens' tests share: the stored user, typing, the photo picker, the common dialog. */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** Stores the server's account as the logged-in user, as a login would. */
    public static User store(Backend.Account a) {
        // Only these six fields are copied; any other User field keeps its default.
        User user = new User();
        user.setUser_id(a.user_id);
        user.setUser_verify(a.user_verify);
        user.setNick(a.nick);
        user.setMobile(a.mobile);
        user.setGender(a.gender);
        user.setAvatar(a.avatar);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateUser(user);
        return user;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks through performClick, so the view's listeners run just as they do for a tap.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** A real PNG file of the given colour. */
    public static File photo(int rgb) {
        try {
            // A 64×48 image in a single colour, so tests can tell photos apart by rgb. IOException
            // is rethrown unchecked, so callers need no throws clause.
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            File file = File.createTempFile("photo", ".png");
            ImageIO.write(image, "png", file);
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clicks the view that opens the photo pop-up, picks "album", and answers as the system does:
     * the gallery returns the photo's Uri, then the cropper writes it to the output Uri the screen
     * asked for and returns RESULT_OK.
     */
    public static void pickFromAlbum(Activity activity, View opener, File photo) {
        // The screen must start ACTION_PICK for a result. The answer's data is the photo's file
        // Uri, and then the crop request that follows is answered.
        Intent pick = openPopupAndChoose(activity, opener, R.id.picture_storage);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(activity, photo);
    }

    /** The same with "camera": the camera writes the photo to the file the screen named, then the cropper runs. */
    public static void takeWithCamera(Activity activity, View opener, File photo) {
        Intent capture = openPopupAndChoose(activity, opener, R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera's result carries no data, so the photo is copied to the EXTRA_OUTPUT Uri
        // first, and the screen reads the file it named.
        copy(photo, (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        crop(activity, photo);
    }

    private static Intent openPopupAndChoose(Activity activity, View opener, int choice) {
        opener.performClick();
        // Uses the application's latest popup, so the opener's click must show a PopupWindow; the
        // intent returned is the next one started for a result.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void crop(Activity activity, File photo) {
        // Consumes the next activity started for a result, which must be the CROP action. The
        // photo is written to its "output" extra before RESULT_OK is returned with an empty
        // intent.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        copy(photo, (Uri) crop.getParcelableExtra("output"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void copy(File photo, Uri to) {
        try {
            // Only the Uri's path is used, so this works only for file Uris; an existing file is
            // replaced.
            Files.copy(photo.toPath(), new File(to.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the latest dialog is showing with this text. */
    public static boolean dialogSays(String text) {
        // Returns false, not an exception, when no dialog has shown yet or the latest one is
        // closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** Clicks a button (tv_yes_common / tv_cancel_common) of the latest common dialog. */
    public static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }
}
