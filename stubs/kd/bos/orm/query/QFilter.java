// Stand-in for the Kingdee Cosmic platform: a filter on a property path, with the filters added to it by and().
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    /**
     * The stand-in's own matching, as a database compares: a reference by its id, a boolean as "1"/"0",
     * numbers by value; an unset value is not equal to anything.
     */
    public boolean matches(DynamicObject row) {
        String actual = text(row.get(property));
        boolean met;
        switch (cp) {
            case "=":
                met = actual != null && actual.equals(text(value));
                break;
            case "!=":
                met = actual == null || !actual.equals(text(value));
                break;
            case "in":
                met = in(actual);
                break;
            case "not in":
                met = !in(actual);
                break;
            case "like":
                met = actual != null && actual.matches(Arrays.stream(text(value).split("%", -1))
                        .map(Pattern::quote).collect(Collectors.joining(".*")));
                break;
            default:
                throw new UnsupportedOperationException(cp);
        }
        for (QFilter and : ands) {
            met = met && and.matches(row);
        }
        return met;
    }

    private boolean in(String actual) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
        for (Object each : values) {
            if (actual != null && actual.equals(text(each))) {
                return true;
            }
        }
        return false;
    }

    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return value == null ? null : value.toString();
    }
}
