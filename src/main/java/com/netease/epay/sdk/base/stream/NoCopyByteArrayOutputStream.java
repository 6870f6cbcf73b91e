/*
 * A byte output stream that is reset and written again while a picture is compressed to a size,
 * reusing one buffer.
 */
package com.netease.epay.sdk.base.stream;

import java.io.ByteArrayOutputStream;

public class NoCopyByteArrayOutputStream extends ByteArrayOutputStream {
}
