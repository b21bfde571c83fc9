/*
 * Fills a caller-owned KeyIterm list with the candidates for one input category: clefs, time
 * signatures, accidentals or seven chord note names. Each Set method clears the list first, so it
 * replaces rather than appends, and tags every entry with its InputType and an index. Clef and
 * accidental entries carry a drawable id, which the grid adapter shows as an image, while time and
 * chord entries carry text.
 */
package ltd.hyct.sheetliblibrary.sheet.adapter;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.R;
import ltd.hyct.sheetliblibrary.sheet.fonts.FontString;

public class CandidateDataManager {
    private static int[] images_chord=new int[]{R.drawable.whole, R.drawable.half,R.drawable.foursymbol, R.drawable.eight_chord, R.drawable.sixteen,R.drawable.thirtytwo};
    /**
     * Array order fixes each clef entry's index, here 0 treble, 1 alto, 2 bass.
     */
    private static int[] images_celf=new int[]{R.drawable.treble, R.drawable.alto,R.drawable.bass};
    private static int[] images_accid=new int[]{R.drawable.flat,R.drawable.natural, R.drawable.sharpsig,R.drawable.doubleflat, R.drawable.doublesharp};
    private static String[] string_celfs= new String[]{"\uE062","\uE050","\uE05C"};
    private static String[] string_sharpflat= new  String[]{FontString.Flat,FontString.Natural,FontString.Sharp,FontString.DoubleFlat,FontString.DoubleSharp};

    public static void SetClefData(ArrayList<KeyIterm> keyIterms){
        if(keyIterms!=null)
            keyIterms.clear();
        KeyIterm keyIterm;
        int i=0;
        for (;i<images_celf.length;i++)
        {
            keyIterm=new KeyIterm();
            keyIterm.setIndex(i);
            keyIterm.setResourceId(images_celf[i]);
            keyIterm.setType(InputType.Clef);
            keyIterms.add(keyIterm);
        }
    }
    public static void SetTimeData(ArrayList<KeyIterm> keyIterms){
        if(keyIterms!=null)
            keyIterms.clear();
        KeyIterm keyIterm;
        int i=0;
        // Five signatures indexed 0 to 4 in this order; these entries get text and no resource id.
        String[] strings=new String[]{"2/4","3/4","4/4","3/8","6/8"};
        for (;i<strings.length;i++)
        {
            keyIterm=new KeyIterm();
            keyIterm.setIndex(i);
            keyIterm.setText(strings[i]);
            keyIterm.setType(InputType.Time);
            keyIterms.add(keyIterm);
        }
    }
    public static void SetAccidData(ArrayList<KeyIterm> keyIterms){
        if(keyIterms!=null)
            keyIterms.clear();
        KeyIterm keyIterm;
        int i=0;
        for (;i<images_accid.length;i++)
        {
            keyIterm=new KeyIterm();
            keyIterm.setIndex(i);
            keyIterm.setResourceId(images_accid[i]);
            keyIterm.setType(InputType.Accid);
            keyIterms.add(keyIterm);
        }
    }
    /**
     * Builds seven entries, C through B, all given the same quater value; C is added directly with
     * index 1, then setStringById names and indexes the other six.
     */
    public static void SetChordData(ArrayList<KeyIterm> keyIterms, int quater){
        if(keyIterms!=null)
            keyIterms.clear();
        double d= Math.log(quater)/Math.log(2);
        KeyIterm keyIterm=new KeyIterm();
        keyIterm.setIndex(1);
        keyIterm.setType(InputType.Chord);
        keyIterm.setQuater(quater);
        keyIterm.setText("C");
        keyIterms.add(keyIterm);
        // Starts at 1 because C was added above; traced through setStringById the indices become D
        // 3, E 5, F 7, G 8, A 10, B 12.
        for (int i=1;i<7;i++)
        {
            keyIterm=new KeyIterm();
            keyIterm.setType(InputType.Chord);
            setStringById(i,keyIterm);
            keyIterm.setQuater(quater);
            keyIterms.add(keyIterm);
        }
    }
    /**
     * Maps 0 to 6 onto C to B; C to F get index 2*id+1 and G to B get 2*id, so F (7) and G (8) sit
     * side by side. Any other id gets the text C and no index.
     */
    private static void setStringById(int id,KeyIterm keyIterm){
        String s;
        switch (id){
            case 0:s="C";keyIterm.setIndex(2*id+1);break;
            case 1:s="D";keyIterm.setIndex(2*id+1);break;
            case 2:s="E";keyIterm.setIndex(2*id+1);break;
            case 3:s="F";keyIterm.setIndex(2*id+1);break;
            case 4:s="G";keyIterm.setIndex(2*id);break;
            case 5:s="A";keyIterm.setIndex(2*id);break;
            case 6:s="B";keyIterm.setIndex(2*id);break;
            default:s="C";
        }
        keyIterm.setText(s);
    }
}
