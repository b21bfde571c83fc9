package ltd.hyct.sheetliblibrary.sheet.xml;

// 项目标题（movement-title），目前不含字段
public class Movement_Title {
}
