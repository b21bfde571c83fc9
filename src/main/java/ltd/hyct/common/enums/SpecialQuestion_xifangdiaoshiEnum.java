package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 特殊题目的西方调式
 */
public enum SpecialQuestion_xifangdiaoshiEnum {
    Natural_Major("Natural_Major", "自然大调"),
    Harmony_Major("Harmony_Major", "和声大调"),
    Melodic_Major("Melodic_Major", "旋律大调"),
    Natural_Minor("Natural_Minor", "自然小调"),
    Harmony_Minor("Harmony_Minor", "和声小调"),
    Melodic_Minor("Melodic_Minor", "旋律小调"),
    /**
     * The key and the label name the same mode. Lookups return whatever strings are written
     * here, so the key Aeolian comes back for the label 爱奥利亚调式.
     */
    Aeolian("Aeolian", "爱奥利亚调式"),//A(la) B C D E F G
    Lydian("Lydian", "利底亚调式"),//F G A B C D E
    Mixolydian("Mixolydian", "混合利底亚调式"),//G A B C D E F
    Ionian("Ionian", "爱奥尼亚调式"),//C D E F G A B
    Dorian("Dorian", "多利亚调式"),//D E F G A B C
    Phrygian("Phrygian", "弗里几亚调式"),//E F G A B C D
    Locrian("Locrian", "洛克里亚调式");//B C D E F G A

    private String label;
    private String key;

    SpecialQuestion_xifangdiaoshiEnum(String key, String str) {
        this.label = str;
        this.key = key;
    }
    /**
     * Despite the name intervalMap, this map holds modes. It is public and mutable and is returned
     * as-is by getHashMap.
     */
    public static HashMap<String, String> intervalMap = new HashMap<>();
    static {
        SpecialQuestion_xifangdiaoshiEnum[] sqes  = SpecialQuestion_xifangdiaoshiEnum.values();
        for (SpecialQuestion_xifangdiaoshiEnum sqe: sqes) {
            intervalMap.put(sqe.key, sqe.label);
        }
    }
    /**
     * Reverse lookup by label that returns "" on a miss. A null argument throws
     * NullPointerException.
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
