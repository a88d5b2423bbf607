package net.zalvovan.m.billing.raven.impl.kr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The carrier clients build their dialogs in code: their views found by type and text. */
final class DialogViews {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("nothing in time; latest dialog: " + (ShadowDialog.getLatestDialog() == null ? null : texts(ShadowDialog.getLatestDialog())));
            }
            Thread.sleep(20);
        }
    }

    static Dialog awaitDialog(Predicate<Dialog> shown) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && shown.test(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    static String texts(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('|');
            }
        }
        return texts.toString();
    }

    static <T extends View> T find(Dialog dialog, Class<T> type, String text) {
        return find(dialog.getWindow().getDecorView(), type, text);
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        for (View view : views(root)) {
            if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return type.cast(view);
            }
        }
        return null;
    }
}
