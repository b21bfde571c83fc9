/*
 * Maps five scale-degree keys to one-character labels in a static map built at class load, with a
 * label-to-key lookup that scans the map.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum SpecialQuestion_zhuyinEnum {
    Gong("Gong", "宫"),
    Shang("Shang", "商"),
    Jiao("Jiao", "角"),
    Zhi("Zhi", "徵"),
    Yu("Yu", "羽");

    private String label;
    private String key;

    SpecialQuestion_zhuyinEnum(String key, String str) {
        this.label = str;
        this.key = key;
    }

    /**
     * Shared by both static methods and filled once, after all five constants exist.
     */
    public static HashMap<String, String> intervalMap = new HashMap<>();
    static {
        SpecialQuestion_zhuyinEnum[] sqes  = SpecialQuestion_zhuyinEnum.values();
        for (SpecialQuestion_zhuyinEnum sqe: sqes) {
            intervalMap.put(sqe.key, sqe.label);
        }
    }

    /**
     * Matches whole labels only, so "徵" returns "Zhi" and a longer string containing it returns
     * ""; null throws NullPointerException.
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
