package com.quavitec.UltimateInventory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitec.UltimateInventory.Splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.InventoryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program here: the web service replacement on 127.0.0.1, then the app's launcher in a
 * Robolectric sandbox (Android does not run on this machine). It prints what the screen that the
 * launcher reaches shows, then exits.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // Retrofit hands its callbacks to the main thread only on Android's VM; the host says it is one.
        System.setProperty("java.vm.name", "Dalvik");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        InventoryServer server = InventoryServer.start(port);
        System.out.println("Web service replacement: http://127.0.0.1:" + server.getPort()
                + "/ (enter 127.0.0.1:" + server.getPort() + " as the server address)");
        RunNotifier notifier = new RunNotifier();
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure failure) {
                failure.getException().printStackTrace();
            }
        });
        new RobolectricTestRunner(App.class).run(notifier);
        server.stop();
        // Robolectric leaves its main thread running, so the JVM is ended here.
        System.exit(0);
    }

    /** The app as a user starts it: the launcher, then the screen it opens. */
    public static class App {
        @Test
        public void launch() {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity screen = splash;
            if (next != null) {
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog on top:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> classOf(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String shown = text.getText().toString();
                if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                    shown = "[" + text.getHint() + "]";
                }
                if (!shown.isEmpty()) {
                    System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
