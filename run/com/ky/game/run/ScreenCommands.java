package com.ky.game.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoren.ui.SdkUiActivity;
import com.prinoren.ui.SdkUiPresenter;
import com.prinoren.ui.fragment.BaseFragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kotlin.Unit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The commands that walk the SDK's pages: `tap <view id name> [n]` (a click, or the n-th link of a
 * text without a click), `type <view id name> <text>`, `show` (the top activity, its page's tag and
 * the texts it shows), `shot <file.png>` (the top activity's window drawn to a PNG) and
 * `page select|notice|web <url>|cancel` (SdkUiPresenter's entries that no channel call reaches:
 * showSelect, showNotice, showWebview, showCancelUser). Each first opens the
 * SDK UI activities the app started and ends those that finished.
 */
final class ScreenCommands {
    /**
     * Controllers of the SDK UI activities built here, in start order. The last one is the page in
     * front.
     */
    private final List<ActivityController<SdkUiActivity>> opened = new ArrayList<>();
    private final Supplier<Activity> game;
    /**
     * How many toasts earlier `show` calls have already accounted for.
     */
    private int toastsShown;

    private ScreenCommands(Supplier<Activity> game) {
        this.game = game;
    }

    static void register(Map<String, Consumer<String>> commands, Supplier<Activity> game) {
        // The pages scale to a design of 1080 px screen height, so the session runs on such a screen
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xxhdpi");
        ScreenCommands screens = new ScreenCommands(game);
        commands.put("tap", s -> screens.tap(s.trim().split("\\s+")));
        commands.put("type", s -> screens.type(s.trim().split("\\s+", 2)));
        // `show <path>` of the image commands, when registered before, keeps working
        Consumer<String> showPath = commands.get("show");
        commands.put("show", s -> {
            // A blank argument describes the screen; a path describes a picture file.
            if (s.isBlank() || showPath == null) screens.show(); else showPath.accept(s);
        });
        commands.put("shot", s -> screens.shot(s.trim()));
        commands.put("page", s -> screens.page(s.trim().split("\\s+", 2)));
    }

    /**
     * Builds each SdkUiActivity the app started. Any other started intent is only printed.
     * Finished ones are torn down, and the newest open page or the game is returned.
     */
    private Activity top() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && SdkUiActivity.class.getName().equals(intent.getComponent().getClassName())) {
                opened.add(Robolectric.buildActivity(SdkUiActivity.class, intent).setup());
            } else {
                System.out.println("started: " + intent);
            }
        }
        // Walks a copy, because finished controllers are removed from the list inside the loop.
        for (ActivityController<SdkUiActivity> c : new ArrayList<>(opened)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                opened.remove(c);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return opened.isEmpty() ? game.get() : opened.get(opened.size() - 1).get();
    }

    /** The page in front: hidden pages stay in the window and hold the same ids. */
    private static View pageView(Activity activity) {
        // Hidden pages keep their views in the window with the same ids, so lookups start at the
        // current fragment's view when it has one.
        BaseFragment page = activity instanceof SdkUiActivity ? ((SdkUiActivity) activity).getCurFragment() : null;
        return page != null && page.getView() != null ? page.getView() : activity.getWindow().getDecorView();
    }

    private View view(String idName) {
        Activity activity = top();
        // getIdentifier gives 0 for an unknown name. The lookup is then skipped and the line fails
        // with the activity's name.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : pageView(activity).findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " in " + activity.getClass().getSimpleName());
        return view;
    }

    private void tap(String[] word) {
        View view = view(word[0]);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // Only a text without a click listener uses its links. The n-th link (default 0) must
        // exist, or the line fails.
        if (!view.hasOnClickListeners() && text instanceof Spanned) {
            ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
            links[word.length > 1 ? Integer.parseInt(word[1]) : 0].onClick(view);
        } else {
            view.performClick();
        }
    }

    private void type(String[] word) {
        // The cast fails when the id names a view that is not a text view.
        TextView view = (TextView) view(word[0]);
        // Focus first and let what it posts run, as a person's typing comes after the tap
        view.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // No text after the id empties the field.
        view.setText(word.length > 1 ? word[1] : "");
    }

    private void show() {
        Activity activity = top();
        String page = activity instanceof SdkUiActivity && ((SdkUiActivity) activity).getCurFragment() != null
                ? ((SdkUiActivity) activity).getCurFragment().getTag() : "-";
        System.out.println("activity: " + activity.getClass().getSimpleName() + "  page: " + page);
        print(pageView(activity));
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only the latest toast prints, even when several appeared since the last `show`.
        if (toasts.size() > toastsShown) {
            toastsShown = toasts.size();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view) {
        // A view not shown, and everything under it, is skipped.
        if (!view.isShown()) return;
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("  web: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // An empty EditText shows its hint in parentheses. Other empty texts stay empty and
            // are skipped below.
            String shown = text.getText().length() > 0 || !(view instanceof EditText)
                    ? text.getText().toString() : "(" + text.getHint() + ")";
            if (view instanceof CompoundButton) shown = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + shown;
            if (!shown.isEmpty()) System.out.println("  " + name + ": " + shown.replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private void page(String[] word) {
        SdkUiPresenter ui = SdkUiPresenter.getInstance();
        switch (word[0]) {
            // The callback is a Kotlin function, so it must return Unit.INSTANCE.
            case "select" -> ui.showSelect(choice -> {
                System.out.println("select -> " + choice);
                return Unit.INSTANCE;
            });
            case "notice" -> ui.showNotice();
            // `web` needs a URL after it; without one the line fails.
            case "web" -> ui.showWebview(word[1]);
            case "cancel" -> ui.showCancelUser();
            default -> throw new IllegalArgumentException("no page " + word[0]);
        }
    }

    private void shot(String file) {
        // top() first, so pages the app just started are built before drawing.
        View root = top().getWindow().getDecorView();
        // Lets the pages' slide animations end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // createBitmap throws on a zero width or height, so the window must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("shot: " + file + " " + root.getWidth() + "x" + root.getHeight());
    }
}
