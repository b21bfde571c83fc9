package ltd.hyct.sheetliblibrary.sheet.view;

/**
 * Callbacks from SheetViewNewHorizontal for taps on the sheet.
 */
public interface SheetViewNewNoteSelectChangeListener {

     /**
      * Called when the selected symbol changes
      */
    void onSelectChange();

    /**
     * Called on a tap without scrolling while chord editing is off.
     */
    void onSheetViewClick();
}
