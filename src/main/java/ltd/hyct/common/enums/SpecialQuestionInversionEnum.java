/*
 * Maps four chord-inversion keys to display labels through a static map built at class load, with
 * a reverse label-to-key lookup by linear scan.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum SpecialQuestionInversionEnum {
    Normal("Normal", "原位"),
    One("One", "一转位"),
    Two("Two", "二转位"),
    Three("Three", "三转位");

    private String key;
    private String label;
    SpecialQuestionInversionEnum(String key, String str) {
        this.key = key;
        this.label = str;
    }

    /**
     * Filled by the static block below, which runs after all four constants are constructed, so
     * every constant is present.
     */
    public static HashMap<String, String> inversionMap = new HashMap<>();
    static {
        SpecialQuestionInversionEnum[] sqies = SpecialQuestionInversionEnum.values();
        for (SpecialQuestionInversionEnum sqie: sqies) {
            inversionMap.put(sqie.key, sqie.label);
        }
    }

    public String getKey() {
        return key;
    }

    public String getStr() {
        return label;
    }

    /**
     * For example "二转位" returns "Two"; a label with no match returns "".
     */
    public static String getMapKeyByValue(String s) {
        for (Map.Entry<String, String> entry : inversionMap.entrySet()) {
            if (s.equals(entry.getValue())) {
                return entry.getKey();
            }

        }
        return "";
    }

    public static HashMap<String, String> getHashMap() {
        return inversionMap;
    }
}
