/*
 * Holds one mutable int that callers share and update through its public field.
 */
package ltd.hyct.sheetliblibrary.multisheet.view;

//可变的int包装
class BoxedInt {
    public int value;
}
