/*
 * Applies the back-key rules for an activity. It hides the soft keyboard and lets the topmost
 * fragment in the navigator container consume the press. Otherwise it pops the fragment back
 * stack, and it finishes the activity only when at most one entry remains and the activity does
 * not consume the press. Components opt in by implementing the nested BackHandler, where true
 * means the press was handled. A separate double-press check keeps the time of the last press as
 * instance state.
 */
package com.nortevio.appframework;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BackPressHelper {
    private Activity activity;
    private long lastBackTime;

    public BackPressHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * An activity that implements BackHandler gets the last chance to consume the press; it is
     * finished only when its handler returns false or when it has no handler.
     */
    private static void finishActivity(Activity activity) {
        if (activity instanceof BackPressHelper.BackHandler) {
            BackPressHelper.BackHandler handler = (BackPressHelper.BackHandler) activity;
            if (!handler.handleBackPressed()) {
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

    /**
     * If the container's top fragment consumes the press nothing else happens. A missing fragment,
     * or one that doesn't implement BackHandler, falls straight through to popOrFinish.
     */
    private static void handleFragmentBack(FragmentActivity activity) {
        Fragment topFragment = FragmentNavigator.findTopFragment(activity.getSupportFragmentManager());
        if (topFragment != null) {
            if (topFragment instanceof BackPressHelper.BackHandler) {
                BackPressHelper.BackHandler handler = (BackPressHelper.BackHandler) topFragment;
                if (!handler.handleBackPressed()) {
                    popOrFinish(activity);
                }
            } else {
                popOrFinish(activity);
            }
        } else {
            popOrFinish(activity);
        }

    }

    /**
     * With two or more back stack entries the top one is popped; with one or none the activity is
     * asked to finish instead. For example, a count of 2 pops to 1, and the next call with a count
     * of 1 finishes.
     */
    public static void popOrFinish(FragmentActivity activity) {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            FragmentNavigator.popBackStack(activity.getSupportFragmentManager());
        } else {
            finishActivity(activity);
        }

    }

    private void hideKeyboard() {
        View view = this.activity.getCurrentFocus();
        if (view != null) {
            // Does nothing when no view has focus. Flag 2 hides the keyboard unless the user
            // forced it open.
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    // Returns true on a second back press within 5 seconds; otherwise shows the exit hint.
    private boolean confirmExit() {
        long currentTime = System.currentTimeMillis();
        // Requiring currentTime to be greater than lastBackTime makes a clock that went backwards
        // count as a first press. Zero means no press is pending, and the reset after a confirmed
        // exit makes a third press start over. For example, presses at 1000 ms and 4000 ms
        // confirm, while presses at 1000 ms and 7000 ms only restart the window.
        if (this.lastBackTime != 0L && currentTime > this.lastBackTime && currentTime - this.lastBackTime < 5000L) {
            this.lastBackTime = 0L;
            return true;
        } else {
            this.lastBackTime = currentTime;
            this.showToast(this.activity, this.activity.getString(R.string.exit));
            return false;
        }
    }

    private void showToast(Context context, String text) {
        if (text != null) {
            // Duration 0 is the short toast length and gravity 17 centres it; a null text shows
            // nothing.
            Toast toast = Toast.makeText(context, text, 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }

    }

    /**
     * A plain activity skips the fragment lookup and goes straight to the finish check.
     */
    public void handleBack() {
        this.hideKeyboard();
        if (this.activity instanceof FragmentActivity) {
            handleFragmentBack((FragmentActivity) this.activity);
        } else {
            finishActivity(this.activity);
        }

    }

    /**
     * Finishes the activity passed in, not the one held by this helper, and only on a confirmed
     * second press.
     */
    public void exitOnDoubleBack(Activity activity) {
        if (this.confirmExit()) {
            activity.finish();
        }

    }

    public interface BackHandler {
        boolean handleBackPressed();
    }
}
