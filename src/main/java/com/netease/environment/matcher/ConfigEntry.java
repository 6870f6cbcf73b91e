/*
 * One compiled review rule: a regular expression (java.util.regex with the given flags) that
 * PatternMatcher runs over a text. node is the rule's search step: from an index it finds the next
 * match within the matcher's region and writes the match and its groups into the matcher.
 */
package com.netease.environment.matcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class ConfigEntry {
    /** A search step of a rule. */
    interface Node {
        boolean match(PatternMatcher matcher, int index, CharSequence input);
    }

    private final Pattern compiled;
    // number of groups including the whole match
    final int groupCount;
    // rules here have no counted repetitions of their own to track
    final int counterCount = 0;
    final Node node;
    private String threshold;

    private ConfigEntry(Pattern compiled) {
        this.compiled = compiled;
        this.groupCount = compiled.matcher("").groupCount() + 1;
        this.node = new Node() {
            @Override
            public boolean match(PatternMatcher m, int index, CharSequence input) {
                Matcher jm = ConfigEntry.this.compiled.matcher(input);
                jm.region(m.regionStart, m.regionEnd);
                if (index > m.regionStart && !jm.find(index)) {
                    return false;
                }
                if (index <= m.regionStart && !jm.find()) {
                    return false;
                }
                for (int g = 0; g < groupCount && g * 2 + 1 < m.groups.length; g++) {
                    m.groups[g * 2] = jm.start(g);
                    m.groups[g * 2 + 1] = jm.end(g);
                }
                m.matchStart = jm.start();
                m.matchEnd = jm.end();
                return true;
            }
        };
    }

    /**
     * Compiles a rule; flags are java.util.regex.Pattern flags, plus 0x200 that ConfigCache sets on
     * the sensitive section's rules, which java.util.regex does not take. A rule that does not
     * compile throws InvalidPatternException.
     */
    public static ConfigEntry parse(String regex, int flags) {
        try {
            return new ConfigEntry(Pattern.compile(regex, flags & ~0x200));
        } catch (PatternSyntaxException e) {
            throw new InvalidPatternException(e.getDescription(), e.getPattern(), e.getIndex());
        }
    }

    public PatternMatcher matcher(String text) {
        return new PatternMatcher(this, text);
    }

    /** Count a special rule asks for; none unless the rule sets one. */
    public String getThreshold() {
        return threshold;
    }

    @Override
    public String toString() {
        return compiled.pattern();
    }
}
