/*
 * Holds one connecting line between two note stems: start and end stems, an index saying what it
 * links to, a type code and a width, all kept through plain accessors.
 */
package ltd.hyct.sheetliblibrary.multisheet.symbol;

import ltd.hyct.sheetliblibrary.other.Stem;

public class ConnLine {

  private Stem startstem;//记录连接线起始点
  private Stem endstem;//记录连接线结束点
  private int lineindex;//记录和谁相连，起到索引作用
  private int linetype;//记录此线的类型
  private int width;

  /**
   * Only the index is set here; both stems stay null, and type and width stay 0, until their
   * setters run.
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
