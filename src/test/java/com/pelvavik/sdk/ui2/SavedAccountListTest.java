/*
 * Checks the login screen's saved-account drop-down against a real AccountDatabase under
 * Robolectric. The test saves two accounts and opens LoginActivity in switch-account mode. It then
 * picks a row from the popup list and checks that the username, password and login config take
 * that account. Last, it deletes the same row through AccountDeleteListener and checks the
 * database, the adapter's list and the emptied inputs. The dialog is read from LoginActivity's
 * private field by reflection.
 */
package com.pelvavik.sdk.ui2;

import android.content.Intent;
import android.widget.ListView;

import com.pelvavik.sdk.Backend;
import com.pelvavik.sdk.YTSDKActivity;
import com.pelvavik.sdk.db.account.AccountDatabase;
import com.pelvavik.sdk.ui.LoginActivity;
import com.pelvavik.sdk.util.MResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The saved-account drop-down of the login screen. AccountAdapter's row layout and id type are
 * blank in the first commit, so its rows cannot be built: the delete button is reached here as
 * AccountAdapter.getView would wire it.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountListTest {

    @After
    public void tearDown() throws Exception {
        // AccountDatabase keeps one instance in a static field. Nulling it makes the next
        // getInstance build a fresh one, so accounts saved by another test cannot add rows to the
        // list counted below.
        Field field = AccountDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void dropDownPicksAndDeletesSavedAccounts() throws Exception {
        Backend.start();
        // Also run before the test, so an instance left by earlier tests is cleared before the SDK
        // activity starts.
        tearDown();
        Robolectric.buildActivity(YTSDKActivity.class).setup();
        AccountDatabase db = AccountDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveAccount("frank", "pw6");
        db.saveAccount("gina", "pw7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("isSwitchAccount", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        LoginDialog dialog = findDialog(activity);
        // The inputs are filled asynchronously, so this waits until they show gina, the account
        // saved last.
        Backend.waitFor(() -> "gina".equals(dialog.usernameInput.getText().toString()));

        activity.findViewById(MResource.getIdByName(activity, "id", "ib_dropdown")).performClick();
        assertTrue(dialog.accountPopup.isShowing());
        ListView list = (ListView) dialog.accountPopup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is frank, as the next lines show. Picking it closes the popup and copies the
        // account into both inputs and into loginConfig.
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.accountPopup.isShowing());
        assertEquals("frank", dialog.usernameInput.getText().toString());
        assertEquals("pw6", dialog.passwordInput.getText().toString());
        assertEquals("frank", dialog.loginConfig.username);

        // Called with a null view, as the test shows the listener does not read it. Deleting row 0
        // removes frank only. The inputs are cleared because frank was the account they showed.
        new AccountDeleteListener(dialog.accountAdapter, 0).onClick(null);
        assertFalse(db.hasAccount("frank"));
        assertTrue(db.hasAccount("gina"));
        assertEquals(1, dialog.accountList.size());
        assertEquals("", dialog.usernameInput.getText().toString());
        assertEquals("", dialog.passwordInput.getText().toString());
    }

    /**
     * LoginDialog is held in the private field login, which has no getter here.
     */
    private static LoginDialog findDialog(LoginActivity activity) throws Exception {
        Field field = LoginActivity.class.getDeclaredField("login");
        field.setAccessible(true);
        return (LoginDialog) field.get(activity);
    }
}
