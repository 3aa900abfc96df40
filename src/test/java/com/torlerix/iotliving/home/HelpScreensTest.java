/*
 * Robolectric tests that drive the about, language, FAQ, feedback, new-model and guide video
 * screens through their views and menu items. Results are read from started intents, the latest
 * dialog, toasts, shared preferences and WebView shadows. The Home helpers read view text, return
 * the last dialog, press confirm and advance the main looper. setUp and tearDown save and restore
 * the default locale, clear the killed-process record and remove the SMTP system properties, so a
 * language change or mail server set by one test does not carry into the next. The feedback test
 * starts a local GreenMail SMTP server, points SendMailUtil at it through those properties, and
 * polls for a toast because the send result arrives later.
 */
package com.torlerix.iotliving.home;

import static com.torlerix.iotliving.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.AboutActivity;
import com.torlerix.iotliving.activity.home.ChangeLanguageAcitvity;
import com.torlerix.iotliving.activity.home.ChooseVideoActivity;
import com.torlerix.iotliving.activity.home.FAQActivity;
import com.torlerix.iotliving.activity.home.FAQChooseActivity;
import com.torlerix.iotliving.activity.home.FeedbackActivity;
import com.torlerix.iotliving.activity.home.MainActivity;
import com.torlerix.iotliving.activity.home.NewProductAcitivity;
import com.torlerix.iotliving.dialog.Dialog_Share;
import com.torlerix.iotliving.mail.SendMailUtil;
import com.torlerix.iotliving.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The screens of the "more" menu: about, language, FAQ, feedback; and the guide video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    /**
     * Default locale captured before each test, because the language test changes it both through
     * the app and directly with Locale.setDefault.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // Without this, a process kill recorded by an earlier test would make the wasKilled
        // assertions pass on their own.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Only the feedback test sets these, so the other tests always start with no SMTP
        // settings.
        System.clearProperty(SendMailUtil.PROPERTY_SMTP_HOST);
        System.clearProperty(SendMailUtil.PROPERTY_SMTP_PORT);
        System.clearProperty(SendMailUtil.PROPERTY_SMTP_USER);
        System.clearProperty(SendMailUtil.PROPERTY_SMTP_PASSWORD);
    }

    @Test
    public void aboutShowsTheVersionsTheShareCodesAndTheHiddenListenToggle() {
        // setup() takes the activity through create, start, resume and visible, so views and the
        // options menu exist before the clicks below.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View content = about.findViewById(android.R.id.content);
        // The label is the resource prefix joined directly to the version with no separator, for
        // example prefix + "1.0".
        assertEquals(about.getString(R.string.ADD_VERSION_ADD) + "1.0", text(content, R.id.textView3Version));
        assertEquals(about.getString(R.string.ADD_VERSION_API) + "stand-in 1.0", text(content, R.id.textViewP2PVersion));

        // clickMenuItem calls onOptionsItemSelected, and the share dialog it opens becomes the
        // latest dialog.
        shadowOf(about).clickMenuItem(R.id.action_share);
        Dialog_Share share = (Dialog_Share) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ViewPager pages = share.findViewById(R.id.viewpager);
        // Two pages are expected, but only page 0 is inspected: its label must be "Android" and
        // its image must have a drawable set.
        assertEquals(2, pages.getAdapter().getCount());
        // instantiateItem builds the page view directly, so its children can be read without a
        // layout pass.
        View first = (View) pages.getAdapter().instantiateItem(pages, 0);
        assertEquals("Android", text(first, R.id.poupview_textview_qcord));
        assertNotNull(((ImageView) first.findViewById(R.id.poupview_image_qcord)).getDrawable());
        // Closed before the icon taps, so the prompt those taps raise is the only dialog left
        // open.
        share.dismiss();

        // the sixth tap opens listening (code 100), seven more close it (code 1)
        View icon = about.findViewById(R.id.imagebtnicon);
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        // The code is stored in the "lock" preferences file under "code". The "" default makes a
        // missing key fail the assertion instead of returning null.
        assertEquals("100", about.getSharedPreferences("lock", 0).getString("code", ""));
        assertEquals("Listening function is open.", text(Home.dialog().getWindow().getDecorView(), R.id.tv_prompt_title));
        // The prompt is dismissed before counting the next seven taps, so it cannot swallow any of
        // them.
        Home.dialog().dismiss();
        for (int i = 0; i < 7; i++) {
            icon.performClick();
        }
        // After 6 + 7 = 13 taps in total, the stored code is "1".
        assertEquals("1", about.getSharedPreferences("lock", 0).getString("code", ""));

        shadowOf(about).clickMenuItem(R.id.action_language);
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // only once.
        assertEquals(ChangeLanguageAcitvity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenLanguageIsAppliedKeptAndTheListReopens() {
        ChangeLanguageAcitvity screen = Robolectric.buildActivity(ChangeLanguageAcitvity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_time_zone);
        // The row view from getView(1), position 1 and id 1 together select the second language in
        // the list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        // Done does not apply the choice at once; it first shows a prompt carrying this message.
        assertEquals(screen.getString(R.string.string_change_language2), text(Home.dialog().getWindow().getDecorView(), R.id.tv_prompt_message));
        // confirm clicks the prompt's confirm button and runs the work it posts to the main
        // looper.
        Home.confirm();
        // The chosen row index is kept under file "ChangeLanguageAcitvity", key "index", and the
        // later start reads it back from there.
        assertEquals(1, SharePreUtils.getInt("ChangeLanguageAcitvity", screen, "index"));
        // Row 1 corresponds to Locale.GERMANY, according to this assertion and the ones below.
        assertEquals(Locale.GERMANY, screen.getResources().getConfiguration().locale);

        // Advancing 500 ms of looper time lets the delayed restart run.
        Home.idle(500);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // ShadowProcess only records the kill, so the test keeps running afterwards.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the next start applies the kept choice
        Locale.setDefault(Locale.US);
        AboutActivity next = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(Locale.GERMANY, Locale.getDefault());
        assertEquals(Locale.GERMANY, next.getResources().getConfiguration().locale);
        ChangeLanguageAcitvity again = Robolectric.buildActivity(ChangeLanguageAcitvity.class).setup().get();
        ListView rows = again.findViewById(R.id.lv_time_zone);
        // imageView1 is the check mark of row 1, shown because index 1 was kept.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void aFaqTileOpensItsModelsPageWhichRefreshReloads() {
        FAQChooseActivity choose = Robolectric.buildActivity(FAQChooseActivity.class).setup().get();
        choose.findViewById(R.id.layout_4).performClick();
        Intent h100 = shadowOf(choose).getNextStartedActivity();
        // The device type travels as a String extra; layout_4 gives "11" and layout_7 gives "21".
        assertEquals("11", h100.getExtras().getString("device_type"));
        choose.findViewById(R.id.layout_7).performClick();
        Intent hidden = shadowOf(choose).getNextStartedActivity();
        assertEquals("21", hidden.getExtras().getString("device_type"));

        // The intent captured from the tile starts FAQActivity, so the tile's extra decides which
        // page loads.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, h100).setup().get();
        WebView web = faq.findViewById(R.id.webView);
        assertEquals("http://www.camera-help.example/faq/l100en-new/index.html", shadowOf(web).getLastLoadedUrl());
        // Loading a blank page first means the next assertion passes only if refresh loads the FAQ
        // address again.
        web.loadUrl("about:blank");
        shadowOf(faq).clickMenuItem(R.id.action_refresh);
        assertEquals("http://www.camera-help.example/faq/l100en-new/index.html", shadowOf(web).getLastLoadedUrl());

        // A second device type leads to a different page than the first.
        FAQActivity other = Robolectric.buildActivity(FAQActivity.class, hidden).setup().get();
        assertEquals("http://www.camera-help.example/faq/en/index.html",
                shadowOf((WebView) other.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Fills the address and text fields, then taps send.
     */
    private static void send(FeedbackActivity screen, String address, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.editText1EmailInfo)).setText(address);
        ((EditText) screen.findViewById(R.id.editTextinfo)).setText(text);
        screen.findViewById(R.id.loading_btn).performClick();
        // The loop polls up to 300 times, each round a 50 ms real sleep plus 100 ms of looper
        // time, and stops at the first toast. shownToastCount counts every toast since the last
        // reset, so a call made without a reset ends at once. The bad-address call below therefore
        // relies on its refusal toast appearing during the click itself.
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            // The real sleep gives the mail work wall-clock time, and idle then runs whatever it
            // posted to the main looper.
            Thread.sleep(50);
            Home.idle(100);
        }
    }

    @Test
    public void feedbackRefusesEmptyFieldsAndBadAddressesAndMailsTheRest() throws Exception {
        // the server takes only the login that the settings give, none kept in the app
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withUser("mailer-login", "mailer-secret"));
        // dynamicPort makes GreenMail pick a free port, which is read back below.
        smtp.start();
        // The properties are set before the screen is built and before any send, and point
        // SendMailUtil at the local server.
        System.setProperty(SendMailUtil.PROPERTY_SMTP_HOST, "127.0.0.1");
        System.setProperty(SendMailUtil.PROPERTY_SMTP_PORT, String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty(SendMailUtil.PROPERTY_SMTP_USER, "mailer-login");
        System.setProperty(SendMailUtil.PROPERTY_SMTP_PASSWORD, "mailer-secret");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = screen.findViewById(R.id.editTextinfo);
        try {
            send(screen, "", "The picture freezes");
            assertEquals(screen.getString(R.string.String_failure_message_22), ShadowToast.getTextOfLatestToast());
            send(screen, "me@home", "The picture freezes");
            assertEquals(screen.getString(R.string.String_failure_message_1), ShadowToast.getTextOfLatestToast());

            // Reset so the poll waits for the mail result instead of ending on the earlier refusal
            // toast.
            ShadowToast.reset();
            send(screen, "me@home.example", "The picture freezes");
            assertEquals(screen.getString(R.string.String_Feedback_submit_success), ShadowToast.getTextOfLatestToast());
            // one per recipient: the owner and the two copies
            assertEquals(3, smtp.getReceivedMessages().length);
            // The subject is the app name followed by a fixed suffix.
            assertEquals(screen.getString(R.string.app_name) + " 意见反馈", smtp.getReceivedMessages()[0].getSubject());
            MimeMessage mail = smtp.getReceivedMessages()[0];
            // The raw stream is decoded with the message's transfer encoding and read as UTF-8, so
            // the plain text can be searched.
            String body = new String(MimeUtility.decode(mail.getRawInputStream(), mail.getEncoding()).readAllBytes(), "UTF-8");
            assertTrue(body.contains("The picture freezes") && body.contains("me@home.example"));
            // A successful send clears the text field.
            assertEquals("", text.getText().toString());
        } finally {
            // The finally block stops the server even when an assertion fails, which frees the
            // port.
            smtp.stop();
        }
        // The properties still name the stopped server's port, so this send fails.
        ShadowToast.reset();
        send(screen, "me@home.example", "Still frozen");
        assertEquals(screen.getString(R.string.String_Feedback_submit_failed), ShadowToast.getTextOfLatestToast());
        // Even after 2000 ms of looper time, a failed send leaves the typed text in place.
        Home.idle(2000);
        assertEquals("Still frozen", text.getText().toString());
    }

    @Test
    public void eachNewModelTileOpensTheGuideWithItsLink() {
        NewProductAcitivity screen = Robolectric.buildActivity(NewProductAcitivity.class).setup().get();
        int[] tiles = {R.id.layout_h300, R.id.layout_pb100, R.id.layout_fc100};
        // The expected links come from the screen's own public fields, so tile i is paired with
        // link i.
        String[] links = {screen.FAQ_URL_OPT_h300, screen.FAQ_URL_OPT_pb100, screen.FAQ_URL_OPT_fc100};
        for (int i = 0; i < tiles.length; i++) {
            screen.findViewById(tiles[i]).performClick();
            Intent guide = shadowOf(screen).getNextStartedActivity();
            // The message names the tile index, so a missing intent points to the tile that
            // failed.
            assertNotNull("tile " + i, guide);
            assertEquals(ChooseVideoActivity.class.getName(), guide.getComponent().getClassName());
            assertEquals(links[i], guide.getStringExtra("dvs_opt_url"));
        }
    }

    @Test
    public void theGuideVideoScreenOpensTheLinkItIsGiven() {
        Bundle extras = new Bundle();
        // The same "dvs_opt_url" key that the new-model tiles set, so this screen loads whatever
        // address it is given.
        extras.putString("dvs_opt_url", "https://youtu.be/PW-PGEk4AMg");
        ChooseVideoActivity video = Robolectric.buildActivity(ChooseVideoActivity.class,
                new Intent().putExtras(extras)).setup().get();
        assertEquals("https://youtu.be/PW-PGEk4AMg",
                shadowOf((WebView) video.findViewById(R.id.choose_video_web)).getLastLoadedUrl());
    }
}
