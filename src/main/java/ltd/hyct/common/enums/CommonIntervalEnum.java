/*
 * Lists intervals, each with a key, a Chinese name, a degree distance (0 for unisons and octaves,
 * 1 for seconds, up to 6 for sevenths) and a semitone count. A static block builds a map from key
 * to a CommonIntervalModel copy. getValueByNameAndPitch turns a measured degree distance and
 * semitone count into a name. Every pair of degree distance and semitone count is distinct, so the
 * order of the map scan never changes the result.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum CommonIntervalEnum {
    /**
     * 音程类别
     **/

    PerfectFirst("PerfectFirst", "纯一度", 0, 0),
    AugmentedFirst("AugmentedFirst", "增一度", 0, 1),
    MultiAugmentedFirst("MultiAugmentedFirst", "倍增一度", 0, 2),

    DiminishedSecond("DiminishedSecond", "减二度", 1, 0),
    MinorSecond("MinorSecond", "小二度", 1, 1),
    MajorSecond("MajorSecond", "大二度", 1, 2),
    AugmentedSecond("AugmentedSecond", "增二度", 1, 3),
    MultiAugmentedSecond("MultiAugmentedSecond", "倍增二度", 1, 4),

    MultiDiminishedThird("MultiDiminishedThird", "倍减三度", 2, 1),
    DiminishedThird("DiminishedThird", "减三度", 2, 2),
    MinorThird("MinorThird", "小三度", 2, 3),
    MajorThird("MajorThird", "大三度", 2, 4),
    AugmentedThird("AugmentedThird", "增三度", 2, 5),
    MultiAugmentedThird("MultiAugmentedThird", "倍增三度", 2, 6),

    MultiDiminishedFourth("MultiDiminishedFourth", "倍减四度", 3, 3),
    DiminishedFourth("DiminishedFourth", "减四度", 3, 4),
    PerfectFourth("PerfectFourth", "纯四度", 3, 5),
    AugmentedFourth("AugmentedFourth", "增四度", 3, 6),
    MultiAugmentedFourth("MultiAugmentedFourth", "倍增四度", 3, 7),

    MultiDiminishedFifth("MultiDiminishedFifth", "倍减五度", 4,5),
    DiminishedFifth("DiminishedFifth", "减五度", 4,6),
    PerfectFifth("PerfectFifth", "纯五度", 4,7),
    AugmentedFifth("AugmentedFifth", "增五度", 4,8),
    MultiAugmentedFifth("MultiAugmentedFifth", "倍增五度", 4,9),

    MultiDiminishedSixth("MultiDiminishedSixth", "倍减六度", 5,6),
    DiminishedSixth("DiminishedSixth", "减六度", 5,7),
    MinorSixth("MinorSixth", "小六度", 5,8),
    MajorSixth("MajorSixth", "大六度", 5,9),
    AugmentedSixth("AugmentedSixth", "增六度", 5,10),
    MultiAugmentedSixth("MultiAugmentedSixth", "倍增六度", 5,11),

    MultiDiminishedSeventh("MultiDiminishedSeventh", "倍减七度", 6,8),
    DiminishedSeventh("DiminishedSeventh", "减七度", 6,9),
    MinorSeventh("MinorSeventh", "小七度", 6,10),
    MajorSeventh("MajorSeventh", "大七度", 6,11),
    AugmentedSeventh("AugmentedSeventh", "增七度", 6,12),
    MultiAugmentedSeventh("MultiAugmentedSeventh", "倍增七度", 6,13),

    /**
     * Octaves share degree distance 0 with unisons. Their semitone counts, 10 to 14, do not
     * overlap the unisons' 0 to 2, which keeps each pair distinct.
     */
    MultiDiminishedEighth("MultiDiminishedEighth", "倍减八度", 0,10),
    DiminishedEighth("DiminishedEighth", "减八度", 0,11),
    PerfectEighth("PerfectEighth", "纯八度", 0,12),
    AugmentedEighth("AugmentedEighth", "增八度", 0,13),
    MultiAugmentedEighth("MultiAugmentedEighth", "倍增八度", 0,14);


    private String str;
    private String key;
    /**
     * This is the number of letter-name steps between the two notes, and it feeds
     * CommonIntervalModel.intervalBetweenName.
     */
    private int intervalBetweenName;
    /**
     * This is the semitone count between the two notes, matched exactly and never reduced modulo
     * 12.
     */
    private int pitchInterval;
    private CommonIntervalEnum(String key, String str, int intervalBetweenName, int pitchInterval) {
        this.str = str;
        this.key = key;
        this.intervalBetweenName = intervalBetweenName;
        this.pitchInterval = pitchInterval;
    }

    public String getStr() {
        return str;
    }

    public String getKey() {
        return key;
    }
    public int getIntervalName(){
        return intervalBetweenName;
    }

    public int getPitchInterval() {
        return pitchInterval;
    }

    /**
     * The map holds mutable model copies, not the enum constants. Changing a model through
     * getHashMap changes what the lookups return.
     */
    public static HashMap<String, CommonIntervalModel> intervalMap = new HashMap<>();

    static {
        for (CommonIntervalEnum intervalEnum : CommonIntervalEnum.values()) {
            intervalMap.put(intervalEnum.key, new CommonIntervalModel(intervalEnum.key,intervalEnum.str , intervalEnum.intervalBetweenName, intervalEnum.pitchInterval));
        }
    }

    public static HashMap<String, CommonIntervalModel> getHashMap() {
        return intervalMap;
    }

    /**
     * 根据 map Value 获取 MapKey，找不到时原样返回
     */
    public static String getMapKeyByValue(String key) {
        // The parameter holds a Chinese name. It returns the matching key, or the input unchanged
        // when no name matches; for example, "纯五度" gives "PerfectFifth". A null argument throws
        // NullPointerException.
        for (Map.Entry<String, CommonIntervalModel> entry : intervalMap.entrySet()) {
            if (key.equals(entry.getValue().getValue())) {
                key = entry.getKey();
                break;
            }
        }
        return key;
    }

    /**
     * 根据音程名称和音高获得音程类型，名称不小于7时按八度（名称距离为0）与音高匹配
     */
    public static String getValueByNameAndPitch(int name ,int pitch) {
        // With a name below 7, both fields must match; for example, name 4 with pitch 7 gives
        // "纯五度". A name of 7 or more matches only distance-0 entries by pitch, so name 7 with
        // pitch 12 gives "纯八度" and name 7 with pitch 0 gives "纯一度". A negative name falls into the
        // else branch and matches nothing.
        for (Map.Entry<String, CommonIntervalModel> entry : intervalMap.entrySet()) {
            if(name>=7 ){
                if(entry.getValue().getIntervalBetweenName()==0 && pitch==entry.getValue().getPitchInterval()){
                    return entry.getValue().getValue();
                }
            }else {
                if (name==entry.getValue().getIntervalBetweenName() && pitch==entry.getValue().getPitchInterval()) {
                    return entry.getValue().getValue();
                }
            }

        }
        return "未知";//没有匹配到时返回未知
    }
}
