/*
 * Drives HomeActivity under Robolectric as a user would, by clicking views by id and then checking
 * the visible page, the activity that was started, the latest toast or the latest dialog. Before
 * every test, startHome prepares a fresh phone with AppSupport.newPhone, builds the activity to
 * its resumed and visible state, and drains the main looper, so no test depends on another's
 * state. shownPage reads which ViewFlipper child is current, and the page assertions compare that
 * against layout ids.
 */
package com.ixrivio.hm;

import static com.ixrivio.hm.AppSupport.click;
import static com.ixrivio.hm.AppSupport.idle;
import static com.ixrivio.hm.AppSupport.started;
import static com.ixrivio.hm.AppSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixrivio.hm.cache.HeartWalkTestSharedData;
import com.ixrivio.hm.ui.HomeActivity;
import com.ixrivio.hm.ui.PersonalInfoActivity;
import com.ixrivio.hm.ui.TryHeartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both fields are rebuilt by startHome before each test, so every test begins on a newly
     * created home screen.
     */
    private HomeActivity home;
    private View root;

    @Before
    public void startHome() {
        // newPhone runs before the activity is built, so whatever it prepares is already in place
        // when HomeActivity's onCreate runs.
        AppSupport.newPhone();
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs any work those callbacks posted to the main looper.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The decor view is the window root, so click can reach ids anywhere in the window,
        // including those inside the side menu frame.
        root = home.getWindow().getDecorView();
    }

    /**
     * Returns the id of the flipper's current child, so tests check pages by their layout id
     * (home_left, home_middle or home_target_frame) rather than by child index.
     */
    private int shownPage() {
        return ((ViewFlipper) home.findViewById(R.id.home_view_flipper)).getCurrentView().getId();
    }

    @Test
    public void homeShowsTodayAndItsButtonsFlipThePages() {
        // A fresh start shows a score of "0" and opens on the middle page.
        assertEquals("0", text(home, R.id.home_score_txt));
        assertEquals(R.id.home_middle, shownPage());

        // Each bottom button moves the flipper to its own page, and home_home_btn brings it back
        // to the middle page.
        click(root, R.id.home_task_btn);
        assertEquals(R.id.home_left, shownPage());
        click(root, R.id.home_target_btn);
        assertEquals(R.id.home_target_frame, shownPage());
        click(root, R.id.home_home_btn);
        assertEquals(R.id.home_middle, shownPage());
    }

    @Test
    public void sideMenuOpensPagesAndScreens() {
        // The side menu is a frame inside the home window, so opening it is checked by its
        // visibility.
        View menu = home.findViewById(R.id.left_menu_frame);
        click(root, R.id.home_menu_btn);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The menu's task, target and home entries select the same three pages as the bottom
        // buttons.
        click(root, R.id.task_btn);
        assertEquals(R.id.home_left, shownPage());
        click(root, R.id.personal_target_btn);
        assertEquals(R.id.home_target_frame, shownPage());
        click(root, R.id.home_btn);
        assertEquals(R.id.home_middle, shownPage());

        click(root, R.id.personal_data_btn);
        // The personal data entry starts PersonalInfoActivity with "mode" set to 0; the default of
        // -1 would show that the extra was missing.
        assertEquals(0, started(home, PersonalInfoActivity.class).getIntExtra("mode", -1));

        click(root, R.id.pro_guide_btn);
        // The guide entry both starts TryHeartActivity and sets the shared three-times test flag.
        started(home, TryHeartActivity.class);
        assertTrue(HeartWalkTestSharedData.getIsTest3Times());

        click(root, R.id.statistics_btn);
        // Statistics and social open no screen and only show a toast, each with its own text.
        assertEquals("开发中！", ShadowToast.getTextOfLatestToast());
        click(root, R.id.home_social_btn);
        assertEquals("开发中，敬请等待！", ShadowToast.getTextOfLatestToast());

        // The menu is opened again before hide_menu_btn, then it must be GONE.
        click(root, R.id.home_menu_btn);
        click(root, R.id.hide_menu_btn);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void backAsksBeforeQuitting() {
        // The back key is sent straight to onKeyDown; it shows a confirmation dialog and leaves
        // the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs anything the positive button's handler posted before finishing is checked.
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tappingATargetShowsItsDetailUntilClosed() {
        ListView targets = home.findViewById(R.id.home_target_list);
        // The target list holds seven entries; position 3 is clicked with a null view, so the item
        // handler has to work from the position and id alone.
        assertEquals(7, targets.getAdapter().getCount());
        targets.performItemClick(null, 3, 3);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is filled with the target and reward text of the clicked entry.
        assertEquals("选择习惯休闲的任务目标完成任务",
                ((TextView) dialog.findViewById(R.id.task_target_target)).getText().toString());
        assertEquals("健康值加分", ((TextView) dialog.findViewById(R.id.task_reward_reward)).getText().toString());
        // The close button inside the dialog dismisses it.
        dialog.findViewById(R.id.task_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
