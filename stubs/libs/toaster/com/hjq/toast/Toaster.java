// Stand-in for Toaster (com.github.getActivity:Toaster): shows a platform Toast whose view is inflated from the set
// layout, with the text put into its android.R.id.message TextView (or its first TextView).
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {
    private static Application application;
    private static int layoutId;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;

    private Toaster() {
    }

    public static void init(Application application) {
        Toaster.application = application;
    }

    public static void setView(int layoutId) {
        Toaster.layoutId = layoutId;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        Toaster.gravity = gravity;
        Toaster.xOffset = xOffset;
        Toaster.yOffset = yOffset;
    }

    /** Shows the text on the main thread with the view and gravity set last. */
    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("Toaster.init(application) was not called");
        }
        // Until setView is called the layout id is 0, and inflating it fails on the main thread;
        // Toaster itself shows its default style without setView.
        int layout = layoutId;
        int gravity = Toaster.gravity;
        int x = xOffset;
        int y = yOffset;
        Runnable show = () -> {
            View view = LayoutInflater.from(application).inflate(layout, null);
            TextView message = view.findViewById(android.R.id.message);
            if (message == null) {
                message = firstTextView(view);
            }
            if (message != null) {
                message.setText(text);
            }
            Toast toast = new Toast(application);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            if (gravity != 0) {
                toast.setGravity(gravity, x, y);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
