/*
 * Groups the option lists offered for filtering the question bank, with knowledge points kept as
 * nested musicTheoryBean entries rather than plain strings. No list field is initialised, so each
 * is null until its setter runs, and callers must null-check before iterating.
 */
package ltd.hyct.common.model.result;

import java.util.List;

/**
 * 题库筛选条件
 */
public class SelectConditionBean {
    private List<String> provinces;
    /**
     * Despite its name this is a List, not a Map; each musicTheoryBean pairs a title with a no
     * code.
     */
    private List<musicTheoryBean> musicTheoryMaps;
    /**
     * These are boxed Integer lists, so an element may be null, and unboxing such an element to an
     * int would throw.
     */
    private List<Integer> orders;
    private List<Integer> years;
    private List<String> questionKinds;

    public List<String> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<String> provinces) {
        this.provinces = provinces;
    }

    public List<musicTheoryBean> getMusicTheoryMaps() {
        return musicTheoryMaps;
    }

    public void setMusicTheoryMaps(List<musicTheoryBean> musicTheoryMaps) {
        this.musicTheoryMaps = musicTheoryMaps;
    }

    public List<Integer> getOrders() {
        return orders;
    }

    public void setOrders(List<Integer> orders) {
        this.orders = orders;
    }

    public List<Integer> getYears() {
        return years;
    }

    public void setYears(List<Integer> years) {
        this.years = years;
    }

    public List<String> getQuestionKinds() {
        return questionKinds;
    }

    public void setQuestionKinds(List<String> questionKinds) {
        this.questionKinds = questionKinds;
    }

    /**
     * 乐理知识点
     */
    public static class musicTheoryBean {
        private String title;
        private String no;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }
    }
}
