/*
 * Holds the eight fixed drum sound names in one shared static array.
 */
package ltd.hyct.role_student.drum_data;

public class WavFile 
{
	
	// 定义Wav的名称
	private static String[] wavName = 
		{"军鼓", "底鼓","叮叮镲","踩镲", "吊镲", "高音嗵鼓", "中音嗵鼓", "低音嗵鼓"};

	public static String[] getWavName() {
		return wavName;
	}

}
