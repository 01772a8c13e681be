/*
 * Describes one channel as five mutable values: name, key, image path, barcode length and a verify
 * flag. Response_Token holds a list of these. No initializers are given, so the strings start
 * null, barcode_length at 0 and verify_code_flag at false.
 */
package queq.canival.selfservice.dataresponse;

import java.io.Serializable;

public class Response_lstChannel implements Serializable{
    private String channel_name;
    private String channel_key;
    private String channel_img_path;
    /**
     * Unlike Response_Token's static barcode_length, this one is an ordinary instance field, so
     * each channel keeps its own value, as it does for its verify flag.
     */
    private int barcode_length;
    private boolean verify_code_flag;


    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public String getChannel_img_path() {
        return channel_img_path;
    }

    public void setChannel_img_path(String channel_img_path) {
        this.channel_img_path = channel_img_path;
    }

    public int getBarcode_length() {
        return barcode_length;
    }

    public void setBarcode_length(int barcode_length) {
        this.barcode_length = barcode_length;
    }

    public boolean isVerify_code_flag() {
        return verify_code_flag;
    }

    public void setVerify_code_flag(boolean verify_code_flag) {
        this.verify_code_flag = verify_code_flag;
    }
}
