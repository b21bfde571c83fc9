/*
 * Holds one mutable scale factor, which is 2.0 until setScale changes it.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

public class SymbolScale {
    private double scale = 2.0;

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
