/*
 * Declares an empty public class with no fields or methods.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

public class Movement_Title {
}
