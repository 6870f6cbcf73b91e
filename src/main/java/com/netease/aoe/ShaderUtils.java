/*
 * Builds GLES 2.0 shader programs and rotates NV21 camera frames. Shader text is read line by line
 * from raw resources, compiled per stage by loadShader and linked by createProgram. createProgram
 * returns 0 when a compile or link fails, and checkGlError throws if an attach fails. The GL calls
 * need a current GL context on the calling thread. The two rotate methods build new NV21 buffers
 * turned a quarter turn in opposite directions.
 */
package com.netease.aoe;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtils {
    /**
     * Holds every log tag and message as XOR-encoded chars, read by index slices in decodeString.
     */
    private static short[] encodedChars = {-31172, -31194, -31135, -31126, -31165, -31116, -31116, -31127, -31116, -31194, -30776, -30733, -30726, -30721, -30722, -30743, -30770, -30737, -30734, -30729, -30744, 18780, 18791, 18798, 18795, 18794, 18813, 18778, 18811, 18790, 18787, 18812, 25998, 26018, 26040, 26017, 26025, 26093, 26019, 26018, 26041, 26093, 26030, 26047, 26024, 26028, 26041, 26024, 26093, 26043, 26024, 26047, 26041, 26024, 26037, 26014, 26021, 26028, 26025, 26024, 26047, 26103, 26093, 23034, 22998, 22988, 22997, 23005, 22937, 22999, 22998, 22989, 22937, 23002, 22987, 23004, 23000, 22989, 23004, 22937, 22985, 22992, 22977, 23004, 22997, 23018, 22993, 23000, 23005, 23004, 22987, 22915, 22937, 22054, 22061, 22016, 22069, 22069, 22048, 22050, 22057, 22034, 22057, 22048, 22053, 22052, 22067, 16760, 16724, 16718, 16727, 16735, 16667, 16725, 16724, 16719, 16667, 16727, 16722, 16725, 16720, 16667, 16715, 16713, 16724, 16732, 16713, 16730, 16726, 16641, 16667, 32144, 32188, 32166, 32191, 32183, 32243, 32189, 32188, 32167, 32243, 32176, 32188, 32190, 32163, 32186, 32191, 32182, 32243, 32160, 32187, 32178, 32183, 32182, 32161, 32243, 25565, 29692, 29639, 29646, 29643, 29642, 29661, 29690, 29659, 29638, 29635, 29660, 15219, 19386, 16864, 16859, 16850, 16855, 16854, 16833, 16870, 16839, 16858, 16863, 16832};
    public static final int GL_NOT_TEXTURE = -1;
    private static String TAG = decodeString(170, 181, 16819);

    /**
     * glGetError returns 0 when no error is pending. Otherwise the error code is appended to the
     * operation name, logged and thrown as a RuntimeException. Each call reads and clears only one
     * pending error flag.
     */
    public static void checkGlError(String glOperation) {
        int error = GLES20.glGetError();
        if (error != 0) {
            String msg = glOperation + decodeString(0, 10, -31226) + error;
            Log.e(decodeString(10, 21, -30821), msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Appends a decoded one-char separator after every line, including the last one. A read error
     * is printed, and the text read so far is returned.
     */
    static String readGlShader(Context context, int resourceId) {
        StringBuilder result = new StringBuilder();
        InputStream is = context.getResources().openRawResource(resourceId);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader brdReader = new BufferedReader(isr);
        try {
            String nextLine;
            while ((nextLine = brdReader.readLine()) != null) {
                result.append(nextLine);
                result.append(decodeString(168, 169, 15225));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Returns createProgram's result, which is a program handle or 0.
     */
    public static int loadProgram(Context context, int vertexResourceId, int fragmentResourceId) {
        String vertex = ShaderUtils.readGlShader(context, vertexResourceId);
        String fragment = ShaderUtils.readGlShader(context, fragmentResourceId);
        return ShaderUtils.createProgram(vertex, fragment);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        String failStr;
        // 35633 is GL_VERTEX_SHADER, and 35632 below is GL_FRAGMENT_SHADER.
        int vertexShader = ShaderUtils.loadShader(35633, vertexSource);
        String debugTag = decodeString(21, 32, 18703);
        if (vertexShader == 0) {
            Log.e(debugTag, decodeString(32, 63, 26061));
            return 0;
        }
        int fragmentShader = ShaderUtils.loadShader(35632, fragmentSource);
        if (fragmentShader == 0) {
            Log.e(debugTag, decodeString(63, 93, 22969));
            return 0;
        }
        // If glCreateProgram returns 0, nothing is attached and that 0 is returned.
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            failStr = decodeString(93, 107, 22081);
            // Both attach steps share one failure label. A GL error here throws instead of
            // returning 0.
            ShaderUtils.checkGlError(failStr);
            GLES20.glAttachShader(program, fragmentShader);
            ShaderUtils.checkGlError(failStr);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            // 35714 is GL_LINK_STATUS. A value of 1, GL_TRUE, means the link succeeded.
            GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
            if (linkStatus[0] != 1) {
                Log.e(debugTag, decodeString(107, 131, 16699));
                // The info log is read before glDeleteProgram because it belongs to the program
                // object.
                Log.e(debugTag, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                return 0;
            }
        }
        return program;
    }

    /**
     * Returns a compiled shader handle, or 0 if creation or compilation fails. On a compile
     * failure it logs the numeric shader type and the info log, then deletes the shader.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[]{0};
            // 35713 is GL_COMPILE_STATUS. compiled starts at 0, so if nothing is written it counts
            // as a failure.
            GLES20.glGetShaderiv(shader, 35713, compiled, 0);
            if (compiled[0] == 0) {
                String failStr = decodeString(131, 156, 32211) + shaderType + decodeString(156, 157, 25575);
                String debugTag = decodeString(157, 168, 29615);
                Log.e(debugTag, failStr);
                Log.e(debugTag, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Joins lines the same way as readGlShader, but closes the reader on success. On a read error
     * it returns null rather than partial text.
     */
    public static String readRawTextFile(Context context, int resourceId) {
        BufferedReader reader;
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        try {
            String nextLine;
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder body = new StringBuilder();
            while ((nextLine = reader.readLine()) != null) {
                body.append(nextLine);
                body.append(decodeString(169, 170, 19376));
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * NV21 holds width*height luma bytes followed by height/2 rows of interleaved V,U pairs, so
     * the output is size * 1.5 bytes. Width and height must be even for the pairs to line up. Null
     * input is returned as is.
     */
    public static byte[] NV21_rotate_to_270(byte[] nv21_data, int width, int height) {
        if (nv21_data == null) {
            return nv21_data;
        }
        int size = width * height;
        int offset = 0;
        byte[] nv21_rotated = new byte[size + size / 2];
        int i = 0;
        int j = 0;
        int k = 0;
        int mWidth = width;
        int mHeight = height;
        int uvHeight = height / 2;
        int wh = mWidth * mHeight;
        int uvOffset = wh;
        i = mWidth - 1;
        // Each source column, taken from rightmost to leftmost and read top to bottom, becomes one
        // output row, which is a counterclockwise quarter turn. A 4x2 image with rows abcd and
        // efgh becomes rows dh, cg, bf, ae.
        while (i >= 0) {
            int data_offset = 0;
            for (k = 0; k < mHeight; ++k) {
                nv21_rotated[offset++] = nv21_data[data_offset + i];
                data_offset += mWidth;
            }
            --i;
        }
        // Moves the chroma as whole V,U pairs, one column pair at a time starting from the right,
        // and keeps V before U.
        for (i = mWidth - 1; i > 0; i -= 2) {
            int offset2 = wh;
            for (j = 0; j < uvHeight; ++j) {
                nv21_rotated[uvOffset++] = nv21_data[offset2 + (i - 1)];
                nv21_rotated[uvOffset++] = nv21_data[offset2 + i];
                offset2 += mWidth;
            }
        }
        return nv21_rotated;
    }

    /**
     * Uses the same layout, size and even-dimension rules as NV21_rotate_to_270, but turns the
     * other way. Null input is returned as is.
     */
    public static byte[] NV21_rotate_to_90(byte[] nv21_data, int width, int height) {
        if (nv21_data == null) {
            return nv21_data;
        }
        int offset = 0;
        int size = width * height;
        byte[] nv21_rotated = new byte[size + size / 2];
        int i = 0;
        int k = 0;
        int mWidth = width;
        int mHeight = height;
        int i2 = size - 1;
        int uvHeight = height / 2;
        // uvSize starts at the last output index, size - 1 + size/2. For a 4x2 image that is 7 + 4
        // = 11 in a 12-byte buffer.
        int uvSize = i2 + mWidth * mHeight / 2;
        // Each source column, taken from left to right and read bottom to top, becomes one output
        // row, which is a clockwise quarter turn. Rows abcd and efgh become ea, fb, gc, hd.
        for (i = 0; i < mWidth; ++i) {
            int data_offset = mWidth * (mHeight - 1);
            for (k = mHeight - 1; k >= 0; --k) {
                nv21_rotated[offset++] = nv21_data[data_offset + i];
                data_offset -= mWidth;
            }
        }
        // The chroma plane is filled backwards from the end of the output.
        for (i = mWidth - 1; i > 0; i -= 2) {
            int offset3 = size;
            for (int j = 0; j < uvHeight; ++j) {
                // Writing U and then V while moving backwards leaves V before U in forward order.
                // The rightmost pair lands last, and reading forward it runs bottom to top,
                // matching the luma.
                nv21_rotated[uvSize--] = nv21_data[offset3 + i];
                nv21_rotated[uvSize--] = nv21_data[offset3 + (i - 1)];
                offset3 += mWidth;
            }
        }
        return nv21_rotated;
    }

    // Decodes a slice of encodedChars by XOR with the key.
    private static String decodeString(int low, int high, int key) {
        // The slice is half-open: low is included and high is excluded.
        char[] result = new char[high - low];
        for (int i = 0; i < high - low; ++i) {
            result[i] = (char) (encodedChars[low + i] ^ key);
        }
        return new String(result);
    }
}
