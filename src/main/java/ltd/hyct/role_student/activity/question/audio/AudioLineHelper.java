package ltd.hyct.role_student.activity.question.audio;

public class AudioLineHelper {


    public static final int MAX_SINGLE_TICKET = 3840;


    /**
     * 总tick数 = (3840/拍子，整数除法) × DotCount × tuplet_note_count
     * @param beat 拍子
     * @param DotCount 点
     * @param tuplet_note_count 元组种类
     * @return 总tick数
     */
    public static double caculateTotalTicket(int beat,int DotCount,int tuplet_note_count){
        // The division is integer division before multiplying. For example, beat 4, DotCount 1 and
        // tuplet_note_count 1 give 3840/4 = 960. With beat 0 it throws ArithmeticException.
        return (MAX_SINGLE_TICKET/beat) * DotCount * tuplet_note_count;
    }

    /**
     * 毫秒 = tick数 × 每tick的毫秒数（每拍960 tick）
     * @param result_ticket tick数
     * @param bpm 每分钟拍数
     * @return 毫秒
     */
    public static int TicksToMillis(double result_ticket,int bpm){
        // At 120 bpm one tick is 60000/(120*960) ≈ 0.52 ms, so 960 ticks give 500 ms. The result
        // is truncated toward zero.
        return (int)(result_ticket * (60000.0d / (bpm * 960)));
    }
}
