/*
 * Pairs each province-level region's server-side id with its Chinese name, and each constant is
 * named by that same Chinese name. A static block fills one shared HashMap from id to name. The
 * two lookups scan it in either direction and return "" on a miss. Ids and names are each unique,
 * so the map's iteration order never changes a result.
 */
package ltd.hyct.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum ProvinceEnum {
    /**
     * 省
     */

    北京市("8a106ed9624bd59801624bd5c1110000", "北京市"),
    贵州省("8a106ed9624bd59801624bd5c2a50001", "贵州省"),
    澳门特别行政区("8a106ed9624bd59801624bd5c2f00002", "澳门特别行政区"),
    福建省("8a106ed9624bd59801624bd5c3560003", "福建省"),
    重庆市("8a106ed9624bd59801624bd5c3c80004", "重庆市"),
    海南省("8a106ed9624bd59801624bd5c4460005", "海南省"),
    广东省("8a106ed9624bd59801624bd5c4ed0006", "广东省"),
    广西壮族自治区("8a106ed9624bd59801624bd5c5780007", "广西壮族自治区"),
    山西省("8a106ed9624bd59801624bd5c5bf0008", "山西省"),
    甘肃省("8a106ed9624bd59801624bd5c5f50009", "甘肃省"),
    台湾省("8a106ed9624bd59801624bd5c649000a", "台湾省"),
    江苏省("8a106ed9624bd59801624bd5c687000b", "江苏省"),
    河南省("8a106ed9624bd59801624bd5c6be000c", "河南省"),
    河北省("8a106ed9624bd59801624bd5c700000d", "河北省"),
    安徽省("8a106ed9624bd59801624bd5c73e000e", "安徽省"),
    湖南省("8a106ed9624bd59801624bd5c775000f", "湖南省"),
    上海市("8a106ed9624bd59801624bd5c7c10010", "上海市"),
    湖北省("8a106ed9624bd59801624bd5c8890011", "湖北省"),
    黑龙江省("8a106ed9624bd59801624bd5c9060012", "黑龙江省"),
    青海省("8a106ed9624bd59801624bd5c97b0013", "青海省"),
    江西省("8a106ed9624bd59801624bd5c9c80014", "江西省"),
    内蒙古自治区("8a106ed9624bd59801624bd5c9f60015", "内蒙古自治区"),
    辽宁省("8a106ed9624bd59801624bd5ca410016", "辽宁省"),
    宁夏回族自治区("8a106ed9624bd59801624bd5ca800017", "宁夏回族自治区"),
    吉林省("8a106ed9624bd59801624bd5cab60018", "吉林省"),
    山东省("8a106ed9624bd59801624bd5cb0c0019", "山东省"),
    陕西省("8a106ed9624bd59801624bd5cb50001a", "陕西省"),
    新疆维吾尔自治区("8a106ed9624bd59801624bd5cb87001b", "新疆维吾尔自治区"),
    天津市("8a106ed9624bd59801624bd5cc06001c", "天津市"),
    四川省("8a106ed9624bd59801624bd5cc93001d", "四川省"),
    香港特别行政区("8a106ed9624bd59801624bd5cd0e001e", "香港特别行政区"),
    西藏自治区("8a106ed9624bd59801624bd5cdb7001f", "西藏自治区"),
    云南省("8a106ed9624bd59801624bd5ce4c0020", "云南省"),
    浙江省("8a106ed9624bd59801624bd5ce7d0021", "浙江省");

    /**
     * The server-side id string, used as the map key. Callers look up the name by this id, not by
     * the enum constant.
     */
    private String key;
    private String value;

    private ProvinceEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    /**
     * The map is public and mutable, and getHashMap returns this same instance, so an entry added
     * or removed anywhere is seen by both lookups.
     */
    public static HashMap<String, String> provinceMap = new HashMap<>();

    static {
        for (ProvinceEnum provinceEnum : ProvinceEnum.values()) {
            provinceMap.put(provinceEnum.key, provinceEnum.value);
        }
    }

    public static HashMap<String, String> getHashMap() {
        return provinceMap;
    }

    /**
     * 根据 map Value 获取 MapKey
     */
    public static String getMapKeyByValue(String key) {
        for (Map.Entry<String, String> entry : provinceMap.entrySet()) {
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
        for (Map.Entry<String, String> entry : provinceMap.entrySet()) {
            if (value.equals(entry.getKey())) {
                return entry.getValue();
            }
        }

        return "";
    }

}
