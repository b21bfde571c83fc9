/*
 * Query conditions for paging through exam papers, with optional filters for subject, kind, year,
 * province and a keyword; unset Strings stay null.
 */
package ltd.hyct.common.model.request;

/**
 * 试卷列表查询条件
 */
public class QueryExamPageModel {
    /**
     * pageNum and pageSize default to 0 when never set.
     */
    private int pageNum;
    private int pageSize;
    private String subject;
    /**
     * Defaults to false, so an unset query always asks for non-complex papers rather than leaving
     * this filter out.
     */
    private boolean complex;
    private String kind;
    private String year;
    private String province;
    private String keyWord;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isComplex() {
        return complex;
    }

    public void setComplex(boolean complex) {
        this.complex = complex;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
