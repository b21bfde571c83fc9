/*
 * Holds a drum pattern as a list of AudioTracks, one per track configured in SettingData, each
 * with four cells per beat, along with tempo, a play flag, per-beat colours and the related files.
 * Coordinates are (track, column): methods check the track index here and pass the column to
 * AudioTracks, which checks it. setBeats resizes every track. PlayMusic reads this object from its
 * own thread, polling isPlay and the intensities while it runs.
 */
package ltd.hyct.role_student.drum_data;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class Percussion {

	//音频数据对象，包含所有鼓
	private ArrayList<AudioTracks> audioTracks = new ArrayList<>();
	//总拍数
	private int beats ;
	//鼓数量
	private int tracknum = 8;
	//是否播放
	private boolean play = false;
	//速度
	private int sudu = 60;

	//Beat color 颜色设置
	private ArrayList<Beat_Color> beat_color_list = new ArrayList<>();
	//音轨文件管理
	private File Track_file;
	/**
	 * 是否已保存文件到磁盘
	 */
	private boolean HaveBeenSavedToFile = false;
	/**
	 * 鼓点文件
	 */
	private File file_drum;

	/**
	 * Leaves beats at 0 and both the track list and the beat colour list empty.
	 */
	public Percussion()
	{

	}

	/**
	 * Creates one track per SettingData entry, with index equal to its list position, then sets
	 * tracknum and builds one Beat_Color per beat. beats must be assigned first, since AddTrack
	 * passes it to each track.
	 */
	public Percussion(int beats)
	{
		this.beats=beats;
		//根据配置内容，创建对应的鼓数量
		if (audioTracks == null) {
			audioTracks = new ArrayList<>();
		}
		else
		{
			audioTracks.clear();
		}
		ArrayList<TrackEdite_Iterm> tracks = SettingData.GetInstance().getTracks();
		for(int i =0; i < tracks.size(); i++)
		{
			String trackname=tracks.get(i).getTrackname();
			AddTrack(i,trackname);
		}
		setTracknum(tracks.size());
		InitBeat_Color_List(beats);
	}
	//判断是否敲击 点，i为座标。
	public boolean IsHit(int i, int j)
	{
		if( audioTracks != null && i >= 0 && i < audioTracks.size())
            return audioTracks.get(i).IsHit(j);
        return false;

	}

    public boolean Hit(int i, int j, boolean val)
    {
       if(i >= 0 && i < audioTracks.size()) {
			return audioTracks.get(i).Hit(j,val);
        }else
        	return false;
    }

	/**
	 * 设置打击强度
	 * 强度（0-4）0：非强度，1-4：强度
	 */
	public int Intensity(int x,int y,int Intensity)
	{
		// Returns -1 for an unknown track. For a known track, the result comes from
		// AudioTracks.Intensity, which is -1 for a bad column and otherwise the requested value.
		if(x >= 0 && x < audioTracks.size())
		{
			return audioTracks.get(x).Intensity(y,Intensity);
		}else
			return -1;
	}

	/**
	 * 获取打击强度
	 * 强度（0-4）0：非强度，1-4：强度
	 */
	public int getIntensity(int x,int y)
	{
		if(x >= 0 && x < audioTracks.size())
		{
			return audioTracks.get(x).getIntensity(y);
		}else
			return -1;
	}


	private	 void AddTrack(int index,String trackname)
	{
		AudioTracks bt = new AudioTracks(index,  trackname,beats);
		audioTracks.add(bt);
	}

	/**
	 * If several tracks match the name (ignoring case), the last one is removed. The remaining
	 * tracks keep their old index values.
	 */
	public void deleTrack(String trackname) {
		int num = -1;
		for(int i= 0; i< audioTracks.size();i++)
		{
			if(audioTracks.get(i).getTrackName().equalsIgnoreCase(trackname))
			{
				num=i;
			}
		}
		if(num>=0)
			audioTracks.remove(num);
		else {
			Log.e("error", "Not find Track："+trackname);
		}
	}

	/**
	 * Unlike the methods above, this has no bounds check, so a bad x or y throws from
	 * ArrayList.get.
	 */
	public String getColor(int x,int y)  {

		DrumNote p =audioTracks.get(x).getDrumNotes().get(y);
		return p.getColor();
	}
	
	public void color(int x ,int y , String color) {
		 
		DrumNote p =audioTracks.get(x).getDrumNotes().get(y);
		 p.setColor(color);
	}

	public ArrayList<AudioTracks> getAudioTracks() {
		return audioTracks;
	}

	public void setAudioTracks(ArrayList<AudioTracks> audioTracks) {
		this.audioTracks = audioTracks;
	}

	public int getBeats() {
		return beats;
	}

	/**
	 * Every track is trimmed or extended to beats * 4 columns, keeping existing cells.
	 * beat_color_list is not rebuilt here.
	 */
	public void setBeats(int beats) {
		this.beats = beats;
		for(AudioTracks at : audioTracks )
		{
			 at.ResetDrumNotes(beats*4);
		}
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}


	public int getSudu() {
		return sudu;
	}

	public void setSudu(int sudu) {
		this.sudu = sudu;
	}


/**
 * Returns the track's sound value, the intensity that setSound applies, not the on/off flag
 * bsound.
 */
public	int	getIsJingYin(int index)
{

	return audioTracks.get(index).getSound();
}
	 

	public int getTracknum() {
		return tracknum;
	}

	public void setTracknum(int tracknum) {
		this.tracknum = tracknum;
	}

	public ArrayList<Beat_Color> getBeat_Color_List() {
		return beat_color_list;
	}
	/**
	 * A non-positive num keeps the old list. Beat numbers start at 1, so the first beat is odd and
	 * gets rectangle drawables.
	 */
	public void InitBeat_Color_List(int num)
	{
		if(num>0)
		{
			beat_color_list.clear();
			for(int i=0;i<num;i++)
			{
				Beat_Color obj=new Beat_Color();
				obj.setBeat_num(i+1);
				beat_color_list.add(obj);
			}
		}
	}

	public File getTrack_file() {
		return Track_file;
	}

	public void setTrack_file(File track_file) {
		this.Track_file = track_file;
	}

	/**
	 * True as soon as any cell in any track has non-zero intensity; the hit flag is not consulted.
	 * Both loops stop at the first such cell.
	 */
	public boolean hasdrum() {
		boolean flag=false;
		for(AudioTracks at:audioTracks)
		{
			boolean beak=false;
			for (DrumNote dn:at.getDrumNotes()) {
				if(dn.getIntensity()==0)
					continue;
				flag=true;
				beak=true;
				break;
			}
            if (beak)
                break;
        }
		return flag;
	}

	public boolean isHaveBeenSavedToFile() {
		return HaveBeenSavedToFile;
	}

	public void setHaveBeenSavedToFile(boolean haveBeenSavedToFile) {
		HaveBeenSavedToFile = haveBeenSavedToFile;
	}

	public File getFile_drum() {
		return file_drum;
	}

	public void setFile_drum(File file_drum) {
		this.file_drum = file_drum;
	}
}
