/*
 * Converts between a MusicXML-style score-partwise document, extended with a question block of
 * exam metadata, and a MusicXml_multi object tree. getMusicXml reads the pull-parser event stream
 * once. Start tags either create a model object or fill a field of the newest part, measure,
 * attribute set or clef, so the element order in the input decides where each value lands. The
 * question, part-list and note elements are read by inner loops that advance the parser themselves
 * up to their closing tag and then hand control back to the outer loop. WtritToXml writes the tree
 * to a file in a fixed element order, with the part-list and every part id written as fixed
 * values.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ltd.hyct.sheetliblibrary.sheet.xml.Attributes;
import ltd.hyct.sheetliblibrary.sheet.xml.Beam;
import ltd.hyct.sheetliblibrary.sheet.xml.Creator;
import ltd.hyct.sheetliblibrary.sheet.xml.Identification;
import ltd.hyct.sheetliblibrary.sheet.xml.Measure;
import ltd.hyct.sheetliblibrary.sheet.xml.Option;
import ltd.hyct.sheetliblibrary.sheet.xml.Part;
import ltd.hyct.sheetliblibrary.sheet.xml.Pitch;
import ltd.hyct.sheetliblibrary.sheet.xml.Score_Part;
import ltd.hyct.sheetliblibrary.sheet.xml.Time_Modification;
import ltd.hyct.sheetliblibrary.sheet.xml.clef;
import ltd.hyct.sheetliblibrary.sheet.xml.note;

/**
 * 读取xml文件
 *
 */
public class MusicXmlService_multi {
	
