/*
 * Stand-in for the head unit's platform API (com.aicas.me.java.util): a compiled regular expression, on java.util.regex.
 */
package com.aicas.me.java.util;

public final class Pattern {

    private final java.util.regex.Pattern pattern;

    private Pattern(java.util.regex.Pattern pattern) {
        this.pattern = pattern;
    }

    public static Pattern compile(String regex) {
        return new Pattern(java.util.regex.Pattern.compile(regex));
    }

    /** Flags as in java.util.regex.Pattern (16 = LITERAL). */
    public static Pattern compile(String regex, int flags) {
        return new Pattern(java.util.regex.Pattern.compile(regex, flags));
    }

    public Matcher matcher(CharSequence input) {
        return new Matcher(pattern.matcher(input));
    }

    public String[] split(CharSequence input) {
        return pattern.split(input);
    }
}
