/*
 * Wraps a single int message count that reads 0 until it is set.
 */
package ltd.hyct.role_teacher.bean;

public class MessageNumBean {
    private int messageNum;

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }
}
