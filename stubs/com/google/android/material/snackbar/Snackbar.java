package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the UI library's snackbar (the library is not part of this project): a bar with
 * its text and action button at the bottom of the given view's window.
 * The bar stays until its action is pressed.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final TextView text;

    private Snackbar(ViewGroup parent, CharSequence message) {
        this.parent = parent;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        text = new TextView(parent.getContext());
        text.setTextColor(Color.WHITE);
        text.setText(message);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static Snackbar make(View view, int resId, int duration) {
        View root = view.getRootView().findViewById(android.R.id.content);
        ViewGroup parent = root instanceof ViewGroup ? (ViewGroup) root : (ViewGroup) view;
        return new Snackbar(parent, view.getResources().getText(resId));
    }

    public Snackbar setAction(CharSequence label, final View.OnClickListener listener) {
        Button action = new Button(bar.getContext());
        action.setText(label);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(bar);
                listener.onClick(v);
            }
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
