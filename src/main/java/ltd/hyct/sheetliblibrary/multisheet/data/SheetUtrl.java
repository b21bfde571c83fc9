/*
 * Turns multi-track score data into staff layout. Each track's symbols are split into a line for
 * staff numbers up to 1 and a bass line for the rest, and each line is cut into measures at bar
 * symbols. Measures at the same index across all tracks then share one maximum width, each line
 * becomes a staff, and rows are built from those staffs. CreatTrackStaff runs these steps in that
 * order. Every symbol list must hold a clef at index 0 and a time signature at index 1, because
 * both are cast from those indexes.
 */
package ltd.hyct.sheetliblibrary.multisheet.data;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.multisheet.symbol.Measure;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.sheet.keyboard.SheetMusicKey;
import ltd.hyct.sheetliblibrary.sheet.symbol.BarSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;

//生成 五线谱 算法
public class SheetUtrl {
    public SheetUtrl(){}
    //返回多轨道 数据结构
    public static SheetTrackStaff CreatTrackStaff(MultiSheetData multiSheet){
        //只需要返回多轨道对应的数据五线谱结构
        SheetTrackStaff sheetTrackStaff=new SheetTrackStaff();
        // Each track gets its symbols split into one or two lines. The lines are stored on both
        // the TrackSheetData and a new TrackStaff, and measures are built for each line.
        for(int i=0;i<multiSheet.getTracksheets().size();i++){
            //首先 算出每个轨道上每个乐谱的数据
            TrackSheetData item=multiSheet.getTracksheets().get(i);
            //获取 全部的 乐谱数据 基于ScoreTrack
            ArrayList<ArrayList<MusicSymbol> > symbols=SplitMusicSymbols(item.getSymbols());
            item.setAllsymbols(symbols);
            //TrackStaff创建 并存储
            TrackStaff trackStaff=new TrackStaff();
            trackStaff.setAllsymbols(symbols);
            //关键的 算法 每一个轨道 对应的 音乐小节以及存储
            trackStaff.setKeysignature(item.getKeysignature());
            // Set to the number of lines SplitMusicSymbols returned, so 1 or 2.
            trackStaff.setDraw_step(symbols.size());//第几个线
            CreatMeasures(trackStaff);//开始创建 小节
            //存储单轨道
            sheetTrackStaff.getTrackstaffs().add(trackStaff);
        }
        //多轨道对齐 小节
        TimeSigSymbol time=multiSheet.getTracksheets().get(0).getTimesymbol();
        // Track 0's divisions and time signature are used for all tracks, so getTracksheets() must
        // not be empty; get(0) throws on an empty list.
        AlignmentMeasures(sheetTrackStaff,multiSheet.getTracksheets().get(0).getDivisions(),time);
        // Staffs are built only after every track has its measures, because alignment compares
        // measures across all tracks.
        for(int i=0;i<sheetTrackStaff.getTrackstaffs().size();i++){
            //创建五线谱数据
            CreateStaffsForTrackFromXmlNoScaleByMeasure(sheetTrackStaff.getTrackstaffs().get(i));
        }
        //基于 五线谱 创建 总的谱子 计算 每一个轨道最长的数据

        CreatSheetPerLine(sheetTrackStaff);
        return  sheetTrackStaff;
    }

    //换行后 对齐所有轨道
    private static void CreatSheetPerLine(SheetTrackStaff sheetTrackStaff)
    {
        // The row count is the largest number of staffs in any line of any track. The staff
        // builder above puts at most one staff in each line.
        int maxline=0;
        for(int i=0;i<sheetTrackStaff.getTrackstaffs().size();i++){
            TrackStaff item=sheetTrackStaff.getTrackstaffs().get(i);
            for(int j=0;j<item.getAllstaffs().size();j++){
                ArrayList<Staff>linetaffs=item.getAllstaffs().get(j);
                if(maxline<linetaffs.size())
                    maxline=linetaffs.size();
            }

        }
        // Rows are cleared and rebuilt, so a repeated call does not duplicate them.
        sheetTrackStaff.getSheetperlines().clear();
        for(int k=0;k<maxline;k++){
            SheetPerLine sheetPerLine=new SheetPerLine();
            // Row k takes the k-th staff of every line, going through the tracks in order and each
            // track's lines in stored order, and skips lines that are shorter. For example, track
            // 0 with two lines and track 1 with one line, each line holding one staff, give one
            // row of three staffs.
            for(int m=0;m<sheetTrackStaff.getTrackstaffs().size();m++) {
                TrackStaff item=sheetTrackStaff.getTrackstaffs().get(m);
                ArrayList<ArrayList<Staff>> allstaffs=item.getAllstaffs();
                for(int n=0;n<allstaffs.size();n++){
                    if(k<allstaffs.get(n).size()){
                        sheetPerLine.getStaffsperline().add(allstaffs.get(n).get(k));
                    }
                }
            }
            sheetTrackStaff.getSheetperlines().add(sheetPerLine);
        }
    }


