/*
 * A checked exception that carries an integer error code alongside the usual message and cause.
 * Its two printStackTrace overloads print a decoded label followed by the code, then the standard
 * trace. The code can be changed after construction through setErrorCode.
 */
package com.netease.mobsecurity;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 安全模块异常
 */
public class SecException extends Exception {

    // Default error code
    public static final int ERROR_DEFAULT = -100;

    private static short[] encryptedData = {28464,28423,28423,28442,28423,28470,28442,28433,28432,28501,28488,28501,28620,28667,28667,28646,28667,28618,28646,28653,28652,28585,28596,28585};
	private int errorCode;
	
	private static String decrypt(int begin, int end, int key) {
		char [] chars = new char[end - begin];
		for(int i = 0; i < end - begin; i++) {
			chars[i] = (char)(encryptedData[begin + i] ^ key);
		}
		return new String(chars);
	}

    /**
     * The code is stored exactly as given, with no range check. ERROR_DEFAULT is only a constant
     * that callers may pass.
     */
    public SecException(final int code) {
        super();
        errorCode = code;
    }

    public SecException(final String detailMessage, final int code) {
        super(detailMessage);
        errorCode = code;
    }

    public SecException(final String detailMessage, final Throwable throwable, final int code) {
        super(detailMessage, throwable);
        errorCode = code;
    }

    public SecException(final Throwable throwable, final int code) {
        super(throwable);
        errorCode = code;
    }

    public int getErrorCode() {
    	return errorCode;
    }
    
    public void printStackTrace(final PrintStream err) {
    	// The label is printed before the stack trace, so the code appears first in the output.
    	// The PrintWriter overload uses a different slice and key of the table.
    	err.println(decrypt(0, 12, 28533) + getErrorCode());
    	super.printStackTrace(err);
    }
    
    public void printStackTrace(final PrintWriter err) {
    	err.println(decrypt(12, 24, 28553) + getErrorCode());
    	super.printStackTrace(err);
    }
    
    public void setErrorCode(int errorCode) {
    	this.errorCode = errorCode;
    }
}
