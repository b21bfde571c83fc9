/*
 * Converts primitives to and from big-endian byte arrays, most significant byte first; float and
 * double go through their raw IEEE 754 bits using the int and long routines. The two array helpers
 * instead read 16-bit little-endian PCM samples, low byte first, into short or normalised float
 * arrays. Readers start at the given offset and throw ArrayIndexOutOfBoundsException when too few
 * bytes remain.
 */
package ltd.hyct.sheetliblibrary.sheet.pichtrack;

public class ByteArrayConveter {

	/**
	 * char 转byte数组, 2个字节
	 */
	public static byte[] getByteArray(char c) {
		byte[] byte_arr = new byte[2];
		// Masking the top byte and shifting by 8 puts the high byte first, so 'A' (0x0041) becomes
		// {0x00, 0x41}.
		byte_arr[0] = (byte) ((0xff00 & c) >> 8);
		byte_arr[1] = (byte) (0x00ff & c);

		return byte_arr;
	}

	/**
	 * byte数组转char
	 * @param arr, 为byte数组
	 * @param offset, 为起始偏移量
	 */
	public static char getChar(byte[] arr, int offset) {
		char c;
		// Each byte is masked after widening because Java bytes are signed; without & 0xff, a low
		// byte of 0x80 would widen to -128 and set every high bit.
		c = (char) (((arr[offset] << 8) & 0xff00) | (arr[offset + 1] & 0xff));

		return c;
	}

	/**
	 * short 转byte数组, 2个字节
	 */
	public static byte[] getByteArray(short s) {
		byte[] byte_arr = new byte[2];
		byte_arr[0] = (byte) ((0xff00 & s) >> 8);
		byte_arr[1] = (byte) (0x00ff & s);

		return byte_arr;
	}

	/**
	 * byte数组转short
	 * @param arr, 为byte数组
	 * @param offset, 为起始偏移量
	 */
	public static short getShort(byte[] arr, int offset) {
		short s;
		// The cast to short restores the sign, so {0xFF, 0xFE} yields -2.
		s = (short) (((arr[offset] << 8) & 0xff00) | (arr[offset + 1] & 0xff));

		return s;
	}
	/**
	 * Reads sampleCount samples low byte first, the reverse of getShort, so {0x34, 0x12} becomes
	 * 0x1234, which is 4660. source must hold at least 2 * sampleCount bytes.
	 */
	public static short [] byteToShortArray(byte[] source,int sampleCount){
		short [] byte_arr = new short[sampleCount];
		for(int i=0 ;i<byte_arr.length;i++){
			short s;
			s = (short) (((source[2*i] & 0xff) | (source[2*i+1] & 0xff)<<8));
			byte_arr[i] = s;
		}
		return byte_arr;
	}
	public static float[] byteToFloatArrayAndQuantification(byte[] source,int sampleCount){
		float [] byte_arr = new float[sampleCount];
		for(int i=0 ;i<byte_arr.length;i++){
			short s;
			s = (short) ((source[2*i] & 0xff) | (source[2*i+1] & 0xff)<<8);
			// Dividing by 0x7fff maps 32767 to 1.0 and -32768 to just below -1.0.
			byte_arr[i] = 1.00f*s/0x7fff;
		}
		return byte_arr;
	}
	/**
	 * int 转byte数组, 4个字节
	 */
	public static byte[] getByteArray(int i) {
		byte[] byte_arr = new byte[4];
		// The right shift is arithmetic, but the byte cast keeps only the low 8 bits, so negative
		// ints still split correctly.
		byte_arr[0] = (byte) ((0xff000000 & i) >> 24);
		byte_arr[1] = (byte) ((0x00ff0000 & i) >> 16);
		byte_arr[2] = (byte) ((0x0000ff00 & i) >> 8);
		byte_arr[3] = (byte) (0x000000ff & i);

		return byte_arr;
	}

