/*
 * Two string constants naming server modes, each equal to its own name.
 */
package queq.canival.selfservice.helper.constance;

public class Server {
    public static final String DEMO = "DEMO";
    public static final String PRODUCTION = "PRODUCTION";
}
