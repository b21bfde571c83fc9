package ltd.hyct.sheetliblibrary.sheet.xml;

//	拍速标记（metronome）
//	每拍的节奏类型（beat-unit）---> 表示以什么拍子为每拍的音符类型 ---> 例如quarter就把1/4拍当作一拍的音符类型。
//	每分钟的拍数（per-minute）---> 表示该拍子每分钟的速度
public class Metronome {
	/**
	 * Note-type word such as quarter. It is kept as text and not validated.
	 */
	private String beat_unit;

	/*
	每拍的节奏类型（beat-unit）---> 表示以什么拍子为每拍的音符类型
	quarter：四分音符
	half：二分音符
	whole：全音符
	eighth：八分音符
	16th：16分音符
	32nd：32分音符
	64th：64分音符
	breve：两个全音符长
	long：四个全音符长
	* */
	public String getBeat_unit() {
		return beat_unit;
	}
	public void setBeat_unit(String beat_unit) {
		this.beat_unit = beat_unit;
	}
	/**
	 * Kept as text with no numeric check. It is null until set.
	 */
	private String per_minute;
	public String getPer_minute() {
		return per_minute;
	}
	public void setPer_minute(String per_minute) {
		this.per_minute = per_minute;
	}
}
