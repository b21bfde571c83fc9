/*
 * main writes every file into one folder through score, drums or picture, each of which overwrites
 * a file of the same name. musicXml turns one note string into a single-part, treble-clef score in
 * a major key. The key, time, tempo and clef go only into the first measure. Each pitch of a chord
 * becomes its own note, with <chord/> on every pitch after the first. A length d lasts 480*4/d
 * divisions, or half as much again when dotted, so "B4:4." gives 720 and "C4:2" gives 960. The
 * pitch letter, the accidental ("#" gives alter 1, a "b" right after the letter gives -1) and the
 * octave, taken from the last character, are all read by position, so a pitch must keep that
 * single-digit-octave form. Any length other than 1, 2, 4 or 8 is typed as a 16th. drums writes
 * one Drum row per pad, numbered by its place in the array.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Makes the question bank's files that stubs/server/files/bank/ holds (part of the stand-in
 * server, see {@link StubServer} and {@link QuestionApi}): each score as MusicXML and the
 * pictures as solid placeholders; build/sounds.py sounds the listening stems' scores as WAV. Run
 * both again after changing a score here:
 * {@code java -cp target/test-classes stubserver.BankFiles [stubs/server/files/bank]}, then
 * {@code python3 build/sounds.py}.
 *
 * <p>Scores are written "pitches:length" per note, measures split by "|": pitches are "C4",
 * "F#4", "Bb3", chords joined by "+", "r" a rest; lengths are 1, 2, 4, 8, 16 (whole .. sixteenth),
 * "." dotted.
 */
public final class BankFiles {
    private static final int DIVISIONS = 480;

