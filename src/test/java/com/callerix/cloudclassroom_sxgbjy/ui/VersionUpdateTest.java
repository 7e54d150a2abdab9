/*
 * Exercises the app's update check against the version the portal advertises. Setting it to 1.1
 * makes the next check show the update offer, and each test sets it back to 1.0 in finally. dialog
 * polls Robolectric's latest AlertDialog until it is showing with exactly the given message. The
 * tests cover a download refused for its signature, one accepted and handed to the package
 * installer, a check whose screen closed before the reply, and the settings button reporting the
 * current version as the latest.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class VersionUpdateTest extends PortalTestCase {

    /** Waits for a shown dialog with this message and returns it. */
    private static AlertDialog dialog(final String message) throws Exception {
        waitUntil(message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The message view is read only from a showing dialog, so a dismissed dialog from an
            // earlier step cannot satisfy the wait.
            TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledWhenSignedAsThisApp() throws Exception {
        portal.setVersion("1.1");
        try {
            MainActivity main = login("student", "123456"); // every screen start checks the version
            AlertDialog offer = dialog("发现新版本，请更新");
            final File apk = new File(MyApplication.rootFile, "new.apk");

            // an APK not signed like this app is deleted and refused
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // No archive info is registered for the APK path yet, and this step relies on that to
            // make the signature check fail.
            dialog(main.getString(R.string.download_err));
            assertFalse(apk.exists());
            assertNull(shadowOf(main).getNextStartedActivity());

            // the system reads the downloaded APK as this package with this app's certificate
            PackageManager pm = main.getPackageManager();
            // The same Signature object goes on both the installed package and the archive, so the
            // app sees matching certificates.
            Signature cert = new Signature("3082");
            // getInternalMutablePackageInfo edits the installed package's info in place, so the
            // app's own signature lookup returns cert.
            shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{cert};
            PackageInfo archive = new PackageInfo();
            archive.packageName = main.getPackageName();
            archive.signatures = new Signature[]{cert};
            shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
            // The check runs again to get a fresh offer, since the first one was used up by the
            // refused download.
            main.judgeVersion();
            dialog("发现新版本，请更新").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity on the
            // next line can still take it.
            waitUntil("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            // ACTION_VIEW with a file Uri and this MIME type hands the APK to the system package
            // installer.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(apk.length() > 0);
        } finally {
            portal.setVersion("1.0");
        }
    }

    @Test
    public void aScreenClosedBeforeTheVersionReplyOffersNothing() throws Exception {
        login("student", "123456");
        AboutActivity left = start(AboutActivity.class, null);
        portal.setVersion("1.1");
        try {
            // The check is fired from this screen and the screen is finished at once, so its reply
            // arrives after finish.
            left.judgeVersion();
            left.finish();
            // the checks answer in turn: once the next screen has its offer, the closed one had its reply
            final AboutActivity shown = start(AboutActivity.class, null);
            waitUntil("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == shown);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Any AlertDialog on screen must belong to a screen other than the finished one.
                // Other dialogs, such as loading dialogs, are not checked.
                assertTrue(!(d instanceof AlertDialog) || ((ContextWrapper) d.getContext()).getBaseContext() != left);
            }
        } finally {
            portal.setVersion("1.0");
        }
    }

    @Test
    public void theSameVersionIsReportedAsTheLatestBySettings() throws Exception {
        SetActivity set = SetActivityTest.openSettings(login("student", "123456"));
        // btn2 runs the version check. With the portal left at 1.0, the reply leads to the
        // version_is_lastest toast.
        set.findViewById(R.id.btn2).performClick();
        waitUntil("the answer", () -> set.getString(R.string.version_is_lastest).equals(latestToast()));
    }
}
