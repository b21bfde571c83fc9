/*
 * Holds one interval's key, Chinese name, degree distance and semitone count, as stored in
 * CommonIntervalEnum's map. Every field is public and has a setter, so a change made through the
 * shared map is seen by every later lookup.
 */
package ltd.hyct.common.enums;

public class CommonIntervalModel {
    public String value;
    public String key;
    public int intervalBetweenName;
    public int pitchInterval;

    /**
     * The second argument is the Chinese display name, and getValue returns it.
     */
    public CommonIntervalModel(String key, String value, int intervalBetweenName, int pitchInterval) {
        this.value = value;
        this.key = key;
        this.intervalBetweenName = intervalBetweenName;
        this.pitchInterval = pitchInterval;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIntervalBetweenName() {
        return intervalBetweenName;
    }

    public void setIntervalBetweenName(int intervalBetweenName) {
        this.intervalBetweenName = intervalBetweenName;
    }

    public int getPitchInterval() {
        return pitchInterval;
    }

    public void setPitchInterval(int pitchInterval) {
        this.pitchInterval = pitchInterval;
    }
}
