/*
 * Holds all the data of a multi-track score: one TrackSheetData per track, plus the part list.
 * Both lists start empty, so the getters return non-null lists until a setter stores null. The
 * getters return the live lists, and SheetUtrl reads tracksheets directly from them.
 */
package ltd.hyct.sheetliblibrary.multisheet.data;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.multisheet.xml.Part_List;

//多轨乐谱全部数据
public class MultiSheetData {

    private  ArrayList<TrackSheetData>tracksheets;//每个轨道乐谱数据
    private  ArrayList<Part_List> part_list;//xml 曲谱 轨道数据 部分
    public  MultiSheetData()
    {
        super();
        tracksheets=new ArrayList<>();
        part_list=new ArrayList<>();
    }

    public ArrayList<TrackSheetData> getTracksheets() {
        return tracksheets;
    }

    public void setTracksheets(ArrayList<TrackSheetData> tracksheets) {
        this.tracksheets = tracksheets;
    }

    public ArrayList<Part_List> getPart_list() {
        return part_list;
    }

    public void setPart_list(ArrayList<Part_List> part_list) {
        this.part_list = part_list;
    }
}
