/*
 * Result bean holding a province's id and name as strings, both null until set.
 */
package ltd.hyct.common.model.result;

/**
 * 用户所选省份
 */
public class ResultProvinceSelectModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
