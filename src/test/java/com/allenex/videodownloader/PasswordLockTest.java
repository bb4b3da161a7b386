/*
 * Follows the password lock from the settings screen through PasswordHomeActivity and
 * PasswordActivity to the check MainActivity makes at start. The screens pass state only through
 * the SharedConfig keys PASS_WORD, IS_SET_PASS and PASS_SWICH, so each step reads what the earlier
 * one wrote and the single test must run in this order. Results between activities are delivered
 * by hand with receiveResult.
 */
package com.allenex.videodownloader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.allenex.videodownloader.activity.MainActivity;
import com.allenex.videodownloader.activity.PasswordActivity;
import com.allenex.videodownloader.activity.PasswordHomeActivity;
import com.allenex.videodownloader.activity.SettingActivity;
import com.allenex.videodownloader.utils.SharedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the password lock from the settings, then the start asking for it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {

    @Before
    public void setUp() throws Exception {
        // Gives each test the state TestSupport.resetSingletons leaves, so SharedConfig values
        // from other tests are not assumed.
        TestSupport.resetSingletons();
    }

    @Test
    public void setPasswordSwitchOnThenStartAsksForIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The passcode row opens PasswordHomeActivity.
        settings.findViewById(R.id.page_passcode).performClick();
        Intent homeIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordHomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        ActivityController<PasswordHomeActivity> homeController =
                Robolectric.buildActivity(PasswordHomeActivity.class, homeIntent).setup();
        PasswordHomeActivity home = homeController.get();
        CheckBox passCheck = home.findViewById(R.id.checkbox_password);
        View modify = home.findViewById(R.id.text_modify_password);
        // The modify link stays hidden while no password is stored.
        assertEquals(View.INVISIBLE, modify.getVisibility());

        // no password yet: the switch asks for a new one
        passCheck.performClick();
        // With no password stored, tapping the box opens PasswordActivity in set mode
        // (SET_PASSWORD true) instead of turning the lock on.
        Intent setIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), setIntent.getComponent().getClassName());
        assertTrue(setIntent.getBooleanExtra(AppConstant.KEY.SET_PASSWORD, false));
        PasswordActivity setPassword = Robolectric.buildActivity(PasswordActivity.class, setIntent).setup().get();
        // An empty password is refused with the password_empty toast, and the activity stays open.
        setPassword.findViewById(R.id.btn_confirm).performClick();
        assertEquals(setPassword.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) setPassword.findViewById(R.id.edit_password)).setText("2468");
        setPassword.findViewById(R.id.btn_confirm).performClick();
        // A non-empty password is accepted and closes the screen.
        assertTrue(setPassword.isFinishing());
        SharedConfig config = SharedConfig.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("2468", config.readString(AppConstant.KEY.PASS_WORD, null));
        assertTrue(config.readBoolean(AppConstant.KEY.IS_SET_PASS, false));
        // Storing a password sets IS_SET_PASS but leaves the lock switch off.
        assertFalse(config.readBoolean(AppConstant.KEY.PASS_SWICH, false));

        // back on the home screen: the box shows the stored state, the switch now turns the lock on
        homeController.pause().resume();
        assertFalse(passCheck.isChecked());
        assertEquals(View.VISIBLE, modify.getVisibility());
        // Now that a password exists, the same tap turns PASS_SWICH on and shows the passwording
        // toast.
        passCheck.performClick();
        assertTrue(config.readBoolean(AppConstant.KEY.PASS_SWICH, false));
        assertEquals(home.getString(R.string.passwording), ShadowToast.getTextOfLatestToast());
        modify.performClick();
        Intent modifyIntent = shadowOf(home).getNextStartedActivity();
        // Modifying reuses set mode rather than a separate screen.
        assertTrue(modifyIntent.getBooleanExtra(AppConstant.KEY.SET_PASSWORD, false));

        // the next start asks for the password
        MyApplication.mAppStatus = 0;
        // With mAppStatus set to 0 and the lock on, building MainActivity starts PasswordActivity
        // for a result with INPUT_PASSWORD.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppConstant.REQUEST_CODE.INPUT_PASSWORD, ask.requestCode);
        PasswordActivity input = Robolectric.buildActivity(PasswordActivity.class, ask.intent).setup().get();
        EditText edit = input.findViewById(R.id.edit_password);
        edit.setText("1357");
        input.findViewById(R.id.btn_confirm).performClick();
        // A password that differs from the stored one gets the password_wrong toast and the screen
        // stays open.
        assertEquals(input.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        edit.setText("2468");
        input.findViewById(R.id.btn_confirm).performClick();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // RESULT_OK keeps MainActivity open.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());

        // backing out of the password closes the app
        PasswordActivity again = Robolectric.buildActivity(PasswordActivity.class, ask.intent).setup().get();
        // Reuses the same request intent; backing out yields a result code that, once passed to
        // MainActivity, finishes it.
        again.onBackPressed();
        shadowOf(main).receiveResult(ask.intent, shadowOf(again).getResultCode(), null);
        assertTrue(main.isFinishing());
    }
}
