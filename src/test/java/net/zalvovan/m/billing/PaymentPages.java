package net.zalvovan.m.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the browser's part for the billing tests: Robolectric's WebView loads nothing, so a test
 * fetches the page the WebView was sent to and runs the page's calls into its JavaScript bridges.
 */
public class PaymentPages {

    private static final Pattern BRIDGE_CALL = Pattern.compile("window\\.(\\w+)\\.(\\w+)\\(([^)]*)\\)");
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'");

    /** GETs url (following redirects); returns the final URL and the body. */
    public static String[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        int status = connection.getResponseCode();
        if (status == 302) {
            return fetch(connection.getHeaderField("Location"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String[] { url, new String(in.readAllBytes(), StandardCharsets.UTF_8) };
        }
    }

    /** Runs each window.BRIDGE.method('a', 'b') call of html on view's bridges. */
    public static void runBridgeCalls(WebView view, String html) throws Exception {
        Matcher call = BRIDGE_CALL.matcher(html);
        while (call.find()) {
            Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
            List<String> args = new ArrayList<String>();
            Matcher arg = ARGUMENT.matcher(call.group(3));
            while (arg.find()) {
                args.add(arg.group(1));
            }
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(call.group(2)) && method.getParameterCount() == args.size()) {
                    method.invoke(bridge, args.toArray());
                }
            }
        }
    }

    /** The first WebView under view. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The WebView of an Activity's payment helper, which sits in its field mHelper. */
    public static WebView webView(Activity activity) throws Exception {
        return webView((View) field(activity, "mHelper"));
    }

    /**
     * The page an Activity's payment helper was last sent to. Robolectric's WebView keeps no POST,
     * so this is read from the helper (its mBaseUrl).
     */
    public static String pageUrl(Activity activity) throws Exception {
        return (String) field(field(activity, "mHelper"), "mBaseUrl");
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Runs the main looper until done answers true (at most 20 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
