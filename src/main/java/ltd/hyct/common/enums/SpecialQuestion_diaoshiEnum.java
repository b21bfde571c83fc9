/*
 * Enumerates thirty keys, with capital letters for one set and lowercase for the other, each
 * pairing a constant-style key with a short label that uses # for sharp and a leading b for flat.
 * A static key-to-label map is filled at class load, and getMapKeyByValue reverses it by scanning.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 特殊题目的调
 */
public enum SpecialQuestion_diaoshiEnum {
    CSharp("CSharp", "#C"),
    FSharp("FSharp", "#F"),
    B("B", "B"),
    E("E", "E"),
    A("A", "A"),
    D("D", "D"),
    G("G", "G"),
    C("C", "C"),
    F("F", "F"),
    BFlat("BFlat", "bB"),
    EFlat("EFlat", "bE"),
    AFlat("AFlat", "bA"),
    DFlat("DFlat", "bD"),
    GFlat("GFlat", "bG"),
    CFlat("CFlat", "bC"),//C♭
    aSharp("aSharp", "#a"),//#a
    dSharp("dSharp", "#d"),//#d
    gSharp("gSharp", "#g"),//#g
    cSharp("cSharp", "#c"),//#c
    fSharp("fSharp", "#f"),//#f
    b("b", "b"),
    e("e", "e"),
    a("a", "a"),
    d("d", "d"),
    g("g", "g"),
    c("c", "c"),
    f("f", "f"),
    bFlat("bFlat", "bb"),
    eFlat("eFlat", "be"),
    aFlat("aFlat", "ba");

    private String label;
    private String key;

    SpecialQuestion_diaoshiEnum(String key, String str) {
        this.label = str;
        this.key = key;
    }

    public static HashMap<String, String> map = new HashMap<>();
    static {
        SpecialQuestion_diaoshiEnum[] sqes  = SpecialQuestion_diaoshiEnum.values();
        for (SpecialQuestion_diaoshiEnum sqe: sqes) {
            map.put(sqe.key, sqe.label);
        }
    }

    /**
     * Comparison is case-sensitive, which keeps apart labels that differ only in case: "bB"
     * returns "BFlat" while "bb" returns "bFlat", and "b" returns "b"; an unknown label returns ""
     * and null throws NullPointerException.
     */
    public static String getMapKeyByValue(String s) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (s.equals(entry.getValue())) {
                return entry.getKey();
            }

        }
        return "";
    }

    public String getStr() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public static HashMap<String, String> getHashMap() {
        return map;
    }
}
