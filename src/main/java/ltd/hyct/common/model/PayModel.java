/*
 * One VIP price option from the server. The id, name, months and price values are all kept as
 * Strings, with no parsing.
 */
package ltd.hyct.common.model;

/**
 * VIP 价格档位（pay/items）
 */
public class PayModel {
    private String id;
    private String name;
    /** 月数，数字经 Gson 转换后可能带 ".0" */
    private String months;
    private String price;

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

    /**
     * Returned raw: parse it as a decimal, because a value such as "3.0" makes Integer.parseInt
     * throw.
     */
    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
