/*
 * Plain holder for one score in the multi-sheet variant, filled and read only through its getters
 * and setters. It keeps a version string, work, movement title, identification and question, plus
 * a list of part-list entries and a list of parts.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.xml.Identification;
import ltd.hyct.sheetliblibrary.sheet.xml.Part;

/**
 * xml总类
 */
public class StarCMusicXml_multi {

    /**
     * Work, Movement_Title and Question are not imported, so they resolve to classes in this
     * multisheet package, while Identification and Part are shared with the single-sheet package.
     */
    private Work work;
    private Movement_Title movement_title;
    private String score_partwise_version;
    private Identification identification;
    private Question qustion;

    /**
     * Both lists start empty, so their getters return a non-null list until a setter stores null.
     * The getters return the held list itself, so adding to it changes this object.
     */
    private ArrayList<Part_List>part_list = new ArrayList<Part_List>();
    private ArrayList<Part> parts = new ArrayList<Part>();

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
