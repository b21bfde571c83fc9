/*
 * Converts between MusicXML score-partwise documents and an in-memory HYCTMusicXml tree of parts,
 * measures, attributes, directions and notes. Three static readers run the same XmlPullParser
 * event loop. It dispatches on start-tag names, keeps the current Part and Direction as local
 * state, and writes nearly every value into the last measure of that part. getMusicXml reads every
 * note and copies the previous measure's attributes into each new attributes element.
 * getMusicXmlBeforeBackup and getMusicXmlAfterBackup start each attributes element empty and keep
 * only the notes before, or after, the first backup in each measure. getPart_List and getNote each
 * consume one whole element and return with the parser on its end tag, so the loop's next call
 * steps past it; WtritToXml walks the tree and serialises it back to a UTF-8 file.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.symbol.Lyric;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MusicXmlService {

    /**
     * The class declares no fields, so an instance carries no state; all of the work is done by
     * the static methods below.
     */
    public MusicXmlService() {
        super();
    }

    /**
     * Returns the text content of the element the parser is on and, as nextText does, leaves the
     * parser on that element's end tag. Any exception is printed and the empty string is returned,
     * so the caller never sees a failure; nextText throws, for example, when the element holds
     * child elements instead of plain text. Only the work-title handlers use it. Every other text
     * field calls parser.nextText directly, and those exceptions reach the outer catch blocks.
     */
    public static String getPullNextText(XmlPullParser parser) {
        // Starts empty so that the failure path returns "" rather than null.
        String str = "";
        try {
            str = parser.nextText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 解析MusicXml，读取小节中的全部音符
     *
     * @param in 输入流
     * @return HYCTMusicXml
     */
    public static HYCTMusicXml getMusicXml(InputStream in) {
        // Stays null until the START_DOCUMENT event is handled; if setInput or the first event
        // fails, the catch blocks return this null.
        HYCTMusicXml score = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With an explicit encoding the input is decoded as UTF-8, whatever encoding the
            // document's own declaration names.
            parser.setInput(in, "UTF-8");
            // A freshly set input reports START_DOCUMENT, so the first pass through the switch
            // creates the score before any tag handler dereferences it.
            int eventType = parser.getEventType();
            // The part being read. The measure, attributes, direction, clef and note handlers all
            // work on its last measure, so those elements must appear inside a part. Before any
            // part it is null, and the resulting NullPointerException is not among the exceptions
            // caught below.
            Part part = null;
            // Target of the direction-type, metronome, beat-unit, per-minute and sound handlers. A
            // new instance replaces it at each direction element; until the first one, values are
            // written to this instance, which is never attached to a measure.
            Direction direction = new Direction();
            // One event per pass: the switch handles the current event, then next() advances and
            // the end-tag check after the switch may trim the part.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        score = new HYCTMusicXml();
                        break;
                    // Tags are matched by name only, ignoring case and parent element, so for
                    // example a line element anywhere outside a note is taken as the latest clef's
                    // line. An element with no matching branch is passed over, but the loop still
                    // walks into its children.
                    case XmlPullParser.START_TAG:
                        // score_partwise
                        if (parser.getName().equalsIgnoreCase("score-partwise")) {
                            // A null namespace asks for the un-namespaced attribute; a missing
                            // attribute gives null, which is stored as is.
                            score.setScore_partwise_version(parser.getAttributeValue(null, "version"));
                        }
                        // work
                        else if (parser.getName().equalsIgnoreCase("work")) {
                            // The work-title handler below writes into this Work, so work-title is
                            // read only after a work start tag.
                            score.setWork(new Work());
                        }
                        // work-title
                        else if (parser.getName().equalsIgnoreCase("work-title")) {
                            // Unlike the other text fields, a failure reading this text is
                            // swallowed by getPullNextText and stored as "".
                            score.getWork().setWork_title(getPullNextText(parser));
                        }
                        // movement-title
                        else if (parser.getName().equalsIgnoreCase("movement-title")) {
                            // Only an empty Movement_Title is recorded; the element's text event
                            // is not read and the loop passes over it.
                            score.setMovement_title(new Movement_Title());
                        }
                        // identification
                        else if (parser.getName().equalsIgnoreCase("identification")) {
                            // creator and rights below dereference this Identification, so they
                            // must follow an identification start tag.
                            score.setIdentification(new Identification());
                        }
                        // creator
                        else if (parser.getName().equalsIgnoreCase("creator")) {
                            // Only the type attribute is kept; the creator's text content falls to
                            // the loop and is dropped. Each creator element appends, so several
                            // creators keep their document order.
                            Creator creator = new Creator();
                            creator.setType(parser.getAttributeValue(null, "type"));
                            score.getIdentification().getCreator().add(creator);
                        }
                        // rights
                        else if (parser.getName().equalsIgnoreCase("rights")) {
                            // The rights text is read with nextText, which leaves the parser on
                            // the rights end tag.
                            score.getIdentification().setRinghts(parser.nextText());
                        }
                        // part-list
                        else if (parser.getName().equalsIgnoreCase("part-list")) {
                            // The Part_List is added to the score before it is filled.
                            // getPart_List then reads on to the matching end tag, so the
                            // score-part, part-name and midi elements inside it never reach this
                            // loop's branches.
                            Part_List part_list = new Part_List();
                            score.getPart_list().add(part_list);
                            getPart_List(part_list, parser);
                        }
                        // part
                        else if (parser.getName().equalsIgnoreCase("part")) {
                            // The new Part becomes the target of every following measure,
                            // attribute and note handler until the next part element replaces it.
                            // It is added to the score at once, so parts keep document order.
                            part = new Part();
                            part.setId(parser.getAttributeValue(null, "id"));
                            score.getParts().add(part);
                        }
                        // measure
                        else if (parser.getName().equalsIgnoreCase("measure")) {
                            Measure measure = new Measure();
                            // The number attribute is kept as a string id, not parsed. The measure
                            // goes to the end of the part and becomes the last measure that the
                            // handlers below write into.
                            measure.setId(parser.getAttributeValue(null, "number"));
                            part.getMeasures().add(measure);
                        }
                        // Attributes
                        else if (parser.getName().equalsIgnoreCase("attributes")) {
                            // index is the measure count, so index - 1 is the current measure and
                            // index - 2 the one before it. Example: with three measures read,
                            // index is 3, the current measure sits at position 2 and inherited
                            // values come from position 1.
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            Measure lastMeasure = null;
                            // The first measure of a part has no predecessor, so it gets an empty
                            // Attributes.
                            if (index > 1) {
                                lastMeasure = part.getMeasures().get(index - 2);
                            }
                            // 从上一个小节复制属性
                            Attributes lastAttribute = lastMeasure == null ? null : lastMeasure.getAttributes();
                            if (lastAttribute == null) {
                                measure.setAttributes(new Attributes());
                            } else {
                                Attributes attributes = new Attributes();
                                // The list is new but holds the same clef objects as the previous
                                // measure. For that reason the clef handler below removes and
                                // replaces a clef rather than editing it, because editing would
                                // change the previous measure's clef as well.
                                ArrayList<clef> clefs = new ArrayList<clef>();
                                if (lastAttribute.getClefs() != null) {
                                    for (int i = 0; i < lastAttribute.getClefs().size(); i++) {
                                        clefs.add(lastAttribute.getClefs().get(i));
                                    }
                                }
                                attributes.setClefs(clefs);
                                // Copying every field first lets an attributes element that
                                // changes only part of the state keep the rest; the child handlers
                                // below overwrite just the fields they meet. Example: previous
                                // fifths "0", mode "major" and divisions "4", and the current
                                // attributes holds only a key with fifths "2"; the result is
                                // fifths "2", mode "major" and divisions "4".
                                attributes.setDivision(lastAttribute.getDivision());
                                attributes.setStaves(lastAttribute.getStaves());
                                attributes.setKey_fifths(lastAttribute.getKey_fifths());
                                attributes.setKey_mode(lastAttribute.getKey_mode());
                                attributes.setTime_beats(lastAttribute.getTime_beats());
                                attributes.setTime_beattype(lastAttribute.getTime_beattype());
                                measure.setAttributes(attributes);
                            }

                        } else if (parser.getName().equalsIgnoreCase("direction")) {
                            // Each direction element builds a new Direction, hands it to the
                            // current measure and points the shared variable at it, so that the
                            // nested direction-type, metronome and sound handlers fill the same
                            // object.
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            direction = new Direction();
                            measure.setDirection(direction);
                        }
                        // direction_type
                        else if (parser.getName().equalsIgnoreCase("direction-type")) {
                            // When direction-type appears without an enclosing direction, this
                            // writes into whichever Direction the shared variable last held.
                            direction.setDirection_type(new Direction_Type());
                        }
                        // metronome
                        else if (parser.getName().equalsIgnoreCase("metronome")) {
                            // beat-unit and per-minute below dereference this Metronome, so they
                            // are read only inside a metronome.
                            direction.getDirection_type().setMetronome(new Metronome());
                        }
                        // beat_unit
                        else if (parser.getName().equalsIgnoreCase("beat-unit")) {
                            // The beat unit and the per-minute value are stored as the raw text;
                            // per-minute, for instance, is not parsed into a number.
                            direction.getDirection_type().getMetronome().setBeat_unit(parser.nextText());
                        }
                        // direction中的 per_minute
                        else if (parser.getName().equalsIgnoreCase("per-minute")) {
                            direction.getDirection_type().getMetronome().setPer_minute(parser.nextText());
                        }
                        // sound_tempo
                        else if (parser.getName().equalsIgnoreCase("sound")) {
                            // A sound element outside a note sets the tempo attribute on the most
                            // recent Direction. That Direction may belong to an earlier measure
                            // when the current measure has none of its own, and a sound without a
                            // tempo attribute stores null over any earlier value.
                            direction.setSound_tempo(parser.getAttributeValue(null, "tempo"));
                        }
                        // divisions
                        else if (parser.getName().equalsIgnoreCase("divisions")) {
                            // divisions and the fifths, mode, beats, beat-type and staves handlers
                            // all write into the current measure's Attributes. They rely on the
                            // attributes handler having set that object for this measure, and each
                            // value replaces any inherited one.
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // Kept as text; no arithmetic is done on divisions anywhere in this
                            // class.
                            measure.getAttributes().setDivision(parser.nextText());
                        }
                        // key_fifths
                        else if (parser.getName().equalsIgnoreCase("fifths")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setKey_fifths(parser.nextText());
                        }
                        // key_mode
                        else if (parser.getName().equalsIgnoreCase("mode")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setKey_mode(parser.nextText());
                        }
                        // time_beats
                        else if (parser.getName().equalsIgnoreCase("beats")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setTime_beats(parser.nextText());
                        }
                        // time_beattype
                        else if (parser.getName().equalsIgnoreCase("beat-type")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setTime_beattype(parser.nextText());
                        }
                        // staves
                        else if (parser.getName().equalsIgnoreCase("staves")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setStaves(parser.nextText());
                        }
                        // clef
                        else if (parser.getName().equalsIgnoreCase("clef")) {
                            // Clefs are keyed by their number attribute. Any clef already in the
                            // list with the same number, including one inherited from the previous
                            // measure, is removed before the new one is appended. TextUtils.equals
                            // counts two nulls as equal, so clefs without a number also replace
                            // each other. Example: inherited clefs numbered 1 and 2 plus a new
                            // clef 2 leave the list as [1, new 2].
                            clef clef = new clef();
                            clef.setClefnumber(parser.getAttributeValue(null, "number"));
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // Walking from the end lets remove(i) run without shifting the indexes
                            // still to be visited.
                            for (int i = measure.getAttributes().getClefs().size() - 1; i >= 0; i--) {
                                if (TextUtils.equals(measure.getAttributes().getClefs().get(i).getClefnumber(), clef.getClefnumber())) {
                                    measure.getAttributes().getClefs().remove(i);
                                }
                            }
                            // Appending at the end matters because the sign and line handlers fill
                            // the last clef in the list.
                            measure.getAttributes().getClefs().add(clef);
                        }
                        // clef sign
                        else if (parser.getName().equalsIgnoreCase("sign")) {
                            // The clef handler appends, so the last element of the list is the
                            // clef whose start tag was read most recently.
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // 取出最新的一个clef
                            int size = measure.getAttributes().getClefs().size();
                            clef clef = measure.getAttributes().getClefs().get(size - 1);
                            clef.setClef_sign(parser.nextText());
                        }
                        // clef line
                        else if (parser.getName().equalsIgnoreCase("line")) {
                            // Same lookup as for sign: the line value goes to the newest clef of
                            // the current measure.
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // 取出最新的一个clef
                            int size = measure.getAttributes().getClefs().size();
                            clef clef = measure.getAttributes().getClefs().get(size - 1);
                            clef.setClef_line(parser.nextText());
                        }
                        // note
                        else if (parser.getName().equalsIgnoreCase("note")) {
                            // getNote consumes the whole note element with its children and
                            // appends the note to this part's last measure, leaving the parser on
                            // the note end tag.
                            getNote(part, parser);
                        }
                        break;

                    // End tags need no work inside the switch; the only end tag acted on is part,
                    // which is checked right after next() below.
                    case XmlPullParser.END_TAG:
                        break;
                }
                // The part check below runs on the event just read, before the switch sees that
                // event on the next pass.
                eventType = parser.next();
                if (eventType == XmlPullParser.END_TAG) {
                    // At each part end only the last measure is checked: if it holds no notes it
                    // is dropped, which removes a trailing empty measure, while empty measures
                    // earlier in the part stay. The part needs at least one measure here, since
                    // get(-1) would throw.
                    if (parser.getName().equalsIgnoreCase("part")) {
                        int measureNum = part.getMeasures().size();
                        Measure measure = part.getMeasures().get(measureNum - 1);
                        // A null note list counts as empty as well.
                        if (measure.getNotes() == null || measure.getNotes().size() == 0) {
                            part.getMeasures().remove((measureNum - 1));
                        }
                    }
                }
            }

        } catch (XmlPullParserException e) {
            // Only parse and I/O errors are caught. The score built so far is still returned, so
            // after a failure part-way through the document the caller gets a partly filled tree
            // rather than null.
            System.out.println("musicxmlserver XmlPullParserException");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("musicxmlserver IOException");
            e.printStackTrace();
        }
        // Null comes back only when no START_DOCUMENT event was handled.
        return score;
    }


    /**
     * 解析MusicXml，只读取小节中backup之前的音符
     *
     * @param in 输入流
     * @return HYCTMusicXml
     */
    public static HYCTMusicXml getMusicXmlBeforeBackup(InputStream in) {
        // Same event loop as getMusicXml; the differences are the per-measure backup flag and
        // attributes that start empty instead of being copied.
        HYCTMusicXml score = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            Part part = null;
            // 0 while no backup has been seen in the current measure and 1 after one. Example: a
            // measure with notes A, B, then a backup, then C yields A and B only.
            int backup = 0;
            Direction direction = new Direction();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        score = new HYCTMusicXml();
                        break;
                    case XmlPullParser.START_TAG:
                        // score_partwise
                        if (parser.getName().equalsIgnoreCase("score-partwise")) {
                            score.setScore_partwise_version(parser.getAttributeValue(null, "version"));
                        }
                        // work
                        else if (parser.getName().equalsIgnoreCase("work")) {
                            score.setWork(new Work());
                        }
                        // work-title
                        else if (parser.getName().equalsIgnoreCase("work-title")) {
                            score.getWork().setWork_title(getPullNextText(parser));
                        }
                        // movement-title
                        else if (parser.getName().equalsIgnoreCase("movement-title")) {
                            score.setMovement_title(new Movement_Title());
                        }
                        // identification
                        else if (parser.getName().equalsIgnoreCase("identification")) {
                            score.setIdentification(new Identification());
                        }
                        // creator
                        else if (parser.getName().equalsIgnoreCase("creator")) {
                            Creator creator = new Creator();
                            creator.setType(parser.getAttributeValue(null, "type"));
                            score.getIdentification().getCreator().add(creator);
                        }
                        // rights
                        else if (parser.getName().equalsIgnoreCase("rights")) {
                            score.getIdentification().setRinghts(parser.nextText());
                        }
                        // part-list
                        else if (parser.getName().equalsIgnoreCase("part-list")) {
                            Part_List part_list = new Part_List();
                            score.getPart_list().add(part_list);
                            getPart_List(part_list, parser);
                        }
                        // part
                        else if (parser.getName().equalsIgnoreCase("part")) {
                            part = new Part();
                            part.setId(parser.getAttributeValue(null, "id"));
                            score.getParts().add(part);
                        }
                        // measure
                        else if (parser.getName().equalsIgnoreCase("measure")) {
                            Measure measure = new Measure();
                            measure.setId(parser.getAttributeValue(null, "number"));
                            part.getMeasures().add(measure);
                            // Resetting the flag at each measure start makes the cut apply per
                            // measure, not once per document.
                            backup = 0;
                        }
                        // Attributes
                        else if (parser.getName().equalsIgnoreCase("attributes")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // Each attributes element starts from an empty Attributes with nothing
                            // copied from the previous measure, so fields the element leaves out
                            // stay unset for this measure.
                            measure.setAttributes(new Attributes());
                        } else if (parser.getName().equalsIgnoreCase("direction")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // As in getMusicXml, the shared variable follows the newest direction
                            // so that nested elements and later sound elements land in it.
                            direction = new Direction();
                            measure.setDirection(direction);
                        }
                        // direction_type
                        else if (parser.getName().equalsIgnoreCase("direction-type")) {
                            direction.setDirection_type(new Direction_Type());
                        }
                        // metronome
                        else if (parser.getName().equalsIgnoreCase("metronome")) {
                            direction.getDirection_type().setMetronome(new Metronome());
                        }
                        // beat_unit
                        else if (parser.getName().equalsIgnoreCase("beat-unit")) {
                            direction.getDirection_type().getMetronome().setBeat_unit(parser.nextText());
                        }
                        // direction中的 per_minute
                        else if (parser.getName().equalsIgnoreCase("per-minute")) {
                            direction.getDirection_type().getMetronome().setPer_minute(parser.nextText());
                        }
                        // sound_tempo
                        else if (parser.getName().equalsIgnoreCase("sound")) {
                            direction.setSound_tempo(parser.getAttributeValue(null, "tempo"));
                        }
                        // divisions
                        else if (parser.getName().equalsIgnoreCase("divisions")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // The divisions value goes into the Attributes that this measure's own
                            // attributes element created.
                            measure.getAttributes().setDivision(parser.nextText());
                        }
                        // key_fifths
                        else if (parser.getName().equalsIgnoreCase("fifths")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setKey_fifths(parser.nextText());
                        }
                        // key_mode
                        else if (parser.getName().equalsIgnoreCase("mode")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setKey_mode(parser.nextText());
                        }
                        // time_beats
                        else if (parser.getName().equalsIgnoreCase("beats")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setTime_beats(parser.nextText());
                        }
                        // time_beattype
                        else if (parser.getName().equalsIgnoreCase("beat-type")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setTime_beattype(parser.nextText());
                        }
                        // staves
                        else if (parser.getName().equalsIgnoreCase("staves")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setStaves(parser.nextText());
                        }
                        // clef
                        else if (parser.getName().equalsIgnoreCase("clef")) {
                            clef clef = new clef();
                            clef.setClefnumber(parser.getAttributeValue(null, "number"));
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // No clef with the same number is removed first, unlike in
                            // getMusicXml, so repeated numbers within one measure are all kept.
                            measure.getAttributes().getClefs().add(clef);
                        }
                        // clef sign
                        else if (parser.getName().equalsIgnoreCase("sign")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // 取出最新的一个clef
                            int size = measure.getAttributes().getClefs().size();
                            // The sign goes to the clef appended last, that is, the one whose
                            // start tag was read most recently.
                            clef clef = measure.getAttributes().getClefs().get(size - 1);
                            clef.setClef_sign(parser.nextText());
                        }
                        // clef line
                        else if (parser.getName().equalsIgnoreCase("line")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // 取出最新的一个clef
                            int size = measure.getAttributes().getClefs().size();
                            clef clef = measure.getAttributes().getClefs().get(size - 1);
                            clef.setClef_line(parser.nextText());
                        }
                        // note
                        else if (parser.getName().equalsIgnoreCase("note")) {
                            // A note after the backup is not handed to getNote, so the loop itself
                            // walks its children. None of the child names getNote reads is matched
                            // by this loop's branches, so they are passed over.
                            if (backup == 0)
                                getNote(part, parser);
                        } else if (parser.getName().equalsIgnoreCase("backup")) {
                            // Only the first backup counts, because the flag stays 1 until the
                            // next measure. forward elements are not matched and do not reset it.
                            backup = 1;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equalsIgnoreCase("part")) {
                        // Only notes before the backup are kept, so a final measure whose notes
                        // all follow a backup is empty here and is removed.
                        int measureNum = part.getMeasures().size();
                        Measure measure = (part.getMeasures().get(measureNum - 1));
                        if (measure.getNotes() == null || measure.getNotes().size() == 0) {
                            part.getMeasures().remove((measureNum - 1));
                        }
                    }
                }
            }

        } catch (XmlPullParserException e) {
            // The partly built score is returned after a parse or I/O error, as in getMusicXml.
            System.out.println("musicxmlserver XmlPullParserException");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("musicxmlserver IOException");
            e.printStackTrace();
        }

        return score;
    }

    /**
     * 解析MusicXml，只读取小节中backup之后的音符
     *
     * @param in 输入流
     * @return HYCTMusicXml
     */
    public static HYCTMusicXml getMusicXmlAfterBackup(InputStream in) {
        HYCTMusicXml score = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            Part part = null;
            // Counterpart of the flag in getMusicXmlBeforeBackup: notes are read only once it is
            // non-zero. Example: notes A, B, a backup, then C and D in one measure yield C and D.
            // A measure with no backup contributes no notes at all.
            int backup = 0;
            Direction direction = new Direction();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        score = new HYCTMusicXml();
                        break;
                    case XmlPullParser.START_TAG:
                        // score_partwise
                        if (parser.getName().equalsIgnoreCase("score-partwise")) {
                            score.setScore_partwise_version(parser.getAttributeValue(null, "version"));
                        }
                        // work
                        else if (parser.getName().equalsIgnoreCase("work")) {
                            score.setWork(new Work());
                        }
                        // work-title
                        else if (parser.getName().equalsIgnoreCase("work-title")) {
                            score.getWork().setWork_title(getPullNextText(parser));
                        }
                        // movement-title
                        else if (parser.getName().equalsIgnoreCase("movement-title")) {
                            score.setMovement_title(new Movement_Title());
                        }
                        // identification
                        else if (parser.getName().equalsIgnoreCase("identification")) {
                            score.setIdentification(new Identification());
                        }
                        // creator
                        else if (parser.getName().equalsIgnoreCase("creator")) {
                            Creator creator = new Creator();
                            creator.setType(parser.getAttributeValue(null, "type"));
                            score.getIdentification().getCreator().add(creator);
                        }
                        // rights
                        else if (parser.getName().equalsIgnoreCase("rights")) {
                            score.getIdentification().setRinghts(parser.nextText());
                        }
                        // part-list
                        else if (parser.getName().equalsIgnoreCase("part-list")) {
                            Part_List part_list = new Part_List();
                            score.getPart_list().add(part_list);
                            getPart_List(part_list, parser);
                        }
                        // part
                        else if (parser.getName().equalsIgnoreCase("part")) {
                            part = new Part();
                            part.setId(parser.getAttributeValue(null, "id"));
                            score.getParts().add(part);
                        }
                        // measure
                        else if (parser.getName().equalsIgnoreCase("measure")) {
                            Measure measure = new Measure();
                            measure.setId(parser.getAttributeValue(null, "number"));
                            part.getMeasures().add(measure);
                            // Reset at each measure, so notes ahead of that measure's first backup
                            // are skipped again.
                            backup = 0;
                        }
                        // Attributes
                        else if (parser.getName().equalsIgnoreCase("attributes")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // As in getMusicXmlBeforeBackup, attributes start empty for each
                            // attributes element and are not inherited.
                            measure.setAttributes(new Attributes());
                        } else if (parser.getName().equalsIgnoreCase("direction")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            direction = new Direction();
                            measure.setDirection(direction);
                        }
                        // direction_type
                        else if (parser.getName().equalsIgnoreCase("direction-type")) {
                            direction.setDirection_type(new Direction_Type());
                        }
                        // metronome
                        else if (parser.getName().equalsIgnoreCase("metronome")) {
                            direction.getDirection_type().setMetronome(new Metronome());
                        }
                        // beat_unit
                        else if (parser.getName().equalsIgnoreCase("beat-unit")) {
                            direction.getDirection_type().getMetronome().setBeat_unit(parser.nextText());
                        }
                        // direction中的 per_minute
                        else if (parser.getName().equalsIgnoreCase("per-minute")) {
                            direction.getDirection_type().getMetronome().setPer_minute(parser.nextText());
                        }
                        // sound_tempo
                        else if (parser.getName().equalsIgnoreCase("sound")) {
                            direction.setSound_tempo(parser.getAttributeValue(null, "tempo"));
                        }
                        // divisions
                        else if (parser.getName().equalsIgnoreCase("divisions")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setDivision(parser.nextText());
                        }
                        // key_fifths
                        else if (parser.getName().equalsIgnoreCase("fifths")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setKey_fifths(parser.nextText());
                        }
                        // key_mode
                        else if (parser.getName().equalsIgnoreCase("mode")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setKey_mode(parser.nextText());
                        }
                        // time_beats
                        else if (parser.getName().equalsIgnoreCase("beats")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setTime_beats(parser.nextText());
                        }
                        // time_beattype
                        else if (parser.getName().equalsIgnoreCase("beat-type")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setTime_beattype(parser.nextText());
                        }
                        // staves
                        else if (parser.getName().equalsIgnoreCase("staves")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            measure.getAttributes().setStaves(parser.nextText());
                        }
                        // clef
                        else if (parser.getName().equalsIgnoreCase("clef")) {
                            clef clef = new clef();
                            clef.setClefnumber(parser.getAttributeValue(null, "number"));
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // Clefs are appended without removing earlier ones of the same number.
                            measure.getAttributes().getClefs().add(clef);
                        }
                        // clef sign
                        else if (parser.getName().equalsIgnoreCase("sign")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // 取出最新的一个clef
                            int size = measure.getAttributes().getClefs().size();
                            clef clef = measure.getAttributes().getClefs().get(size - 1);
                            clef.setClef_sign(parser.nextText());
                        }
                        // clef line
                        else if (parser.getName().equalsIgnoreCase("line")) {
                            int index = part.getMeasures().size();
                            Measure measure = part.getMeasures().get(index - 1);
                            // 取出最新的一个clef
                            int size = measure.getAttributes().getClefs().size();
                            clef clef = measure.getAttributes().getClefs().get(size - 1);
                            clef.setClef_line(parser.nextText());
                        }
                        // note
                        else if (parser.getName().equalsIgnoreCase("note")) {
                            // Notes ahead of the first backup are left to the loop, which passes
                            // over their children without storing anything.
                            if (backup != 0)
                                getNote(part, parser);
                        } else if (parser.getName().equalsIgnoreCase("backup")) {
                            // The flag stays set for the rest of the measure, so every later note
                            // in it is read, even one after a second backup.
                            backup = 1;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equalsIgnoreCase("part")) {
                        // A final measure that has no backup, or has notes only ahead of it, holds
                        // no notes here and is dropped; earlier measures of that kind stay in the
                        // part without notes.
                        int measureNum = part.getMeasures().size();
                        Measure measure = (part.getMeasures().get(measureNum - 1));
                        if (measure.getNotes() == null || measure.getNotes().size() == 0) {
                            part.getMeasures().remove((measureNum - 1));
                        }
                    }
                }
            }

        } catch (XmlPullParserException e) {
            // Parse and I/O errors end the loop, and whatever was built so far is returned.
            System.out.println("musicxmlserver XmlPullParserException");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("musicxmlserver IOException");
            e.printStackTrace();
        }

        return score;
    }

    private static void getPart_List(Part_List part_list, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // The first next() steps past the part-list start tag the caller is on, so the loop begins
        // with that element's content.
        int eventType = parser.next();
        // The score-part being filled. part-name, part-abbreviation, midi-instrument and
        // midi-program all write into it, so they must follow a score-part start tag.
        Score_Part score_part = null;
        // 读到part-list结束标签为止
        while (true) {
            if (eventType == XmlPullParser.START_TAG) {
                // Each score-part is added to the list as soon as its start tag is read and its
                // fields are filled in place afterwards, so the list keeps document order.
                if (parser.getName().equalsIgnoreCase("score-part")) {
                    score_part = new Score_Part();
                    score_part.setId(parser.getAttributeValue(null, "id"));
                    part_list.getScor_parts().add(score_part);
                }
                if (parser.getName().equalsIgnoreCase("part-name")) {
                    // nextText leaves the parser on the part-name end tag, which the end-tag
                    // branch ignores.
                    score_part.setPart_name(parser.nextText());
                }
                if (parser.getName().equalsIgnoreCase("part-abbreviation")) {
                    score_part.setPart_abbreviation(parser.nextText());
                }
                if (parser.getName().equalsIgnoreCase("midi-instrument")) {
                    // The midi-program handler below writes into this object; the instrument's
                    // other children are passed over.
                    score_part.setMidi_instrument(new Midi_Instrument());
                }
                if (parser.getName().equalsIgnoreCase("midi-program")) {
                    // The program number is kept as text.
                    score_part.getMidi_instrument().setMidi_program(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Nested end tags such as score-part are ignored; only the part-list end tag ends
                // the method, with the parser left on it for the caller's next().
                if (parser.getName().equalsIgnoreCase("part-list"))
                    break;
            }
            eventType = parser.next();
        }
    }

    private static void getNote(Part part, XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh note for each note element; it is filled while reading and added to a measure
        // only at the note end tag.
        note note = new note();
        // Steps past the note start tag the caller is on.
        int eventType = parser.next();
        // The lyric accepted most recently in this note. syllabic and text write into it, and are
        // dropped while it is still null.
        Lyric lyric = null;
        // 读到note结束标签为止
        while (true) {
            // Each child is matched by name only, so grandchildren such as step inside pitch or
            // tuplet inside notations are handled by this same chain.
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equalsIgnoreCase("rest")) {
                    // A rest is stored as the non-empty string "rest", and its child elements are
                    // passed over. WtritToXml uses that non-empty value to
                    // write a rest instead of a pitch.
                    note.setRest("rest");
                } else if (parser.getName().equalsIgnoreCase("duration")) {
                    // duration, type, voice and staff are stored as strings exactly as they appear
                    // in the document.
                    note.setDuration(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("type")) {
                    note.setType(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("voice")) {
                    note.setVoice(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("staff")) {
                    note.setStaff(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("pitch")) {
                    // step, octave and alter dereference this Pitch, so they are read only after a
                    // pitch start tag; a rest never gets a Pitch.
                    note.setPitch(new Pitch());
                } else if (parser.getName().equalsIgnoreCase("step")) {
                    note.getPitch().setStep(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("octave")) {
                    note.getPitch().setOctave(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("alter")) {
                    // Kept as text. The writer leaves out an alter equal to "0".
                    note.getPitch().setAlter(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("accidental")) {
                    // The accidental is stored as its text content.
                    note.setAccidental(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("dot")) {
                    // dot等于之前值+1
                    note.setDot(note.getDot() + 1);
                } else if (parser.getName().equalsIgnoreCase("tie")) {
                    // Only tie is stored in this field; slur elements are passed over.
                    note.setTie_type(parser.getAttributeValue(null, "type"));
                } else if (parser.getName().equalsIgnoreCase("beam")) {
                    // Each beam element becomes its own Beam with its number attribute and text,
                    // appended in document order, so a note on two beam levels carries two
                    // entries.
                    Beam b = new Beam();
                    b.setNumber(parser.getAttributeValue(null, "number"));
                    b.setBeamvalue(parser.nextText());
                    note.getBeams().add(b);
                } else if (parser.getName().equalsIgnoreCase("chord")) {
                    // Any non-null value marks a chord; the writer checks only for null, not for
                    // this particular string.
                    note.setChord("chord");
                }
                //time-modification
                else if (parser.getName().equalsIgnoreCase("time-modification")) {
                    // The three children below write into this object, so they depend on
                    // time-modification being opened first. Example: a triplet with actual-notes 3
                    // and normal-notes 2 is stored as the strings "3" and "2".
                    note.setTime_modification(new Time_Modification());
                } else if (parser.getName().equalsIgnoreCase("actual-notes")) {
                    note.getTime_modification().setActual_notes(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("normal-notes")) {
                    note.getTime_modification().setNormal_notes(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("normal-type")) {
                    note.getTime_modification().setNormal_type(parser.nextText());
                }
                //歌词
                else if (parser.getName().equalsIgnoreCase("lyric")) {
                    // The lyric number must be a non-empty string of digits; otherwise no Lyric is
                    // created for this element.
                    String strNumber = parser.getAttributeValue(null, "number");
                    if (TextUtils.isEmpty(strNumber)) {
                        // 没有配置number，就直接过滤，避免出现不可控bug
                    } else if (!TextUtils.isDigitsOnly(strNumber)) {
                        // 不是数字，直接过滤
                    } else {
                        lyric = new Lyric();
                        // Example: number "2" becomes the int 2, while "a1" or an absent attribute
                        // creates no Lyric.
                        lyric.setNumber(Integer.parseInt(strNumber));
                        note.getLyriclist().add(lyric);
                    }
                } else if (parser.getName().equalsIgnoreCase("syllabic")) {
                    if (null != lyric)
                        lyric.setSyllabic(parser.nextText());
                } else if (parser.getName().equalsIgnoreCase("text")) {
                    if (null != lyric)
                        lyric.setText(parser.nextText());
                }
                //连音
                else if (parser.getName().equalsIgnoreCase("notations")) {
                    // The tuplet handler below writes into this Notations, so tuplet must appear
                    // inside notations.
                    note.setNotations(new Notations());
                } else if (parser.getName().equalsIgnoreCase("tuplet")) {
                    // Type and bracket are read from attributes; a missing attribute is stored as
                    // null.
                    note.getNotations().setTuplet_type(parser.getAttributeValue(null, "type"));
                    note.getNotations().setTuplet_bracket(parser.getAttributeValue(null, "bracket"));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // The note goes to the part's current last measure, so getNote has to run inside a
                // measure. Returning here leaves the parser on the note end tag, and the caller's
                // next() steps past it.
                if (parser.getName().equalsIgnoreCase("note")) {
                    // 加入最后一个小节
                    int size = part.getMeasures().size();
                    Measure measure = part.getMeasures().get(size - 1);
                    measure.getNotes().add(note);
                    return;
                }
            }
            // Every other event, including text and unmatched tags, just advances the parser.
            eventType = parser.next();
        }
    }

    /**
     * Writes the score as MusicXML to path/file.xml and returns that File. The directory is
     * created if it is missing, and an existing file is overwritten. If any step fails, the error
     * is logged and null is returned.
     */
    public static File WtritToXml(HYCTMusicXml score, String path, String file) {
        // Stays null if anything fails before the File is made; the catch block also sets it back
        // to null after a later failure.
        File myFile = null;
        try {
            // 创建目录
            File f = new File(path);
            if (!f.exists()) {
                // The result of mkdirs is not checked. If the directory cannot be made, the
                // failure surfaces later as an exception from createNewFile or the stream, and the
                // method returns null.
                f.mkdirs();
            }
            // 文件是否存在
            myFile = new File(path + File.separator + file + ".xml");
            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            // Opening a FileOutputStream truncates an existing file, which is how an old file gets
            // replaced.
            FileOutputStream outStream = new FileOutputStream(myFile);
            // Tags are written in strict nesting order: each startTag must be matched by an endTag
            // of the same name before its parent closes.
            XmlSerializer xmlSer = Xml.newSerializer();

            xmlSer.setOutput(outStream, "UTF-8");
            // A null standalone value leaves the standalone attribute out of the XML declaration.
            xmlSer.startDocument("UTF-8", null);

            xmlSer.startTag(null, "score-partwise");
            // The version attribute is written from the score exactly as stored.
            xmlSer.attribute(null, "version", score.getScore_partwise_version());
            // <work>
            xmlSer.startTag(null, "work");
            {
                xmlSer.startTag(null, "work-title");
                // getWork() must be non-null here. A score from the readers has a Work only if the
                // input contained a work element.
                xmlSer.text(score.getWork().getWork_title());
                xmlSer.endTag(null, "work-title");
            }
            xmlSer.endTag(null, "work");
            // <movement-title>
            xmlSer.startTag(null, "movement-title");
            // movement-title is always written empty, matching the readers, which store no text
            // for it.
            xmlSer.endTag(null, "movement-title");
            // <Identification>
            xmlSer.startTag(null, "identification");
            {
                // Each creator is written with its type attribute and no text, which is all the
                // readers keep.
                for (Creator creator : score.getIdentification().getCreator()) {
                    xmlSer.startTag(null, "creator");
                    {
                        xmlSer.attribute(null, "type", creator.getType());
                    }
                    xmlSer.endTag(null, "creator");
                }
                // rights
                xmlSer.startTag(null, "rights");
                // The rights text comes from the score's Identification, so getIdentification()
                // must be non-null here.
                xmlSer.text(score.getIdentification().getRinghts());
                xmlSer.endTag(null, "rights");
            }
            xmlSer.endTag(null, "identification");

            // part-list
            if (score.getPart_list() != null && score.getPart_list().size() > 0) {
                // Each stored Part_List becomes its own part-list element, holding its score-parts
                // in list order.
                for (Part_List part_list : score.getPart_list()) {
                    xmlSer.startTag(null, "part-list");
                    {
                        for (Score_Part score_part : part_list.getScor_parts()) {
                            xmlSer.startTag(null, "score-part");

                            // The id written here is whatever was read from the score-part's id
                            // attribute.
                            xmlSer.attribute(null, "id", score_part.getId());
                            // part-name
                            xmlSer.startTag(null, "part-name");
                            // The part-name and part-abbreviation elements are written for every
                            // score-part.
                            xmlSer.text(score_part.getPart_name());
                            xmlSer.endTag(null, "part-name");
                            //part-abbreviation
                            xmlSer.startTag(null, "part-abbreviation");
                            xmlSer.text(score_part.getPart_abbreviation());
                            xmlSer.endTag(null, "part-abbreviation");
                            // midi-instrument is written only when present, and then with
                            // midi-program as its only child.
                            if (score_part.getMidi_instrument() != null) {
                                xmlSer.startTag(null, "midi-instrument");
                                {
                                    xmlSer.startTag(null, "midi-program");
                                    xmlSer.text(score_part.getMidi_instrument().getMidi_program());
                                    xmlSer.endTag(null, "midi-program");
                                }
                                xmlSer.endTag(null, "midi-instrument");
                            }
                            xmlSer.endTag(null, "score-part");
                        }
                    }
                    xmlSer.endTag(null, "part-list");
                }
            } else {
                // With no part-list data, a single score-part with id P1 named Piano is written so
                // that the output still has a part list. This branch does not look at the ids of
                // the parts written below.
                xmlSer.startTag(null, "part-list");
                {
                    // if null, set default "Piano"
                    xmlSer.startTag(null, "score-part");

                    xmlSer.attribute(null, "id", "P1");
                    // part-name
                    xmlSer.startTag(null, "part-name");
                    xmlSer.text("Piano");
                    xmlSer.endTag(null, "part-name");
                    //part-abbreviation
                    xmlSer.startTag(null, "part-abbreviation");
                    xmlSer.text("Piano");
                    xmlSer.endTag(null, "part-abbreviation");

                    xmlSer.endTag(null, "score-part");

                }
                xmlSer.endTag(null, "part-list");
            }


            // part
            for (Part part : score.getParts()) {
                // Parts and their measures are written in list order, each with its stored id and
                // number.
                xmlSer.startTag(null, "part");
                xmlSer.attribute(null, "id", part.getId());
                for (Measure measure : part.getMeasures()) {
                    xmlSer.startTag(null, "measure");
                    xmlSer.attribute(null, "number", measure.getId());
                    // attributes
                    if (measure.getAttributes() != null) {
                        // The attributes block is written only for measures that hold an
                        // Attributes object. Values a measure took over from the previous one in
                        // getMusicXml are written out again in full.
                        Attributes attributes = measure.getAttributes();
                        // attributes
                        xmlSer.startTag(null, "attributes");
                        // divisions
                        if (attributes.getDivision() != null) {
                            // divisions is written when non-null, even if it is empty.
                            xmlSer.startTag(null, "divisions");
                            xmlSer.text(attributes.getDivision());
                            xmlSer.endTag(null, "divisions");
                        }
                        // key
                        if (attributes.getKey_fifths() != null) {
                            // key opens when fifths is non-null, and fifths and mode are each
                            // written only when non-empty, so an empty fifths string yields a key
                            // element without fifths.
                            xmlSer.startTag(null, "key");
                            {
                                // fifths
                                if (!TextUtils.isEmpty(attributes.getKey_fifths())) {
                                    xmlSer.startTag(null, "fifths");
                                    xmlSer.text(attributes.getKey_fifths());
                                    xmlSer.endTag(null, "fifths");
                                }
                                // mode 
                                if (!TextUtils.isEmpty(attributes.getKey_mode())) {
                                    xmlSer.startTag(null, "mode");
                                    xmlSer.text(attributes.getKey_mode());
                                    xmlSer.endTag(null, "mode");
                                }
                            }
                            xmlSer.endTag(null, "key");
                        }
                        // time
                        if (attributes.getTime_beats() != null) {
                            // time follows the same rule as key: it opens on non-null beats, and
                            // beats and beat-type are each written only when non-empty.
                            xmlSer.startTag(null, "time");
                            {
                                if (!TextUtils.isEmpty(attributes.getTime_beats())) {
                                    // beats
                                    xmlSer.startTag(null, "beats");
                                    xmlSer.text(attributes.getTime_beats());
                                    xmlSer.endTag(null, "beats");
                                }
                                if (!TextUtils.isEmpty(attributes.getTime_beattype())) {
                                    // beat-type
                                    xmlSer.startTag(null, "beat-type");
                                    xmlSer.text(attributes.getTime_beattype());
                                    xmlSer.endTag(null, "beat-type");
                                }
                            }
                            xmlSer.endTag(null, "time");
                        }
                        // staves
                        if (attributes.getStaves() != null) {
                            // staves is written when non-null.
                            xmlSer.startTag(null, "staves");
                            xmlSer.text(attributes.getStaves());
                            xmlSer.endTag(null, "staves");
                        }
                        // clefs
                        if (attributes.getClefs() != null) {
                            // Clefs with a null number are skipped entirely, so a clef read
                            // without a number attribute does not reach the file. sign and line
                            // are written only when non-empty.
                            for (clef clef : attributes.getClefs()) {
                                if (clef.getClefnumber() != null) {
                                    xmlSer.startTag(null, "clef");
                                    {
                                        // number
                                        if (!TextUtils.isEmpty(clef.getClefnumber())) {
                                            xmlSer.attribute(null, "number", clef.getClefnumber());
                                        }
                                        // sign
                                        if (!TextUtils.isEmpty(clef.getClef_sign())) {
                                            xmlSer.startTag(null, "sign");
                                            xmlSer.text(clef.getClef_sign());
                                            xmlSer.endTag(null, "sign");
                                        }
                                        // line
                                        if (!TextUtils.isEmpty(clef.getClef_line())) {
                                            xmlSer.startTag(null, "line");
                                            xmlSer.text(clef.getClef_line());
                                            xmlSer.endTag(null, "line");
                                        }
                                    }
                                    xmlSer.endTag(null, "clef");
                                }
                            }
                        }
                        xmlSer.endTag(null, "attributes");
                    }
                    // direction
                    if (measure.getDirection() != null) {
                        Direction direction = measure.getDirection();
                        // Only the metronome part of a direction is written, so the sound tempo
                        // kept by the readers has no output here. A direction without a
                        // direction-type becomes an empty direction element.
                        xmlSer.startTag(null, "direction");
                        {
                            if (direction.getDirection_type() != null) {
                                Direction_Type direction_type = direction.getDirection_type();
                                xmlSer.startTag(null, "direction-type");
                                {
                                    Metronome metronome = direction_type.getMetronome();
                                    if (metronome != null) {
                                        xmlSer.startTag(null, "metronome");
                                        {
                                            // beat-uint
                                            xmlSer.startTag(null, "beat-unit");
                                            // beat-unit and per-minute are written whenever a
                                            // metronome exists, with no null test on their values.
                                            xmlSer.text(metronome.getBeat_unit());
                                            xmlSer.endTag(null, "beat-unit");
                                            // per-minut
                                            xmlSer.startTag(null, "per-minute");
                                            xmlSer.text(metronome.getPer_minute());
                                            xmlSer.endTag(null, "per-minute");
                                        }
                                        xmlSer.endTag(null, "metronome");
                                    }
                                }
                                xmlSer.endTag(null, "direction-type");
                            }
                        }
                        xmlSer.endTag(null, "direction");
                    }
                    // note 
                    for (note note : measure.getNotes()) {
                        // Children are written in this order: rest or pitch, duration, voice,
                        // type, dots, accidental, time-modification, tie, beams, chord, staff,
                        // lyrics.
                        xmlSer.startTag(null, "note");
                        // rest / pitch
                        if (note.getRest() != null && note.getRest().length() > 0) {
                            xmlSer.startTag(null, "rest");
                            xmlSer.endTag(null, "rest");
                        } else {
                            {
                                // step and octave are written for every pitched note, with no null
                                // test on their values.
                                xmlSer.startTag(null, "pitch");
                                {
                                    // step
                                    xmlSer.startTag(null, "step");
                                    xmlSer.text(note.getPitch().getStep());
                                    xmlSer.endTag(null, "step");
                                    // octave
                                    xmlSer.startTag(null, "octave");
                                    xmlSer.text(note.getPitch().getOctave());
                                    xmlSer.endTag(null, "octave");
                                    //alter
                                    if (note.getPitch().getAlter() != null
                                            && !note.getPitch().getAlter().equalsIgnoreCase("0")) {
                                        // alter is left out when it is null or "0", so a note read
                                        // with alter 0 is written without one.
                                        xmlSer.startTag(null, "alter");
                                        xmlSer.text(note.getPitch().getAlter());
                                        xmlSer.endTag(null, "alter");
                                    }
                                }
                                xmlSer.endTag(null, "pitch");
                            }
                        }
                        // duration
                        if (note.getDuration() != null) {
                            // duration, voice, type and accidental are each written only when
                            // non-null.
                            xmlSer.startTag(null, "duration");
                            xmlSer.text(note.getDuration());
                            xmlSer.endTag(null, "duration");
                        }
                        // voice
                        if (note.getVoice() != null) {
                            xmlSer.startTag(null, "voice");
                            xmlSer.text(note.getVoice());
                            xmlSer.endTag(null, "voice");
                        }
                        //  type
                        if (note.getType() != null) {
                            xmlSer.startTag(null, "type");
                            xmlSer.text(note.getType());
                            xmlSer.endTag(null, "type");
                        }
                        // dot
                        if (note.getDot() != 0) {
                            // Writes one empty dot element per counted dot. Example: a note read
                            // with two dot elements has a count of 2 and gets two here.
                            for (int i = 0; i < note.getDot(); i++) {
                                xmlSer.startTag(null, "dot");
                                xmlSer.endTag(null, "dot");
                            }
                        }
                        // accidental
                        if (note.getAccidental() != null) {
                            xmlSer.startTag(null, "accidental");
                            xmlSer.text(note.getAccidental());
                            xmlSer.endTag(null, "accidental");
                        }
                        //time-modification
                        if (note.getTime_modification() != null) {
                            Time_Modification time_modification = note.getTime_modification();
                            // actual-notes and normal-type each depend on a null test, while
                            // normal-notes is written in every case.
                            xmlSer.startTag(null, "time-modification");
                            {
                                // atual_notes
                                if (time_modification.getActual_notes() != null) {
                                    xmlSer.startTag(null, "actual-notes");
                                    xmlSer.text(time_modification.getActual_notes());
                                    xmlSer.endTag(null, "actual-notes");
                                }
                                // normal_notes
                                xmlSer.startTag(null, "normal-notes");
                                xmlSer.text(time_modification.getNormal_notes());
                                xmlSer.endTag(null, "normal-notes");
                                // normal_type
                                if (time_modification.getNormal_type() != null) {
                                    xmlSer.startTag(null, "normal-type");
                                    xmlSer.text(time_modification.getNormal_type());
                                    xmlSer.endTag(null, "normal-type");
                                }
                            }
                            xmlSer.endTag(null, "time-modification");
                        }
                        // tie
                        if (note.getTie_type() != null) {
                            // A note stores a single tie type, so at most one tie element is
                            // written per note.
                            xmlSer.startTag(null, "tie");
                            xmlSer.attribute(null, "type", note.getTie_type());
                            xmlSer.endTag(null, "tie");
                        }
                        // beam
                        for (Beam beam : note.getBeams()) {
                            // Each Beam writes its number attribute and its text value, in list
                            // order.
                            xmlSer.startTag(null, "beam");
                            xmlSer.attribute(null, "number", beam.getNumber());
                            xmlSer.text(beam.getBeamvalue());
                            xmlSer.endTag(null, "beam");
                        }
                        // chord
                        if (note.getChord() != null) {
                            // The null test is the only check, so any non-null chord value
                            // produces a chord element.
                            xmlSer.startTag(null, "chord");
                            xmlSer.text("");
                            xmlSer.endTag(null, "chord");
                        }
                        //staff
                        if (!TextUtils.isEmpty(note.getStaff())) {
                            // staff is written only when non-empty, whereas voice and type need
                            // only be non-null.
                            xmlSer.startTag(null, "staff");
                            xmlSer.text(note.getStaff());
                            xmlSer.endTag(null, "staff");
                        }
                        // 歌词
                        if (note.getLyriclist() != null && note.getLyriclist().size() > 0) {
                            for (Lyric lyric : note.getLyriclist()) {
                                xmlSer.startTag(null, "lyric");

                                // The int lyric number is written back as its decimal string; for
                                // example 2 becomes "2".
                                xmlSer.attribute(null, "number", "" + lyric.getNumber());

                                xmlSer.startTag(null, "syllabic");
                                // syllabic and text are written for every lyric, with no null
                                // test.
                                xmlSer.text(lyric.getSyllabic());
                                xmlSer.endTag(null, "syllabic");

                                xmlSer.startTag(null, "text");
                                xmlSer.text(lyric.getText());
                                xmlSer.endTag(null, "text");

                                xmlSer.endTag(null, "lyric");
                            }
                        }
                        xmlSer.endTag(null, "note");
                    }
                    xmlSer.endTag(null, "measure");
                }
                xmlSer.endTag(null, "part");
            }
            // The root element closes after the last part.
            xmlSer.endTag(null, "score-partwise");
            // flush pushes the serializer's pending output into the stream, and closing the stream
            // then releases the file.
            xmlSer.flush();
            outStream.close();
        } catch (Exception e) {
            // Any exception, including a null reference in the tree, is printed and turns the
            // result into null, even if part of the file was already written.
            e.printStackTrace();
            myFile = null;
        }

        // The same File whose path the method built, or null after a failure.
        return myFile;
    }
}
