/*
 * Holds the top-up reply in private fields behind getters and setters. result is an int here,
 * unlike the String result of the other replies, and the only payload is the tn string inside
 * QuerryEntity.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 充值：17) 停车费充值-银联  返回的json
 */
public class ylpayInfo {
    /**
     * result : 0
     * content : xiugai
     * querry : {"tn":"xiugai"}
     */

    private int result;
    private String content;
    /**
     * A single object, not a list; getQuerry returns null until setQuerry has run, so check it
     * before reading tn.
     */
    private QuerryEntity querry;

    public void setResult(int result) {
        this.result = result;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuerry(QuerryEntity querry) {
        this.querry = querry;
    }

    public int getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }

    public QuerryEntity getQuerry() {
        return querry;
    }

    /**
     * Wraps the one tn string, stored and returned unchanged by its setter and getter.
     */
    public static class QuerryEntity {
        /**
         * tn : xiugai
         */

        private String tn;

        public void setTn(String tn) {
            this.tn = tn;
        }

        public String getTn() {
            return tn;
        }
    }
}
