/*
 * Lists fourteen intervals as key and display-label pairs and copies them into a static map keyed
 * by key, filled once at class load. The label-to-key lookup walks that map, and getHashMap
 * returns the same map object.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 特殊题目的音程
 */
public enum SpecialQuestionIntervalEnum {
    PerfectEighth("PerfectEighth", "纯一度"),
    MinorSecond("MinorSecond", "小二度"),
    MajorSecond("MajorSecond", "大二度"),
    MinorThird("MinorThird", "小三度"),
    MajorThird("MajorThird", "大三度"),
    PerfectFourth("PerfectFourth", "纯四度"),
    AugmentedFourth("AugmentedFourth", "增四度"),
    DiminishedFifth("DiminishedFifth", "减五度"),
    PerfectFifth("PerfectFifth", "纯五度"),

    MinorSixth("MinorSixth", "小六度"),
    MajorSixth("MajorSixth", "大六度"),

    MinorSeventh("MinorSeventh", "小七度"),
    MajorSeventh("MajorSeventh", "大七度"),
    Octave("Octave", "纯八度");

    private String label;
    private String key;

    SpecialQuestionIntervalEnum(String key, String str) {
        this.label = str;
        this.key = key;
    }

    /**
     * HashMap keeps no declaration order, so iterating getHashMap() does not list the intervals
     * from the first constant to the last.
     */
    public static HashMap<String, String> intervalMap = new HashMap<>();

    static {
        SpecialQuestionIntervalEnum[] sqies  = SpecialQuestionIntervalEnum.values();
        for (SpecialQuestionIntervalEnum sqie: sqies) {
            intervalMap.put(sqie.key, sqie.label);
        }
    }
    /**
     * Labels must match exactly: "纯五度" gives "PerfectFifth", anything unmatched gives "", and null
     * throws NullPointerException.
     */
    public static String getMapKeyByValue(String s) {
        for (Map.Entry<String, String> entry : intervalMap.entrySet()) {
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
        return intervalMap;
    }
}
