/*
 * Lets an object supply its own JSON text through toJSONString.
 */
package tgt.org.json;

public interface JSONString {
	String toJSONString();
}
