package ltd.hyct.sheetliblibrary.sheet.fonts;

/* Glyphs of the music font */

public class FontString {
    public static String RepeatFigure = "\u0001D10D";

    public static String f = "\uE522";
    public static String m = "\uE521";
    public static String p = "\uE520";
    public static String r = "\uE523";
    public static String z = "\uE525";
    public static String s = "\uE524";
    public static String n = "\uE526";

    public static String zero = "\uF559";
    public static String one = "\uF55B";
    public static String two = "\uF55D";
    public static String three = "\uF55F";
    public static String four = "\uF561";
    public static String five = "\uF563";
    public static String six = "\uF565";
    public static String seven = "\uF567";
    public static String eight = "\uF569";
    public static String nine = "\uF466";

    public static String zeroT = "\uF56C";
    public static String oneT = "\uF55A";
    public static String twoT = "\uF55C";
    public static String threeT = "\uF55E";
    public static String fourT = "\uF560";
    public static String fiveT = "\uF562";
    public static String sixT = "\uF564";
    public static String sevenT = "\uF566";
    public static String eightT = "\uF568";
    public static String nineT = "\uF56A";


    public static String ffff = "\uE531";
    public static String fff = "\uE530";
    public static String ff = "\uE52F";
    public static String pf = "\uE52E";
    public static String mf = "\uE52D";
    public static String mp = "\uE52C";
    public static String pp = "\uE52B";
    public static String ppp = "\uE52A";
    public static String pppp = "\uE529";
    public static String sf = "\uE536";
    public static String sfz = "\uE539";
    public static String sffz = "\uE53B";
    public static String sfpp = "\uE538";
    public static String sfp = "\uE537";
    public static String fp = "\uE534";
    public static String fz = "\uE535";
    public static String rf = "\uE53C";
    public static String rfz = "\uE53D";
    public static String sfzp = "\uE53A";


    public static String Coda = "\uE048";
    public static String Segno = "\uE047";
    public static String DaCapo = "\uE046";
    public static String DalSegno = "\uE045";

    public static String CommonTime = "\uE08A";
    public static String CutTime = "\uE08B";

    public static String RegularBar = "\uE030";
    public static String DoubleRepeatBar = "\uE042";
    public static String LeftRepeatBar = "\uE040";
    public static String RightRepeatBar = "\uE041";
    public static String RepeatDots = "\uE043";

    public static String NoteLine = "\uE010";
    public static String Staff4L = "\uE019";
    public static String Staff5Ls = "\uE020";
    public static String Staff5L = "\uE01A";
    public static String Staff6L = "\uE01B";
    public static String Breath = "\uE4CE";

    public static String Fermata = "\uE4C0";
    public static String FermataBelow = "\uE4C1";

    public static String Mezzo = "\uE521";
    public static String Piano = "\uE520";
    public static String Rinforzando = "\uE523";  //r
    public static String Forte = "\uE522"; //f
    public static String Crescendo = "\uE53E";
    public static String Decrescendo = "\uE53F";
    public static String Subito = "\uE524";
    public static String Z_mus = "\uE525";

    public static String GClef = "\uE050";
    public static String CClef = "\uE05C";
    public static String FClef = "\uE062";

    public static String WholeRest = "\uE4F4";
    public static String HalfRest = "\uE4F5";
    public static String QuarterRest = "\uE4E5";
    public static String EightRest = "\uE4E6";
    public static String SixteenRest = "\uE4E7";
    public static String ThirtyTwoRest = "\uE4E8";
    public static String SixstyFourRest = "\uE4E9";
    public static String MultiMeasureRest = "\uE4EE";

    public static String Whole = "\uE1D2";
    public static String Half = "\uE1D3";
    public static String Quarter = "\uE1D5";
    public static String Eight = "\uE1D7";  //eighth note stem up
    public static String EightU = "\uE1D8"; //eighth note stem down
    public static String Sixteen = "\uE1D9";
    public static String SixteenU = "\uE1DA";
    public static String ThirtyTwo = "\uE1DB";
    public static String ThirtyTwoU = "\uE1DC";
    public static String SixstyFour = "\uE1DD";
    public static String SixstyFourU = "\uE1DE";
    public static String WholeU = "\uE1D2";  //Whole or breve stem down
    public static String HalfU = "\uE1D4"; //half note stem down
    public static String QuarterU = "\uE1D6"; //Quarter note stem down

    public static String Dot = "\uE1E7";
    public static String WholeDot = "\uE0A2";
    public static String HalfDot = "\uE0A3";
    public static String QuarterDot = "\uE0A4";
    public static String GraceNoteSlashR = "\uE561";
    public static String GraceNoteSlash = "\uE560";
    public static String GraceNoteR = "\uE563";
    public static String GraceNote = "\uE562";

    public static String Flat = "\uE260";
    public static String Sharp = "\uE262";
    public static String Natural = "\uE261";
    public static String DoubleSharp = "\uE263";
    public static String DoubleFlat = "\uE264";

    public static String Repeat2Measures = "\uE501";
    public static String RepeatMeasure = "\uE500";

    public static String HeavyBar = "\uE034";
    public static String HeavyHeavyBar = "\uE035";
    public static String LightHeavyBar = "\uE032";
    public static String LightLightBar = "\uE031";
    public static String HeavyLightBar = "\uE033";
    public static String DottedBar = "\uE037";
    public static String DashedBar = "\uE036";
    public static String TickBar = "\uE039";
    public static String ShortBar = "\uE038";

    public static String Staccato = "\uE4A2"; //Above
    public static String StaccatoBelow = "\uE4A3";
    public static String Accent = "\uE4A0";
    public static String AccentBelow = "\uE4A1";
    public static String Marcato = "\uE4AC";
    public static String MarcatoBelow = "\uE4AD";
    public static String Tenuto = "\uE4A4";
    public static String TenutoBelow = "\uE4A5";

    /**
     * 装饰音
     */
    public static String shake = "\uE56E";
    public static String inverted_mordent = "\uE56C";
    public static String inverted_turn = "\uE568";
    public static String delayed_inverted_turn = "dit?";
    public static String delayed_turn = "\uE569";
    public static String mordent = "\uE56D";
    public static String trillmark = "\uE566";
    public static String turn = "\uE567";
    public static String vertical_turn = "\uE56A";
    public static String tremolo = "\uE220";

    public static String wavy_line = "\uE5E4";
    public static String schleifer = "\uE587";
}
