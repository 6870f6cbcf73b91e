/*
 * Pairs a status code with a value of any type and a final boolean; the only behaviour is
 * toString, which labels the three fields with text built from the encoded table.
 */
package com.sdk.network;

/**
 * Generic class that holds a status value along with its code.
 * <p>
 * T - Status value
 **/
public final class StatusValue<T> {
	
	private static short[] encoded = {29342, 29318, 29322, 29313, 29312, 29407, 20736, 20748, 20830, 20809, 20831, 20828,
			20803, 20802, 20831, 20809, 20758, 22078, 22066, 22112, 22135, 22113, 22119, 22142, 22118, 22100, 22141,
			22112, 22143, 22097, 22131, 22129, 22138, 22135, 22056, 17662};
	
	public int code;
	
	public T value;
	
	/**
	 * Final, unlike code and value, which callers may change after construction.
	 */
	public final boolean flag;
	
	// decodes the given range of the encoded table with the key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}
	
	public StatusValue(int code, T value, boolean flag) {
		
		this.code = code;
		this.value = value;
		this.flag = flag;
	}
	
	@Override
	public String toString() {
		// A null value prints as "null" through string concatenation.
		return decode(0, 6, 29413) + code + decode(6, 17, 20780) + value + decode(17, 35, 22034) + flag + decode(35, 36, 17539);
	}
}
