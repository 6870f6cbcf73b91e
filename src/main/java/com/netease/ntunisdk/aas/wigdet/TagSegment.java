/*
 * One piece of a tagged text (NtSdkTagParser): plain text, or tagged text with the attributes
 * that style it and say what a tap on it does.
 */
package com.netease.ntunisdk.aas.wigdet;

public class TagSegment {
    public final String text;
    /** The tag's raw attribute text; empty for plain text. */
    public final String attributes;
    public final boolean plainText;
    public String color;
    public String clickType;
    public String href;
    public String href2;
    public String openMode;
    public String extraValue;
    public boolean bold;
    public boolean underline;

    public TagSegment(String text) {
        this.text = text;
        this.attributes = "";
        this.plainText = true;
    }

    public TagSegment(String text, String attributes) {
        this.text = text == null ? "" : text;
        this.attributes = attributes == null ? "" : attributes;
        this.plainText = false;
    }
}
