/*
 * Builds a TextView's text from a format string with one tappable part, and calls a callback when
 * that part is tapped. The setters chain and store options, but only setItextClick and update()
 * write to the view. Because of that, underline and colour must be set before setItextClick, or
 * update() must be called again afterwards.
 */
package com.obrelor.old.router.Anew.Mesh.MeshUtils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Puts a text into a TextView with a part of it that can be tapped: textRes is a format whose %s
 * is the tappable text clickRes.
 */
public class MyClickText {
    private final Context context;
    private final TextView textView;
    private final int textRes;
    private final int clickRes;
    private boolean underline = true;
    /**
     * 0 means no colour was set, so the span keeps the default link colour.
     */
    private int colorRes;
    private ItextClick click;

    public interface ItextClick {
        void myClick();
    }

    public MyClickText(Context context, TextView textView, int textRes, int clickRes) {
        this.context = context;
        this.textView = textView;
        this.textRes = textRes;
        this.clickRes = clickRes;
    }

    public MyClickText setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public MyClickText setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public MyClickText setItextClick(ItextClick click) {
        this.click = click;
        update();
        return this;
    }

    /**
     * Shows the text in the view.
     */
    public void update() {
        String clickText = context.getString(clickRes);
        // The tappable text fills the format's %s. For example, a format "Read %s" with click text
        // "terms" gives "Read terms".
        String text = context.getString(textRes, clickText);
        SpannableString span = new SpannableString(text);
        // Only the first occurrence is tappable: for "Read terms" that is characters 5 to 10. If
        // the text does not contain it, the text is shown plain, with nothing to tap.
        int start = text.indexOf(clickText);
        if (start >= 0) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With no callback set, a tap does nothing.
                    if (click != null) {
                        click.myClick();
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(underline);
                    if (colorRes != 0) {
                        paint.setColor(ContextCompat.getColor(context, colorRes));
                    }
                }
            }, start, start + clickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
    }
}
