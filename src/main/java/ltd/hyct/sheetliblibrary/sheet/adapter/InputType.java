/*
 * Names the four input categories that tag each KeyIterm candidate.
 */
package ltd.hyct.sheetliblibrary.sheet.adapter;

public enum InputType {
    Clef,Time,Accid,Chord
}
