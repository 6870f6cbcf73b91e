/*
 * One piece of a marked-up anti-addiction text: plain text, or tagged text with the attributes
 * NtSdkTagParser reads from the tag (link, colour, click action, bold, underline).
 */
package com.netease.mpay.aas.origin.wigdet;

public class TagSegment {
    public final String text;
    /**
     * Raw attribute text of the tag; null for plain text.
     */
    public final String attributes;
    /**
     * True for text outside any tag; such a segment is shown without styling.
     */
    public final boolean plain;
    public String url;
    public String href;
    public String extra;
    public String color;
    public String clickAction;
    public boolean bold;
    public boolean underline;

    public TagSegment(String text) {
        this.text = text;
        this.attributes = null;
        this.plain = true;
    }

    public TagSegment(String text, String attributes) {
        this.text = text;
        this.attributes = attributes;
        this.plain = false;
    }
}
