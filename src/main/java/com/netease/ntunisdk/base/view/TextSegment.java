/*
 * One piece of a marked-up SDK string: its text and, for a tagged piece, the tag's markup and the
 * attributes read from it (colour, click action, bold, underline). A plain piece has no markup.
 */
package com.netease.ntunisdk.base.view;

public class TextSegment {
    public final String text;
    public final String markup;
    /** True for text outside any tag. */
    public final boolean plain;
    public String color;
    public String action;
    public boolean bold;
    public boolean underline;

    /** A plain piece. */
    public TextSegment(String text) {
        this.text = text;
        this.markup = "";
        this.plain = true;
    }

    /** A tagged piece with its markup. */
    public TextSegment(String text, String markup) {
        this.text = text == null ? "" : text;
        this.markup = markup == null ? "" : markup;
        this.plain = false;
    }
}
