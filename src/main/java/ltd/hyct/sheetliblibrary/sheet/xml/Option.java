package ltd.hyct.sheetliblibrary.sheet.xml;

/**
 * 题目选项（Question.options 的元素）。解析时不读取选项内容。
 */
public class Option {
}
