package ltd.hyct.sheetliblibrary.sheet.xml;

//                <direction placement="above">
//                    <direction-type>
//                       <metronome>
//                            <beat-unit>quarter</beat-unit>

//                       </metronome>
//                    </direction-type>
//                     <sound tempo="56"/>
//                </direction>
//	方向类型（Direction_Type）
//	拍速标记（metronome）
//	每拍的节奏类型（beat-unit）---> 表示以什么拍子为每拍的音符类型 ---> 例如上文的quarter就把1/4拍当作一拍的音符类型。
//	每分钟的拍数（per-minute）---> 表示该拍子每分钟的速度
//	声音标记（sound）的tempo ---> 每分钟的拍数
public class Direction {
    /**
     * Text of the tempo attribute on the sound element, in beats per minute. It is not parsed here
     * and stays null when absent.
     */
    private String sound_tempo;


    public String getSound_tempo() {
        return sound_tempo;
    }

    public void setSound_tempo(String sound_tempo) {
        this.sound_tempo = sound_tempo;
    }

	public Direction_Type getDirection_type() {
		return direction_type;
	}

	public void setDirection_type(Direction_Type direction_type) {
		this.direction_type = direction_type;
	}

	/**
	 * Null until set. When present it may carry the metronome marking.
	 */
	private Direction_Type direction_type;
}
