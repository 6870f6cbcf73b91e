/*
 * Implements the keyboard checker whose onHidden dismisses, through FloatEditorManager, the dialog
 * of the LayoutListener that built it, once the keyboard is found closed after having been open.
 */
package com.netease.mpay.view.widget;

import com.netease.mpay.Logger;

class DelayedCheck extends FloatEditorManager.KeyboardStateChecker {
    private static short[] ENCODED = {8883, 8880, 8869, 8839, 8848, 8838, 8848, 8859, 8833, 8886, 8858, 8859, 8833, 8839,
            8858, 8857, 8857, 8848, 8839, 8911, 8917, 8858, 8859, 8870, 8858, 8851, 8833, 8892, 8859, 8837, 8832, 8833,
            8888, 8848, 8833, 8861, 8858, 8849, 8882, 8858, 8859, 8848};
    final LayoutListener listener;

    // decodes an obfuscated string stored as XOR-ed chars
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    DelayedCheck(LayoutListener listener, InputEditorDialog editor) {
        // The superclass reads editor's window and display height; LayoutListener sets its own
        // editor field before constructing this, so listener.editor is already set.
        super(editor);
        this.listener = listener;
    }

    @Override
    void onHidden() {
        Logger.log(decode(0, 42, 8949));
        FloatEditorManager.getInstance().dismissEditor(this.listener.editor);
    }
}
