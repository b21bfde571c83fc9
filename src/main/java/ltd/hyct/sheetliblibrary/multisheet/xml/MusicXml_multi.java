/*
 * Holds one parsed score: its version string, work, movement title, identification and question
 * metadata, plus lists of part-lists and parts. The two lists start empty and are appended to by
 * the parser. The single-object fields stay null until the matching element is seen.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.xml.Identification;
import ltd.hyct.sheetliblibrary.sheet.xml.Part;

public class MusicXml_multi {
	    private String score_partwise_version;
	    /**
	     * The question block. A later question element replaces an earlier one.
	     */
	    private Question qustion;
	    private Work work;
	    private Identification identification;
        private Movement_Title movement_title;
     	private ArrayList<Part_List> part_list = new ArrayList<Part_List>();
     	/**
     	 * Parts in document order, each holding its measures.
     	 */
     	private ArrayList<Part> parts = new ArrayList<Part>();//每个包含一个声部的信息

		public String getScore_partwise_version() {
			return score_partwise_version;
		}

		public void setScore_partwise_version(String score_partwise_version) {
			this.score_partwise_version = score_partwise_version;
		}

		public Work getWork() {
			return work;
		}

		public void setWork(Work work) {
			this.work = work;
		}

		public Movement_Title getMovement_title() {
			return movement_title;
		}

		public void setMovement_title(Movement_Title movement_title) {
			this.movement_title = movement_title;
		}

		public Question getQustion() {
			return qustion;
		}

		public void setQustion(Question qustion) {
			this.qustion = qustion;
		}

		public Identification getIdentification() {
			return identification;
		}

		public void setIdentification(Identification identification) {
			this.identification = identification;
		}

		public ArrayList<Part> getParts() {
			return parts;
		}

		public void setParts(ArrayList<Part> parts) {
			this.parts = parts;
		}

		public ArrayList<Part_List> getPart_list() {
			return part_list;
		}

		public void setPart_list(ArrayList<Part_List> part_list) {
			this.part_list = part_list;
		}

}
