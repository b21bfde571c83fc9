/*
 * Lists nine subject types as key and value pairs in a static map filled at class load, and offers
 * lookups in both directions by scanning that map. Several values repeat under different keys,
 * which shapes what the reverse lookup can return.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum SubjectTypeEnum {
    MUSIC_THEORY("MUSIC_THEORY", "乐理"),
    LISTENING_SOUND("LISTENING_SOUND", "听音"),
    SIGHT_SINGING("SIGHT_SINGING", "视唱"),
    MUSIC_APPRECIATION("MUSIC_APPRECIATION", "音乐常识"),
    GENERAL_KNOWLEDGE("GENERAL_KNOWLEDGE", "音乐常识"),
    THEORY("THEORY", "乐理"),
    LISTEN("LISTEN", "听音"),
    ACT("ACT", "表演"),
    CREATION("CREATION", "编创");

    private String key;
    private String value;

    SubjectTypeEnum(String key, String s) {
        this.key = key;
        this.value = s;
    }

    public String getValue(){
        return value;
    }
    public String getKey(){
        return key;
    }
    public static HashMap<String, String> questionTypeMap = new HashMap<>();

    static {
        SubjectTypeEnum[] stes = SubjectTypeEnum.values();
        for (SubjectTypeEnum ste :
                stes) {
            questionTypeMap.put(ste.key, ste.value);
        }
    }

    /**
     * 根据value获取枚举项的key
     * @param s (value)
     * @return (key)
     */
    public static String getMapKeyByValue(String s) {
        // Two keys share "乐理", two share "听音" and two share "音乐常识", so for those values the key
        // returned depends on HashMap iteration order, not declaration order; "表演" always returns
        // "ACT".
        for (Map.Entry<String, String> entry : questionTypeMap.entrySet()) {
            if (s.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 根据key获取枚举项的value，
     * @param s (key)
     * @return (value)
     */
    public static String getMapValueByKey(String s) {
        // Gives the same result as questionTypeMap.get for a present key but returns "" instead of
        // null for a missing one, e.g. "ACT" gives "表演" and "X" gives "".
        for (Map.Entry<String, String> entry : questionTypeMap.entrySet()) {
            if (s.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "";
    }
    public static HashMap<String, String> getHashMap()
    {
        return questionTypeMap;
    }
}
