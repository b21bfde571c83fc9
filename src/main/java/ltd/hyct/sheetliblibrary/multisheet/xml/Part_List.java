/*
 * Groups the score-part entries of one part-list element; the list starts empty and the parser
 * appends to it in document order.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.xml.Score_Part;

public class Part_List {
      private ArrayList<Score_Part> scor_parts=new ArrayList<Score_Part>();
      
      public ArrayList<Score_Part> getScor_parts() {
		return scor_parts;
	}

	public void setScor_parts(ArrayList<Score_Part> scor_parts) {
		this.scor_parts = scor_parts;
	}

}
