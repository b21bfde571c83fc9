/*
 * Holds layout values for drawing one line of notes: per-bar start index and x positions, line
 * length and y, and a skip-drawing flag.
 */
package ltd.hyct.role_student.activity.question.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制音符数据
 */
public class AudioLineData {

    /**
     * kSizeInfo[index]结构是：小节里第一个音符在数组中的序号，该小节第一个音符的x坐标，该小节右侧点的x坐标
     */
    public List<int[]> kSizeInfo = new ArrayList<>();

    /**
     * 线条长度
     */
    public int lineLength;

    /**
     * 线条y轴
     */
    public int lineY;

    /**
     * 标识是否要绘制
     */
    public boolean noData = false;

    public AudioLineData() {
    }

}
