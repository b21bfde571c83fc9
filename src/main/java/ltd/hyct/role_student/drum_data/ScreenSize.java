/*
 * Static screen width and height shared process-wide; both are 0 until set.
 */
package ltd.hyct.role_student.drum_data;

public class ScreenSize {
	/**
	 * 画面宽度
	 */
	public static int ScreenWidth;
	/**
	 * 画面高度
	 */
	public	static int ScreenHeight;

}
