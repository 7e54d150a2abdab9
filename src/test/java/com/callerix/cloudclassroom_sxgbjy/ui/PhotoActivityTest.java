/*
 * Exercises the class album against the test portal. An image returned from the picker is
 * uploaded, the grid grows by one, and the new photo is opened in its detail pager, liked and
 * finally deleted. One step likes the next page and pages back before the reply, checking that the
 * like is stored for the tapped photo. Another clears the cached counts and rows and reloads the
 * album, checking that the like survives. The other two tests pull up an album and expect the
 * refresh to start and then end, first with the portal up and then with it down.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Photo;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class PhotoActivityTest extends PortalTestCase {

    @Test
    public void anUploadedPhotoShowsInTheAlbumIsLikedAndDeleted() throws Exception {
        login("student", "123456");
        // as ClassDetailActivity opens the album
        PhotoActivity album = start(PhotoActivity.class, new Intent().putExtra("uuid", "class-0001").putExtra("name", "班级相册"));
        final GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.gv_photo)).getRefreshableView();
        // The count before the upload is kept so the new photo shows as exactly one extra cell.
        waitUntil("the album", () -> grid.getAdapter().getCount() > 0);
        final int before = grid.getAdapter().getCount();

        album.findViewById(R.id.iv_group).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(SelectPicActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A real 64 by 48 PNG is written to a temp file so the upload has a decodable image to
        // send.
        File image = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(image.getPath());
        // The chosen path is delivered under photo_path as the result of the picker request
        // captured above.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_path", paths));
        waitUntil("the uploaded photo", () -> grid.getAdapter().getCount() == before + 1);
        assertEquals("上传成功", latestToast());
        // The portal's album listing for user 1001 must now contain a photo uploaded by that user.
        assertTrue(portalPost("/device/photo", "relation_id=class-0001&id=0&count=20&user_id=1001").contains("\"user_id\":1001"));

        // newest first
        waitUntil("the grid cell", () -> grid.getChildCount() == before + 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final PhotoDetailActivity detail = follow(album, PhotoDetailActivity.class);
        assertEquals("上传者：张三", ((TextView) detail.findViewById(R.id.tv)).getText().toString());
        detail.findViewById(R.id.iv_zan).performClick();
        waitUntil("the like", () -> "点赞成功!".equals(latestToast()));
        // The like button must now show the liked drawable, checked by the resource it was created
        // from.
        assertEquals(R.drawable.button_bg_yizan, shadowOf(((ImageView) detail.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
        // a like tapped on the next photo whose reply comes after paging back stays with the photo tapped
        ViewPager photos = (ViewPager) detail.findViewById(R.id.vp_photo);
        photos.setCurrentItem(1, false);
        // The toast count is taken before the tap so the wait can detect this reply even though
        // its text matches the previous toast.
        final int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.iv_zan).performClick();
        photos.setCurrentItem(0, false);
        waitUntil("the second like", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("点赞成功!", latestToast());
        // The stored photo with id 1 in this album must hold exactly one like.
        assertEquals(1, MyDbHelper.getInstance(detail).getPhoto(1, "class-0001").getZan());
        // the album loads again from the portal: its like counts keep this user's like
        final File counts = new File(MyApplication.getUserJsonDir(), "class-0001_photo_zancount.json");
        // Deleting the like-count file and the album's stored Photo rows makes the new album
        // screen rebuild both from the portal.
        counts.delete();
        MyDbHelper.getInstance(album).getDbUtils().delete(Photo.class, WhereBuilder.b("relation_id", "=", "class-0001"));
        final PhotoActivity again = start(PhotoActivity.class, new Intent().putExtra("uuid", "class-0001").putExtra("name", "班级相册"));
        // The reload is taken as finished once the counts file exists again and the loading dialog
        // is closed.
        waitUntil("the like counts", () -> counts.exists() && !again.dialog_loading.isShowing());
        // The photo is looked up by the id extra the detail screen was started with.
        Photo liked = MyDbHelper.getInstance(again).getDbUtils().findFirst(
                Selector.from(Photo.class).where("id", "=", detail.getIntent().getIntExtra("id", 0)));
        assertEquals(1, liked.getZan());

        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_photo);
        // The delete icon on the first pager page must be visible; confirming the dialog's
        // positive button sends the deletion.
        View delete = pager.getChildAt(0).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", detail::isFinishing);
        assertEquals("删除成功!", latestToast());
        // After deletion the portal's listing must hold no photo by user 1001.
        assertFalse(portalPost("/device/photo", "relation_id=class-0001&id=0&count=20&user_id=1001").contains("\"user_id\":1001"));
    }

    @Test
    public void pullingUpAnEmptyAlbumAsksThePortalAndEndsTheRefresh() throws Exception {
        login("teacher", "123456");
        PhotoActivity album = start(PhotoActivity.class, new Intent().putExtra("uuid", "class-0002").putExtra("name", "班级相册"));
        final PullToRefreshGridView pull = (PullToRefreshGridView) album.findViewById(R.id.gv_photo);
        // The first load is taken as done once the album's JSON cache exists; idling the main
        // looper then runs any posted UI work so the grid is settled before the drag.
        waitUntil("the first load", () -> new File(MyApplication.getUserJsonDir(), "class-0002_photo.json").exists());
        shadowOf(Looper.getMainLooper()).idle();
        // a finger drags the empty grid up and lets go
        dragUp(pull);
        // The view's height is put in the message to help explain a refresh that did not start.
        assertTrue("refreshing, height " + pull.getHeight(), pull.isRefreshing());
        waitUntil("the refresh to end", () -> !pull.isRefreshing());
        // The refresh must end with the grid still empty.
        assertEquals(0, pull.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void failedRequestsEndTheLoadingAndTheRefreshWithAnError() throws Exception {
        login("teacher", "123456");
        final PhotoActivity album = start(PhotoActivity.class, new Intent().putExtra("uuid", "class-0002").putExtra("name", "班级相册"));
        final PullToRefreshGridView pull = (PullToRefreshGridView) album.findViewById(R.id.gv_photo);
        // Both conditions are required so the initial requests are finished before the portal is
        // taken down.
        waitUntil("the first load", () -> new File(MyApplication.getUserJsonDir(), "class-0002_photo_zancount.json").exists()
                && !album.dialog_loading.isShowing());
        // portalUp runs in finally so the portal is back for later tests even when an assertion
        // here fails.
        portalDown();
        try {
            album.download(); // the like counts, as after an upload
            waitUntil("the like counts to fail", () -> !album.dialog_loading.isShowing());
            // The failure must close the loading dialog and toast the app's getdata_err text.
            assertEquals(album.getString(R.string.getdata_err), latestToast());
            dragUp(pull);
            // Even while requests fail, a pull must start a refresh and that refresh must end.
            assertTrue("refreshing, height " + pull.getHeight(), pull.isRefreshing());
            waitUntil("the refresh to end", () -> !pull.isRefreshing());
        } finally {
            portalUp();
        }
    }
}
