/*
 * Holds feedback text in one private field exposed through getContent and setContent, while the
 * field itself is named ocontent.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 意见反馈，上传给服务器
 */
public class Opinion {
    private String ocontent;

    public String getContent() {
        return ocontent;
    }

    public void setContent(String content) {
        this.ocontent = content;
    }
}
