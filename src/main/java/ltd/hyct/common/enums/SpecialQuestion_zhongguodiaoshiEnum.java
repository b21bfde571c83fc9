/*
 * Lists eight mode types as key and display-label pairs, copied once at class load into a static
 * map that getHashMap exposes and getMapKeyByValue searches by label.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum SpecialQuestion_zhongguodiaoshiEnum {
    Pentatonic("Pentatonic", "五声调式"),
    /**
     * Several labels here contain full-width parentheses, so a lookup must use the same
     * characters: "六声调式（加清角）" returns "LiuSheng_QingJiao", while the same text with ASCII
     * parentheses returns "".
     */
    LiuSheng_QingJiao("LiuSheng_QingJiao", "六声调式（加清角）"),
    LiuSheng_BianGong("LiuSheng_BianGong", "六声调式（加变宫）"),
    LiuSheng_BianZhi("LiuSheng_BianZhi", "六声调式（加变徵）"),
    LiuSheng_Run("LiuSheng_Run", "六声调式（加变闰）"),
    QiSheng_YaYue("QiSheng_YaYue", "七声雅乐调式"),
    QiSheng_QingYue("QiSheng_QingYue", "七声清乐调式"),
    QiSheng_YanYue("QiSheng_YanYue", "七声燕乐调式");



    private String label;
    private String key;

    SpecialQuestion_zhongguodiaoshiEnum(String key, String str) {
        this.label = str;
        this.key = key;
    }
    /**
     * Holds every key of this enum; the static block below fills it, and HashMap keeps no
     * declaration order.
     */
    public static HashMap<String, String> intervalMap = new HashMap<>();
    static {
        SpecialQuestion_zhongguodiaoshiEnum[] sqes  = SpecialQuestion_zhongguodiaoshiEnum.values();
        for (SpecialQuestion_zhongguodiaoshiEnum sqe: sqes) {
            intervalMap.put(sqe.key, sqe.label);
        }
    }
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
