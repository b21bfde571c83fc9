/*
 * Feedback request body holding a contact email and the message text, with no format or length
 * checks.
 */
package ltd.hyct.common.model.request;

/**
 * 意见反馈（POST sys/feedback/create 的请求体）
 */
public class PublishAdviceModel {
    private String email;
    private String content;

    public PublishAdviceModel() {
    }

    /**
     * The argument order is email, then content; both are Strings, so swapping them still
     * compiles.
     */
    public PublishAdviceModel(String email, String content) {
        this.email = email;
        this.content = content;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
