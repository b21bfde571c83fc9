package ltd.hyct.sheetliblibrary.sheet.xml;

import java.util.ArrayList;

//<?xml version="1.0" encoding="UTF-8" standalone="no"?>
//<score-partwise version="3.0">
//<work>
//<work-title>PIANO SOLO</work-title>
//</work>
//<identification>
//</identification>
//<part-list>
//<score-part id="P1">
//<part-name>Piano</part-name>
//<midi-instrument id="P1-1">
//<midi-program>1</midi-program>
//<volume>78.7402</volume>
//<pan>0</pan>
//</midi-instrument>
//</score-part>
//</part-list>
//<part id="P1">
public class Part_List {

    /**
     * Returns the list held here, not a copy. It starts empty and is never null unless
     * setScor_parts is given null.
     */
    public ArrayList<Score_Part> getScor_parts() {
        return scor_parts;
    }

    public void setScor_parts(ArrayList<Score_Part> scor_parts) {
        this.scor_parts = scor_parts;
    }

    private ArrayList<Score_Part> scor_parts=new ArrayList<>();
}
