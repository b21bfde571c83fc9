/*
 * One printed row of the combined score. SheetUtrl fills staffsperline with the staff at this row
 * index from every line of every track, in track order.
 */
package ltd.hyct.sheetliblibrary.multisheet.data;

import java.util.ArrayList;

//多轨 曲谱一行 五线谱
public class SheetPerLine {
    private  ArrayList<Staff>staffsperline;//哪一行//属于哪个轨道的 属于 第几个线的//哪一行乐谱数据
    public  SheetPerLine()
    {
        super();
        staffsperline=new ArrayList<>();
    }

    public ArrayList<Staff> getStaffsperline() {
        return staffsperline;
    }

    public void setStaffsperline(ArrayList<Staff> staffsperline) {
        this.staffsperline = staffsperline;
    }
}
