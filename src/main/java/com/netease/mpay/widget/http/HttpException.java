/*
 * A checked exception that carries an int error code and a detail string. The exception message is
 * a fixed prefix followed by the code, while describe gives a readable text chosen by the code
 * with the detail appended. isRetryable and RedirectCodes sort codes into groups using the number
 * alone. Every string comes from a slice of the shared encoded table through decode.
 */
package com.netease.mpay.widget.http;

// 定义携带错误码的异常
public final class HttpException extends Exception {
    // 错误码
    private int code;
    private String detail;


/**
 * msg is kept apart from the exception message and appears only through describe. For example,
 * code 4 gives a message made of the prefix followed by "4".
 */
public HttpException(int code, String msg) {
        super(new StringBuilder().append(decode(0, 12, 4390)).append(code).toString());
        this.code = code;
        this.detail = msg;
    }

    public int getCode() {
        return code;
    }

    // 错误描述
    public String describe() {
        // Codes 6 and 8 share one text. Any code without a case, such as 0, 7, 12 or a negative
        // value, gets the default text.
        String text = null;
        switch (code) {
            case 1:
                text = new StringBuilder().append(decode(205, 237, 1443)).toString();
                break;
            case 2:
                text = new StringBuilder().append(decode(191, 205, 5906)).toString();
                break;
            case 3:
                text = new StringBuilder().append(decode(172, 191, 6431)).toString();
                break;
            case 4:
                text = new StringBuilder().append(decode(149, 172, 9529)).toString();
                break;
            case 5:
                text = new StringBuilder().append(decode(121, 149, 9508)).toString();
                break;
            case 6:
            case 8:
                text = new StringBuilder().append(decode(100, 121, 6084)).toString();
                break;
            case 9:
                text = new StringBuilder().append(decode(83, 100, 7659)).toString();
                break;
            case 10:
                text = new StringBuilder().append(decode(51, 83, 2793)).toString();
                break;
            case 11:
                text = new StringBuilder().append(decode(27, 51, 3990)).toString();
                break;
            default:
                text = new StringBuilder().append(decode(12, 27, 9882)).toString();
                break;
        }
        // If the detail is null, StringBuilder appends the four characters "null".
        return new StringBuilder().append(text).append(detail).toString();
    }

    // 错误码为11时返回false
    public boolean isRetryable() {
        // Every code except 11 counts as retryable, including unknown codes.
        return 11 != code;
    }

    public static final class RedirectCodes {
        /**
         * Codes 3, 6 and 8 count as redirects; 6 and 8 are also the pair that describe gives a
         * shared text.
         */
        public static boolean isRedirect(int code) {
            return 3 == code || 6 == code || 8 == code;
        }
    }


	/**
	 * Builds a string from encoded[start..end) by XORing each entry with bias. Each caller passes
	 * slice bounds and a bias that belong together.
	 */
	private static String decode(int start, int end, int bias){
		char[] chars = new char[end - start];
		for(int index = 0; index < end - start; ++index) {
			chars[index] = (char)(encoded[start + index] ^ bias);
		}
		return new String(chars);
	}
private static short[] encoded = {4451, 4436, 4436, 4425, 4436, 4358, 4453, 4425, 4418, 4419, 4380, 4358, 9935, 9972, 9969, 9972, 9973, 9965, 9972, 9914, 9983, 9960, 9960, 9973, 9960, 9888, 9914, 4088, 4083, 4066, 4065, 4089, 4068, 4093, 4022, 4088, 4089, 4066, 4022, 4085, 4089, 4088, 4088, 4083, 4085, 4066, 4083, 4082, 4022, 4012, 4022, 2746, 2718, 2688, 2717, 2698, 2689, 2761, 2717, 2694, 2761, 2692, 2694, 2699, 2688, 2693, 2700, 2761, 2695, 2700, 2717, 2718, 2694, 2715, 2690, 2761, 2700, 2715, 2715, 2694, 2715, 2771, 2761, 7586, 7559, 7559, 7566, 7564, 7562, 7559, 7627, 7579, 7562, 7577, 7562, 7558, 7583, 7566, 7577, 7576, 6026, 6059, 6116, 6068, 6049, 6049, 6070, 6116, 6055, 6049, 6070, 6064, 6061, 6050, 6061, 6055, 6053, 6064, 6049, 6142, 6116, 9590, 9537, 9557, 9553, 9537, 9559, 9552, 9476, 9545, 9537, 9552, 9548, 9547, 9536, 9476, 9546, 9547, 9552, 9476, 9541, 9544, 9544, 9547, 9555, 9537, 9536, 9502, 9476, 9594, 9557, 9552, 9564, 9559, 9549, 9497, 9545, 9547, 9558, 9549, 9558, 9562, 9558, 9557, 9497, 9564, 9547, 9547, 9558, 9547, 9475, 9497, 6476, 6522, 6509, 6505, 6522, 6509, 6463, 6509, 6522, 6526, 6523, 6463, 6522, 6509, 6509, 6512, 6509, 6437, 6463, 5953, 6007, 5984, 5988, 6007, 5984, 5938, 6007, 5984, 5984, 6013, 5984, 5928, 5938, 1526, 1485, 1488, 1494, 1491, 1491, 1484, 1489, 1495, 1478, 1479, 1411, 1491, 1474, 1489, 1474, 1486, 1478, 1495, 1478, 1489, 1411, 1478, 1485, 1472, 1484, 1479, 1482, 1485, 1476, 1433, 1411, };
}
