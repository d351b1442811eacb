/*
 * Stand-in for the head unit's platform API (com.aicas.me.java.util): a Pattern matched against text, on java.util.regex.
 */
package com.aicas.me.java.util;

public final class Matcher {

    private final java.util.regex.Matcher matcher;

    Matcher(java.util.regex.Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }

    public boolean matches() {
        return matcher.matches();
    }

    public String group(int group) {
        return matcher.group(group);
    }

    public int start() {
        return matcher.start();
    }

    public int end() {
        return matcher.end();
    }

    public String replaceFirst(String replacement) {
        return matcher.replaceFirst(replacement);
    }

    public String replaceAll(String replacement) {
        return matcher.replaceAll(replacement);
    }

    public static String quoteReplacement(String s) {
        return java.util.regex.Matcher.quoteReplacement(s);
    }
}
