/*
 * Adds type-ahead suggestions to an AutoCompleteTextView. On every text change it builds a new
 * ArrayAdapter from matching predefined entries, plus the typed head joined to each suffix, and
 * sets it on the view. Matching compares CommonUtils.normalize forms by prefix. A separate method
 * checks the screen shape.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.ViewUtils;

import java.util.HashSet;

public class AutoCompleteUtils {

    /**
     * Characters for the default suffixes.
     */
    private static short[] encodedChars = { 4782, 4777, 4780,
            4785, 4860, 4848, 4850, 7243, 7243, 7188, 7257, 7253,
            7255, 4868, 4871, 4867, 4891, 4950, 4954, 4952, 5638,
            5658, 5662, 5655, 5713, 5649, 5658, 5643, 7999, 7973,
            7970, 7981, 8034, 7983, 7971, 7969 };

    private static String decodeString(int start, int end, int dex) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ dex);
        }
        return new String(chars);
    }

    /**
     * Used whenever attachSuggestions receives null suffixes.
     */
    private static final String[] defaultSuffixes = {
            decodeString(0, 7, 4767),
            decodeString(7, 13, 7226),
            decodeString(13, 20, 4917),
            decodeString(20, 28, 5759),
            decodeString(28, 36, 8012)
    };

    /**
     * Prepares the view through ViewUtils and installs the watcher, which is returned so the
     * caller can remove it later. A null textViewLayoutId means the list item layout is itself the
     * text view.
     */
    public static TextWatcher attachSuggestions(final Context context, final AutoCompleteTextView view,
                                                final int listItemRootId, final Integer textViewLayoutId,
                                                final String[] predefinedSuggestions, final String[] suffixes) {
        final String[] _suffixes = suffixes == null ? defaultSuffixes : suffixes;

        ViewUtils.prepareAutoCompleteView(view);
        final TextWatcher watcher = new TextWatcher() {
            private final short[] watcherChars = { -24531 };

            private String decodeWatcherString(int start, int end, int dex) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; ++i) {
                    chars[i] = (char) (watcherChars[start + i] ^ dex);
                }
                return new String(chars);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();

                ArrayAdapter<String> adapter;
                if (textViewLayoutId == null) {
                    adapter = new ArrayAdapter<String>(context, listItemRootId);
                }
                else {
                    adapter = new ArrayAdapter<String>(context, listItemRootId, textViewLayoutId);
                }
                // keyset holds the normalized forms of predefined matches, so a generated
                // suggestion equal to one of them is not listed twice.
                HashSet<String> set = new HashSet<>();
                HashSet<String> keyset = new HashSet<>();
                if (predefinedSuggestions != null) {
                    for (String candidate : predefinedSuggestions) {
                        // A predefined candidate matches when its normalized form starts with the
                        // normalized input.
                        if (CommonUtils.toLowerCaseEnglish(candidate)
                                .startsWith(CommonUtils.toLowerCaseEnglish(input))) {
                            adapter.add(candidate);
                            set.add(candidate);
                            keyset.add(CommonUtils.toLowerCaseEnglish(candidate));
                        }
                    }
                }

                String splitter = decodeWatcherString(0, 1, -24467);
                // split treats the splitter as a regular expression. Input made only of splitter
                // matches gives an empty array, which is handled below as an empty head.
                String[] splits = input.split(splitter);
                String head;
                if (splits.length < 1) {
                    head = "";
                } else {
                    head = splits[0];
                }
                // No suffix suggestions are made when there is no text before the first splitter.
                // Only the head is kept, so whatever is typed after the splitter acts only as a
                // prefix filter: head plus splitter plus suffix is offered only if its normalized
                // form starts with the normalized input.
                if (!head.equals("")) {
                    for (String suffix : _suffixes) {
                        StringBuilder sb = new StringBuilder(head);
                        sb.append(splitter).append(suffix);
                        String suggested = sb.toString();
                        String index = CommonUtils.toLowerCaseEnglish(suggested);
                        if (!keyset.contains(index)
                                && index.startsWith(CommonUtils
                                .toLowerCaseEnglish(input))) {
                            adapter.add(suggested);
                        }
                    }
                }
                // A new adapter replaces the previous one on every text change.
                view.setAdapter(adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        view.addTextChangedListener(watcher);
        return watcher;
    }

    /**
     * Returns true when the display is narrower than it is tall in pixels, or when the screen size
     * class is above normal.
     */
    public static boolean isTablet(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return metrics.widthPixels < metrics.heightPixels || layout > Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
