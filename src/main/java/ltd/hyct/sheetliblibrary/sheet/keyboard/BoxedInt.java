package ltd.hyct.sheetliblibrary.sheet.keyboard;

/**
 * Wrap an integer value into a java object.
 * This is needed for methods that pass an integer by reference.
 */
class BoxedInt {
    /**
     * Mutable holder so a callee can hand an int back to its caller.
     */
    public int value;
}
