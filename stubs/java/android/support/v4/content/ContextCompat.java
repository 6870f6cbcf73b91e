/*
 * Stand-in for the old support library's ContextCompat under its old name: the served androidx
 * ContextCompat, whose static helpers it inherits.
 */
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
