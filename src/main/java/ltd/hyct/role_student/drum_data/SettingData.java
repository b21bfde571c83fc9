/*
 * Lazily created settings singleton that holds the editable track list. The first GetInstance call
 * builds it and has SettingXmlService fill it, and SaveConfig writes it back through the same
 * service. InitTracks replaces the list with one entry per WavFile name, in list order.
 */
package ltd.hyct.role_student.drum_data;

import java.util.ArrayList;

public class SettingData {
    /**
     * 单例
     */
    private static SettingData data;
    /**
     * 音轨对象
     */
    private ArrayList<TrackEdite_Iterm> tracks;

    private SettingData() {
    }

    public static SettingData GetInstance() {
        if (data == null) {
            data = new SettingData();
            //初始化
            SettingXmlService.ParseFileToObject(data);
        }
        return data;
    }


    public ArrayList<TrackEdite_Iterm> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<TrackEdite_Iterm> tracks) {
        this.tracks = tracks;
    }

    public void SaveConfig() {
        SettingXmlService.SaveSettingDataToFile();
    }

    public void InitTracks() {
        String[] ids = WavFile.getWavName();
        // Reuses the existing list object, so any caller already holding it sees the new contents.
        if (tracks == null) {
            tracks = new ArrayList<>();
        } else {
            tracks.clear();
        }
        for (int i = 0; i < ids.length; i++) {
            TrackEdite_Iterm el = new TrackEdite_Iterm();
            el.setTrackname(ids[i]);
            tracks.add(el);
        }

    }

}
