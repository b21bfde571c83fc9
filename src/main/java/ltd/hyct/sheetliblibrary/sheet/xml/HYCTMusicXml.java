/*
 * Acts as the root of a parsed score, holding the score-partwise version, work, movement title,
 * identification, part-list entries, parts and an attached question. It only stores references: a
 * reader fills it through setters and other code reads them back through getters. The two lists
 * start empty, while every other field stays null until set.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import java.util.ArrayList;

//HYCTMusicXml
//	版本（score_partWiseVersion）--- Attributes
//	作品（Work）--- Element
//	作品标题（Work_title）--- Element
//	项目标题（movement_title）--- Element
//	标识（identification）--- 关于当前乐谱的信息，譬如作者，编写者，版权等等
//	零部件列表（part_list）--- 描述当前乐谱中的声部
//	可见声部（score_part） --- 可见声部的规定，如乐器名称 --- Element
//	乐器名称（part_name） --- 当前乐器的名称 --- Element
//	零部件（part）---> 每个声部的小节信息
//	题目（qustion）---> 题目相关信息
    public class HYCTMusicXml{
		private Identification identification;
        private String score_partwise_version;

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
	    private Work work;

	    public Movement_Title getMovement_title() {
	        return movement_title;
	    }
	    public void setMovement_title(Movement_Title movement_title) {
	        this.movement_title = movement_title;
	    }
	    private Movement_Title movement_title;

	    /**
	     * getPart_list returns this live list, so entries can be appended without the setter; the
	     * parts list below works the same way through getParts.
	     */
	    private ArrayList<Part_List> part_list=new ArrayList<>();

	    private ArrayList<Part> parts=new ArrayList<>();

	    /**
	     * Stays null unless setQustion is called, so readers must check it before use.
	     */
	    private Question qustion;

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

        /**
         * Swaps the reference, so a list obtained earlier from getParts no longer belongs to this
         * object.
         */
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
