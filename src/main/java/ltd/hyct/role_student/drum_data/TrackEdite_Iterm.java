/*
 * Holds one row of the track editing list: a track name and a selection flag that stays false
 * until it is set.
 */
package ltd.hyct.role_student.drum_data;

// 轨道编辑界面里列表的每一项的数据
public class TrackEdite_Iterm 
{
	
	// 轨道名称
	private String trackname;
	
	// 是否被选中
	private boolean isadded=false;

	public String getTrackname() {
		return trackname;
	}

	public void setTrackname(String trackname) {
		this.trackname = trackname;
	}


	public boolean isIsadded() {
		return isadded;
	}

	public void setIsadded(boolean isadded) {
		this.isadded = isadded;
	}
	
	
	
}
