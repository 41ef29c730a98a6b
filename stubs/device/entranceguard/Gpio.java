// Stand-in for the attendance machine's GPIO library: on the device this powers the card reader
// through the named pin. There is no such pin here.
package entranceguard;

public class Gpio {
    public static void gpioInt(String pin) {
    }
}