    /**
     * Builds the measures of each line, skipping the clef and time signature at indexes 0 and 1
     * and dropping any later time signature. A bar stays as the last symbol of its measure and
     * starts the next one, so [clef, time, n1, n2, bar, n3, bar] gives [n1 n2 bar], [n3 bar], [].
     * The result runs parallel to allsymbols.
     */
    private static void CreatMeasures(TrackStaff trackStaff){
        trackStaff.getAllmeasures().clear();
        for(int i=0;i<trackStaff.getAllsymbols().size();i++){
            ArrayList<MusicSymbol> item=trackStaff.getAllsymbols().get(i);
            ArrayList<Measure>items_measure=new ArrayList<>();
            Measure items=new Measure();
            // A line with nothing after its header still gets one empty measure, and the staff
            // builder checks for that.
            items_measure.add(items);//首先添加一个元素
            //第0 是谱号 第1 是拍子
            for(int j=2;j<item.size();j++){
                if(item.get(j)instanceof TimeSigSymbol)
                    continue;
                items.getSymbols().add(item.get(j));
                if(item.get(j) instanceof  BarSymbol){
                    items=new Measure();
                    items_measure.add(items);
                }
            }
            for(int p=0;p<items_measure.size();p++){
                items_measure.get(p).setSymbolScale(1);
                items_measure.get(p).setMeasurenum(p+1);
            }
            trackStaff.getAllmeasures().add(items_measure);
        }
        //每个轨道的 小节的设置 完成

    }

    //多轨道 小节对齐 轨道0 拍子为准
    private static void AlignmentMeasures(SheetTrackStaff sheetTrackStaff,int divisions,TimeSigSymbol time){
        //获取第0个得 拍子  对齐了 小节数量
        int timedeltatime=divisions*time.getNumerator()/time.getDenominator();
        // timedeltatime uses integer math and multiplies first: divisions 8 with 3/4 gives 24 / 4
        // = 6. maxcount becomes the largest measure count in any line, which is the number of
        // columns to align.
        int maxcount=0;
        for(int i=0;i<sheetTrackStaff.getTrackstaffs().size();i++){
            TrackStaff trackStaff=sheetTrackStaff.getTrackstaffs().get(i);
            for(int j=0;j<trackStaff.getAllmeasures().size();j++){
                ArrayList<Measure> measures=trackStaff.getAllmeasures().get(j);
                if(maxcount<measures.size())
                    maxcount=measures.size();
                //没有小节情况
                if(measures.size()==1) {
                    // A single measure means the line had no bar. When that element is a
                    // RestSymbol, it takes the tick value computed above.
                    MusicSymbol first=measures.get(0);
                    if(first instanceof  RestSymbol) {
                        RestSymbol rest=(RestSymbol)first;
                        rest.setDeltatime(timedeltatime);


                    }}

            }
        }
        // This one list is reused for every column. Alignment only reads it, so clearing it for
        // each column is enough.
        ArrayList<Measure> measures=new ArrayList<>();

        for(int i=0;i<maxcount;i++){
            measures.clear();
            // Column i gathers the i-th measure of every line of every track. Lines with fewer
            // measures have no measure in that column.
            for(int j=0;j<sheetTrackStaff.getTrackstaffs().size();j++) {
                TrackStaff trackStaff = sheetTrackStaff.getTrackstaffs().get(j);
                for (int m = 0; m < trackStaff.getAllmeasures().size(); m++) {
                    ArrayList<Measure> item=trackStaff.getAllmeasures().get(m);
                    if(i<item.size())
                        measures.add(item.get(i));
                }
            }
            //进行 对齐
            Alignment(measures);
        }

    }

