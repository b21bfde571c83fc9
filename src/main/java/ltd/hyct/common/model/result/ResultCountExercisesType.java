/*
 * Holds exercise counts for four categories: listening sound, music appreciation, music theory and
 * sight singing. Each category carries three string values (a number, a total and a plural-named
 * field), read and written only through matching getters and setters. Nothing here parses, checks
 * or derives a value, so any numeric meaning is left to whoever fills or reads the object.
 */
package ltd.hyct.common.model.result;

/**
 * 获取所有类型的题目数量
 */
public class ResultCountExercisesType extends ResultBaseModel{

    /**
     * All twelve fields are strings and start as null, so a count that is never set stays null
     * rather than "0"; callers that parse these must handle null and non-numeric text.
     */
    private String listeningSoundNumber;
    private String listeningSoundTotal;
    private String listeningSounds;
    /**
     * The same Number, Total and plural triple repeats for each category, so adding a category
     * means another triple plus its six accessors.
     */
    private String musicAppreciationNumber;
    private String musicAppreciationTotal;
    private String musicAppreciations;
    private String musictheoryNumber;
    private String musictheoryTotal;
    private String musictheorys;
    private String sightSingingNumber;
    private String sightSingingTotal;
    private String sightSingings;

    public String getListeningSoundNumber() {
        return listeningSoundNumber;
    }

    /**
     * Setters store the given reference as is, with no trimming or validation, so an empty string
     * stays distinct from null.
     */
    public void setListeningSoundNumber(String listeningSoundNumber) {
        this.listeningSoundNumber = listeningSoundNumber;
    }

    public String getListeningSoundTotal() {
        return listeningSoundTotal;
    }

    public void setListeningSoundTotal(String listeningSoundTotal) {
        this.listeningSoundTotal = listeningSoundTotal;
    }

    public String getListeningSounds() {
        return listeningSounds;
    }

    public void setListeningSounds(String listeningSounds) {
        this.listeningSounds = listeningSounds;
    }

    public String getMusicAppreciationNumber() {
        return musicAppreciationNumber;
    }

    public void setMusicAppreciationNumber(String musicAppreciationNumber) {
        this.musicAppreciationNumber = musicAppreciationNumber;
    }

    public String getMusicAppreciationTotal() {
        return musicAppreciationTotal;
    }

    public void setMusicAppreciationTotal(String musicAppreciationTotal) {
        this.musicAppreciationTotal = musicAppreciationTotal;
    }

    public String getMusicAppreciations() {
        return musicAppreciations;
    }

    public void setMusicAppreciations(String musicAppreciations) {
        this.musicAppreciations = musicAppreciations;
    }

    public String getMusictheoryNumber() {
        return musictheoryNumber;
    }

    public void setMusictheoryNumber(String musictheoryNumber) {
        this.musictheoryNumber = musictheoryNumber;
    }

    public String getMusictheoryTotal() {
        return musictheoryTotal;
    }

    public void setMusictheoryTotal(String musictheoryTotal) {
        this.musictheoryTotal = musictheoryTotal;
    }

    public String getMusictheorys() {
        return musictheorys;
    }

    public void setMusictheorys(String musictheorys) {
        this.musictheorys = musictheorys;
    }

    public String getSightSingingNumber() {
        return sightSingingNumber;
    }

    public void setSightSingingNumber(String sightSingingNumber) {
        this.sightSingingNumber = sightSingingNumber;
    }

    public String getSightSingingTotal() {
        return sightSingingTotal;
    }

    public void setSightSingingTotal(String sightSingingTotal) {
        this.sightSingingTotal = sightSingingTotal;
    }

    public String getSightSingings() {
        return sightSingings;
    }

    public void setSightSingings(String sightSingings) {
        this.sightSingings = sightSingings;
    }
}
