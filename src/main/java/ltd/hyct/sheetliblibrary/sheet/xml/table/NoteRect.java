/*
 * Mutable pixel rectangle, created per keyboard key or grid row.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.table;

//每个音符的位置信息
public class NoteRect {
    public int Width;
    public int Height;
    public int X;
    public int Y;
}
