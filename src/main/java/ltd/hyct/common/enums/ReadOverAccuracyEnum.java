/*
 * Pairs the score field keys of a recording evaluation, such as "TotalScore", with Chinese labels.
 * A static block copies them into one shared HashMap, and the two lookups translate either way,
 * returning "" on a miss. Some constant names differ from their keys, so callers must look up by
 * key, not by name().
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum ReadOverAccuracyEnum {
    /**
     * 朗读准确率类型
     **/
    Accuracy("TotalScore", "加权总分"),
    NoteNumScore("NoteNumScore","音符总数"),
    /**
     * The key is "PitchScore", not the constant's name. The same holds for Accuracy, whose key is
     * "TotalScore".
     */
    ToneScore("PitchScore", "音高评分"),
    IntervalScore("IntervalScore","音程评分"),
    DurationScore("DurationScore","时值评分"),
    BreathSmoothScore("BreathSmoothScore","气息平稳度"),

    TempoSmoothScore("TempoSmoothScore","速度平稳度");
    private String key;
    private String value;


    private ReadOverAccuracyEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public static HashMap<String, String> readOverAccuracyMap = new HashMap<>();

    static {
        // Each key and label is distinct, so no put overwrites another entry.
        for (ReadOverAccuracyEnum provinceEnum : ReadOverAccuracyEnum.values()) {
            readOverAccuracyMap.put(provinceEnum.key, provinceEnum.value);
        }
    }

    public static HashMap<String, String> getHashMap() {
        return readOverAccuracyMap;
    }

    /**
     * 根据 map Value 获取 MapKey
     */
    public static String getMapKeyByValue(String key) {
        for (Map.Entry<String, String> entry : readOverAccuracyMap.entrySet()) {
            if (key.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        return "";
    }

    /**
     * 根据 map Key 获取 MapValue
     */
    public static String getMapValueByKey(String value) {
        for (Map.Entry<String, String> entry : readOverAccuracyMap.entrySet()) {
            if (value.equals(entry.getKey())) {
                return entry.getValue();
            }
        }

        return "";
    }
}
