/*
 * Holds exercise statistics over a date range for four practice categories. Each category has an
 * int count, a float difficulty and a float total score. The total-score getters divide the stored
 * value by 100, while the setters store their argument unchanged, so the stored and returned
 * totals are on different scales. The begin and end dates are kept as plain strings.
 */
package ltd.hyct.common.model.result;

public class ResultStatisticsForExercisesModel extends ResultBaseModel {

    /**
     * Count for this category; the other three categories follow the same count, difficulty and
     * total pattern.
     */
    private int listeningSounds;
    /**
     * Returned exactly as stored, unlike the total score, which the getter scales.
     */
    private float listeningSoundsDifficultys;
    /**
     * Stored on the raw scale that the setter receives; only the getter applies the division by
     * 100.
     */
    private float listeningSoundsTotalScore;
    private int musicAppreciations;
    private float musicAppreciationDifficultys;
    private float musicAppreciationTotalScore;
    private int musictheorys;
    private float musictheoryDifficultys;
    private float musictheoryTotalScore;
    private int sightSingings;
    private float sightSingingDifficultys;
    private float sightSingingTotalScore;
    private String beginDate;
    private String endDate;

    public int getListeningSounds() {
        return listeningSounds;
    }

    public void setListeningSounds(int listeningSounds) {
        this.listeningSounds = listeningSounds;
    }

    public float getListeningSoundsDifficultys() {
        return listeningSoundsDifficultys;
    }

    public void setListeningSoundsDifficultys(float listeningSoundsDifficultys) {
        this.listeningSoundsDifficultys = listeningSoundsDifficultys;
    }

    /**
     * Scales on read: a stored 8550 returns 85.5f. Calling setListeningSoundsTotalScore(85.5f) and
     * then this getter returns 0.855f, so a value copied from a getter into a setter shrinks by a
     * factor of 100 each time.
     */
    public float getListeningSoundsTotalScore() {
        return listeningSoundsTotalScore / 100;
    }

    public void setListeningSoundsTotalScore(float listeningSoundsTotalScore) {
        this.listeningSoundsTotalScore = listeningSoundsTotalScore;
    }

    public int getMusicAppreciations() {
        return musicAppreciations;
    }

    public void setMusicAppreciations(int musicAppreciations) {
        this.musicAppreciations = musicAppreciations;
    }

    public float getMusicAppreciationDifficultys() {
        return musicAppreciationDifficultys;
    }

    public void setMusicAppreciationDifficultys(float musicAppreciationDifficultys) {
        this.musicAppreciationDifficultys = musicAppreciationDifficultys;
    }

    /**
     * Scales by 100 in the same way, for example a stored 4200 returns 42f.
     */
    public float getMusicAppreciationTotalScore() {
        return musicAppreciationTotalScore / 100;
    }

    public void setMusicAppreciationTotalScore(float musicAppreciationTotalScore) {
        this.musicAppreciationTotalScore = musicAppreciationTotalScore;
    }

    public int getMusictheorys() {
        return musictheorys;
    }

    public void setMusictheorys(int musictheorys) {
        this.musictheorys = musictheorys;
    }

    public float getMusictheoryDifficultys() {
        return musictheoryDifficultys;
    }

    public void setMusictheoryDifficultys(float musictheoryDifficultys) {
        this.musictheoryDifficultys = musictheoryDifficultys;
    }

    /**
     * Scales by 100 in the same way, for example a stored 7325 returns 73.25f.
     */
    public float getMusictheoryTotalScore() {
        return musictheoryTotalScore / 100;
    }

    public void setMusictheoryTotalScore(float musictheoryTotalScore) {
        this.musictheoryTotalScore = musictheoryTotalScore;
    }

    public int getSightSingings() {
        return sightSingings;
    }

    public void setSightSingings(int sightSingings) {
        this.sightSingings = sightSingings;
    }

    public float getSightSingingDifficultys() {
        return sightSingingDifficultys;
    }

    public void setSightSingingDifficultys(float sightSingingDifficultys) {
        this.sightSingingDifficultys = sightSingingDifficultys;
    }

    /**
     * Scales by 100 in the same way. A stored 0 returns 0f, and the division does not throw
     * because these are floats.
     */
    public float getSightSingingTotalScore() {
        return sightSingingTotalScore / 100;
    }

    public void setSightSingingTotalScore(float sightSingingTotalScore) {
        this.sightSingingTotalScore = sightSingingTotalScore;
    }

    public String getBeginDate() {
        // Returned as the raw string that was set; range checks and date parsing are left to
        // callers.
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
