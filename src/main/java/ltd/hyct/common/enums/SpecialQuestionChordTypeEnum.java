/*
 * Lists eleven chord types, each pairing a code key with a display label, and copies them once at
 * class load into a static key-to-label map. Lookups by label scan that map, and getHashMap
 * returns the same map object the lookups read.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 和弦的类型枚举
 */
public enum SpecialQuestionChordTypeEnum {
    MajorTriad("MajorTriad", "大三和弦"),
    MinorTriad("MinorTriad", "小三和弦"),
    AugmentedTriad("AugmentedTriad", "增三和弦"),
    DiminishedTriad("DiminishedTriad", "减三和弦"),
    MajorMinorSeventhChord("MajorMinorSeventhChord", "大小七和弦"),// 属七和弦    大三和弦+小七度
    MinorSeventhChord("MinorSeventhChord", "小七和弦"),  
    DiminishedMinorSeventhChord("DiminishedMinorSeventhChord", "减小七和弦"),
    DiminishedSeventhChord("DiminishedSeventhChord", "减七和弦"),
    GreatlySeventhChord("GreatlySeventhChord", "大大七和弦"),//大七和弦  大三和弦+大七度
    IncreasingSeventhChord("IncreasingSeventhChord", "增大七和弦"),
    LittleBigSeventhChord("LittleBigSeventhChord", "小大七和弦");

    private String label;
    private String key;

    SpecialQuestionChordTypeEnum(String key, String str) {
        this.key = key;
        this.label = str;
    }

    /**
     * Declared above the static block because Java runs static initializers in textual order, so
     * the map already exists when the block fills it.
     */
    public static HashMap<String, String> chordTypeMap = new HashMap<>();

    static {
        SpecialQuestionChordTypeEnum[] sqctes = SpecialQuestionChordTypeEnum.values();
        for (SpecialQuestionChordTypeEnum sqcte : sqctes) {
            chordTypeMap.put(sqcte.key, sqcte.label);
        }
    }

    public String getStr() {
        return label;
    }

    public String getKey() {
        return key;
    }

    /**
     * Scans every entry, comparing s to each label: "大三和弦" yields "MajorTriad", an unmatched label
     * yields "", and a null s throws NullPointerException because equals is called on it.
     */
    public static String getMapKeyByValue(String s) {
        for (Map.Entry<String, String> entry : chordTypeMap.entrySet()) {
            if (s.equals(entry.getValue())) {
                return entry.getKey();
            }

        }
        return "";
    }

    public static HashMap<String, String> getHashMap() {
        return chordTypeMap;
    }
}