    private BankFiles() {
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/server/files/bank");
        Files.createDirectories(dir);
        // 听音 stems (score + audio), their answer staves and option measures
        score(dir, "c201-stem", 0, 4, 4, 80, "C4:2 G4:2");
        score(dir, "c202-stem", 0, 4, 4, 60, "A4:1");
        score(dir, "c202-template", 0, 4, 4, 60, "r:1");
        score(dir, "c202-answer", 0, 4, 4, 60, "A4:1");
        score(dir, "c202-option1", 0, 4, 4, 60, "G4:1");
        score(dir, "c202-option2", 0, 4, 4, 60, "A4:1");
        score(dir, "c202-option3", 0, 4, 4, 60, "B4:1");
        score(dir, "c202-option4", 0, 4, 4, 60, "C5:1");
        score(dir, "c203-stem", 0, 4, 4, 60, "C4+E4:1");
        score(dir, "c203-template", 0, 4, 4, 60, "r:1");
        score(dir, "c203-answer", 0, 4, 4, 60, "C4+E4:1");
        score(dir, "c203-option1", 0, 4, 4, 60, "C4+E4:1");
        score(dir, "c203-option2", 0, 4, 4, 60, "C4+F4:1");
        score(dir, "c203-option3", 0, 4, 4, 60, "C4+G4:1");
        score(dir, "c203-option4", 0, 4, 4, 60, "D4+F4:1");
        score(dir, "c204-stem", 0, 4, 4, 60, "C4+E4+G4:1");
        score(dir, "c204-template", 0, 4, 4, 60, "r:1");
        score(dir, "c204-answer", 0, 4, 4, 60, "C4+E4+G4:1");
        score(dir, "c204-option1", 0, 4, 4, 60, "C4+E4+G4:1");
        score(dir, "c204-option2", 0, 4, 4, 60, "C4+Eb4+G4:1");
        score(dir, "c204-option3", 0, 4, 4, 60, "C4+E4+G#4:1");
        score(dir, "c204-option4", 0, 4, 4, 60, "C4+Eb4+Gb4:1");
        score(dir, "c205-stem", 0, 4, 4, 60, "G3+B3+D4+F4:1");
        score(dir, "c205-template", 0, 4, 4, 60, "r:1");
        score(dir, "c205-answer", 0, 4, 4, 60, "G3+B3+D4+F4:1");
        score(dir, "c205-option1", 0, 4, 4, 60, "G3+B3+D4+F4:1");
        score(dir, "c205-option2", 0, 4, 4, 60, "G3+B3+D4+F#4:1");
        score(dir, "c205-option3", 0, 4, 4, 60, "G3+Bb3+D4+F4:1");
        score(dir, "c205-option4", 0, 4, 4, 60, "G3+Bb3+Db4+F4:1");
        score(dir, "c206-stem", 0, 4, 4, 60, "C4+E4:1|C4+G4:1");
        score(dir, "c207-stem", 0, 4, 4, 60, "C4+E4+G4:1|A3+C4+E4:1");
        score(dir, "c208-stem", 0, 4, 4, 60, "G3+B3+D4+F4:1");
        score(dir, "c209-stem", 0, 4, 4, 72, "B4:4 B4:4 B4:2|B4:8 B4:8 B4:4 B4:2");
        score(dir, "c209-template", 0, 4, 4, 72, "r:1|r:1");
        score(dir, "c209-answer", 0, 4, 4, 72, "B4:4 B4:4 B4:2|B4:8 B4:8 B4:4 B4:2");
        score(dir, "c209-option1", 0, 4, 4, 72, "B4:4 B4:4 B4:2");
        score(dir, "c209-option2", 0, 4, 4, 72, "B4:2 B4:2");
        score(dir, "c209-option3", 0, 4, 4, 72, "B4:8 B4:8 B4:4 B4:2");
        score(dir, "c209-option4", 0, 4, 4, 72, "B4:4. B4:8 B4:2");
        // the rhythm and melody pages offer four options per measure: options 5-8 are the second measure's
        score(dir, "c209-option5", 0, 4, 4, 72, "B4:4 B4:4 B4:2");
        score(dir, "c209-option6", 0, 4, 4, 72, "B4:8 B4:8 B4:4 B4:2");
        score(dir, "c209-option7", 0, 4, 4, 72, "B4:1");
        score(dir, "c209-option8", 0, 4, 4, 72, "B4:4 B4:8 B4:8 B4:2");
        score(dir, "c210-stem", 0, 4, 4, 72, "C4:4 D4:4 E4:4 C4:4|G4:2 E4:2");
        score(dir, "c210-template", 0, 4, 4, 72, "r:1|r:1");
        score(dir, "c210-answer", 0, 4, 4, 72, "C4:4 D4:4 E4:4 C4:4|G4:2 E4:2");
        score(dir, "c210-option1", 0, 4, 4, 72, "C4:4 D4:4 E4:4 C4:4");
        score(dir, "c210-option2", 0, 4, 4, 72, "C4:4 E4:4 D4:4 C4:4");
        score(dir, "c210-option3", 0, 4, 4, 72, "G4:2 E4:2");
        score(dir, "c210-option4", 0, 4, 4, 72, "G4:2 C4:2");
        score(dir, "c210-option5", 0, 4, 4, 72, "G4:2 C4:2");
        score(dir, "c210-option6", 0, 4, 4, 72, "G4:2 E4:2");
        score(dir, "c210-option7", 0, 4, 4, 72, "E4:2 G4:2");
        score(dir, "c210-option8", 0, 4, 4, 72, "G4:1");
        score(dir, "c211-stem", 0, 4, 4, 80, "C4:8 D4:8 E4:8 F4:8 G4:8 A4:8 B4:8 C5:8|C5:1");
        // 乐理: a melody to name the mode of, staves to write on and their answers
        score(dir, "c103-stem", 0, 4, 4, 72, "C4:4 E4:4 G4:4 E4:4|F4:4 D4:4 B3:4 D4:4|C4:1");
        // the staff page writes on the template's notes: two voices for an interval, one for a single note
        score(dir, "c104-template", 0, 4, 4, 60, "C4+G4:1");
        score(dir, "c104-answer", 0, 4, 4, 60, "C4+E4:1");
        score(dir, "c105-template", 0, 4, 4, 60, "C4:1");
        score(dir, "c105-answer", 0, 4, 4, 60, "G4:1");
        score(dir, "c106-stem", 0, 4, 4, 72, "B4:4 B4:4 B4:8 B4:8 B4:4");
        score(dir, "c106-template", 0, 4, 4, 72, "r:1");
        score(dir, "c106-answer", 0, 4, 4, 72, "B4:4 B4:4 B4:8 B4:8 B4:4");
        // 视唱: 真题 by year and province, 模拟 by book
        score(dir, "c301-score", 0, 4, 4, 72, "C4:4 D4:4 E4:4 F4:4|G4:2 E4:2|F4:4 D4:4 B3:4 D4:4|C4:1");
        score(dir, "c302-score", 0, 3, 4, 80, "E4:4 G4:4 A4:4|G4:2 E4:4|D4:4 E4:4 D4:4|C4:2.");
        score(dir, "c303-score", -1, 2, 4, 66, "F4:4 A4:4|C5:4 A4:4|Bb4:4 G4:4|F4:2");
        score(dir, "c304-score", 0, 4, 4, 60, "C4:2 E4:2|G4:2 E4:2|D4:4 F4:4 E4:4 D4:4|C4:1");
        score(dir, "c305-score", 1, 4, 4, 76, "G4:4 A4:4 B4:4 G4:4|D5:2 B4:2|C5:4 A4:4 F#4:4 A4:4|G4:1");
        score(dir, "c306-score", 0, 4, 4, 60, "A4:4 G4:4 E4:4 D4:4|C4:1");
        // 音乐常识: a melody heard (served as its sound only) and a score example
        score(dir, "c401-melody", 0, 4, 4, 100, "E4:4 E4:4 F4:4 G4:4|G4:4 F4:4 E4:4 D4:4|C4:4 C4:4 D4:4 E4:4|E4:4. D4:8 D4:2");
        score(dir, "c403-example", 0, 2, 4, 66, "E4:8 E4:16 G4:16 A4:16 C5:16 C5:16 A4:16|G4:4 G4:8 A4:8|G4:2");
        picture(dir, "c404-picture", new Color(0x8d, 0x5a, 0x2b));
        // the middle-school set: staves to write on, a melody heard, numbered notation, drum pads, songs to sing
        score(dir, "m02-template", 0, 4, 4, 60, "r:1");
        score(dir, "m02-answer", 0, 4, 4, 60, "C4+E4+G4:1");
        score(dir, "m03-stem", 0, 4, 4, 72, "E4:4 D4:4 C4:2|D4:4 E4:4 C4:2");
        score(dir, "m03-template", 0, 4, 4, 72, "r:1|r:1");
        score(dir, "m03-answer", 0, 4, 4, 72, "E4:4 D4:4 C4:2|D4:4 E4:4 C4:2");
        drums(dir, "m04-template", 90, 4);
        drums(dir, "m05-template", 100, 4);
        score(dir, "m06-template", 0, 4, 4, 72, "r:1|r:1");
        score(dir, "m06-answer", 0, 4, 4, 72, "C4:4 D4:4 E4:4 F4:4|G4:4 A4:4 B4:4 C5:4");
        score(dir, "m08-score", 0, 4, 4, 66, "C4:4 E4:4 G4:4 E4:4|D4:4 F4:4 E4:4 D4:4|C4:1");
        score(dir, "m09-score", 0, 4, 4, 80, "C4:4 C4:4 G4:4 G4:4|A4:4 A4:4 G4:2|F4:4 F4:4 E4:4 E4:4|D4:4 D4:4 C4:2");
        score(dir, "m10-score", 0, 3, 4, 88, "G4:8 G4:8 A4:4 G4:4|C5:4 B4:2|G4:8 G4:8 A4:4 G4:4|D5:4 C5:2");
    }

