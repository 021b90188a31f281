/*
 * Runs a script of calls against a Robolectric-built LanteRex, finding methods by reflection and
 * turning each word into an argument by parameter type. After each step it drains the main looper
 * and handles started screens until nothing more happens. The screen is printed as its described
 * views, and only when it changes.
 */
package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lanterex.nextgen.LanteRex;
import com.lanterex.nextgen.WebViewActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The native game stand-in. Run with -Dtest=NativeGame -Dcalls=FILE, it launches LanteRex and
 * makes the calls of FILE, one a line, as the native game would: "Class.method arg...", "wait N"
 * (N seconds pass on the wall clock and the main looper's) and "restart". It prints each call with
 * its return value, each native callback (NativeCalls), the log and each activity the app starts.
 * It plays Android's part: it launches WebViewActivity when the app starts it (handing the intent to
 * the open page for FLAG_ACTIVITY_SINGLE_TOP), answers the page's last script when it finishes and
 * then destroys it, prints an outside ACTION_VIEW, and answers each screen started for a result with
 * RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGame {
    private static ActivityController<LanteRex> app;
    private static String lastScreen;
    private static ActivityController<WebViewActivity> webPage;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        NativeCalls.clear();
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split(" ");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("wait")) {
                for (long ms = (long) (Double.parseDouble(words[1]) * 1000); ms > 0; ms -= 100) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    settle();
                }
            } else if (words[0].equals("restart")) {
                restart();
            } else {
                System.out.println("= " + call(words));
            }
            settle();
            printScreen(webPage != null ? webPage.get() : app.get());
        }
    }

    public static LanteRex launch() {
        webPage = null;
        app = Robolectric.buildActivity(LanteRex.class).setup();
        settle();
        printScreen(app.get());
        return app.get();
    }

    public static LanteRex restart() {
        app.pause().stop().destroy();
        return launch();
    }

    /** Calls a method of the app's class, on the running activity when it is an instance method. */
    static Object call(String[] words) throws Exception {
        String[] name = words[0].split("\\.");
        Class<?> type = Class.forName("com.lanterex.nextgen." + name[0]);
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name[1]) && method.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = argument(method.getParameterTypes()[i], words[i + 1]);
                }
                method.setAccessible(true);
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : app.get(), args);
                return method.getReturnType() == void.class ? "(void)" : result;
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static Object argument(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == Window.class) return app.get().getWindow();
        if (type.isAssignableFrom(LanteRex.class)) return app.get();
        return word;
    }

    /** Runs what is due on the main looper and plays Android's part for each activity started. */
    public static void settle() {
        ShadowActivity shadow = shadowOf(app.get());
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                busy = true;
                if (started.requestCode >= 0) {
                    System.out.println("started for result: " + started.intent + ", answered RESULT_OK");
                    // Every screen started for a result is answered at once with RESULT_OK and an
                    // empty Intent. On Android, the started screen sets the result.
                    shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
                } else if (WebViewActivity.class.getName().equals(started.intent.getComponent() == null
                        ? null : started.intent.getComponent().getClassName())) {
                    System.out.println("started: " + started.intent);
                    if (webPage != null && (started.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        webPage.newIntent(started.intent);
                    } else {
                        webPage = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup();
                    }
                    printScreen(webPage.get());
                } else {
                    // Other intents are only printed and start nothing, while Android would launch
                    // a matching app.
                    System.out.println("started outside: " + started.intent);
                }
            }
            if (webPage != null && webPage.get().isFinishing()) {
                busy = true;
                ValueCallback<String> script = shadowOf(webView(webPage.get())).getLastEvaluatedJavascriptCallback();
                if (script != null) {
                    // The pending script callback gets "null" whatever the script was, whereas a
                    // real WebView passes back the script's result.
                    script.onReceiveValue("null");
                }
                printScreen(webPage.get());
                webPage.pause().stop().destroy();
                webPage = null;
            }
        }
    }

    /** The page's WebView. */
    public static WebView webView(Activity page) {
        return (WebView) view(page, "WebView");
    }

    /** The first view of the activity with this content description. */
    public static View view(Activity activity, String description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static void printScreen(Activity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName());
        screen.append(activity.isFinishing() ? " (finishing)" : "");
        boolean fullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        screen.append(fullScreen ? " (full screen):" : ":");
        describe(activity.findViewById(android.R.id.content), screen);
        if (!screen.toString().equals(lastScreen)) {
            System.out.println("screen " + screen);
        }
        lastScreen = screen.toString();
    }

    /** Views with a content description, and the others that hold no views. */
    private static void describe(View view, StringBuilder screen) {
        if (view.getContentDescription() != null || !(view instanceof ViewGroup)) {
            screen.append(" [").append(view.getClass().getSimpleName()).append(" '").append(view.getContentDescription())
                    .append("' ").append(view.isShown() ? "shown" : "hidden");
            if (view instanceof WebView) {
                screen.append(", loaded ").append(shadowOf((WebView) view).getLastLoadedUrl())
                        .append(", ran ").append(shadowOf((WebView) view).getLastEvaluatedJavascript())
                        .append(shadowOf((WebView) view).wasDestroyCalled() ? ", destroyed" : "");
            }
            screen.append("]");
        } else {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
