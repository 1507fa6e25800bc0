/*
 * An InputFilter that strips emoji from text as it is typed or pasted into a field and keeps the
 * rest.
 */
package com.jalvora.histor.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.jalvora.histor.feedback.HSCheckUtil;

/**
 * Keeps emoji out of an EditText.
 */
public class HSEmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = HSCheckUtil.filterEmoji(typed);
        // Returning null keeps the typed range as it is; otherwise the stripped text replaces
        // source from start to end.
        return kept.equals(typed) ? null : kept;
    }
}
