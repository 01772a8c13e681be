/*
 * STAND-IN for the Bluetooth receipt printer (a device): a JavaPOS device service for the
 * POSPrinter control, registered through JavaPOS's own configuration (jpos/res/jpos.properties and
 * jpos.xml on the test classpath). It opens at the non-empty address that the entry's "address"
 * property holds and refuses an empty one (no printer paired). What it is sent it writes as plain
 * receipt lines, escape sequences removed and images, cuts and drawer kicks noted, to standard
 * output and to the file that the entry's "receiptFile" property names.
 */
package standin;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.services.POSPrinterService114;

public class ReceiptPrinterService implements JposServiceInstanceFactory {

    /** UnifiedPOS escape sequences: ESC | [!] [digits or #] [lower-case letters] upper-case letter. */
    private static final String ESCAPE = "\u001b\\|!?[0-9#]*[a-z]*[A-Z]";

    @Override
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) {
        return (JposServiceInstance) Proxy.newProxyInstance(ReceiptPrinterService.class.getClassLoader(),
                new Class<?>[]{POSPrinterService114.class, JposServiceInstance.class}, new Device(entry));
    }

    /** The receipt file that the entry of this logical name names. */
    public static Path receiptFile(JposEntry entry) {
        return Paths.get(String.valueOf(entry.getPropertyValue("receiptFile")));
    }

    private static final class Device implements InvocationHandler {
        private final JposEntry entry;
        private final Map<String, Object> properties = new HashMap<>();
        private int state = JposConst.JPOS_S_CLOSED;
        private boolean claimed;
        private boolean enabled;

        Device(JposEntry entry) {
            this.entry = entry;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws JposException {
            String name = method.getName();
            switch (name) {
                case "open":
                    Object address = entry.getPropertyValue("address");
                    if (address == null || address.toString().isEmpty()) {
                        throw new JposException(JposConst.JPOS_E_NOHARDWARE, "no printer at an empty address");
                    }
                    state = JposConst.JPOS_S_IDLE;
                    return null;
                // claim ignores its timeout and succeeds even on a closed device, where a JavaPOS
                // service throws JPOS_E_CLOSED.
                case "claim":
                    claimed = true;
                    return null;
                case "release":
                    claimed = false;
                    enabled = false;
                    return null;
                case "close":
                    claimed = false;
                    enabled = false;
                    state = JposConst.JPOS_S_CLOSED;
                    return null;
                case "getClaimed":
                    return claimed;
                case "getDeviceEnabled":
                    return enabled;
                case "setDeviceEnabled":
                    if (!claimed) {
                        throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "not claimed");
                    }
                    enabled = (Boolean) args[0];
                    return null;
                case "getState":
                    return state;
                case "getDeviceServiceVersion":
                    return 1014000;
                case "printNormal":
                    write(args[1].toString().replaceAll(ESCAPE, ""));
                    return null;
                case "printMemoryBitmap":
                case "printBitmap":
                    write("[image]\n");
                    return null;
                case "cutPaper":
                    write("[cut]\n");
                    return null;
                // Every directIO call is noted as a drawer kick whatever its command and data,
                // though directIO carries a device-specific command.
                case "directIO":
                    write("[drawer kick]\n");
                    return null;
                case "checkHealth":
                case "deleteInstance":
                    return null;
                case "getCheckHealthText":
                    return "Internal HCheck: Successful";
                // Any other method, such as beginInsertion, does nothing here.
                default:
                    return property(name, method.getReturnType(), args);
            }
        }

        /** Any other setter keeps its value and the matching getter returns it (or zero). */
        private Object property(String name, Class<?> type, Object[] args) {
            if (name.startsWith("set") && args != null && args.length == 1) {
                properties.put(name.substring(3), args[0]);
                return null;
            }
            Object value = properties.get(name.substring(3));
            if (value != null || !type.isPrimitive()) {
                return value;
            }
            if (type == boolean.class) {
                return false;
            }
            return type == void.class ? null : 0;
        }

        private void write(String text) throws JposException {
            if (!enabled) {
                throw new JposException(JposConst.JPOS_E_DISABLED, "printer not enabled");
            }
            System.out.print(text);
            try {
                Path file = receiptFile(entry);
                if (file.getParent() != null) {
                    Files.createDirectories(file.getParent());
                }
                Files.write(file, text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new JposException(JposConst.JPOS_E_FAILURE, "receipt file", e);
            }
        }
    }
}