    /**
     * Every measure in a column gets the widest natural width among them as its max width: widths
     * 120, 90 and 150 all get 150.
     */
    private static void Alignment(ArrayList<Measure> measures) {
        int maxwidth=0;
        for(Measure measure:measures){
            int width=measure.getWidth();
            if(maxwidth<width)
                maxwidth=width;
        }
        for(Measure measure:measures){
            measure.setMaxWidth(maxwidth);
        }
    }

    //处理线的数目
    private static ArrayList<ArrayList<MusicSymbol> > SplitMusicSymbols(ArrayList<MusicSymbol> symbols) {
        // Symbols with staff number 1 or less go to the first line, which keeps the original clef.
        // The others go to a second line that starts with a new bass ClefSymbol. Both lines share
        // the same time signature object. For example, [clef, time, a(staff 1), b(staff 2)] gives
        // [[clef, time, a], [bass, time, b]].
        ArrayList<ArrayList<MusicSymbol>> items = new ArrayList<>();

        // 第一行放 staff <= 1 的符号, 第二行(低音谱号)放其余符号
        ArrayList<MusicSymbol> one = new ArrayList<>();
        ArrayList<MusicSymbol> two = new ArrayList<>();
        one.add(symbols.get(0));//谱号
        one.add(symbols.get(1));//拍子
        two.add(new ClefSymbol(Clef.Bass,0,false));
        two.add(symbols.get(1));//拍子
        for (int i = 2; i < symbols.size(); i++) {
            if ((symbols.get(i).getStaffNum()) <= 1) {
                one.add(symbols.get(i));
            } else {
                two.add(symbols.get(i));
            }
        }
        // A line is kept only if it got symbols beyond its two header entries. If neither line
        // did, the first line alone is kept, so one or two lines are returned.
        if (one.size() > 2)
            items.add(one);
        if (two.size() > 2)
            items.add(two);
        if(one.size()==2&&two.size()==2)
            items.add(one);


        return items;
    }
    /**
     * Builds staffs without breaking lines by page width, leaving each line with at most one
     * staff. Measures and symbols are read at the same index i, which relies on CreatMeasures
     * having built one measure list per symbol list. staffList must end non-empty, because the
     * time signature is set on its first staff.
     */
    private static void CreateStaffsForTrackFromXmlNoScaleByMeasure(TrackStaff trackStaff) {
        trackStaff.getAllstaffs().clear();
        int total=trackStaff.getAllmeasures().size();
        KeySignature keysignature=trackStaff.getKeysignature();
        for(int i=0;i<trackStaff.getAllmeasures().size();i++){
            //首先获取轨道每个乐谱音乐符号小节
            ArrayList<Measure> measures=trackStaff.getAllmeasures().get(i);
            //轨道每个 乐谱 音乐基本符号 数据 0 是谱号 1 拍子
            ArrayList<MusicSymbol> symbols=trackStaff.getAllsymbols().get(i);
            ArrayList<Staff> staffList = new ArrayList<Staff>();
            //小节集合
            ArrayList<Measure> remmeasures=new ArrayList<>();

            Staff staff;
            int measurecount=0;
            //没有小节
            while(measurecount<measures.size()) {
                // An empty first measure means the line had no symbols after the header except
                // time signatures, and the header-only case below handles it.
                if(measures.get(0).getSymbols().size()<=0)
                    break;
                int staffwidth=SheetMusicKey.KeySignatureWidth(keysignature);

                // 全部小节放在同一行 不按页面宽度换行
                int start=measurecount;
                // With no width limit, this loop takes every remaining measure, so the outer loop
                // runs at most once.
                while(measurecount<measures.size()) {
                    staffwidth+=measures.get(measurecount).getWidth();
                    ++measurecount;

                }
                int end=measurecount-1;
                ArrayList<MusicSymbol>symbolMeasure=new ArrayList<>();
                for(int j=start;j<=end;j++){
                    symbolMeasure.addAll(measures.get(j).getSymbols());
                    remmeasures.add(measures.get(j));
                }
                if(symbolMeasure.size()>0) {
                    // The line index i and the line count total fill the arguments that the
                    // page-width variant fills with track and totaltracks.
                    staff = new Staff(symbolMeasure, keysignature, i, total, (ClefSymbol) (symbols.get(0)));
                    staff.setMeasures(remmeasures);
                    staffList.add(staff);
                    remmeasures=new ArrayList<>();
                }

            }
            //没有小节 只有 谱号和拍子
            if (symbols.size() == 2&&measures.size()==1) {
                staff = new Staff(symbols, keysignature, i, total, (ClefSymbol) symbols.get(0));
                staff.setMeasures(remmeasures);
                staffList.add(staff);
            }

            //去掉最后一行得 /缺一侧
            for(int k=0;k<staffList.size();k++){
                if(staffList.get(k).getMeasures().size()>0)
                     staffList.get(k).getMeasures().get(staffList.get(k).getMeasures().size()-1).setDrawBarSymbol(false);
            }
            //拍子需要设定 单独 放在 0行 第一个位置 拍子
            staffList.get(0).setTimesymbol((TimeSigSymbol)(symbols.get(1)));
            //第0个符号是 谱号 第二个是 拍子
            trackStaff.getAllstaffs().add(staffList);
        }

    }
    //通过赋值小节宽度 和 小节音乐数据
    private static ArrayList<Staff> CreateStaffsForTrackFromXmlNoScale(ArrayList<MusicSymbol> symbols, KeySignature keysignature, int track, int totaltracks) {
        // symbols.get(0).getWidth(): 谱号
        // symbols.get(1).getWidth(): 拍子
        int[] widths = { SheetMusicKey.PageWidth - symbols.get(1).getWidth()};
        // Unlike the by-measure variant, this cuts measures itself, the same way CreatMeasures
        // does, and wraps them into several staffs. The width limit is the page width minus the
        // time signature's width.
        ArrayList<Staff> staffList = new ArrayList<Staff>();
        //小节集合
        ArrayList<Measure> measures=new ArrayList<>();
        Measure measure=new Measure();
        measures.add(measure);
        for(int i=2;i<symbols.size();i++)
        {
            if(symbols.get(i) instanceof TimeSigSymbol )
                continue;
            measure.getSymbols().add(symbols.get(i));
            if(symbols.get(i) instanceof  BarSymbol){
                measure=new Measure();
                measures.add(measure);
            }

        }
        for(int i=0;i<measures.size();i++)
        {
            measures.get(i).setSymbolScale(1);
            measures.get(i).setMeasurenum(i+1);
        }

        Staff staff;
        ArrayList<Measure> remmeasures=new ArrayList<>();


        int measurecount=0;
        while(measurecount<measures.size()) {
            if(measures.get(0).getSymbols().size()<=0)
                break;
             int staffwidth=SheetMusicKey.KeySignatureWidth(keysignature);

             //宽度 超过页面时 划分小节 换行
             int start=measurecount;
            // A measure joins the staff only while its width plus the running width stays strictly
            // below the limit. With a limit of 1000, a key signature width of 60 and four measures
            // of 300 each, the running widths 360, 660 and 960 fit but 1260 does not. The first
            // staff gets three measures, and the next starts from 60 again.
            while(measurecount<measures.size() && measures.get(measurecount).getWidth()+staffwidth< widths[0]) {
                staffwidth+=measures.get(measurecount).getWidth();
                ++measurecount;

            }
            int end=measurecount-1;
            ArrayList<MusicSymbol>symbolMeasure=new ArrayList<>();
            for(int j=start;j<=end;j++){
                symbolMeasure.addAll(measures.get(j).getSymbols());
                remmeasures.add(measures.get(j));
            }
            if(symbolMeasure.size()>0) {
                staff = new Staff(symbolMeasure, keysignature, track, totaltracks, (ClefSymbol) (symbols.get(0)));
                staff.setMeasures(remmeasures);
                staffList.add(staff);
                remmeasures=new ArrayList<>();
            }

        }
        //没有小节 只有 谱号和拍子
        if (symbols.size() == 2&&measures.size()==1) {
            staff = new Staff(symbols, keysignature, track, totaltracks, (ClefSymbol) symbols.get(0));
            staff.setMeasures(remmeasures);
            staffList.add(staff);
        }

        //去掉最后一行得 /缺一侧
        for(int k=0;k<staffList.size();k++){
            // The first staff then gets the time signature, so at least one staff must have been
            // built.
            if(staffList.get(k).getMeasures().size()>0)
                staffList.get(k).getMeasures().get(staffList.get(k).getMeasures().size()-1).setDrawBarSymbol(false);
        }
        //拍子需要设定 单独 放在 0行 第一个位置 拍子
        staffList.get(0).setTimesymbol((TimeSigSymbol)(symbols.get(1)));
        //第0个符号是 谱号 第二个是 拍子
        return staffList;
    }
}
