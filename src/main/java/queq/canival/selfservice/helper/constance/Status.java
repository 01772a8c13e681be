/*
 * Avatar-related status codes kept as string constants, so callers compare them as text with
 * equals rather than as numbers.
 */
package queq.canival.selfservice.helper.constance;

public class Status {

    /**
     * The 70001 to 70006 constants form a consecutive run. The 900x constants below carry their
     * own meaning in each name and run from 9003 to 9008.
     */
    public static final String AVATAR_CODE_70001 = "70001";
    public static final String AVATAR_CODE_70002 = "70002";
    public static final String AVATAR_CODE_70003 = "70003";
    public static final String AVATAR_CODE_70004 = "70004";
    public static final String AVATAR_CODE_70005 = "70005";
    public static final String AVATAR_CODE_70006 = "70006";
    public static final String AVATAR_CODE_FULL = "9005";
    public static final String AVATAR_CODE_INVALID = "9003";
    public static final String AVATAR_CODE_USED = "9004";
    public static final String AVATAR_CODE_INVALID_CHANNEL = "9006";
    public static final String AVATAR_CODE_GOTO_LOGIN = "9007";
    public static final String AVATAR_CODE_OUTOFTIME = "9008";

}
