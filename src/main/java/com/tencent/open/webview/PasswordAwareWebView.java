/*
 * Extends SafeWebView so that, while an input connection is active and a password field is being
 * edited, printable key presses reach the page as a star key instead of the typed character.
 * onCreateInputConnection sets the static inputActive flag and wraps the connection in
 * SecureInputConnection. dispatchKeyEvent and onKeyDown then check that flag and
 * SecureJsInterface.isPWDEdit to decide whether to substitute the key. Back, Enter and Delete
 * always pass through, and Delete also raises SecureInputConnection.deletePressed. Because
 * inputActive is static, every instance sees the connection state of whichever instance set it
 * last.
 */
package com.tencent.open.webview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.tencent.open.log.SLog;
import com.tencent.open.web.security.SecureInputConnection;
import com.tencent.open.web.security.SecureJsInterface;

public class PasswordAwareWebView extends SafeWebView {

	/**
	 * Replaced with a new wrapper each time onCreateInputConnection gets a non-null connection.
	 */
	private SecureInputConnection secureConnection;
	/**
	 * Static and public, so it is shared by all instances and can be changed from other classes.
	 * While it is false, key events pass through untouched.
	 */
	public static boolean inputActive = false;

	public PasswordAwareWebView(Context context) {
		super(context);
	}

	/**
	 * Keeps the substituted star event from the last masked key press. A fresh event is created
	 * for each masked key.
	 */
	private KeyEvent pendingKeyEvent;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		SLog.d(decode(40,65,-27599), decode(0,40,-19872) + inputActive);
		// this.inputActive reads the static field, so the check reflects whichever instance last
		// created an input connection.
		if (!this.inputActive) {
			return super.dispatchKeyEvent(event);
		} else if (event.getAction() == 0) {
			// Only ACTION_DOWN (0) events reach this switch, and key-up events always pass through
			// unchanged. Codes 4, 66 and 67 are BACK, ENTER and DEL, matching the named constants
			// in onKeyDown.
			switch (event.getKeyCode()) {
			case 4:
			case 66:
				return super.dispatchKeyEvent(event);
			case 67:
				// This only raises the flag. The event itself still goes through, so the page
				// deletes a character as usual.
				SecureInputConnection.deletePressed = true;
				return super.dispatchKeyEvent(event);
			default:
				// Keys that produce no character, such as arrows or modifiers, are never masked.
				if (event.getUnicodeChar() == 0)
					return super.dispatchKeyEvent(event);
				if (SecureJsInterface.isPWDEdit) {
					int unicode = event.getUnicodeChar();
					// The two ranges cover printable ASCII from 33 to 125 except 96. Space (32),
					// the backtick (96) and 126 pass through unmasked. Example: 'a' (97) is
					// masked, while ' ' (32) is not.
					if (unicode >= 33 && unicode <= 95 || unicode >= 97
							&& unicode <= 125) {
						// Action 0 and key code 17 are ACTION_DOWN and KEYCODE_STAR, so the page
						// receives a star in place of the typed character and the original event
						// is dropped.
						this.pendingKeyEvent = new KeyEvent(0, 17);
						return super.dispatchKeyEvent(pendingKeyEvent);
					}
				}
				return super.dispatchKeyEvent(event);
			}
		} else
			return super.dispatchKeyEvent(event);
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SLog.d(decode(201,226,-2980), decode(168,201,-4886)
				+ inputActive);
		// Makes the same decision as dispatchKeyEvent, written with named constants. A key can
		// pass through both methods, so the two should be changed together.
		if (!this.inputActive) {
			return super.onKeyDown(keyCode, event);
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ENTER:
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_DEL:
				SecureInputConnection.deletePressed = true;
				return super.onKeyDown(keyCode, event);
			default:
				if (event.getUnicodeChar() == 0) {
					return super.onKeyDown(keyCode, event);
				}
				if (SecureJsInterface.isPWDEdit) {
					int unicode = event.getUnicodeChar();
					if (unicode >= 33 && unicode <= 95 || unicode >= 97
							&& unicode <= 125) {
						this.pendingKeyEvent = new KeyEvent(
								KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR);
						// The star event's key code replaces keyCode, so the superclass handling
						// never sees the original key.
						return super.onKeyDown(pendingKeyEvent.getKeyCode(),
								pendingKeyEvent);
					}
				}
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		final String pwdInput = decode(65,102,27620)
				+ SecureJsInterface.isPWDEdit;
		final String TAG = decode(102,127,20713);
		SLog.i(TAG, pwdInput);
		// This first connection is used only for logging and the null test. The wrapper is built
		// around a second connection obtained from another super call.
		InputConnection returnedInputConnection = super
				.onCreateInputConnection(outAttrs);
		SLog.v(TAG, decode(127,168,27895)
				+ returnedInputConnection);
		// A null result means the view is not accepting text input, so inputActive is cleared and
		// key events pass through unchanged.
		if (returnedInputConnection != null) {
			inputActive = true;
			secureConnection = new SecureInputConnection(
					super.onCreateInputConnection(outAttrs), false);
			returnedInputConnection = secureConnection;
		} else {
			inputActive = false;
		}
		return returnedInputConnection;
	}
	private static short[] encodedStrings = {-19891,-19891,-19874,-19964,-19959,-19949,-19952,-19967,-19948,-19965,-19960,-19925,-19963,-19943,-19931,-19946,-19963,-19954,-19948,-19892,-19904,-19959,-19949,-19904,-19964,-19963,-19946,-19959,-19965,-19963,-19904,-19949,-19947,-19952,-19952,-19953,-19950,-19948,-19878,-19904,-27554,-27583,-27564,-27553,-27550,-27531,-27526,-27538,-27523,-27522,-27530,-27617,-27550,-27564,-27566,-27580,-27581,-27564,-27546,-27564,-27565,-27545,-27560,-27564,-27578,27593,27593,27610,27527,27542,27521,27525,27536,27521,27588,27533,27530,27540,27537,27536,27588,27527,27531,27530,27530,27521,27527,27536,27533,27531,27530,27592,27588,27533,27543,27588,27521,27520,27533,27536,27614,27588,20614,20633,20620,20615,20666,20653,20642,20662,20645,20646,20654,20679,20666,20620,20618,20636,20635,20620,20670,20620,20619,20671,20608,20620,20638,27866,27866,27849,27800,27801,27828,27781,27794,27798,27779,27794,27838,27801,27783,27778,27779,27828,27800,27801,27801,27794,27796,27779,27806,27800,27801,27867,27863,27806,27801,27783,27778,27779,27828,27800,27801,27801,27863,27806,27780,27863,-4921,-4921,-4908,-4987,-4988,-4959,-4977,-4973,-4946,-4987,-4963,-4988,-4922,-4918,-4989,-4967,-4918,-4978,-4977,-4964,-4989,-4983,-4977,-4918,-4967,-4961,-4966,-4966,-4987,-4968,-4962,-4912,-4918,-3021,-3028,-3015,-3022,-3057,-3048,-3049,-3069,-3056,-3053,-3045,-2958,-3057,-3015,-3009,-3031,-3026,-3015,-3061,-3015,-3010,-3062,-3019,-3015,-3029};
	/**
	 * Uses the same XOR scheme as the other classes. The ranges here span 0 to 226 but are not
	 * used in order.
	 */
	private static String decode(int offset, int stop, int xorNumber){
		        char[] stringChars = new char[stop - offset];
		        for(int x = 0; x < stop - offset; x++){
		            stringChars[x] = (char) (encodedStrings[x + offset] ^ xorNumber);
		        }
		        return new String(stringChars);
		    }
}
