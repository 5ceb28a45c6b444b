/*
 * Robolectric tests for the alert-dialog helpers. Each test builds a dialog through
 * AlertDialogUtils on a fresh Host activity and drains the main looper. assertShown then checks
 * the title and message text, the button labels, the window width and the negative button's
 * colour. click presses a button and asserts that the dialog closed. Button callbacks go to the
 * shared `record` listener, which appends each `which` code to `calls`, so a test can assert which
 * buttons reached the listener and in what order.
 */
package com.renrera.dialog;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.renrera.dialog.alert.AlertDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static android.content.DialogInterface.*;
import static com.renrera.dialog.Host.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own started activity
     * and an empty `calls` list.
     */
    private final Host host = Host.start().get();
    /**
     * Expected texts come from the app's own resources, so the assertions follow whatever those
     * strings hold.
     */
    private final String title = host.getString(R.string.dialoglib_default_title);
    private final String ok = host.getString(R.string.dialoglib_confirm);
    private final String cancel = host.getString(R.string.dialoglib_cancel);
    private final List<Integer> calls = new ArrayList<>();
    private final OnClickListener record = (d, which) -> calls.add(which);

    // buttons: positive, negative, neutral
    private void assertShown(AlertDialog d, String titleAndMessage, String... buttons) {
        idle();
        // Host.text joins the texts with single spaces and trims the result, so title "T" and
        // message "M" must read "T M".
        assertEquals(titleAndMessage,
                text(d.getWindow().getDecorView(), R.id.alertTitle, android.R.id.message));
        for (int i = 0; i < buttons.length; i++) {
            // DialogInterface numbers the buttons -1 (positive), -2 (negative) and -3 (neutral),
            // so i = 0, 1, 2 walks the labels in the order the caller lists them.
            assertEquals(buttons[i], d.getButton(BUTTON_POSITIVE - i).getText().toString());
        }
        int screenWidth = host.getResources().getDisplayMetrics().widthPixels;
        // The window must be 80% of the screen width, truncated by the int cast: a 480 px screen
        // gives 384.
        assertEquals((int) (screenWidth * 0.8), d.getWindow().getAttributes().width);
        // The grey colour is required for every dialog passed here, including those whose only
        // label is the positive one.
        assertEquals(0xFF808080, d.getButton(BUTTON_NEGATIVE).getCurrentTextColor());
    }

    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    @Test // message dialog, without and with title
    public void messageDialogs() {
        // The one-argument form supplies the default title and a single confirm button.
        AlertDialog d = (AlertDialog) AlertDialogUtils.showMessageDialog(host, "offline");
        assertShown(d, title + " offline", ok);
        click(d, BUTTON_POSITIVE);
        d = (AlertDialog) AlertDialogUtils.showMessageDialog(host, "T", "M");
        // No button labels are passed, so only the title and message are checked for the
        // two-argument form.
        assertShown(d, "T M");
        // A back press dismisses this dialog, so it is cancelable.
        d.onBackPressed();
        idle();
        assertFalse(d.isShowing());
    }

    @Test // confirm dialog, both forms
    public void confirmDialogs() {
        AlertDialogUtils.showConfirmDialog(host, "delete?", record);
        // showConfirmDialog returns nothing, so the dialog is fetched as the latest one
        // Robolectric saw.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShown(d, title + " delete?", ok, cancel);
        click(d, BUTTON_POSITIVE);
        AlertDialogUtils.showConfirmDialog(host, "get?", "get", record);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShown(d, title + " get?", "get", cancel);
        click(d, BUTTON_NEGATIVE);
        // The cancel press on the second dialog left nothing in `calls`, so the listener is tied
        // only to the confirm button.
        assertEquals(asList(BUTTON_POSITIVE), calls);
    }

    @Test // progress dialog with its message
    public void progressDialog() {
        AlertDialog d = AlertDialogUtils.showProgressDialog(host, "loading");
        idle();
        assertTrue(d.isShowing());
        assertEquals("loading", ((TextView) d.findViewById(R.id.tv_progress)).getText());
    }

    @Test // builder: three buttons, own view, not cancelable
    public void builderThreeButtons() {
        TextView own = new TextView(host);
        AlertDialog d = AlertDialogUtils.builder3Button(host).setTitle("T").setMessage("M")
                .setNeutralButton("later", record).setView(own).setCancelable(false).show();
        // builder3Button presets the confirm and cancel labels; the neutral one is the only button
        // added here.
        assertShown(d, "T M", ok, cancel, "later");
        assertTrue(own.isShown());
        // setCancelable(false) means the back press below must leave the dialog showing.
        d.onBackPressed();
        idle();
        assertTrue(d.isShowing());
        click(d, BUTTON_NEUTRAL);
        assertEquals(asList(BUTTON_NEUTRAL), calls);
    }

    @Test // single choice; its positive button is cancel
    public void singleChoice() {
        AlertDialog d = AlertDialogUtils.builder(host)
                .setSingleChoiceItems(new String[]{"a", "b", "c"}, 1, record).show();
        idle();
        // The preset choice, index 1, must be checked before any tap.
        assertEquals(1, d.getListView().getCheckedItemPosition());
        tap(d.getListView(), 2);
        // The plain builder labels its positive button with the cancel text.
        assertEquals(cancel, d.getButton(BUTTON_POSITIVE).getText().toString());
        click(d, BUTTON_POSITIVE);
        // Only the tap on row 2 reached `record`; pressing the positive button added nothing.
        assertEquals(asList(2), calls);
    }
}
