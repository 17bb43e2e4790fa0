/*
 * Drives the first-run consent dialog through a full launch. Each test stores is_show "0", starts
 * MLaunchActivity and waits for the dialog. The tests then check the back key, both buttons and
 * the two agreement links in the dialog's text.
 */
package com.rentazo.exapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentazo.exapp.AppTest;
import com.rentazo.exapp.R;
import com.rentazo.exapp.utilities.NMAPPConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** First run: the config says "0", so enterApp asks for consent. */
public class LMXieyiDialogTest extends AppTest {

    private MLaunchActivity launcher;

    /**
     * Robolectric clears SharedPreferences between tests, so no consent is stored and each call
     * gets the dialog.
     */
    private Dialog firstRunDialog() throws Exception {
        storeConfig("{\"is_show\":\"0\",\"web_url\":\"https://example.org\"}");
        launcher = launch().get();
        return consentDialog();
    }

    @Test
    public void backIsIgnoredAndYesStoresConsentForLaterLaunches() throws Exception {
        Dialog dialog = firstRunDialog();
        // A full back press, key down and then key up; the dialog must still be showing
        // afterwards.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        // Yes must close the dialog, store consent, open MainActivity and finish the launcher.
        dialog.findViewById(R.id.tv_xieyi_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(NMAPPConfig.getPosterFirst());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // A second launch in the same test reads the stored consent: MainActivity opens straight
        // away and no new dialog appears, so the latest dialog is still the first one.
        launch();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noFinishesTheLauncher() throws Exception {
        firstRunDialog().findViewById(R.id.tv_xieyi_no).performClick();
        // No finishes the launcher but leaves the stored consent false.
        assertTrue(launcher.isFinishing());
        assertFalse(NMAPPConfig.getPosterFirst());
    }

    /** Clicks the link with this text in the dialog's text and checks the web screen it opens. */
    private void openLink(Dialog dialog, String link, String url, String title) throws Exception {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.xieyi_text)).getText();
        int at = text.toString().indexOf(link);
        // Clicks the span that lies over the link's text, as a tap on it would.
        text.getSpans(at, at + link.length(), ClickableSpan.class)[0].onClick(dialog.findViewById(R.id.xieyi_text));
        Intent intent = nextStarted();
        assertEquals(MyWebviewActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the intent runs PywebActivity's onCreate, which reads the
        // title and url extras.
        MyWebviewActivity web = Robolectric.buildActivity(MyWebviewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        Dialog dialog = firstRunDialog();
        openLink(dialog, "《服务协议》", "file:///android_asset/nmysment.html", "用户协议");
        openLink(dialog, "《隐私政策》", "https://docs.example/file/h85.html", "隐私政策");
        // Opening the pages must leave the dialog showing.
        assertTrue(dialog.isShowing());
    }
}
