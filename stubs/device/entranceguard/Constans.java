// Stand-in for the attendance machine's card reader library: on the device this opens the
// reader's serial port. There is no reader here; cards are typed into the card field instead.
package entranceguard;

public class Constans {
    public static void getSerialPort_s2() {
    }
}
