/*
 * Follows the app's startup chain: each screen is built through Robolectric's lifecycle and
 * printed, and any activity it started is then built from that same intent, until a screen starts
 * none. For each screen, the visible text views that have ids are printed as fields, buttons or
 * text. The last screen's decor view is then drawn to a PNG under target/.
 */
package com.branerix.mscm.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as the launcher would: HomeActivity, then the screen it
 * opens. The host's part only: the install-time HIDE_OVERLAY_WINDOWS permission the manifest
 * declares and the empty app restrictions of a device without managed configuration. Not part of
 * the test run; README: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ShellHost.device();
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out before they are printed.
        Activity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        show(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            System.out.println("Opened next: " + next.getComponent().getClassName());
            // The next screen's class comes from the intent's component, and passing the intent to
            // buildActivity hands that screen its extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            show(screen);
            next = shadowOf(screen).getNextStartedActivity();
        }
        File png = new File("target/screenshot-" + screen.getClass().getSimpleName() + ".png");
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size; the qualifiers give a 360x640 dp screen
        // at xhdpi's 2x density. NATIVE graphics mode is needed for draw() to produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }

    private static void show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            // EditText is tested first because it is itself a TextView; other clickable text
            // views, such as buttons, count as buttons.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            System.out.println(indent + kind + " " + view.getResources().getResourceEntryName(view.getId())
                    + ": \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            // The indent is passed on unchanged, so the output is a flat list in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
