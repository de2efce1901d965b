package com.obrelor.old.router.Anew.EasyMesh.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A tappable phrase in a text: its colour, whether it is underlined, and what a tap does.
 */
public class MultiClickText extends ClickableSpan {
    /**
     * Told of a tap on the phrase.
     */
    public interface OnTextClick {
        void onClick();
    }

    private final Context context;
    private boolean underline = true;
    private int color;
    private OnTextClick onTextClick;

    public MultiClickText(Context context) {
        this.context = context;
    }

    public MultiClickText setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    /**
     * The phrase's colour, a colour resource id.
     */
    public MultiClickText setColor(int color) {
        this.color = color;
        return this;
    }

    public MultiClickText setOnTextClick(OnTextClick onTextClick) {
        this.onTextClick = onTextClick;
        return this;
    }

    @Override
    public void onClick(View widget) {
        if (onTextClick != null) {
            onTextClick.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(ContextCompat.getColor(context, color));
        }
        ds.setUnderlineText(underline);
    }
}
