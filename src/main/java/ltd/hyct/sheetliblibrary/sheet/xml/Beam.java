/*
 * Holds one beam level of a note as two text values, the level number and its begin, continue or
 * end value.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

/**
 * 符杠 <beam number="1">begin</beam>
 */
public class Beam {
    /** 符杠层号：1 为八分，2 为十六分，3 为三十二分 */
    private String number;
    /** begin / continue / end */
    private String beamvalue;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The value is kept as the text it arrived as; it is not checked against the three allowed
     * words.
     */
    public String getBeamvalue() {
        return beamvalue;
    }

    public void setBeamvalue(String beamvalue) {
        this.beamvalue = beamvalue;
    }
}
