/*
 * Thrown by NativeLibraryLoader when the APK holds no entry for the library it must extract;
 * the message is the entry name (or the bare library name) that was looked for.
 */
package com.netease.mobsecurity.loader;

public class LibraryNotFoundException extends RuntimeException {
    public LibraryNotFoundException(String name) {
        super(name);
    }
}
