/*
 * Unlike the AppTestBase tests, this starts no server, resets no singleton and asserts nothing. It
 * depends on a backend that is already listening, and its only result is the printed output.
 */
package com.qualatro.lastnews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's part where Robolectric is the host: starts MainActivity against the running
 * backend (java stubs/server/backend/Backend.java), runs the main looper until the config has
 * arrived and the registration has had time to go out, and prints what the screen shows. Not part
 * of the test run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A fixed five-second window rather than a condition, so the run ends even if the config
        // never arrives, in which case the config prints as null.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("config: " + DataSingleton.getInstance().getResponseData());
        System.out.println("screen: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The content view's first child is taken as the button container. Only its direct
        // TextView children are printed, and since Button extends TextView, the buttons are
        // included.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof TextView) {
                System.out.println("button: " + ((TextView) child).getText());
            }
        }
    }
}
