/*
 * Result of SheetUtrl.CreatTrackStaff: trackstaffs holds one TrackStaff per input track, and
 * sheetperlines holds the rows assembled from their staffs. Both lists start empty, and SheetUtrl
 * appends to them and clears them through the getters.
 */
package ltd.hyct.sheetliblibrary.multisheet.data;

import java.util.ArrayList;

//多轨乐谱 全部五线谱
public class SheetTrackStaff {
    private ArrayList<TrackStaff>trackstaffs;//每个轨道的五线谱
    private ArrayList<SheetPerLine>sheetperlines;//最终乐谱 每一行的数据
    public  SheetTrackStaff()
    {
        super();
        trackstaffs=new ArrayList<>();
        sheetperlines=new ArrayList<>();
    }

    public ArrayList<TrackStaff> getTrackstaffs() {
        return trackstaffs;
    }

    public void setTrackstaffs(ArrayList<TrackStaff> trackstaffs) {
        this.trackstaffs = trackstaffs;
    }

    public ArrayList<SheetPerLine> getSheetperlines() {
        return sheetperlines;
    }

    public void setSheetperlines(ArrayList<SheetPerLine> sheetperlines) {
        this.sheetperlines = sheetperlines;
    }
}
