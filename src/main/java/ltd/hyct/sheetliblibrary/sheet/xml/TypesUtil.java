/*
 * Turns integer codes into Chinese display labels for question subject, question type, option
 * type, visibility, exam field and secrecy level. Each method switches over its known codes and
 * assigns a fixed label; any other code yields 未知类型： followed by the number, so none of them
 * returns null or throws. Subject and type codes start at 1, while option type, visibility, exam
 * field and secrecy level start at 0.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

public class TypesUtil {

//    question_subject
//    1—乐理
//    2—视唱
//    3—听音
//    4—音乐常识
//    question_type
//    1—单选题
//    2—多选题
//    3—简答题
//    4—视唱题
	public static String getQustion_Subject(int question_subject){
		String subject="";
		switch (question_subject){
			case 1:
				subject="乐理";
				break;
			case 2:
				subject="视唱";
				break;
			case 3:
				subject="听音";
				break;
			case 4:
				subject="音乐常识";
				break;
			// Codes outside 1 to 4 are not rejected: for example 0 returns 未知类型：0.
			default:
				subject="未知类型："+question_subject;
				break;
		}
		return subject;
	}
	public static String getQustion_Type(int question_type){
		String question="";
		switch (question_type){
			case 1:
				question="单选题";
				break;
			case 2:
				question="多选题";
				break;
			case 3:
				question="简答题";
				break;
			case 4:
				question="视唱题";
				break;
			default:
				question="未知类型："+question_type;
				break;
		}
		return question;
	}
	public static String getQustion_optionType(int optionType){
		String optionTypeString="";
		switch (optionType){
			case 0:
				optionTypeString="文本";
				break;
			case 1:
				optionTypeString="图片";
				break;
			default:
				optionTypeString="未知类型："+optionType;
				break;
		}
		return optionTypeString;
	}
	public static String getQustion_ispublic(int ispublic){
		String ispublicString="";
		switch (ispublic){
			case 0:
				ispublicString="不公开";
				break;
			case 1:
				ispublicString="公开";
				break;
			default:
				ispublicString="未知类型："+ispublic;
				break;
		}
		return ispublicString;
	}
	/**
	 * Known codes are sparse, 0, 10 to 16, 20 to 24 and 30, so gaps such as 17 or 25 fall to the
	 * default and give 未知类型：17 or 未知类型：25.
	 */
	public static String getQustion_examfield(int examfield){
		String examfieldString="";
		switch (examfield){
			case 0:
				examfieldString="无";
				break;
			case 10:
				examfieldString="单音";
				break;
			case 11:
				examfieldString="音程性质";
				break;
			case 12:
				examfieldString="音程音高记写";
				break;
			case 13:
				examfieldString="和弦性质";
				break;
			case 14:
				examfieldString="和弦音高记写";
				break;
			case 15:
				examfieldString="节奏听写";
				break;
			case 16:
				examfieldString="旋律听写";
				break;
			case 20:
				examfieldString="节奏时值组合";
				break;
			case 21:
				examfieldString="写音程、和弦";
				break;
			case 22:
				examfieldString="写音阶";
				break;
			case 23:
				examfieldString="旋律分析写作";
				break;
			case 24:
				examfieldString="移调";
				break;
			case 30:
				examfieldString="视唱";
				break;
			default:
				examfieldString="未知类型："+examfield;
				break;
		}
		return examfieldString;
	}

	/**
	 * Levels 0 to 3 run from publicly shareable to most restricted; for example 4 returns 未知类型：4.
	 */
	public static String getQustion_secretlevel(int secretlevel){
		String secretlevelString="";
		switch (secretlevel){
			case 0:
				secretlevelString="可公开";
				break;
			case 1:
				secretlevelString="秘密";
				break;
			case 2:
				secretlevelString="机密";
				break;
			case 3:
				secretlevelString="绝密";
				break;
			default:
				secretlevelString="未知类型："+secretlevel;
				break;
		}
		return secretlevelString;
	}
}