	/**
	 * byte数组转int
	 * @param arr, 为byte数组
	 * @param offset, 为起始偏移量
	 */
	public static int getInt(byte[] arr, int offset) {
		int i;
		// & binds tighter than |, so each shifted byte is masked before the four are combined.
		i = ((arr[offset + 0] << 24) & 0xff000000) |
				((arr[offset + 1]<< 16) & 0x00ff0000) | 
				((arr[offset + 2] << 8) & 0x0000ff00) |
				(arr[offset + 3] & 0xff);

		return i;
	}

	/**
	 * float 转byte数组, 4个字节
	 */
	public static byte[] getByteArray(float f) {
		// Uses floatToIntBits, so every NaN is written as the single canonical NaN pattern.
		return getByteArray(Float.floatToIntBits(f));
	}

	/**
	 * byte数组转float
	 * @param arr, 为byte数组
	 * @param offset, 为起始偏移量
	 */
	public static float getFloat(byte[] arr, int offset) {
		float f;
		f = Float.intBitsToFloat(getInt(arr, offset));

		return f;
	}

	/**
	 * long 转byte数组, 8个字节
	 */
	public static byte[] getByteArray(long s) {
		byte[] byte_arr = new byte[8];
		byte_arr[0] = (byte) ((0xff00000000000000L & s) >> 56);
		byte_arr[1] = (byte) ((0x00ff000000000000L & s) >> 48);
		byte_arr[2] = (byte) ((0x0000ff0000000000L & s) >> 40);
		byte_arr[3] = (byte) ((0x000000ff00000000L & s) >> 32);
		byte_arr[4] = (byte) ((0x00000000ff000000L & s) >> 24);
		byte_arr[5] = (byte) ((0x0000000000ff0000L & s) >> 16);
		byte_arr[6] = (byte) ((0x000000000000ff00L & s) >> 8);
		byte_arr[7] = (byte) (0x00000000000000ffL & s);

		return byte_arr;
	}

	/**
	 * byte数组转long
	 * @param arr, 为byte数组
	 * @param offset, 为起始偏移量
	 */
	public static long getLong(byte[] arr, int offset) {
		long l;
		// Each byte is widened to long before shifting, because an int shift of 32 or more would
		// wrap the shift distance.
		l = ((long)(arr[offset + 0])<< 56) & 0xff00000000000000L |
				((long)(arr[offset + 1]) << 48) & 0x00ff000000000000L |
				((long)(arr[offset + 2]) << 40) & 0x0000ff0000000000L |
				((long)(arr[offset + 3]) << 32) & 0x000000ff00000000L |
				((long)(arr[offset + 4]) << 24) & 0x00000000ff000000L |
				((long)(arr[offset + 5]) << 16) & 0x0000000000ff0000L |
				((long)(arr[offset + 6]) << 8) & 0x000000000000ff00L |
				(long)(arr[offset + 7]) & 0x00000000000000ffL;

		return l;
	}

	/**
	 * double 转byte数组, 8个字节
	 */
	public static byte[] getByteArray(double d) {		
		return getByteArray(Double.doubleToLongBits(d));
	}

	/**
	 * byte数组转double
	 * @param arr, 为byte数组
	 * @param offset, 为起始偏移量
	 */
	public static double getDouble(byte[] arr, int offset) {
		double d;
		d = Double.longBitsToDouble(getLong(arr, offset));

		return d;
	}

	public static void main(String [] args) {

		if (args.length < 1) return;

		if (args[0].equals("char")) {
			for (char c = 0; c < 65535; c++) {
			}
		} else if (args[0].equals("short")){
			for (short s = -32768; s < 32767; s++) {
			}
		} else if (args[0].equals("int")){
			for (int i = Integer.MIN_VALUE; i < Integer.MAX_VALUE; i++) {
			}
		} else if (args[0].equals("float")){
			for (float f = Float.MIN_VALUE; f < Float.MAX_VALUE; f += 1.1111f) {
			}
		} else if (args[0].equals("long")){
			for (long l = Long.MIN_VALUE; l < Long.MAX_VALUE; l++) {
			}
		} else if (args[0].equals("double")){
			for (double f = Double.MIN_VALUE; f < Double.MAX_VALUE; f += 1.111) {
			}
		}
	}
}
