package queq.canival.selfservice.helper.printer.update;

/**
 * Some of the escape sequences for direct printing
 * Send these escape sequences directly to the printer to perform an operation
 */
public final class EscapeSequence {


    /**
     * Two-byte prefix placed before every command code below.
     */
    public static String ESCAPE_CHARACTERS = new String(new byte[]{27, 124});

    /**
     * Maps a command number from 0 to 33 to its printer sequence; any other number gives an empty
     * string, so nothing is sent.
     */
    static String getString(int kod) {
        switch (kod) {
            case 0:
                return ESCAPE_CHARACTERS + "N"; //PRINT AND FEED LINE

            case 1:
                return ESCAPE_CHARACTERS + "aM"; //LEFT JUSTIFY
            case 2:
                return ESCAPE_CHARACTERS + "bM"; //CENTERED
            case 3:
                return ESCAPE_CHARACTERS + "cM"; //RIGHT JUSTIFY

            case 4:
                return ESCAPE_CHARACTERS + "lA"; //LEFT SPACING
            case 5:
                return ESCAPE_CHARACTERS + "cA"; //CENTER SPACING
            case 6:
                return ESCAPE_CHARACTERS + "rA"; //RIGHT SPACING

            case 7:
                return ESCAPE_CHARACTERS + "bC"; //BOLD ON
            case 8:
                // Each "!" form turns off the style set by the case just before it.
                return ESCAPE_CHARACTERS + "!bC"; //BOLD OFF
            case 9:
                return ESCAPE_CHARACTERS + "uC"; //UNDERLINE ON
            case 10:
                return ESCAPE_CHARACTERS + "!uC"; //UNDERLINE OFF
            case 11:
                return ESCAPE_CHARACTERS + "rvC"; //REV ON
            case 12:
                return ESCAPE_CHARACTERS + "!rvC"; //REV OFF

            case 13:
                return ESCAPE_CHARACTERS + "1C";    //SIZE 1
            case 14:
                return ESCAPE_CHARACTERS + "2C";    //SIZE 2
            case 15:
                return ESCAPE_CHARACTERS + "3C";    //SIZE 3
            case 16:
                return ESCAPE_CHARACTERS + "4C";    //SIZE 4

            case 17:
                // Codes 17 to 24 select width sizes 1h to 8h; codes 25 to 32 select heights 1v to
                // 8v.
                return ESCAPE_CHARACTERS + "1hC";   //SIZE 1h
            case 18:
                return ESCAPE_CHARACTERS + "2hC";   //SIZE 2h
            case 19:
                return ESCAPE_CHARACTERS + "3hC";   //SIZE 3h
            case 20:
                return ESCAPE_CHARACTERS + "4hC";   //SIZE 4h
            case 21:
                return ESCAPE_CHARACTERS + "5hC";   //SIZE 5h
            case 22:
                return ESCAPE_CHARACTERS + "6hC";   //SIZE 6h
            case 23:
                return ESCAPE_CHARACTERS + "7hC";   //SIZE 7h
            case 24:
                return ESCAPE_CHARACTERS + "8hC";   //SIZE 8h

            case 25:
                return ESCAPE_CHARACTERS + "1vC";   //SIZE 1v
            case 26:
                return ESCAPE_CHARACTERS + "2vC";   //SIZE 2v
            case 27:
                return ESCAPE_CHARACTERS + "3vC";   //SIZE 3v
            case 28:
                return ESCAPE_CHARACTERS + "4vC";   //SIZE 4v
            case 29:
                return ESCAPE_CHARACTERS + "5vC";   //SIZE 5v
            case 30:
                return ESCAPE_CHARACTERS + "6vC";   //SIZE 6v
            case 31:
                return ESCAPE_CHARACTERS + "7vC";   //SIZE 7v
            case 32:
                return ESCAPE_CHARACTERS + "8vC";   //SIZE 8v

            //FEED n DOT LINES
            case 33:
                // Carries no count; the number of dot lines has to be put in front of "dM" by the
                // caller.
                return ESCAPE_CHARACTERS + "dM";
        }

        return "";
    }

}
