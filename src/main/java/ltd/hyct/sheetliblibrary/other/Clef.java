/*
 * Names the three clefs a staff can use; KeySignature shifts its accidentals by whole octaves for
 * each clef.
 */
package ltd.hyct.sheetliblibrary.other;

/**
 * 谱号: treble (G clef), bass (F clef) or alto (C clef on the middle line).
 */
public enum Clef {
    Treble, Bass, alto
}
