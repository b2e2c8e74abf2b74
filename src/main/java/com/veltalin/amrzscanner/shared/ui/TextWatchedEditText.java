package com.veltalin.amrzscanner.shared.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * EditText that remembers the TextWatchers added to it, so clearTextWatcher can drop all of them
 * before a recycled field is bound again.
 */
public class TextWatchedEditText extends EditText {

    /**
     * Created on first use: the super constructor may add a watcher before fields are set.
     */
    private ArrayList<TextWatcher> textWatchers;

    public TextWatchedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        textWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    /**
     * Removes every TextWatcher added through addTextChangedListener.
     */
    public void clearTextWatcher() {
        if (textWatchers == null) {
            return;
        }
        for (TextWatcher watcher : textWatchers) {
            super.removeTextChangedListener(watcher);
        }
        textWatchers.clear();
    }
}
