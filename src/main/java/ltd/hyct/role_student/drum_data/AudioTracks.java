/*
 * Models one drum track as a row of DrumNote cells, four per beat, each tagged with a Point whose
 * x is its column and whose y is the track's index. The constructor builds the row, then stamps
 * the index into every note and resolves the track name to a sound id by looking it up in
 * WavFile.getWavName(). Hit flags and intensities are read and written per column through
 * bounds-checked methods that return false or -1 when out of range, and setSound rewrites the
 * intensity of every non-silent note. ResetDrumNotes grows or trims the row when the beat count
 * changes.
 */
package ltd.hyct.role_student.drum_data;

import android.graphics.Point;

import java.util.ArrayList;

public class AudioTracks {
    private ArrayList<DrumNote> drumNotes;
    /**
     * 乐器声音
     */
    private int sound = 2;
    /**
     * 乐器音量开关
     */
    private boolean bsound = true;
    /**
     * Track row number, copied into each note's Point.y by setIndex. Percussion also uses it for
     * ordering.
     */
    private int index;
    /**
     * Column count fixed at construction (beats times four). ResetDrumNotes does not update it.
     */
    private int drum_num;
    //鼓的名称
    private String TrackName;
    private boolean currentTrack = false;
    //可视
    private boolean visiable = true;
    private  int musicid;

    /**
     * Order matters here: the notes must exist before setIndex, which loops over drumNotes.
     * Because index is still 0 during InitDrumNotes, the notes are first created with y = 0, and
     * setIndex then moves them to the real row. For example, beats = 4 gives 16 notes.
     */
    public AudioTracks(int index, String trackname, int beats)
    {
        this.TrackName =  trackname;
        drum_num = beats* 4;
        //初始化鼓点乐谱
        InitDrumNotes(drum_num);
        setIndex(index);
        setMusicid(TrackName);

    }

    /**
     * Reuses the existing list if there is one. It is cleared first, so calling this again
     * replaces all notes rather than appending; every new note starts unhit with intensity 0.
     */
    public void InitDrumNotes(int num)
    {
        if(drumNotes == null)
            drumNotes = new ArrayList<>();
        drumNotes.clear();
        for(int i =0; i< num; i++)
        {
            drumNotes.add(new DrumNote(false,new Point(i ,index),TrackName));


        }
    }

    //扩展子节点，删除末尾节点
    public void  ResetDrumNotes(int num) {

        // Trimming drops notes from the end, so the surviving columns keep their hit and intensity
        // state. For example, 24 notes with num = 16 removes columns 16 to 23.
        if (drumNotes.size() > num) {
            int off = drumNotes.size() - num;
            for(int i =0; i< off; i++)
            {
                drumNotes.remove(drumNotes.size()-1);
            }
        } else {
            // Growing appends fresh notes whose x continues from the current size. For example, 16
            // notes with num = 24 adds x = 16 to 23 on this track's row. When num equals the size,
            // nothing changes.
            int off = num - drumNotes.size();
            int start = drumNotes.size();
            for (int i = start; i < start + off; i++) {
                drumNotes.add(new DrumNote(false, new Point(i, index),TrackName));

            }
        }
    }

    public boolean IsHit(int i)
    {
            if( drumNotes != null && drumNotes.size() > i && i >= 0)
            {
                return drumNotes.get(i).isHit();
            }
        return false;
    }

    public boolean Hit(int i, boolean val ){
            if( drumNotes != null && drumNotes.size() > i && i >= 0)
            {
                drumNotes.get(i).setHit(val);
                return true;
            }

        return false;
    }

    /**
     * Sets column i to the requested intensity unless it already has it. Either way the result
     * equals the requested value, so callers cannot tell a change from a no-op. Returns -1 only
     * when i is out of range.
     */
    public int Intensity(int i, int Intensity)
    {
        if( drumNotes != null && drumNotes.size() > i && i >= 0)
            {
                int probeNum=drumNotes.get(i).getIntensity();
                if (probeNum == Intensity)
                {
                    return drumNotes.get(i).getIntensity();
                }
                else {
                    drumNotes.get(i).setIntensity(Intensity);
                    return Intensity;
                }
            }
            return -1;

    }

    /**
     * Returns -1 for a missing list or an out-of-range column, which lets callers tell this apart
     * from a real intensity of 0.
     */
    public int getIntensity(int i)
    {
        if( drumNotes != null && drumNotes.size() > i && i >= 0)
            {
                return drumNotes.get(i).getIntensity();
            }
            return -1;

    }

    public boolean isCurrentTrack() {
        return currentTrack;
    }

    public int getSound() {
        return sound;
    }

    /**
     * Notes at intensity 0 are skipped so that silent cells stay silent. Every other note takes
     * the new value: with state = 3, notes at 1, 2 and 4 become 3 and notes at 0 stay 0. This
     * needs drumNotes to be non-null.
     */
    public void setSound(int state) {
        this.sound = state;
        for(int i=0;i<drumNotes.size();i++)
        {
            DrumNote il=drumNotes.get(i);
            if(il.getIntensity()==0)
                continue;
            il.setIntensity(state);
        }
    }

    public void setCurrentTrack(boolean currentTrack) {
        this.currentTrack = currentTrack;
    }

    public String getTrackName() {
        return TrackName;
    }

    public void setTrackName(String trackName) {
        TrackName = trackName;
    }

    public ArrayList<DrumNote> getDrumNotes() {
        return drumNotes;
    }

    public void setDrumNotes(ArrayList<DrumNote> drumNotes) {
        this.drumNotes = drumNotes;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // Writes straight into each note's Point, which getPoint returns by reference, so the
        // notes move to the new row without being rebuilt.
        for(int i=0;i<drumNotes.size();i++)
        {
            DrumNote dnode=drumNotes.get(i);
            dnode.getPoint().y=index;
        }
    }

    public int getDrum_num() {
        return drum_num;
    }

    public void setDrum_num(int drum_num) {
        this.drum_num = drum_num;
    }

    public boolean isBsound() {
        return bsound;
    }

    public void setBsound(boolean bsound) {
        this.bsound = bsound;
    }

    public int getMusicid() {
        return musicid;
    }

    /**
     * Takes a name, not an id, and stores the position of that name in the WAV name list.
     */
    public void setMusicid(String wavname) {

        this.musicid = getMusicIdByName(wavname);
    }
    /**
     * Case-insensitive search that stops at the first match. A name not in the list also yields 0,
     * the same result as matching the first entry.
     */
    private int getMusicIdByName(String trackname){
        int returnid=0;
        String[] namelist=WavFile.getWavName();
        for(int i=0;i<namelist.length;i++)
        {
            if( namelist[i].equalsIgnoreCase(trackname))
            {
                returnid=i;
                break;
            }
        }
        return returnid;
    }
}
