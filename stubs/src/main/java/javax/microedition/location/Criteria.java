/*
 * Stand-in for the head unit's platform API (javax.microedition.location): what a location provider must offer (the code asks for nothing).
 */
package javax.microedition.location;

public class Criteria {

    public Criteria() {
    }
}
