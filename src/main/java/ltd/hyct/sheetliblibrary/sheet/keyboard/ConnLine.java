package ltd.hyct.sheetliblibrary.sheet.keyboard;

import ltd.hyct.sheetliblibrary.other.Stem;

/**
 * 连带线
 * The line connecting stems together.
 *  The `startstem` is the stem on the left.
 *  The `endstem` is the stem on the right.
 *  The `width` is the horizontal width of the line.
 *  The `lineindex` is the index of the line.
 *  The `linetype` is the type of the line.
 */
public class ConnLine {
    /**
     * The stem the line starts on (left)
     */
    private Stem startstem;

    /**
     * The stem the line ends on (right)
     */
    private Stem endstem;

    /**
     * Width of the line
     */
    private int width;

    /**
     * Index of the line
     */
    private int lineindex;

    /**
     * Type of the line
     */
    private int linetype;

    /**
     * Only the index is set here; stems, width and type stay null or 0 until their setters run.
     */
    public ConnLine(int lineindex) {
        this.lineindex = lineindex;
    }


    public Stem getEndstem() {
        return endstem;
    }

    public void setEndstem(Stem endstem) {
        this.endstem = endstem;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getLineindex() {
        return lineindex;
    }

    public void setLineindex(int lineindex) {
        this.lineindex = lineindex;
    }

    public Stem getStartstem() {
        return startstem;
    }

    public void setStartstem(Stem startstem) {
        this.startstem = startstem;
    }

    public int getLinetype() {
        return linetype;
    }

    public void setLinetype(int linetype) {
        this.linetype = linetype;
    }
}
