/*
 * Drives the profile editor against the server from ServerTestBase. The screen opens with the
 * signed-in user's stored profile, edits go through dialogs found by their text, and saving posts
 * to the server, whose held profile is then read back. open passes the uid and uType extras, save
 * waits for the toast that ends a save, and pickSchool walks the province, city and district
 * dialogs down to the school list. A missing name, school or subject each stops the save with its
 * own toast, checked in that order. The avatar test plays the camera's part by writing a JPEG to
 * the file the capture intent names.
 */
package com.velrevex.wkt.ui.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrevex.wkt.R;
import com.velrevex.wkt.ServerTestBase;
import com.velrevex.wkt.bean.UserBean;
import com.velrevex.wkt.data.UserInfoStore;
import com.velrevex.wkt.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.HashMap;

import javax.imageio.ImageIO;

import static com.velrevex.wkt.ui.activity.my.Views.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22 and 23: the profile screen and its avatar. */
@RunWith(RobolectricTestRunner.class)
public class MySettingEditorDataActivityTest extends ServerTestBase {

    private MySettingEditorDataActivity activity;

    private void open() {
        // uType "0" is used with the teacher's uid; the student test passes "1".
        open("1", "0");
    }

    private void open(String uid, String userType) {
        activity = Robolectric.buildActivity(MySettingEditorDataActivity.class,
                new Intent().putExtra("uid", uid).putExtra("uType", userType)).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as a dialog being shown, before the next
        // step looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String toast) {
        // Reset first so that a toast left over from an earlier save can't satisfy the wait.
        ShadowToast.reset();
        tap(R.id.tv_title_operation);
        // The save answers asynchronously, so the expected toast text is polled for instead of
        // checked once.
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The city picker, then the school list of that district. */
    private void pickSchool(String school) {
        // Each tapInDialog waits for the newest dialog to list that name, so the levels must be
        // tapped in this order.
        tap(R.id.ll_select_city);
        tapInDialog("广东省");
        tapInDialog("广州市");
        tapInDialog("天河区");
        tapInDialog(school);
    }

    @Test
    public void showsStoredProfileAndSavesEditsToServer() {
        signIn("teacher01");
        open();
        assertEquals("王老师", text(R.id.et_name));
        assertEquals("男", text(R.id.tv_sex));
        assertEquals("天河中学", text(R.id.tv_schoolName));
        assertEquals("数学", text(R.id.tv_subjects));
        assertEquals("十年初中数学教学经验", text(R.id.et_introduction));

        tap(R.id.ll_edit_sex);
        tapInDialog("女");
        pickSchool("华阳小学");
        tap(R.id.ll_edit_subjects);
        tapInDialog("语文");
        ((TextView) activity.findViewById(R.id.et_name)).setText("王明");
        ((TextView) activity.findViewById(R.id.et_introduction)).setText("新的简介");
        // Sex and school show on screen right away; the header name and the server copy change
        // only after the save.
        assertEquals("女", text(R.id.tv_sex));
        assertEquals("华阳小学", text(R.id.tv_schoolName));
        save("编辑信息成功");

        // After a successful save the header shows the edited name.
        assertEquals("王明", text(R.id.tv_edit_name));
        JsonObject held = server.profile("teacher01");
        assertEquals("王明", held.get("name").getAsString());
        // The server holds sex as a code: choosing 女 is saved as "1".
        assertEquals("1", held.get("sex").getAsString());
        assertEquals("华阳小学", held.get("school_name").getAsString());
        // The chosen subject is held under the key classname.
        assertEquals("语文", held.get("classname").getAsString());
        assertEquals("新的简介", held.get("personal_profile").getAsString());
    }

    /** A student has no subject: the intro alone is changed and saved. */
    @Test
    public void aStudentSavesWithoutASubject() throws Exception {
        signIn("student02");
        // uType "1" marks a student, so the save goes through with no subject chosen.
        open("4", "1");
        ((TextView) activity.findViewById(R.id.et_introduction)).setText("六年级学生");
        save("编辑信息成功");
        // Read back through the getUserInfo API call, so the intro is checked as the app's API
        // returns it.
        assertEquals("六年级学生", JsonUtil.fromJson(call("getUserInfo", "uid", "4"), UserBean.class).Result.personal_profile);
    }

    @Test
    public void eachMissingFieldToastsItsOwnMessage() {
        signIn("teacher01");
        HashMap<String, String> blank = new HashMap<>();
        // Blanking these four keys in the local store makes the screen open with no school and no
        // subject.
        for (String key : new String[]{"school_name", "school_id", "classname", "discipline_id"}) {
            blank.put(key, "");
        }
        UserInfoStore.saveUserInfo("1", RuntimeEnvironment.getApplication(), blank);
        open();
        assertEquals("请选择您的学科", text(R.id.tv_subjects));
        assertEquals("请选择您的学校", text(R.id.tv_schoolName));

        ((TextView) activity.findViewById(R.id.et_name)).setText(" ");
        // A name of a single space is refused as no name, and this check comes before the school
        // check.
        save("请输入您的姓名");
        ((TextView) activity.findViewById(R.id.et_name)).setText("王明");
        // With a name present, the next missing field reported is the school.
        save("请选择您的学校");
        pickSchool("天河中学");
        // The school is now picked but the subject is still blank, so the save stops at the
        // subject.
        save("请选择您的学科");
        // None of the refused saves reached the server: the held name is still the one from
        // before.
        assertEquals("王老师", server.profile("teacher01").get("name").getAsString());
    }

    @Test
    public void photoTakenIsUploadedAndReloaded() throws Exception {
        signIn("teacher01");
        open();
        // The icon held before the upload, so the test can show that the server's value changes.
        String before = server.profile("teacher01").get("icon").getAsString();
        tap(R.id.ll_setting_editor_hp);
        tapInDialog("拍照");
        // The capture was started for a result, and its intent carries the output Uri the camera
        // is meant to write to.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes through the app's FileProvider, whose root-path is named "root".
        try (OutputStream out = new FileOutputStream(output.getPath().substring("/root".length()))) {
            // 1200 x 900 is not square and exceeds 800 both ways, so a square 800-pixel result can
            // only come from cropping and scaling.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK with the same intent tells the screen the photo is written, which
        // starts the upload.
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        waitFor("更改头像成功", () -> "更改头像成功".equals(ShadowToast.getTextOfLatestToast()));

        String after = server.profile("teacher01").get("icon").getAsString();
        assertNotEquals(before, after);
        ImageView avatar = (ImageView) activity.findViewById(R.id.iv_hp);
        // Waits until the shown bitmap is 800 wide, the width of the uploaded photo.
        waitFor("the uploaded avatar shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso's batches wait on the clock
            Drawable d = avatar.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 800;
        });
        // The server holds the photo cropped to 800 x 800 and compressed to at most 100 KB.
        URLConnection held = new URL(after).openConnection();
        // getContentLength reads the Content-Length header; 100 * 1024 is 102400 bytes.
        assertTrue(held.getContentLength() <= 100 * 1024);
        BufferedImage image = ImageIO.read(held.getInputStream());
        assertEquals(800, image.getWidth());
        assertEquals(800, image.getHeight());
    }
}
