/*
 * Holds class id, grade, forecast time, problem type, send type and student ids, all as private
 * strings.
 */
package ltd.hyct.common.model.request;

public class SendStemQuestmodel {

    /**
     * classId : d2c86ce3d32d4d37b0037c7650cf99ae
     * grade : 8
     * problemForecastTime :
     * problemType : 1
     * sendType : 1
     * studentIds :
     */

    private String classId;
    private String grade;
    private String problemForecastTime;
    private String problemType;
    private String sendType;
    private String studentIds;
}
