/*
 * Covers the settings screen opened from the home tab: changing the avatar with a camera or
 * gallery photo followed by a crop, the about page, clearing the cache, and logging out. The
 * avatar steps answer each result request in the order the activity makes them, first capture or
 * pick and then crop, writing real JPEGs where the intents point. The bytes the portal then serves
 * are compared with the cropped file. Cache clearing must remove shared JSON, course folders and
 * other users' databases, while the current user's database and home-page cache stay.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class SetActivityTest extends PortalTestCase {

    /** Opens the settings the way the home tab does (iv_set, no extras). */
    static SetActivity openSettings(MainActivity main) {
        main.findViewById(R.id.iv_set).performClick();
        // The intent the home screen tried to start is reused to launch the activity, so it
        // carries exactly what the home tab set.
        return start(SetActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The crop screen answers: writes a JPEG where the crop intent asks and returns OK without data. */
    private static File crop(SetActivity set, Uri source) throws Exception {
        // Must be called right after the activity asks for the crop, since it takes the next
        // pending result request.
        IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        // The output file named in EXTRA_OUTPUT is filled before the OK result is delivered,
        // because that result carries no data.
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(out);
        shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return out;
    }

    private static void writeJpeg(File file) throws Exception {
        // A 300 by 300 bitmap filled with one opaque colour is compressed at quality 90, giving a
        // small but valid JPEG.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static byte[] fromPortal(String path) throws Exception {
        // Fetches the path from the local test portal over HTTP and copies the body one byte at a
        // time until read returns -1.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + portal.port() + path).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) out.write(n);
        return out.toByteArray();
    }

    @Test
    public void aCameraOrGalleryPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        final SetActivity set = openSettings(login("wangwu", "123456"));
        // The avatar path before the change, so the upload shows as a different path.
        final String before = portal.avatar("wangwu");
        // camera: the photo is taken into EXTRA_OUTPUT, then cropped and uploaded
        set.findViewById(R.id.btn0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        IntentForResult camera = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the file for the shot; writing a JPEG there and returning OK
        // with no data is what a camera would leave behind, and the crop must then use this same
        // Uri as its source.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(photo.getPath()));
        shadowOf(set).receiveResult(camera.intent, Activity.RESULT_OK, null);
        File cropped = crop(set, photo);
        // the portal stores the avatar before its reply reaches the app's toast
        waitUntil("the camera avatar upload", () -> "上传成功".equals(latestToast()));
        assertNotEquals(before, portal.avatar("wangwu"));
        // The file served at the new avatar path must match the cropped JPEG byte for byte.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), fromPortal(portal.avatar("wangwu")));

        // gallery: the picked image is cropped the same way
        final String first = portal.avatar("wangwu");
        set.findViewById(R.id.btn0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is written in the app's cache folder and returned as a file Uri, which
        // the crop request must use as its source.
        File picked = new File(set.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(set, Uri.fromFile(picked));
        // For the gallery path only a changed avatar path is awaited.
        waitUntil("the gallery avatar upload", () -> !portal.avatar("wangwu").equals(first));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        SetActivity set = openSettings(login("student", "123456"));
        assertEquals("设置", ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
        set.findViewById(R.id.btn3).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = start(AboutActivity.class, next);
        assertEquals(set.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFoldersAndOtherUsersDatabases() throws Exception {
        // The teacher login leaves database 1002 behind; the student, whose database is 1001, logs
        // in next.
        login("teacher", "123456"); // leaves the teacher's database behind
        final MainActivity main = login("student", "123456");
        final File home = new File(MyApplication.getUserJsonDir(), "recommendcourseJson.json");
        waitUntil("the home page cache", home::exists);
        SetActivity set = openSettings(main);
        File json = new File(MyApplication.getJsonDir()), course = new File(MyApplication.getUserJsonDir(), "C101");
        // mkdirs returns false when the folder already exists, so isDirectory covers a course
        // folder left from before.
        assertTrue(new File(course, "imsmanifest.xml").getParentFile().mkdirs() || course.isDirectory());
        // The database folder is found from the current user's database path.
        File dbs = set.getDatabasePath("1001_CloudClassRoom.db").getParentFile();
        assertTrue(new File(dbs, "1002_CloudClassRoom.db").exists());

        set.findViewById(R.id.btn4).performClick();
        assertEquals("缓存清除完毕!", latestToast());
        assertFalse(json.exists());
        assertFalse(course.exists());
        assertFalse(new File(dbs, "1002_CloudClassRoom.db").exists());
        assertTrue(new File(dbs, "1001_CloudClassRoom.db").exists());
        // The current user's home-page cache must survive the clearing.
        assertTrue(home.exists());
    }

    @Test
    public void loggingOutReturnsToTheFormWithTheUsersStateCleared() throws Exception {
        SetActivity set = openSettings(login("student", "123456"));
        set.findViewById(R.id.iv_exit).performClick();
        assertTrue(set.isFinishing());
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the form replaces the whole task, so no earlier main screen stays under it
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // Logging out must remove both user_id from the config preferences and info from the
        // default preferences.
        assertNull(set.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", null));
        assertNull(PreferenceManager.getDefaultSharedPreferences(set).getString("info", null));
        LoginActivity form = start(LoginActivity.class, next);
        // The login form must come back filled with the same username and password.
        assertEquals("student", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals("123456", ((EditText) form.findViewById(R.id.et_password)).getText().toString());
    }
}
