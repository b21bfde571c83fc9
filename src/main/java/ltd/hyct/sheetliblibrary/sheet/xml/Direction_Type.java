/*
 * Wraps the single metronome marking under a direction's type element; the metronome stays null
 * until set.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

//	方向类型（Direction_Type）
//	拍速标记（metronome）
//	每拍的节奏类型（beat-unit）---> 表示以什么拍子为每拍的音符类型 ---> 例如quarter就把1/4拍当作一拍的音符类型。
//	每分钟的拍数（per-minute）---> 表示该拍子每分钟的速度
public class Direction_Type {
	private Metronome metronome;

	public Metronome getMetronome() {
		return metronome;
	}

	public void setMetronome(Metronome metronome) {
		this.metronome = metronome;
	}
}
