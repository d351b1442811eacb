/*
 * Stand-in for the head unit's platform API (kona.phone): places calls over the connected phone.
 */
package kona.phone;

public class Phone {

    Phone() {
    }

    /** Dials the number, printing it on System.out; fails when no phone is connected. */
    public void dial(String number) {
        if (number == null || number.trim().length() == 0) {
            throw new IllegalArgumentException("no number to dial");
        }
        if (!PhoneManager.isConnected()) {
            throw new IllegalStateException("no phone connected");
        }
        PhoneManager.dialed(number);
        System.out.println("Phone: dialing " + number);
    }
}
