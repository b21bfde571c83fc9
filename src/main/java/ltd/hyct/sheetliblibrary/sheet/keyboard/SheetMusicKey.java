/*
 * Combines global page metrics, set at startup and read by layout code, with a SheetViewNew
 * subclass for the keyboard input page. The constructor builds a placeholder question, so the view
 * always has a clef, time signature, divisions and key before setStaffs supplies real content. The
 * static KeySignatureWidth lets layout reserve room for a key signature without an instance.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import android.content.Context;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * 乐谱页面的公共尺寸（启动页按屏幕设置），以及键盘输入页（KeyBoard）使用的乐谱视图：
 * 视图部分就是 SheetViewNew，从一份只有谱号和拍号的空白乐谱开始，由 setStaffs 填入内容。
 */
public class SheetMusicKey extends SheetViewNew {
    /**
     * 一行五线谱可用的宽度（屏幕宽度减去页边距）
     */
    public static int PageWidth = 800;
    /**
     * 屏幕高度
     */
    public static int PageHeight = 1280;
    /**
     * 歌词行（及简谱行）的高度
     */
    public static int LyricHeight = 17;

    public SheetMusicKey(Context context) {
        // Java allows no instance calls before super(), so the blank question has to come from a
        // static method.
        super(context, null, emptyQuestion());
    }

    /**
     * 调号所占的宽度：每个升降记号一列，与 Staff 绘制调号时占用的宽度相同
     */
    public static int KeySignatureWidth(KeySignature key) {
        // A null key takes no room. Otherwise each accidental adds AccidSymbol.WIDTH, so three
        // sharps give 3 * 15 = 45 pixels.
        if (key == null) {
            return 0;
        }
        return (key.getNum_sharps() + key.getNum_flats()) * AccidSymbol.WIDTH;
    }

    /** 空白乐谱：高音谱号、4/4 拍、C 大调 */
    private static SheetMusicQuestion emptyQuestion() {
        SheetMusicQuestion question = new SheetMusicQuestion();
        ArrayList<MusicSymbol> symbols = new ArrayList<>();
        // Start time 0 and full size, because it is the first symbol of the blank score.
        ClefSymbol clef = new ClefSymbol(Clef.Treble, 0, false);
        TimeSigSymbol time = new TimeSigSymbol(4, 4);
        symbols.add(clef);
        symbols.add(time);
        question.setSymbols(symbols);
        question.setClef(Clef.Treble);
        question.setClefsymbol(clef);
        question.setTimesymbol(time);
        // Divisions and the TimeSignature quarter are both 960, so tick lengths computed from
        // either one agree. At tempo 60 one quarter note lasts one second.
        question.setDivisions(960);
        question.setTimesignature(new TimeSignature(4, 4, 960, 60));
        question.setKeysignature(new KeySignature(0, 0));
        return question;
    }

    /** 取消或设置选中的符号 */
    public void setSelectedSymbol(MusicSymbol selectedSymbol) {
        setSelectedSymbol(selectedSymbol, 0);
    }

    /** 当前乐谱的调号 */
    public KeySignature getMainKey() {
        // Reads through the view's current question rather than from a cached key, so it reflects
        // whatever question the view holds now.
        return getSheetmusicqustion().getKeysignature();
    }
}
