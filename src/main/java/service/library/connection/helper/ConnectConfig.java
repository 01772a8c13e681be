/*
 * Two timeout constants, both sixty, in the units used by whatever client reads them.
 */
package service.library.connection.helper;

public class ConnectConfig {

    public static final int CONNECT_TIME_OUT = 60;
    public static final int READ_TIME_OUT = 60;

}
