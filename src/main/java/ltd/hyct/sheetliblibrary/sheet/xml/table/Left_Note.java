/*
 * Computes, in static state shared by all callers, a label, a bottom-up rectangle and a fill paint
 * for each of 48 keys starting at note 36. The layout matches View_Table.DrawLeft, but rows are 70
 * by 25 pixels.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.table;

import android.graphics.Paint;

public class Left_Note {
    static Paint paint_text;
    static Paint paint_white;
    static Paint paint_black;
    static Paint paint_text_white;
    static Paint paint_text_gray;
    static Paint paint_text_black;
    static Paint paint_gray;
    public static String[] NoteNames=  { "C", "C#", "D","D#","E", "F","F#", "G", "G#","A","A#","B" };
    static int NoteCount =48;
    static int NoteStart=36;
    static int ModHeight=25;
    static boolean IsShowText;

    public static void drawleft(){

        for(int i=0;i<NoteCount;i++){

            // Because 36 is a multiple of 12, i%12 names the pitch; i=13 gives 49/12=4, so C#4.
            int groups=(NoteStart+i)/12;
            String notename=NoteNames[i%12]+groups;
            NoteRect rect1=new NoteRect();
            rect1.Width=70;
            rect1.Height=ModHeight;
            rect1.X=0;
            // Flips the order so i=0 is the bottom row: Y=(47-0)*25=1175.
            rect1.Y=(NoteCount-1-i)*rect1.Height;
            Paint paint=null;
            if(notename.contains("#")) paint=paint_black;
            else paint=paint_white;
            if(i%12==0) paint=paint_gray;
            if(IsShowText) {
                paint_text = notename.contains("#") ? paint_text_white : paint_text_gray;
            }

        }
    }

}
