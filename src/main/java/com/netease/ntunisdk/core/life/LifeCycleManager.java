/*
 * Fans Activity lifecycle callbacks out to every registered LifeCycle, calling them in
 * registration order with the same arguments it received. Listeners live in one list that
 * registerLifeCycle fills and unRegisterLifeCycle or clear empties; the manager keeps no other
 * state. onBackPressed is the only callback that combines results, and onDestroy also writes a
 * debug line before dispatching.
 */
package com.netease.ntunisdk.core.life;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class LifeCycleManager implements LifeCycle {
    private static short[] encoded = {-23117, -23146, -23143, -23142, -23108, -23162, -23140, -23149, -23142, -23118, -23138, -23151, -23138, -23144, -23142, -23155, -23076, -23152, -23151, -23109, -23142, -23156, -23157, -23155, -23152, -23162, -23099, -23142, -23151, -23157, -23142, -23155};

    // Strings are kept XOR-masked in the table above.
    private static String decode(int index, int len, int key) {
        char[] result = new char[len - index];
        for (int i = 0; i < len - index; ++i) {
            result[i] = (char) (key ^ encoded[i + index]);
        }
        return new String(result);
    }

    /**
     * Ordered, may hold duplicates, and is a plain ArrayList with no locking.
     */
    private final ArrayList<LifeCycle> listeners = new ArrayList<>();

    /**
     * Drops every listener at once; none of them is notified.
     */
    public void clear() {
        listeners.clear();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For-each over an ArrayList: a listener that registers or unregisters during a callback
        // makes the iterator throw ConcurrentModificationException, and the same holds for every
        // dispatch loop below.
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onAttachedToWindow();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Every listener is called even after one returns true, and the result is true if any
        // returned true. Example: listeners returning false, true, false are all invoked and the
        // method returns true; with no listeners it returns false.
        boolean res = false;
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                boolean tmp_res = listener.onBackPressed();
                if (tmp_res) {
                    res = tmp_res;
                }
            }
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The log line goes out before any listener sees onDestroy; listeners stay registered
        // afterwards, so clear() is needed to release them.
        LoggingCore.d(decode(0, 32, -23041));
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onDestroy();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }

    @Override
    public void onPause() {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onRestoreInstanceState(savedInstanceState,persistentState);
            }
        }
    }

    @Override
    public void onResume() {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All listeners write into the one outState Bundle, so a key written by a later listener
        // replaces the same key from an earlier one.
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onStart() {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (LifeCycle listener : listeners) {
            if (listener != null) {
                listener.onWindowFocusChanged(hasFocus);
            }
        }
    }


    /**
     * Null is ignored; the same listener added twice receives each callback twice.
     */
    public void registerLifeCycle(LifeCycle listener) {
        if (listener == null) return;
        listeners.add(listener);
    }

    public void unRegisterLifeCycle(LifeCycle listener) {
        // ArrayList.remove(Object) drops only the first equal entry, so a twice-registered
        // listener needs two calls; an absent or null listener leaves the list unchanged.
        listeners.remove(listener);
    }
}
