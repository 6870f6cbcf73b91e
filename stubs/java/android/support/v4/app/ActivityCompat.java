/*
 * Stand-in for the old support library's ActivityCompat under its old name: the served androidx
 * ActivityCompat, whose static helpers it inherits.
 */
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
