/*
 * Integer request codes held as public constants, with the distinct values 0, 1001 and 1002.
 */
package queq.canival.selfservice.helper.constance;

public class RequestCode {
    public static final int REQUESTCODE = 0;
    public static final int REQUESTCODE_MAIN = 1001;
    public static final int REQUESTCODE_SETTING = 1002;
}
