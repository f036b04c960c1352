package com.ixrivio.hm;

import static com.ixrivio.hm.AppSupport.idle;
import static com.ixrivio.hm.AppSupport.text;

import com.ixrivio.hm.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric is the host here, standing in for the phone (its shadows
 * stand in for the accelerometer, camera, sound and wake lock). Like a launcher it starts
 * HomeActivity through its whole lifecycle to visible, and prints what the home screen shows.
 * Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The first failure prints its trace and exits with 1. A clean run exits with 0.
     */
    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.err.println(failure.getTrace());
            System.exit(1);
        }
        System.exit(0);
    }

    @Test
    public void start() {
        // a phone has an accelerometer; Robolectric has none until one is added
        AppSupport.newPhone();

        // setup() drives create, start and resume, leaving the activity visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Posted work must run before the texts are read.
        idle();

        // Prints today's score, steps and calories as the home screen shows them.
        System.out.println("今日积分: " + text(home, R.id.home_score_txt));
        System.out.println("步数: " + text(home, R.id.home_step_count_txt));
        System.out.println("卡路里: " + text(home, R.id.home_calories_txt));
    }
}
