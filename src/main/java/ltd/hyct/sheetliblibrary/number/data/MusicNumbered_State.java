/*
 * Enumerates five named states: none, chord, rest, gridline, edit.
 */
package ltd.hyct.sheetliblibrary.number.data;

public enum MusicNumbered_State {
    none,
    chord,
    rest,
    gridline,
    edit
}
