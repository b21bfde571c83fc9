package ltd.hyct.common.model.result;

/**
 * API返回基本类
 */

public class ResultBaseModel {

}
