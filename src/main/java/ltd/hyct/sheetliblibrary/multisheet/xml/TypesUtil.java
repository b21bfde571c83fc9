/*
 * Translates integer codes into Chinese display labels for question subject, question type, option
 * type, visibility, exam field and secrecy level. Each static method is an independent switch with
 * no shared state. A code outside its listed cases returns "未知类型：" followed by the number, so no
 * input yields null or throws.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

public class TypesUtil {


    /**
     * Codes 1 to 4 give music theory, sight-singing, ear training and general music knowledge; 0
     * and negatives fall to the unknown label, e.g. 0 gives "未知类型：0".
     */
    public static String getQustion_Subject(int i) {
        String type = "";
        switch (i) {
            case 1:
                type = "乐理";
                break;
            case 2:
                type = "视唱";
                break;
            case 3:
                type = "听音";
                break;
            case 4:
                type = "音乐常识";
                break;
            default:
                type = "未知类型：" + i;
                break;
        }
        return type;
    }

    /**
     * Codes 1 to 4 give single choice, multiple choice, short answer and sight-singing question
     * labels.
     */
    public static String getQustion_Type(int i) {
        String typeStirng = "";
        switch (i) {
            case 1:
                typeStirng = "单选题";
                break;
            case 2:
                typeStirng = "多选题";
                break;
            case 3:
                typeStirng = "简答题";
                break;
            case 4:
                typeStirng = "视唱题";
                break;
            default:
                typeStirng = "未知类型：" + i;
                break;
        }
        return typeStirng;
    }

    /**
     * Only 0 (text) and 1 (image) are known; 2 returns the unknown label.
     */
    public static String getQustion_optionType(int i) {
        String type = "";
        switch (i) {
            case 0:
                type = "文本";
                break;
            case 1:
                type = "图片";
                break;
            default:
                type = "未知类型：" + i;
                break;
        }
        return type;
    }

    /**
     * 0 means not public and 1 means public; any other value, including 2, is reported as unknown.
     */
    public static String getQustion_ispublic(int i) {
        String string = "";
        switch (i) {
            case 0:
                string = "不公开";
                break;
            case 1:
                string = "公开";
                break;
            default:
                string = "未知类型：" + i;
                break;
        }
        return string;
    }

    /**
     * Codes are sparse: 0 is none, 10 to 16 cover listening items (single note, intervals, chords,
     * rhythm and melody dictation), 20 to 24 cover writing items and 30 is sight-singing. Gaps
     * such as 17 return "未知类型：17".
     */
    public static String getQustion_examfield(int i) {
        String string = "";
        switch (i) {
            case 0:
                string = "无";
                break;
            case 10:
                string = "单音";
                break;
            case 11:
                string = "音程性质";
                break;
            case 12:
                string = "音程音高记写";
                break;
            case 13:
                string = "和弦性质";
                break;
            case 14:
                string = "和弦音高记写";
                break;
            case 15:
                string = "节奏听写";
                break;
            case 16:
                string = "旋律听写";
                break;
            case 20:
                string = "节奏时值组合";
                break;
            case 21:
                string = "写音程、和弦";
                break;
            case 22:
                string = "写音阶";
                break;
            case 23:
                string = "旋律分析写作";
                break;
            case 24:
                string = "移调";
                break;
            case 30:
                string = "视唱";
                break;
            default:
                string = "未知类型：" + i;
                break;
        }
        return string;
    }

    /**
     * Levels 0 to 3 climb from publishable through secret and confidential to top secret.
     */
    public static String getQustion_secretlevel(int i) {
        String string = "";
        switch (i) {
            case 0:
                string = "可公开";
                break;
            case 1:
                string = "秘密";
                break;
            case 2:
                string = "机密";
                break;
            case 3:
                string = "绝密";
                break;
            default:
                string = "未知类型：" + i;
                break;
        }
        return string;
    }

}