    /** An empty drum-pad pattern (the .drum file ZhongkaoDrumFragment opens): every pad, no hit. */
    private static void drums(Path dir, String name, int speed, int beats) throws IOException {
        String[] pads = {"军鼓", "底鼓", "叮叮镲", "踩镲", "吊镲", "高音嗵鼓", "中音嗵鼓", "低音嗵鼓"};
        StringBuilder x = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><Percussion><Speed>")
                .append(speed).append("</Speed><TrackCount>").append(pads.length).append("</TrackCount><BeatCount>")
                .append(beats).append("</BeatCount><Drums>");
        for (int i = 0; i < pads.length; i++) {
            x.append("<Drum Row=\"").append(i).append("\" Name=\"").append(pads[i]).append("\" IsUsed=\"true\" Intensity=\"2\"></Drum>");
        }
        Files.write(dir.resolve(name + ".drum"), x.append("</Drums></Percussion>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static void score(Path dir, String name, int fifths, int beats, int beatType, int bpm, String notes) throws IOException {
        Files.write(dir.resolve(name + ".xml"), musicXml(fifths, beats, beatType, bpm, notes).getBytes(StandardCharsets.UTF_8));
    }

    static String musicXml(int fifths, int beats, int beatType, int bpm, String notes) {
        StringBuilder m = new StringBuilder();
        String[] bars = notes.split("\\|");
        for (int i = 0; i < bars.length; i++) {
            m.append("<measure number=\"").append(i + 1).append("\">");
            if (i == 0) {
                m.append("<attributes><divisions>").append(DIVISIONS).append("</divisions><key><fifths>").append(fifths)
                        .append("</fifths><mode>major</mode></key><time><beats>").append(beats).append("</beats><beat-type>")
                        .append(beatType).append("</beat-type></time><clef><sign>G</sign><line>2</line></clef></attributes>")
                        .append("<direction><direction-type><metronome><beat-unit>quarter</beat-unit><per-minute>").append(bpm)
                        .append("</per-minute></metronome></direction-type><sound tempo=\"").append(bpm).append("\"/></direction>");
            }
            for (String token : bars[i].trim().split("\\s+")) {
                String[] pl = token.split(":");
                boolean dotted = pl[1].endsWith(".");
                int denominator = Integer.parseInt(dotted ? pl[1].substring(0, pl[1].length() - 1) : pl[1]);
                int duration = DIVISIONS * 4 / denominator * (dotted ? 3 : 2) / 2;
                String type = denominator == 1 ? "whole" : denominator == 2 ? "half" : denominator == 4 ? "quarter"
                        : denominator == 8 ? "eighth" : "16th";
                String[] pitches = pl[0].split("\\+");
                for (int k = 0; k < pitches.length; k++) {
                    m.append("<note>").append(k > 0 ? "<chord/>" : "");
                    String p = pitches[k];
                    if (p.equals("r")) {
                        m.append("<rest/>");
                    } else {
                        String alter = p.contains("#") ? "1" : p.substring(1).startsWith("b") ? "-1" : null;
                        m.append("<pitch><step>").append(p.charAt(0)).append("</step>")
                                .append(alter != null ? "<alter>" + alter + "</alter>" : "")
                                .append("<octave>").append(p.charAt(p.length() - 1)).append("</octave></pitch>");
                    }
                    m.append("<duration>").append(duration).append("</duration><voice>1</voice><type>").append(type)
                            .append("</type>").append(dotted ? "<dot/>" : "").append("</note>");
                }
            }
            m.append("</measure>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><score-partwise version=\"3.0\"><work><work-title></work-title></work>"
                + "<part-list><score-part id=\"P1\"><part-name>Piano</part-name></score-part></part-list><part id=\"P1\">"
                + m + "</part></score-partwise>";
    }

    /** A solid placeholder picture, 320 x 180. */
    private static void picture(Path dir, String name, Color color) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Files.write(dir.resolve(name + ".png"), out.toByteArray());
    }
}
