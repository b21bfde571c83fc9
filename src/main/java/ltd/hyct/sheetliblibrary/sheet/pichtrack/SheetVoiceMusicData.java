/*
 * Bundles a score's note list with recorded pitch measurements and the division and bpm timing
 * values. The getters return the live lists, so callers append in place, and the setters replace
 * the references outright, even with null.
 */
package ltd.hyct.sheetliblibrary.sheet.pichtrack;

import java.util.ArrayList;

public class SheetVoiceMusicData{
    private ArrayList<SheetSourceMusic> voicemusic_list;// 数据
    private ArrayList<PitchData> pitchdata_list;

    private int division;
	private int bpm;

	/**
	 * Creating both lists here lets callers add to them straight after construction without null
	 * checks.
	 */
	public SheetVoiceMusicData() {
    	voicemusic_list = new ArrayList<>();
    	pitchdata_list = new ArrayList<>();
    }

	public ArrayList<SheetSourceMusic> getVoicemusic_list() {
		return voicemusic_list;
	}

	public void setVoicemusic_list(ArrayList<SheetSourceMusic> voicemusic_list) {
		this.voicemusic_list = voicemusic_list;
	}

	public int getDivision() {
		return division;
	}

	public void setDivision(int division) {
		this.division = division;
	}

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

	public ArrayList<PitchData> getPitchdata_list() {
		return pitchdata_list;
	}

	public void setPitchdata_list(ArrayList<PitchData> pitchdata_list) {
		this.pitchdata_list = pitchdata_list;
	}
}
