/*
 * Reads and writes a drum score (Percussion) as a .drum XML file. FileParseToPercussion streams
 * Speed, TrackCount and BeatCount into the Percussion, builds an AudioTracks for each Drum
 * element, and sets note intensities from the Note elements that follow it. PercussionParseToFile
 * writes the same structure, keeping only visible tracks and non-zero notes. Both methods mark the
 * Percussion as saved to a file. Parsing relies on the order the writer produces: BeatCount comes
 * before any Drum, and each Note comes after its Drum.
 */
package ltd.hyct.role_student.drum_data;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XmlService {
	/**
	 * Holds the track the parser built most recently; each Note element is applied to it, and the
	 * field is static, so this state is shared across parse calls.
	 */
	private static AudioTracks track;
	// drum文件存储路径
	public static String rootpath = Environment
			.getExternalStorageDirectory() + "/AIMusic/Answer/";

	// 解析Drum文件
	public static Percussion FileParseToPercussion(File drumFile) {
		System.out.println("XmlService FileParseToPercussion");
		Percussion percussion = new Percussion();
		percussion.setHaveBeenSavedToFile(true);
		percussion.setFile_drum(drumFile);
		FileInputStream stream_drum = null;
		try {
			stream_drum = new FileInputStream(drumFile);
			XmlPullParser parser_drum = Xml.newPullParser();
			parser_drum.setInput(stream_drum, "UTF-8");
			int event_drum = parser_drum.getEventType(); // 产生第一次事件
			while (event_drum != XmlPullParser.END_DOCUMENT) {
				switch (event_drum) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String tagname = parser_drum.getName();

					if (tagname.equalsIgnoreCase("Speed")) {
						// 速度
						percussion.setSudu(
								Integer.parseInt(parser_drum.nextText()));
					} else if (tagname.equalsIgnoreCase("TrackCount")) {
						// 轨道数
						percussion.setTracknum(
								Integer.parseInt(parser_drum.nextText()));
					} else if (tagname.equalsIgnoreCase("BeatCount")) {
						// 小节数
						percussion.setBeats(
								Integer.parseInt(parser_drum.nextText()));
					} else if (tagname.equalsIgnoreCase("Drum")) {
						// 第几轨道音符
						int Row = Integer.parseInt(
								parser_drum.getAttributeValue(null, "Row"));
						// 鼓曲名称
						String DrumName = parser_drum.getAttributeValue(null,
								"Name");
						// 是否有音频
						boolean IsUsed = Boolean.parseBoolean(
								parser_drum.getAttributeValue(null, "IsUsed"));
						// 声音大小
						int Intensity = 2;
						// Intensity is optional on Drum; without it, the track volume falls back
						// to 2.
						if (parser_drum.getAttributeValue(null,
								"Intensity") != null) {
							Intensity = Integer.parseInt(parser_drum
									.getAttributeValue(null, "Intensity"));
						}
						// The track is sized from the beat count parsed so far, which is why
						// BeatCount has to come before any Drum in the file.
						track = new AudioTracks(Row, DrumName,
								percussion.getBeats());
						track.setBsound(IsUsed);
						track.setSound(Intensity);
						percussion.getAudioTracks().add(track);

					} else if (tagname.equalsIgnoreCase("Note")) {
						{
							// 音符的位置
							int Index = Integer.parseInt(
									parser_drum.getAttributeValue(null, "Index"));
							// 音符大小
							int Intensity = Integer.parseInt(parser_drum
									.getAttributeValue(null, "Intensity"));
							// Index is the note's position within the track, as the saver wrote
							// it. For example, Index 5 with Intensity 3 sets the sixth note to 3.
							// Notes not listed in the file are left as the track was built.
							track.getDrumNotes().get(Index)
									.setIntensity(Intensity);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				event_drum = parser_drum.next();
			}

		} catch (Exception e) {
			// Any parse or number error stops reading, and the partly filled Percussion is still
			// returned below.
			e.printStackTrace();
		} finally {
			if (stream_drum != null) {
				try {
					stream_drum.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return percussion;
	}

	// 保存Percussion到Drum文件里
	public static File PercussionParseToFile(Percussion percussion, String title) {

		System.out.println("XmlService PercussionParseToFile");
		percussion.setHaveBeenSavedToFile(true);
		XmlSerializer serializer_drum = Xml.newSerializer();
		// 目标文件路径
		File TargetPath = new File(rootpath);
		if (!TargetPath.exists()) {
			TargetPath.mkdirs();
		}
		// drum文件
		File f_drum = new File(TargetPath, title + ".drum");
		try {
			// 如果文件不存在就创建一个
			if (!f_drum.exists()) {
				f_drum.createNewFile();
			}
			// Opening the stream truncates an existing file with the same title, so a save
			// replaces the earlier score.
			FileOutputStream stream_drum = new FileOutputStream(f_drum);

			serializer_drum.setOutput(stream_drum, "utf-8");

			serializer_drum.startDocument("utf-8", true);

			serializer_drum.startTag(null, "Percussion");
			// 节奏
			serializer_drum.startTag(null, "Speed");
			serializer_drum.text(String.valueOf(percussion.getSudu()));
			serializer_drum.endTag(null, "Speed");
			// 轨道数
			serializer_drum.startTag(null, "TrackCount");
			serializer_drum.text(String.valueOf(percussion.getTracknum()));
			serializer_drum.endTag(null, "TrackCount");
			// 小节数
			serializer_drum.startTag(null, "BeatCount");
			serializer_drum.text(String.valueOf(percussion.getBeats()));
			serializer_drum.endTag(null, "BeatCount");
			serializer_drum.startTag(null, "Drums");

			// 保存进文件里
			// 轨道数
			int n = 0;

			// Rows are renumbered over visible tracks only; for example, tracks that are visible,
			// hidden, visible are written as Row 0 and Row 1.
			for (AudioTracks track : percussion.getAudioTracks()) {

				if (track.isVisiable()) {
					serializer_drum.startTag(null, "Drum");
					serializer_drum.attribute(null, "Row", "" + n++);
					// 写轨道名字
					serializer_drum.attribute(null, "Name", track.getTrackName());
					// 是否有Wav文件 音频
					serializer_drum.attribute(null, "IsUsed",
							"" + track.isBsound());
					// 鼓曲强度
					serializer_drum.attribute(null, "Intensity",
							"" + track.getSound());

					// 保存Note[i] 信息
					for (int i = 0; i < track.getDrumNotes().size(); i++) {
						DrumNote note = track.getDrumNotes().get(i);
						// Only notes with non-zero intensity are written, each with its real
						// position as Index, so the gaps between notes survive a reload.
						if (note.getIntensity() != 0) {
							serializer_drum.startTag(null, "Note");
							serializer_drum.attribute(null, "Index",
									"" + i);
							serializer_drum.attribute(null, "Intensity",
									"" + note.getIntensity());
							serializer_drum.endTag(null, "Note");
						}
					}
					serializer_drum.endTag(null, "Drum");
				}
			}

			serializer_drum.endTag(null, "Drums");
			serializer_drum.endTag(null, "Percussion");
			serializer_drum.endDocument();

			serializer_drum.flush();
			stream_drum.close();

			return f_drum;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This line is reached only when a step threw, so callers get null instead of the file.
		return null;
	}
}