	/**
	 * Returns the current element's text from nextText. If the parser throws, the exception is
	 * printed and an empty string comes back, so an empty result stands for both an empty element
	 * and a failed read.
	 */
	public static String getPullNextText(XmlPullParser parser){
		try {
			return parser.nextText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	

	    /**
	     * Returns the tree built so far. On an XmlPullParserException or IOException the error is
	     * printed and the partly filled object is returned. If the failure happens before the
	     * START_DOCUMENT event is handled, the result is null.
	     */
	    public static MusicXml_multi getMusicXml(InputStream inStream) {
	        XmlPullParser parser;
			MusicXml_multi xml=null;
			// Holds the most recent part element. Every measure, attributes and note branch
			// appends to the last measure of this part, so those elements must appear after a part
			// start tag.
			Part part = null;
			int eventtype=XmlPullParser.START_DOCUMENT;
			try {
				parser = android.util.Xml.newPullParser();
				parser.setInput(inStream, "UTF-8");
				eventtype = parser.getEventType();
				while (eventtype != XmlPullParser.END_DOCUMENT) {
					switch (eventtype) {
					case XmlPullParser.START_DOCUMENT:
						// getEventType reports START_DOCUMENT before any tag, so the object exists
						// before any START_TAG branch below dereferences xml.
						xml= new MusicXml_multi();
						break;
					case XmlPullParser.START_TAG:
						// Tag names are compared case-insensitively. Each branch either creates a
						// container or fills a field of the newest container.
						if (parser.getName().equalsIgnoreCase("score-partwise")) {
							xml.setScore_partwise_version(parser.getAttributeValue(
									null, "version"));
						} else if (parser.getName().equalsIgnoreCase("work")) {
							xml.setWork(new Work());
						} else if (parser.getName().equalsIgnoreCase("work-title")) {
							// Writes into the Work created by the preceding work element, so it
							// needs that element to come first.
							xml.getWork().setWork_title(getPullNextText(parser));
						} else if (parser.getName().equalsIgnoreCase("movement-title")) {
							// Only an empty object is created; the movement title's text is not
							// read.
							xml.setMovement_title(new Movement_Title());
						} else if(parser.getName().equalsIgnoreCase("identification")){
							xml.setIdentification(new Identification());
						}else if(parser.getName().equalsIgnoreCase("creator")){
							Creator creator=new Creator();
							creator.setType(parser.getAttributeValue(null, "type"));
							// Only the creator's type attribute is kept, not its text. The creator
							// is appended to the Identification created by an earlier
							// identification tag.
							xml.getIdentification().getCreator().add(creator);		
						}else if(parser.getName().equalsIgnoreCase("rights")){
							// Uses parser.nextText directly, so a failure here goes to the outer
							// catch instead of yielding an empty string.
							xml.getIdentification().setRinghts(parser.nextText());
						}else if(parser.getName().equalsIgnoreCase("question")){
							Question qustion=new Question();
							qustion.setGuid(parser.getAttributeValue(null, "guid"));
							xml.setQustion(qustion);
							// Steps into the question body and skips events with no name, such as
							// text and whitespace, so the loop condition sees a tag name.
							int event=parser.next();  //开始进入到question标签内的字段了
                            while(parser.getName()==null){
                            	event=parser.next();
                            }
							// The loop ends at the next tag named question, which is the closing
							// tag. Child end tags pass through because only start tags are
							// examined.
							while (parser.getName()!=null&&!parser.getName().equalsIgnoreCase("question")) //到question结束节点了
							{
								if(event==XmlPullParser.START_TAG){//碰到些标记提取东西，不在这之间就过去找有用的标记
									
									// These are separate ifs, not else-if. After nextText the
									// parser rests on the child's end tag, which has the same name
									// and is not a START_TAG, so at most one branch fires per
									// element.
									if (parser.getName().equalsIgnoreCase("title")) {
										xml.getQustion().setTitle(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("titlememo")) {
										xml.getQustion().setTitle_memo(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("type")) {
										xml.getQustion().setType(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("choices")) {
										// Only the number attribute is taken here. The option
										// children inside choices are picked up by the option
										// branch on later iterations.
										xml.getQustion().setChoices_number(parser.getAttributeValue(null, "number"));
									}
									if (parser.getName().equalsIgnoreCase("option")) {
										Option option=new Option();
										option.setNo(parser.getAttributeValue(null, "no"));
										option.setType(parser.getAttributeValue(null, "type"));
										// Both attributes are read before nextText because
										// nextText moves the parser off the start tag, after which
										// its attributes are no longer available.
										option.setContent(parser.nextText());						
										xml.getQustion().getOptions().add(option);
									}
									if (parser.getName().equalsIgnoreCase("difficulty")) {
										xml.getQustion().setDifficulty(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("subject")) {
										xml.getQustion().setSubject(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("img")) {
										xml.getQustion().setImg(parser.nextText());
										
									}
									if (parser.getName().equalsIgnoreCase("audio")) {
										xml.getQustion().setAudio(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("ispublic")) {
										xml.getQustion().setIspublic(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("examfield")) {
										xml.getQustion().setExamfield(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("keysig")) {
										xml.getQustion().setKeysig(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("tempo")) {
										xml.getQustion().setTempo(parser.nextText());
									}				
									if (parser.getName().equalsIgnoreCase("preparetime")) {
										xml.getQustion().setPreparetime(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("limittime")) {
										xml.getQustion().setLimittime(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("reliability")) {
										xml.getQustion().setReliability(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("validity")) {
										xml.getQustion().setValidity(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("discrimination")) {
										xml.getQustion().setDiscrimination(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("secretlevel")) {
										xml.getQustion().setSecretlevel(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("analysis")) {
										xml.getQustion().setAnalysis(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("knowledge")) {
										xml.getQustion().setKnowledge(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("isplaystandardnote")) {
										xml.getQustion().setIsplaystandardnote(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("isplaypreparebeat")) {
										xml.getQustion().setIsplaypreparebeat(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("isplaymainchord")) {
										xml.getQustion().setIsplaymainchord(parser.nextText());
									}
									
									if (parser.getName().equalsIgnoreCase("isplaydebugpitch")) {
										xml.getQustion().setIsplaydebugpitch(parser.nextText());
									}
									
									if (parser.getName().equalsIgnoreCase("isplaystartnote")) {
										xml.getQustion().setIsplaystartnote(parser.nextText());
									}
									
									if (parser.getName().equalsIgnoreCase("playnum")) {
										xml.getQustion().setPlaynum(parser.nextText());
									}									
									if (parser.getName().equalsIgnoreCase("measurenum")) {
										xml.getQustion().setMeasurenum(parser.nextText());
									}									
									if (parser.getName().equalsIgnoreCase("numerator")) {
										xml.getQustion().setNumerator(parser.nextText());
									}									
									if (parser.getName().equalsIgnoreCase("denominator")) {
										xml.getQustion().setDenominator(parser.nextText());
									}
								
								}
								 // Advances past the current event, including the end tag left by
								 // nextText, then skips nameless events before the loop condition
								 // runs again.
								 event=parser.next();
								 while(parser.getName()==null){
									 event=parser.next();
								 }
							}
						} else if (parser.getName().equalsIgnoreCase("part-list")) {

							// Every part-list element adds its own Part_List, so a document with
							// two part-lists yields two entries in order.
							Part_List part_list=new Part_List();
							xml.getPart_list().add(part_list);
							int event=parser.next();  //此时到了score-part标签了
							 while(parser.getName()==null){
								 event=parser.next();
							 }
							// Each score-part tag starts a new Score_Part, which receives the
							// part-name and part-abbreviation that follow it.
							Score_Part score_part=new Score_Part();
							// Runs until the part-list closing tag. Score-part end tags pass
							// through without effect.
							while(parser.getName()!=null&&!parser.getName().equalsIgnoreCase("part-list"))
							{
								//对所有的字段进行提取，只对开始标签才有效
								if(event==XmlPullParser.START_TAG){
									if (parser.getName().equalsIgnoreCase("score-part")) {
										score_part=new Score_Part();
										score_part.setId(parser.getAttributeValue(null, "id"));
										// The new Score_Part is added to the list immediately, so
										// the part-name and abbreviation read later update the
										// object already in the list.
										part_list.getScor_parts().add(score_part);
									}
									
									// A part-name that comes before any score-part goes into the
									// placeholder created before the loop, which is never added to
									// the list.
									if (parser.getName().equalsIgnoreCase("part-name")) {
										score_part.setPart_name(parser.nextText());
									}
									if (parser.getName().equalsIgnoreCase("part-abbreviation")) {
										score_part.setPart_abbreviation(parser.nextText());
									}
								
								}
								 event=parser.next();
								 while(parser.getName()==null){
									 event=parser.next();
								 }
							}

						}
						else if (parser.getName().equalsIgnoreCase("part")) {
							// This part becomes the target for every following measure, attributes
							// and note until the next part tag.
							part = new Part();
							part.setId(parser.getAttributeValue(null, "id"));
							xml.getParts().add(part);
						} else if (parser.getName().equalsIgnoreCase("measure")) {
							Measure measure = new Measure();
							measure.setId(parser.getAttributeValue(null, "number"));
							// The measure's number attribute is kept as its id string and appended
							// to the current part.
							part.getMeasures().add(measure);

						} else if (parser.getName().equalsIgnoreCase("attributes")) {
							int size = part.getMeasures().size();
							// size - 1 selects the newest measure. For example, after measures 1
							// and 2 it is index 1, and the new Attributes replaces any earlier one
							// on that measure.
							part.getMeasures().get(size - 1).setAttributes(new Attributes());

						} else if (parser.getName().equalsIgnoreCase("divisions")) {
							int m_size = part.getMeasures().size();
							// divisions, fifths, mode, beats, beat-type and staves all write into
							// the newest measure's Attributes, so an attributes element must open
							// earlier in the same measure.
							part.getMeasures().get(m_size - 1).getAttributes().setDivision(parser.nextText());

						} else if (parser.getName().equalsIgnoreCase("fifths")) {
							int m_size = part.getMeasures().size();
							part.getMeasures().get(m_size - 1).getAttributes().setKey_fifths(parser.nextText());

						} else if (parser.getName().equalsIgnoreCase("mode")) {
							int m_size = part.getMeasures().size();
							part.getMeasures().get(m_size - 1).getAttributes().setKey_mode(parser.nextText());

						} else if (parser.getName().equalsIgnoreCase("beats")) {
							int m_size = part.getMeasures().size();
							part.getMeasures().get(m_size - 1).getAttributes().setTime_beats(parser.nextText());

						} else if (parser.getName().equalsIgnoreCase("beat-type")) {
							int m_size = part.getMeasures().size();
							part.getMeasures().get(m_size - 1).getAttributes().setTime_beattype(parser.nextText());

						} else if (parser.getName().equalsIgnoreCase("staves")) {
							int m_size = part.getMeasures().size();
							part.getMeasures().get(m_size - 1).getAttributes().setStaves(parser.nextText());

						} else if (parser.getName().equalsIgnoreCase("clef")) {
							
							 clef clef=new clef();
							 // The number attribute may be null when absent, as getAttributeValue
							 // returns null for a missing attribute.
							 clef.setClefnumber(parser.getAttributeValue(null, "number"));
							 int m_size = part.getMeasures().size();
							 part.getMeasures().get(m_size - 1).getAttributes().getClefs().add(clef);
							
						} else if (parser.getName().equalsIgnoreCase("sign")) {
							int m_size = part.getMeasures().size();
							// sign and line go to the last clef added. With clef 1 followed by its
							// sign and line, then clef 2 followed by its own, the values land at
							// index 0 and then index 1.
							int c_size = part.getMeasures().get(m_size - 1).getAttributes().getClefs()
									.size();
							part.getMeasures().get(m_size - 1).getAttributes().getClefs()
									.get(c_size - 1).setClef_sign(parser.nextText());

						} else if (parser.getName().equalsIgnoreCase("line")) {
							int m_size = part.getMeasures().size();
							int c_size = part.getMeasures().get(m_size - 1).getAttributes().getClefs()
									.size();
							part.getMeasures().get(m_size - 1).getAttributes().getClefs()
									.get(c_size - 1).setClef_line(parser.nextText());

						}

						else if (parser.getName().equalsIgnoreCase("note")) {
							// The note is filled by the inner loop and attached to a measure only
							// after its closing tag is reached.
							note note = new note();
							// Skips nameless events after the note start tag so the loop condition
							// can read a name.
							int event=parser.next();
                            while(parser.getName()==null){
                            	event=parser.next();
                            }
							while (parser.getName()!=null&&!parser.getName().equalsIgnoreCase("note"))
							{
			
									if(event==XmlPullParser.START_TAG){
										
									    if (parser.getName().equalsIgnoreCase("rest")) {
									    	// A rest is stored as the non-empty string "rest", and
									    	// its child elements are passed over. The writer treats
									    	// any non-empty rest as a rest.
									    	note.setRest("rest");
									    }
										if (parser.getName().equalsIgnoreCase("duration")) {
											note.setDuration(parser.nextText());
										}
										if (parser.getName().equalsIgnoreCase("type")) {
											note.setType(parser.nextText());
										}
										if (parser.getName().equalsIgnoreCase("voice")) {
											note.setVoice(parser.nextText());
										}
										if (parser.getName().equalsIgnoreCase("staff")) {
											note.setStaff(parser.nextText());
										}
										// A Pitch is created first so that the step, octave and
										// alter branches have an object to write into. A step that
										// arrives with no pitch before it has no Pitch to write
										// into.
										if (parser.getName().equalsIgnoreCase("pitch")) {
											note.setPitch(new Pitch());
										}
										if (parser.getName().equalsIgnoreCase("step")) {
											note.getPitch().setStep(parser.nextText());
										}
										if (parser.getName().equalsIgnoreCase("octave")) {
											note.getPitch().setOctave(parser.nextText());
										}
										if (parser.getName().equalsIgnoreCase("alter")) {
											note.getPitch().setAlter(parser.nextText());
										}
										if (parser.getName().equalsIgnoreCase("accidental")) {
											note.setAccidental(parser.nextText());
										}
										if (parser.getName().equalsIgnoreCase("dot")) {
											// dot counts the dot elements; chord is stored as a
											// flag, any non-null value meaning it was present.
											note.setDot(note.getDot() + 1);
										}
									    if (parser.getName().equalsIgnoreCase("tie")) {
											// Only the type attribute is kept, so for a note with
											// both a stop and a start tie, the later tie element
											// overwrites the earlier one.
											note.setTie_type(parser.getAttributeValue(null, "type"));
										}						    					
									    if(parser.getName().equalsIgnoreCase("beam")){
										Beam beam=new Beam();
									    // The number attribute is read before nextText consumes
									    // the beam's text.
									    beam.setNumber(parser.getAttributeValue(null, "number"));
									    beam.setBeamvalue(parser.nextText());
									    note.getBeams().add(beam);
									    }
									    if (parser.getName().equalsIgnoreCase("chord")) {
											note.setChord("chord");
										}					
							   }
								 
									// Moves past the current event and any following text so the
									// condition sees the next tag or the note's closing tag.
									event=parser.next();
								 while(parser.getName()==null){
									 event=parser.next();
								 }
							}
							
							int m_size = part.getMeasures().size();
							// The finished note goes to the newest measure of the current part.
							part.getMeasures().get(m_size - 1).getNotes().add(note);

						}

						break;
					// End tags need no handling here. A container ends implicitly when the next
					// sibling of the same kind is created.
					case XmlPullParser.END_TAG:

						break;
				    
				    }
					// The inner loops leave the parser on the closing tag of question, part-list
					// or note, so this call moves past it.
					eventtype = parser.next();
			        }
			} 
			  catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
			
			return xml;
		 
	    }
	
	
	/**
	 * Writes the tree to save.xml under /mnt/sdcard, creating the file if it does not exist. It
	 * returns the file on success, or null when an IOException occurs.
	 */
	public static File WtritToXml(MusicXml_multi xml){
		File file=null;
		 try {
			file= new File("/mnt/sdcard" + File.separator + "save.xml");
			if(!file.exists())
				file.createNewFile();
			// Opening a FileOutputStream without append mode truncates any earlier content of the
			// file.
			FileOutputStream fos=new FileOutputStream(file);
			XmlSerializer ser=Xml.newSerializer();
			ser.setOutput(fos, "UTF-8");
			// Passing null for standalone leaves that attribute out of the XML declaration.
			ser.startDocument("UTF-8", null);
			// 序列化根节点
			 ser.startTag(null, "score-partwise");
			 ser.attribute(null, "version", xml.getScore_partwise_version());
			 
			 //work
			 ser.startTag(null, "work");
			 ser.startTag(null, "work-title");
			 ser.text(xml.getWork().getWork_title());
			 ser.endTag(null, "work-title");
			 ser.endTag(null, "work");
			 // Written empty, matching the reader, which keeps no movement-title text.
			 ser.startTag(null, "movement-title");
			 ser.endTag(null, "movement-title");
			 
			
			 //identification
			 ser.startTag(null, "identification");
			 // Each creator becomes an empty element carrying only its type attribute, because the
			 // reader keeps only that attribute.
			 for (Creator creator : xml.getIdentification().getCreator()) {
				ser.startTag(null, "creator");
				ser.attribute(null, "type", creator.getType());
				ser.endTag(null, "creator");
			 }
			 ser.startTag(null, "rights");
			 ser.text(xml.getIdentification().getRinghts());
			 ser.endTag(null, "rights");
			 ser.endTag(null, "identification");
			 
			 //part-list
			 ser.startTag(null, "part-list");
			 // A single score-part with id P1 and the name and abbreviation Piano is always
			 // written, whatever the model's part_list holds.
			 ser.startTag(null, "score-part");
			 ser.attribute(null, "id", "P1");
			 ser.startTag(null, "part-name");
			 ser.text("Piano");
			 ser.endTag(null, "part-name");
			 ser.startTag(null, "part-abbreviation");
			 ser.text("Piano");
			 ser.endTag(null, "part-abbreviation");
			 ser.endTag(null, "score-part");
			 ser.endTag(null, "part-list");
			 
			 
			 for (Part part : xml.getParts()) {
				 ser.startTag(null, "part");
				 // Every part is written with id P1, matching the single score-part above.
				 ser.attribute(null, "id","P1");
				 //measure
				 for(Measure measure : part.getMeasures()){
					 ser.startTag(null, "measure");
					 ser.attribute(null, "number",measure.getId());
					 //Attributes
					 if (measure.getAttributes()!=null) {
					 Attributes attributes=measure.getAttributes();
					 ser.startTag(null, "attributes");	
					 //division
					 ser.startTag(null, "divisions");
					 ser.text(attributes.getDivision());
					 ser.endTag(null, "divisions");
					
                     //key
					 ser.startTag(null, "key");
					 ser.startTag(null, "fifths");
					 ser.text(attributes.getKey_fifths());
					 ser.endTag(null, "fifths");
					 
					 ser.startTag(null, "mode");
					 ser.text(attributes.getKey_mode());
					 ser.endTag(null, "mode");
					 ser.endTag(null, "key");
					 
					 //time
					 ser.startTag(null, "time");
					 
					 ser.startTag(null, "beats");
					 ser.text(attributes.getTime_beats());
					 ser.endTag(null, "beats");
					 
					 ser.startTag(null, "beat-type");
					 ser.text(attributes.getTime_beattype());
					 ser.endTag(null, "beat-type");
					 ser.endTag(null, "time");
					 
					//staves
					 ser.startTag(null, "staves");
					 ser.text(attributes.getStaves());
					 ser.endTag(null, "staves");
					 
					 //clefs
					 for(clef clef:attributes.getClefs()){
						 ser.startTag(null, "clef");
						 ser.attribute(null, "number", clef.getClefnumber());
						 
						 ser.startTag(null, "sign");
						 ser.text(clef.getClef_sign());
						 ser.endTag(null, "sign");
						 
						 ser.startTag(null, "line");
						 ser.text(clef.getClef_line());
						 ser.endTag(null, "line");
						 
						 ser.endTag(null, "clef");
						 
					 }
					 ser.endTag(null, "attributes");
					 }

					 for (note note : measure.getNotes()) {
						ser.startTag(null, "note");
						// A non-empty rest string writes an empty rest element in place of pitch.
						// Otherwise step and octave are taken from the note's Pitch.
						if (note.getRest()!=null&&note.getRest().length()>0) {
							ser.startTag(null, "rest");
							ser.endTag(null, "rest");
						}else{
							ser.startTag(null, "pitch");
							ser.startTag(null, "step");
							ser.text(note.getPitch().getStep());
							ser.endTag(null, "step");
							
							ser.startTag(null, "octave");
							ser.text(note.getPitch().getOctave());
							ser.endTag(null, "octave");
							// alter is left out when it is null or "0". For example, "1" writes
							// alter 1, while a natural "0" is omitted.
							if (note.getPitch().getAlter()!=null&&
									!note.getPitch().getAlter().equalsIgnoreCase("0")) {
								ser.startTag(null, "alter");
								ser.text(note.getPitch().getAlter());
								ser.endTag(null, "alter");
							}
							
							ser.endTag(null, "pitch");
						}			


						// duration, voice and type are written for every note, without a null
						// check.
						ser.startTag(null, "duration");
						ser.text(note.getDuration());
						ser.endTag(null, "duration");
						
						ser.startTag(null, "voice");
						ser.text(note.getVoice());
						ser.endTag(null, "voice");
						
						ser.startTag(null, "type");
						ser.text(note.getType());
						ser.endTag(null, "type");
						
						
						// Writes one empty dot element per counted dot; a count of 2 gives two dot
						// elements.
						for (int d = 0; d < note.getDot(); d++) {
							ser.startTag(null, "dot");
							ser.endTag(null, "dot");
						}
						
						
						if (note.getAccidental()!=null) {
							ser.startTag(null, "accidental");
							ser.text(note.getAccidental());
							ser.endTag(null, "accidental");
						}
						// getMusicXml never sets time_modification, so notes read by it skip this
						// block.
						if (note.getTime_modification()!=null) {
							Time_Modification tm=note.getTime_modification();
							ser.startTag(null, "time-modification");
							
							ser.startTag(null, "actual-notes");
							ser.text(tm.getActual_notes());
							ser.endTag(null, "actual-notes");
							
							ser.startTag(null, "normal-notes");
							ser.text(tm.getNormal_notes());
							ser.endTag(null, "normal-notes");
							
							ser.startTag(null, "normal-type");
							ser.text(tm.getNormal_type());
							ser.endTag(null, "normal-type");
							ser.endTag(null, "time-modification");
						}
						
											
						if (note.getStaff()!=null) {
							ser.startTag(null, "staff");
							ser.text(note.getStaff());
							ser.endTag(null, "staff");
						}
						
						// Writes the tie as an empty element carrying only its type attribute.
						if (note.getTie_type()!=null) {
							ser.startTag(null, "tie");
							ser.attribute(null, "type", note.getTie_type());
							ser.endTag(null, "tie");
						}
						
					    // Each beam writes its number attribute before its text, because
					    // attributes must precede content in the serializer.
					    for (Beam beam: note.getBeams()) {
							ser.startTag(null, "beam");
							ser.attribute(null, "number", beam.getNumber());
							ser.text(beam.getBeamvalue());
							ser.endTag(null, "beam");
						}
					    // Any non-null chord value writes an empty chord element, placed last in
					    // the note.
					    if (note.getChord()!=null) {
					    	ser.startTag(null, "chord");
							ser.text("");
							ser.endTag(null, "chord");
						}
					    
						ser.endTag(null, "note");				 
					 }
					 
					 ser.endTag(null, "measure");
				 }
				 ser.endTag(null, "part");
				 
			 }
			 
			ser.endTag(null, "score-partwise");
			// Flushing before close pushes the serializer's buffered output into the stream.
			ser.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			file=null;
		}
		// Returns null if writing failed part way.
		return file;
		
	}

}
