package net.zalvovan.m.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.ResourceUtility;

import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * What the sign tests share: a Session loaded from the stand-in server, and waiting for answers
 * that come on other threads.
 */
public class SignTests {

    /** Starts the stand-in server and loads the Session for activity's application. */
    public static StandInServer startSession(Activity activity) throws Exception {
        StandInServer server = StandInServer.start();
        final AtomicReference<Integer> status = new AtomicReference<Integer>();
        Session.clear();
        Session.initialize(activity, new Session.StatusCallback() {
            @Override
            public void onChanged(int errorCode, int sessionStatus) {
                status.set(errorCode);
            }
        });
        assertEquals(Integer.valueOf(0), await(status));
        return server;
    }

    /** Forgets the stored sign-in, which outlives a test as the SD card outlives the game. */
    public static void forgetStoredSignIn() {
        new File(Environment.getExternalStorageDirectory(), "Zalvovan/.common/storage").delete();
    }

    /**
     * Opens the sign page the intent names; once it has set the cookies (as the server would on
     * cookieUrl), the page goes on to url.
     */
    public static Activity pageReaching(Intent started, String url, String cookieUrl, String... cookies) {
        Activity page = Robolectric.buildActivity(SignActivity.class, started).setup().get();
        for (String cookie : cookies) {
            CookieManager.getInstance().setCookie(cookieUrl, cookie);
        }
        WebView webView = (WebView) page.findViewById(ResourceUtility.getViewId(page, "nm_sign_activity_web_view"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        assertTrue(page.isFinishing());
        return page;
    }

    /**
     * Opens the sign page the intent names and does the browser's part (Robolectric's WebView loads
     * nothing): fetches the page the WebView was sent to, posts its form with fields (name, value,
     * ...) and the page's cookies, and keeps the cookies the answer sets; where the answer goes on
     * to, the page goes on (its WebViewClient is asked first, as the WebView does).
     */
    public static Activity submitPage(Intent started, String... fields) throws Exception {
        Activity page = Robolectric.buildActivity(SignActivity.class, started).setup().get();
        WebView webView = (WebView) page.findViewById(ResourceUtility.getViewId(page, "nm_sign_activity_web_view"));
        String html = new String(new URL(shadowOf(webView).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, form.find());
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(form.group(1)).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        CookieManager cookies = CookieManager.getInstance();
        if (cookies.getCookie(form.group(1)) != null) {
            post.setRequestProperty("Cookie", cookies.getCookie(form.group(1)));
        }
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, List<String>> header : post.getHeaderFields().entrySet()) {
            for (String cookie : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : new ArrayList<String>()) {
                cookies.setCookie(form.group(1), cookie);
            }
        }
        if (post.getResponseCode() == 302) {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, post.getHeaderField("Location"));
        }
        return page;
    }

    /** The sign stores what a sign-in brought just after it has answered: waits for value. */
    public static String awaitStored(Supplier<String> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
        }
        return value.get();
    }

    /** Runs the main looper until the answer arrives. */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no answer", answer.get());
        return answer.get();
    }
}
